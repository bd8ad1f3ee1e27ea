/*
 * Shows one affirmation whose fields and list position arrive as intent extras from the list
 * screen. It lets the user toggle its liked state, which is written to the aff table at once, and
 * share its text. From onCreate onward the activity always holds a RESULT_OK reply carrying id,
 * liked and pos, which the list reads to update its row. Each checkbox click replaces that reply.
 * The saved-state methods carry these values across recreation and set the reply again.
 */
package dev.wizard.affirmations;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

// Класс отвечающий за второй экран (активити) со скроллингом
public class MoreActivity extends AppCompatActivity {
    CheckBox chb1;// Поле чекбокс
    TextView tv1, tv2, tv3;// Поля содержащие проблему, причину и аффирмацию
    AdView adView;
    /**
     * Opened in onCreate and closed in onDestroy. Checkbox clicks write to it right away.
     */
    SQLiteDatabase db;
    /**
     * Copied from the launching intent. pos is the caller's list position and is only passed back,
     * never used here.
     */
    int affID, pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DBHelper dbHelper = new DBHelper(this);
        db = dbHelper.getWritableDatabase();

        // Ссылаемся на поля
        tv1 = findViewById(R.id.moreTextView2);
        tv2 = findViewById(R.id.moreTextView4);
        tv3 = findViewById(R.id.moreTextView6);
        chb1 = findViewById(R.id.checkBox);

        // Получаем данные выбранной аффирмации, переданные из списка
        Intent intent = getIntent();
        // A missing extra gives 0, and the database update would then target id 0.
        affID = intent.getIntExtra("id", 0);

        // Заносим в поля переданные данные
        tv1.setText(intent.getStringExtra("item1"));
        tv2.setText(intent.getStringExtra("item2"));
        tv3.setText(intent.getStringExtra("item3"));
        chb1.setChecked(intent.getBooleanExtra("liked", false)); // активируем чекбокс если он любимый
        pos = intent.getIntExtra("pos", 0);


        // The reply is set right away, so leaving without touching the checkbox still returns
        // RESULT_OK with the original liked value and pos.
        intent.putExtra("id", affID);
        intent.putExtra("liked", chb1.isChecked());
        intent.putExtra("pos", pos);
        setResult(RESULT_OK, intent);

        // Отображаем переменную где находится баннер
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        adView = findViewById(R.id.adViewMore);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Функция если нажат чекбокс "Добавить в любимые"
    public void onCheckBoxClicked(View view) {
        // Проверяет значение - включён ли
        boolean checked = ((CheckBox) view).isChecked();

        // The id check limits the handler to the liked checkbox even if it is attached to other
        // views.
        if (view.getId() == R.id.checkBox) {
            // A fresh intent replaces the earlier reply, so the last click decides the liked value
            // the caller receives.
            Intent intent = new Intent();
            intent.putExtra("id", affID);
            intent.putExtra("liked", checked);
            intent.putExtra("pos", pos);
            setResult(RESULT_OK, intent);

            ContentValues cv =  new ContentValues();
            // Stored as 1 or 0, the form the list screen reads back with its == 1 test.
            cv.put("liked", checked);
            db.update("aff", cv, "id = ?", new String[] { String.valueOf(affID) });
            if (checked) {
                Toast.makeText(this, R.string.add_liked, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.removed_liked, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Функция события нажатия кнопки "Поделиться" (шеринг)
    public void onShareClick(View view) {
        // Builds three lines, each a resource label, a colon and the field's current text. For
        // example, problem text "A" gives the first line "<problem label>: A".
        String sharedstring = getResources().getString(R.string.problem) + ": " + tv1.getText() + "\n"
                + getResources().getString(R.string.reason) + ": " + tv2.getText() + "\n"
                + getResources().getString(R.string.affirmation) + ": " + tv3.getText();


        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharedstring);
        try {
            // The chooser lists every app that handles plain-text sends. If none can start, the
            // exception is caught and a toast is shown instead.
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.share_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView!=null) {
            adView.destroy();
        }
        if (db!=null) {
            // Closed here because this activity opened its own connection in onCreate.
            db.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView!=null) {
            // The banner is paused and resumed along with the activity.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView!=null) {
            adView.resume();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already set a reply from the launching intent. Rebuilding it
        // from the saved checkbox state keeps a liked change made before recreation.
        boolean liked = savedInstanceState.getBoolean("liked", false);
        affID = savedInstanceState.getInt("id");
        pos = savedInstanceState.getInt("pos");

        Intent intent = new Intent();
        intent.putExtra("id", affID);
        intent.putExtra("liked", liked);
        intent.putExtra("pos", pos);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read back in onRestoreInstanceState.
        outState.putBoolean("liked", chb1.isChecked());
        outState.putInt("id", affID);
        outState.putInt("pos", pos);
    }


}
