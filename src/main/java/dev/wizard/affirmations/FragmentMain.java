/*
 * Loads every row of the aff table into a list of Affirmation objects and shows it in a
 * RecyclerView through RVAdapter, with an ad banner below. A row tap opens MoreActivity with that
 * row's fields and list position under request code 1, and onActivityResult copies the returned
 * liked flag back into the adapter item at that position. A tap on the liked view instead flips
 * the flag in memory and in the database at once. The search field in the options menu forwards
 * each query to the adapter's filter. The database handle is opened in onCreateView and closed in
 * onDestroy.
 */
package dev.wizard.affirmations;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

// Фрагмент главного меню со списком аффирмаций
public class FragmentMain extends Fragment {

    private AdView adView;
    private Context context;
    SQLiteDatabase db;
    /**
     * Filled by initializeData and handed to the adapter; the click and result handlers read items
     * through adapter.affItems, so positions always index the adapter's list.
     */
    private ArrayList<Affirmation> affItems;// Список аффирмаций
    private RecyclerView affList;
    private RVAdapter adapter;// Адаптер

    public FragmentMain() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);// Подключаем меню
    }

    // Наполняем массив данными из БД
    private void initializeData(){
        affItems = new ArrayList<>();

        // Reads every column of every row with no filter or ordering, so the list follows whatever
        // row order SQLite returns.
        Cursor c = db.rawQuery("SELECT * FROM aff", null);

        // On an empty table moveToFirst returns false, the list stays empty and the cursor is
        // still closed below.
        if (c.moveToFirst()) {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int idColIndex = c.getColumnIndex("id");
            int item1ColIndex = c.getColumnIndex("problem");
            int item2ColIndex = c.getColumnIndex("reason");
            int item3ColIndex = c.getColumnIndex("affirmation");
            int likedColIndex = c.getColumnIndex("liked");

            do {
                Affirmation aff = new Affirmation();
                aff.id = c.getInt(idColIndex);
                aff.item1 = c.getString(item1ColIndex);
                aff.item2 = c.getString(item2ColIndex);
                aff.item3 = c.getString(item3ColIndex);

                // The liked column holds an integer, and only 1 counts as liked. For example, 0,
                // or any other number, gives false.
                if (c.getInt(likedColIndex) == 1) {
                    aff.liked = true;
                } else {
                    aff.liked = false;
                }

                affItems.add(aff);

            } while (c.moveToNext());
        }

        c.close();
    }

    // Настраиваем адаптер
    private void initializeAdapter(){
        // Must run after initializeData, because the adapter is built from affItems and would
        // otherwise get a null list.
        adapter = new RVAdapter(context, affItems);
        affList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        // Инициализируем контекст
        context = getActivity();

        // Инициализируем RecyclerView
        affList = v.findViewById(R.id.affList);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        affList.setLayoutManager(llm);

        // Выводим наименование фрагмента
        getActivity().setTitle(getString(R.string.navigation_affirmations));

        // Подключаем БД
        if (db == null || !db.isOpen()) {
            // Reopens the connection when it is missing or closed, for example when this fragment
            // instance gets a new view after onDestroy has closed the database.
            db = new DBHelper(context).getWritableDatabase();
        }

        // Наполняем массив данными и настраиваем адаптер
        initializeData();
        initializeAdapter();

        // Обработка нажатий на список
        adapter.setOnItemClickListener(new RVAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, final int position, View view_id){
                // Если нажата не кнопка "добавить в любимые", то открываем окно "Подробнее"
                if(view_id.getId() != R.id.liked){
                    Intent intent = new Intent(context, MoreActivity.class);
                    intent.putExtra("id", adapter.affItems.get(position).id);
                    intent.putExtra("item1", adapter.affItems.get(position).item1);
                    intent.putExtra("item2", adapter.affItems.get(position).item2);
                    intent.putExtra("item3", adapter.affItems.get(position).item3);
                    intent.putExtra("liked", adapter.affItems.get(position).liked);
                    intent.putExtra("pos", position);
                    // Request code 1 is the value onActivityResult checks before reading the
                    // reply.
                    startActivityForResult(intent, 1);
                } else {// Иначе добавляем в любимые или удаляем из них
                    Affirmation affOne = adapter.affItems.get(position);
                    affOne.liked = !affOne.liked;
                    // The row is redrawn from the flipped in-memory flag before the database
                    // write, so screen and table agree once the update below succeeds.
                    adapter.notifyItemChanged(position);
                    ContentValues cv = new ContentValues();
                    // A boolean put into ContentValues is stored by SQLite as 1 or 0, which
                    // matches the == 1 test in initializeData.
                    cv.put("liked", affOne.liked);
                    db.update("aff", cv, "id = ?", new String[] { String.valueOf(affOne.id) });
                    if (affOne.liked) {
                        Toast.makeText(context, R.string.add_liked, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, R.string.removed_liked, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Отображаем переменную где находится баннер
        MobileAds.initialize(context, getResources().getString(R.string.admob_app_id));
        adView = v.findViewById(R.id.adViewMain);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only once an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return v;
    }

    // Обработка ответа на начатое запросом активити
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 1){// Код активити
            if (resultCode == AppCompatActivity.RESULT_OK){// Код окончания активити
                // A missing extra gives false for liked and 0 for pos, so a reply without extras
                // would clear the flag on the first item.
                boolean liked = data.getBooleanExtra("liked", false);// Получаем булевскую переменную которая сигнализирует о том, что аффирмация находится в любимых
                int position = data.getIntExtra("pos", 0);
                FragmentManager fm = getFragmentManager();
                fm.popBackStack();// Извлекаем верхнюю запись из стека фрагментов
                // pos is the position sent to MoreActivity, so it points to the same item only if
                // the adapter's list has not changed meanwhile.
                adapter.affItems.get(position).liked = liked;// Получаем значение элемента
                adapter.notifyItemChanged(position);// и меняем отображение на fragment
            }
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    // Функция вывода меню
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or by an earlier call, so the inflate below does not
        // duplicate them.
        menu.clear();
        inflater.inflate(R.menu.main, menu);

        // Ссылаемся на кнопку с меню
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_title));
        // Получаем поисковой запрос
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both callbacks apply the same filter with false as the second argument.
                // Returning false leaves the SearchView's default handling in place.
                adapter.setFilter(query, false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.setFilter(newText, false);
                return false;
            }
        });
    }

    @Override
    public void onDestroy(){
        // The null checks cover a fragment destroyed before onCreateView ever assigned these
        // fields.
        if (adView!=null) {
            adView.destroy();
        }
        if (db!=null) {
            db.close();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView!=null) {
            // The banner is paused and resumed along with the fragment.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView!=null) {
            adView.resume();
        }
    }
}
