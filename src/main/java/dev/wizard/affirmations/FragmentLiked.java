/*
 * Lists the liked affirmations and lets each row either open its details or have its like toggled
 * in place. onCreateView opens the database if needed, fills affItems from aff rows with liked = 1
 * through initializeData, and hands that list to a new RVAdapter through initializeAdapter. The
 * click listener tells the two actions apart by the id of the tapped view: the liked control flips
 * the flag, redraws the row and writes it back to aff, while any other view starts MoreActivity. A
 * RESULT_OK reply to request 1 re-queries the table, and a banner ad follows the fragment's
 * lifecycle.
 */
package dev.wizard.affirmations;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class FragmentLiked extends Fragment {

    private RecyclerView affList;
    private RVAdapter adapter;
    private AdView adView;

    private ArrayList<Affirmation> affItems;
    SQLiteDatabase db;
    private Context context;

    public FragmentLiked() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates a new list on each call; an empty result leaves it empty, and column indexes are
     * looked up once because they do not change between rows.
     */
    private void initializeData() {
        affItems = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBHelper.DATABASE_TABLE_AFF + " WHERE " + DBHelper.KEY_LIKED + " = 1;", null);
        if (cursor.moveToFirst()) {
            int id = cursor.getColumnIndex(DBHelper.KEY_ID);
            int problem = cursor.getColumnIndex(DBHelper.KEY_PROBLEM);
            int reason = cursor.getColumnIndex(DBHelper.KEY_REASON);
            int affirmation = cursor.getColumnIndex(DBHelper.KEY_AFFIRMATION);
            int liked = cursor.getColumnIndex(DBHelper.KEY_LIKED);
            do {
                Affirmation affs = new Affirmation();
                affs.id = cursor.getInt(id);
                affs.item1 = cursor.getString(problem);
                affs.item2 = cursor.getString(reason);
                affs.item3 = cursor.getString(affirmation);
                // The query keeps only liked = 1 rows, so each item starts with liked true.
                if (cursor.getInt(liked) == 1) affs.liked = true;
                else affs.liked = false;
                affItems.add(affs);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void initializeAdapter() {
        adapter = new RVAdapter(context, affItems);
        affList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_liked, container, false);

        context = getActivity();
        affList = rootView.findViewById(R.id.affList);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        affList.setLayoutManager(llm);

        getActivity().setTitle(getString(R.string.navigation_liked));

        // Opens a writable database only when none is open, reusing one that is still open;
        // onDestroy closes it.
        if (db == null || !db.isOpen()) db = new DBHelper(context).getWritableDatabase();

        initializeData();
        initializeAdapter();

        adapter.setOnItemClickListener(new RVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, View tview) {
                // Taps on the liked control toggle the flag; taps anywhere else in the row open
                // MoreActivity with the row's fields and its position.
                if (tview.getId() != R.id.liked) {
                    Intent intent = new Intent(context, MoreActivity.class);
                    intent.putExtra("id", adapter.affItems.get(position).id);
                    intent.putExtra("item1", adapter.affItems.get(position).item1);
                    intent.putExtra("item2", adapter.affItems.get(position).item2);
                    intent.putExtra("item3", adapter.affItems.get(position).item3);
                    intent.putExtra("liked", adapter.affItems.get(position).liked);
                    intent.putExtra("pos", position);
                    startActivityForResult(intent, 1);
                } else {
                    Affirmation affs = adapter.affItems.get(position);
                    // The flag is changed on the list entry first so the redraw shows the new
                    // state, then saved by id. For example, tapping the control on a row with id 5
                    // sets liked false, stores 0 for id 5 and shows the removed toast; the entry
                    // stays in the list until the next initializeData, since nothing here removes
                    // it.
                    affs.liked = !affs.liked;

                    adapter.notifyItemChanged(position);

                    ContentValues cvAff = new ContentValues();
                    // ContentValues stores the Boolean as 1 or 0, matching the liked = 1 filter in
                    // initializeData.
                    cvAff.put(DBHelper.KEY_LIKED, affs.liked);
                    db.update(DBHelper.DATABASE_TABLE_AFF, cvAff, DBHelper.KEY_ID + " = ?", new String[]{String.valueOf(affs.id)});

                    if (affs.liked) Toast.makeText(context, R.string.add_liked, Toast.LENGTH_SHORT).show();
                    else Toast.makeText(context, R.string.removed_liked, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Ads are initialised with the app id from resources on every view creation, and the
        // banner becomes visible only after an ad loads.
        MobileAds.initialize(context, getResources().getString(R.string.admob_app_id));
        adView = rootView.findViewById(R.id.adViewMain);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK pops the top back-stack entry and rebuilds the list
        // from the database.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getFragmentManager().popBackStack();
            initializeData();
            initializeAdapter();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // adView is set only in onCreateView, so these lifecycle hooks check it for null first.
        if (adView != null) {
            adView.destroy();
        }
        if (db != null) db.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
