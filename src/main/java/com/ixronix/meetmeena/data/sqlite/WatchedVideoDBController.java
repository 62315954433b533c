/*
 * Stores the ids of watched videos in the watched-video table through DatabaseHelper's static
 * helpers. open must run before any query, because every query uses the database it sets. After
 * close, open must be called again before further use.
 */
package com.ixronix.meetmeena.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The ids of the videos watched before.
 */
public class WatchedVideoDBController {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public WatchedVideoDBController(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public ArrayList<Integer> getWatchedVideos() {
        return DatabaseHelper.getIds(database, DatabaseHelper.TABLE_WATCHED_VIDEO, DatabaseHelper.KEY_VIDEO_ID);
    }

    public boolean isAlreadyWatched(int id) {
        // True when the table already holds the id. Callers can use this to avoid inserting the
        // same id twice.
        return DatabaseHelper.hasId(database, DatabaseHelper.TABLE_WATCHED_VIDEO, DatabaseHelper.KEY_VIDEO_ID, id);
    }

    public void insertWatchVideoItem(int id) {
        DatabaseHelper.insertId(database, DatabaseHelper.TABLE_WATCHED_VIDEO, DatabaseHelper.KEY_VIDEO_ID, id);
    }
}
