package dev.wizard.affirmations;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// Главный класс - активити которое содержит в себе главное меню
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private static final String APP_PNAME = "dev.wizard.affirmations";// Имя пакета текущего приложения
    private static final String PROMO_APP_PNAME = "dev.wizard.affirmationspro";// Имя пакета PRO версии
    private static final String PUBLISHER_NAME = "WizardApp";
    /**
     * Threshold for the rating dialog in onBackPressed. writeOpenCountInDB also wraps the counter
     * at this value, so the stored value cycles 1..10.
     */
    private static final int MAX_OPEN_COUNT = 10;// Порог вхождений

    /**
     * All three names are rows of table opencount, keyed by open_name, with their value in
     * open_count.
     */
    private static final String OPEN_NAME = "Estimate";// Наименование записи в БД для количества активити
    private static final String NO_DIALOG ="NoEstimateDialog";// Наименование записи в БД для того что бы диалог оценки больше не появился
    private static final String NO_PROMO_DIALOG ="NoPromoDialog";// Наименование записи в БД для того что бы диалог промо PRO версии больше не появился

    FragmentMain fragmentMain;// Основной фрагмент со списком аффирмаций
    FragmentLiked fragmentLiked;// Фрагмент с любимыми аффирмациями
    FragmentForReading fragmentForReading;// Фрагмент с аффирмациями для чтения
    private ProgressDialogScrBlock pd;
    SQLiteDatabase db;

    // Событие при создании активити
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ссылаемся на Toolbar, который содержит в себе кнопку "Меню" и прочее
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Ссылаемся на панель содержащую меню
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Ссылаемся на само меню и используем слушателя для получения событий
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        // Раскрываем все фрагменты
        fragmentMain = new FragmentMain();
        fragmentLiked = new FragmentLiked();
        fragmentForReading = new FragmentForReading();

        //и заполняем БД
        DBHelper dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();

        // Если это первый запуск
        if (dbHelper.isOnCreated) {
            pd = new ProgressDialogScrBlock(this); // диалоговое окно, блокирующее экран
            MyTask task = new MyTask(); // Экземпляр AsyncTask
            task.execute(db); // Запускаем задачу, передав в задачу БД
        } else {

            // When state was saved, the framework restores the fragment itself. A rotation
            // therefore neither replaces it nor counts as another launch.
            if (savedInstanceState == null) {
                // Если это повторный старт без сохранённого состояния, то передаём первичный фрагмент (первая вкладка навигации)
                writeOpenCountInDB();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.content_main, fragmentMain);
                ft.commit();
                navigationView.getMenu().getItem(0).setChecked(true);
                // The promo appears only after the rating dialog has been switched off (1) and
                // while the promo has not been (0).
                if((readNoDialogInDB()==1)&&(readNoPromoDialogInDB()==0)){
                    DialogFragment promoDialog = new PromoDialog();
                    // Not cancelable, so it can close only through its own buttons.
                    promoDialog.setCancelable(false);
                    promoDialog.show(getFragmentManager(), "dlg");
                }
            }
        }
    }

    // Событие при нажатии на системную кнопку "Назад"
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            // Если панель уже открыта, то просто закрыть
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Иначе проверяем, не записан ли в БД запрет диалога оценки
            if (readNoDialogInDB() == 0) {
                // Запрета нет - проверяем счётчик открытий приложения
                if (readOpenCountInDB() == MAX_OPEN_COUNT){
                    // Если номер входа в программу равен количеству вхождений, значит наступило время показать диалог
                    DialogFragment estimateDialog = new EstimateDialog();
                    // Not cancelable. Leaving the app then goes through doGoodClick, doNoClick or
                    // doLaterClick, which call super.onBackPressed.
                    estimateDialog.setCancelable(false);
                    estimateDialog.show(getFragmentManager(), "dlg");
                } else {
                    // Если номер входа в программу НЕ равен количеству вхождений, то стандартный выход
                    super.onBackPressed();
                }
            } else {
                // Если запрет диалога записан, то стандартный выход
                super.onBackPressed();
            }
        }
    }

    // Событие при нажатии на кнопку меню
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The transaction is always committed. For the store items it holds no operation, so the
        // shown fragment stays.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        int id = item.getItemId();
        if (id == R.id.nav_affirmations) {// Если нажата кнопка с идентификатором affirmations
            ft.replace(R.id.content_main, fragmentMain);// ЗАМЕНЯЕМ ФРАГМЕНТ на выбранный (тот который содержит аффирмации)
        } else if (id == R.id.nav_liked) {// Иначе, если нажата кнопка с идентификатором liked
            ft.replace(R.id.content_main, fragmentLiked);// ЗАМЕНЯЕМ ФРАГМЕНТ на выбранный (тот который содержит любимые аффирмации)
        } else if (id == R.id.nav_for_reading) {// Иначе, если нажата кнопка с идентификатором for_reading
            ft.replace(R.id.content_main, fragmentForReading);// ЗАМЕНЯЕМ ФРАГМЕНТ на выбранный (тот который содержит аффирмации для чтения)
        } else if (id == R.id.nav_estimate) {// Иначе, если нажата кнопка с идентификатором estimate
            // Rating from the side menu also switches the rating dialog off for good.
            writeNoDialogInDB();// Больше не показывать диалог оценки
            try {// Если нажата кнопка "Оценить" в боковом меню
                // Пытаемся открыть приложение маркета, если есть
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // или любой браузер для этой ссылки
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME));
                startActivity(intent);
            }
        } else if (id == R.id.nav_otherapps) {  // Иначе, если нажата кнопка с идентификатором otherapps
            try {// Если нажата кнопка "Другие приложения" в боковом меню
                // Пытаемся открыть приложение маркета, если есть
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+PUBLISHER_NAME));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // или любой браузер для этой ссылки
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:"+PUBLISHER_NAME));
                startActivity(intent);
            }
        }


        ft.commit();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }



    // Функция записи количества открытий приложения в БД
    private void writeOpenCountInDB() {
        // Считываем номер запуска из БД
        Cursor c = db.rawQuery("SELECT * FROM opencount WHERE open_name = \"" + OPEN_NAME + "\"", null);

        // No row means this is the first counted launch, so the count starts at 1.
        if (!c.moveToFirst()) {
            // Если записи нет, то значит это первый запуск и в БД записываем значение открытия приложения
            c.close();
            ContentValues cv = new ContentValues();
            cv.put("open_name", OPEN_NAME);
            cv.put("open_count", 1);
            db.insert("opencount", null, cv);
        } else {
            // Если запись есть, то извлекаем

            int oc_count = c.getInt(c.getColumnIndex("open_count"));
            // At MAX_OPEN_COUNT the count resets to 0, and the +1 below stores 1. So 9 becomes 10,
            // and 10 becomes 1.
            if (oc_count == MAX_OPEN_COUNT){
                oc_count = 0;
            }
            c.close();

            //Увеличиваем номер запуска на 1
            ContentValues cv = new ContentValues();
            cv.put("open_count", oc_count + 1);
            //и сохраняем его в БД
            db.update("opencount", cv, "open_name = ?", new String[]{OPEN_NAME});
        }
    }

    // Функция считывание количества открытий приложения из БД
    private int readOpenCountInDB() {
        // Считываем номер запуска из БД
        Cursor c = db.rawQuery("SELECT * FROM opencount WHERE open_name = \"" + OPEN_NAME + "\"", null);

        // 0 when there is no row yet, which never equals MAX_OPEN_COUNT.
        int oc_count=0;
        if (c.moveToFirst()) {
            oc_count = c.getInt(c.getColumnIndex("open_count"));
        }
        c.close();
        return oc_count;
    }

    // Функция записи в БД запрета диалога
    private void writeNoDialogInDB() {
        // Считываем запись запрета из БД
        Cursor c = db.rawQuery("SELECT * FROM opencount WHERE open_name = \"" + NO_DIALOG + "\"", null);

        // Inserts only when the row is missing, so repeated calls never add duplicates. The value
        // written is always 1.
        if (!c.moveToFirst()) {
            // Если записи нет, то добавляем её в БД
            c.close();
            ContentValues cv = new ContentValues();
            cv.put("open_name", NO_DIALOG);
            cv.put("open_count", 1);
            db.insert("opencount", null, cv);
        } else {
            c.close();
        }
    }

    // Функция считывание значения запрета диалога из БД
    private int readNoDialogInDB() {
        // Считываем запись запрета из БД
        Cursor c = db.rawQuery("SELECT * FROM opencount WHERE open_name = \"" + NO_DIALOG + "\"", null);

        // 0 means the dialog is allowed and 1 means it is switched off. 1 is the only value ever
        // written.
        int oc_count=0;
        if (c.moveToFirst()) {
            oc_count = c.getInt(c.getColumnIndex("open_count"));
        }
        c.close();
        return oc_count;
    }

    // Функция записи в БД запрета диалога PRO версии
    private void writeNoPromoDialogInDB() {
        // Считываем запись запрета из БД
        Cursor c = db.rawQuery("SELECT * FROM opencount WHERE open_name = \"" + NO_PROMO_DIALOG + "\"", null);

        if (!c.moveToFirst()) {
            // Если записи нет, то добавляем её в БД
            c.close();
            ContentValues cv = new ContentValues();
            cv.put("open_name", NO_PROMO_DIALOG);
            cv.put("open_count", 1);
            db.insert("opencount", null, cv);
        } else {
            c.close();
        }
    }

    // Функция считывание значения запрета диалога PRO версии из БД
    private int readNoPromoDialogInDB() {
        // Считываем запись запрета из БД
        Cursor c = db.rawQuery("SELECT * FROM opencount WHERE open_name = \"" + NO_PROMO_DIALOG + "\"", null);

        // Same 0/1 meaning as readNoDialogInDB, for the promo dialog.
        int oc_count=0;
        if (c.moveToFirst()) {
            oc_count = c.getInt(c.getColumnIndex("open_count"));
        }
        c.close();
        return oc_count;
    }

    // Функция, если нажата кнопка "Хороший" у диалога оценки приложения
    public void doGoodClick(){
        // Записывается в БД запрет диалога
        writeNoDialogInDB();
        // Вызывается событие нажатия на кнопку "назад"
        super.onBackPressed();
        try {
            // Вызывается маркет и уходит на страницу приложения
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // или любой браузер для этой ссылки
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME));
            startActivity(intent);
        }
    }

    // Функция, если нажата кнопка "Нейтральный" у диалога оценки приложения
    public void doNoClick(){
        // Записывается в БД запрет диалога
        writeNoDialogInDB();
        // Вызывается событие нажатия на кнопку "назад"
        super.onBackPressed();
    }

    // Функция, если нажата кнопка "Оценить позже" у диалога оценки приложения
    public void doLaterClick(){
        // событие нажатия на кнопку "назад" происходит, но диалог оставлен
        super.onBackPressed();
    }

    // Функция, если нажата кнопка "Не сейчас" у диалога промо PRO версии приложения
    public void doCloseClick(){
        // Записывается в БД запрет диалога
        writeNoPromoDialogInDB();
    }

    // Функция, если нажата кнопка "Посмотреть" у диалога промо PRO версии приложения
    public void doLookClick() {
        // Записывается в БД запрет диалога
        writeNoPromoDialogInDB();

        // Same store-app-then-web fallback as the rating item, for the other package name.
        try {
            // Вызывается маркет и уходит на страницу PRO версии приложения
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PROMO_APP_PNAME));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // или любой браузер для этой ссылки
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PROMO_APP_PNAME));
            startActivity(intent);
        }
    }

    // Наследуем класс AsyncTask который выполняет действие в отдельном потоке. В качестве типа передаваемого параметра выбираем объект БД с которым работает программа,
    // прогресс будет иметь тип Integer, и последним Void представляет тип результата работы задачи в нашем случае равен ничему.
    private class MyTask extends AsyncTask<SQLiteDatabase, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setProgressStyle(ProgressDialogScrBlock.STYLE_HORIZONTAL); // устанавливаем стиль "HORIZONTAL" для диалога
            // The progress dialog is closed only when exactly AFF_COUNT items have been reported in
            // onProgressUpdate.
            pd.setMax(DBHelper.AFF_COUNT); // устанавливаем максимальное значение
            pd.setCancelable(false);
            pd.setTitle("Первый запуск!");
            pd.setMessage("Инициализация БД...");
            pd.setProgress(0); // устанавливаем текущее значение
            pd.show(); // отображаем диалог

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after the data exists, so FragmentMain reads the full table. This launch is
            // counted here because onCreate skipped the count.
            writeOpenCountInDB();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragmentMain);
            ft.commit();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread for each publishProgress call, so the dialog can be touched
            // here.
            super.onProgressUpdate(values[0]);
            pd.setProgress(values[0]);
            if (values[0] == DBHelper.AFF_COUNT) {
                pd.cancel();
            }
        }

        @Override
        protected Void doInBackground(SQLiteDatabase... params) {
            // All inserts and liked updates form one transaction. Without setTransactionSuccessful
            // before endTransaction, everything is rolled back.
            params[0].beginTransaction();
            // One ContentValues for every row. Each put overwrites the same three keys, so each
            // insert gets the current item's values.
            ContentValues cv = new ContentValues();
            int interationsCount = 0; // в текущей итерации

            ReadAffirmations ra = new ReadAffirmations(getResources());
            ArrayList<Affirmation> affirmations = ra.getAffirmations();

            for (Affirmation aff : affirmations) {
                cv.put("problem", aff.item1);
                cv.put("reason", aff.item2);
                cv.put("affirmation", aff.item3);
                params[0].insert("aff", null, cv);

                interationsCount++;
                publishProgress(interationsCount);
            }
            // Восстановление любимых аффирмаций из настроек
            SharedPreferences likedPref = getPreferences(Activity.MODE_PRIVATE);
            Set<String> liked_ids = likedPref.getStringSet("Liked", new HashSet<>());
            ContentValues cv_liked;
            for (String id : liked_ids){
                cv_liked = new ContentValues();
                cv_liked.put("liked", true);
                db.update("aff", cv_liked, "id = ?", new String[]{id});
            }


            params[0].setTransactionSuccessful();
            params[0].endTransaction();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the connection opened in onCreate.
        if (db!=null) {
            db.close();
        }
        super.onDestroy();
    }
}
