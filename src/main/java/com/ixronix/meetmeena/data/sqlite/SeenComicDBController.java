/*
 * Stores the ids of seen comics in the seen-comic table through DatabaseHelper's static helpers.
 * open must run before any query, because every query uses the database it sets. After close, open
 * must be called again before further use.
 */
package com.ixronix.meetmeena.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The ids of the comics opened before.
 */
public class SeenComicDBController {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public SeenComicDBController(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public ArrayList<Integer> getSeenComics() {
        return DatabaseHelper.getIds(database, DatabaseHelper.TABLE_SEEN_COMIC, DatabaseHelper.KEY_COMIC_ID);
    }

    public boolean isAlreadySeen(int id) {
        // True when the table already holds the id. Callers can use this to avoid inserting the
        // same id twice.
        return DatabaseHelper.hasId(database, DatabaseHelper.TABLE_SEEN_COMIC, DatabaseHelper.KEY_COMIC_ID, id);
    }

    public void insertSeenComicItem(int id) {
        DatabaseHelper.insertId(database, DatabaseHelper.TABLE_SEEN_COMIC, DatabaseHelper.KEY_COMIC_ID, id);
    }
}
