/*
 * Keeps a local SQLite database with two tables, one for seen comic ids and one for watched video
 * ids, each holding an autoincrement row id and one integer id column. getInstance hands out one
 * shared helper, onCreate builds both tables and onUpgrade drops and rebuilds them. The static
 * getIds, hasId and insertId take an open database plus a table and column name, so the same code
 * serves both tables.
 */
package com.ixronix.meetmeena.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    public static final int DATABASE_VERSION = 1;
    // Database Name
    public static final String DATABASE_NAME = "meetMeenaDB";
    private static final String LOG = DatabaseHelper.class.getName();

    private static DatabaseHelper dbHelper = null;
    // Table Names
    public static final String TABLE_SEEN_COMIC = "table_seen_comic";

    // Common column names
    public static final String KEY_ID = "id";

    // Seen comic table - column names
    public static final String KEY_COMIC_ID = "comic_id";

    //Watched video ID Table
    public static final String KEY_VIDEO_ID = "video_id";
    public static final String TABLE_WATCHED_VIDEO = "table_watched_video";

    // Table Create Statements
    // Comic table create statement
    private static final String CREATE_TABLE_SEEN_COMIC = "CREATE TABLE "
            + TABLE_SEEN_COMIC + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_COMIC_ID + " INTEGER"
            + ")";

    // Watched video create statement
    private static final String CREATE_TABLE_WATCHED_VIDEO = "CREATE TABLE "
            + TABLE_WATCHED_VIDEO + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_VIDEO_ID + " INTEGER"
            + ")";

    /**
     * Creates the helper on the first call and returns that same object afterwards; the context
     * passed on later calls is not used.
     */
    public static DatabaseHelper getInstance(Context context) {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            return dbHelper;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_SEEN_COMIC);
        db.execSQL(CREATE_TABLE_WATCHED_VIDEO);
    }

    /**
     * Any version change drops both tables before recreating them, so every stored id is lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEEN_COMIC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WATCHED_VIDEO);

        // create new tables
        onCreate(db);
    }

    /**
     * The ids stored in column of table, for the two id tables above.
     */
    static ArrayList<Integer> getIds(SQLiteDatabase db, String table, String column) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Queries only the named column with no filter or order and reads each row's integer into
        // the list in cursor order; an empty table yields an empty list.
        Cursor cursor = db.query(table, new String[]{column}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids;
    }

    static boolean hasId(SQLiteDatabase db, String table, String column, int id) {
        // The id is bound as a selection argument, and any matching row, including a duplicate,
        // makes the result true.
        Cursor cursor = db.query(table, new String[]{column}, column + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /**
     * Adds a row without looking for an existing one, so two calls with the same id store two
     * rows; only a prior hasId check keeps ids unique.
     */
    static void insertId(SQLiteDatabase db, String table, String column, int id) {
        ContentValues values = new ContentValues();
        values.put(column, id);
        db.insert(table, null, values);
    }

}
