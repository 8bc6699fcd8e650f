/*
 * SQLite helper for saved favourites: the first open creates the favourite table in favouriteDb,
 * addNewFavourite appends one row per call, and a higher DB_VERSION drops the table.
 */
package com.ixnoro.chat_plus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Saved favourite messages. Column order is id, message, uniqueId, as FavouriteChatsActivity reads
 * them by position.
 */
public class FavouriteDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "favouriteDb";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "favourite";

    public FavouriteDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, uniqueId TEXT)");
    }

    /**
     * There is no duplicate check, so saving the same message twice stores two rows with different
     * ids.
     */
    public void addNewFavourite(String message, String uniqueId) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("uniqueId", uniqueId);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table on upgrade discards every saved favourite before it is recreated
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
