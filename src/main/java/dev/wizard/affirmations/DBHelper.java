/*
 * Opens the affirmations SQLite database at version 1 and, when it is first created, builds two
 * tables: aff, with problem, reason, affirmation text and a liked flag per id, and opencount, with
 * a named integer counter per id. The fragments get a writable database through it and query aff
 * by the column-name constants declared here.
 */
package dev.wizard.affirmations;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private Context context;

    public static final int AFF_COUNT = 389;

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "affirmations";
    public static final String DATABASE_TABLE_AFF = "aff";
    public static final String DATABASE_TABLE_OPENCOUNT = "opencount";
    public static final String KEY_ID = "id";
    public static final String KEY_PROBLEM = "problem";
    public static final String KEY_REASON = "reason";
    public static final String KEY_AFFIRMATION = "affirmation";
    public static final String KEY_LIKED = "liked";
    public static final String KEY_OPEN_NAME = "open_name";
    public static final String KEY_OPEN_COUNT = "open_count";

    /**
     * Starts false and is set true only inside onCreate, so it tells whether this helper instance
     * created the tables.
     */
    public boolean isOnCreated;


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        isOnCreated = false;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.beginTransaction();
        // SQLite stores the Boolean-typed liked column as an integer, so readers filter and
        // compare it against 1.
        sqLiteDatabase.execSQL("CREATE TABLE " + DATABASE_TABLE_AFF + "(" +
                KEY_ID + " Integer PRIMARY KEY, " +
                KEY_PROBLEM + " Text, " +
                KEY_REASON + " Text, " +
                KEY_AFFIRMATION + " Text, " +
                KEY_LIKED + " Boolean" +
                ");");

        sqLiteDatabase.execSQL("CREATE TABLE " + DATABASE_TABLE_OPENCOUNT + "(" +
                KEY_ID + " Integer PRIMARY KEY, " +
                KEY_OPEN_NAME + " Text, " +
                KEY_OPEN_COUNT + " Integer" +
                ");");

        isOnCreated = true;

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
