package com.ixnoro.chat_plus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One text chat's messages. The database and its table are both named by the chat's id, which
 * GenMethods.getRandomString makes of letters only. Column order is id, message, sendBy,
 * dateEpoch, uniqueId. ChatAdapter deletes rows by uniqueId and message.
 */
public class ChatStoreDatabase extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    String dbName;

    public ChatStoreDatabase(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
        this.dbName = dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + dbName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, message TEXT, sendBy TEXT, dateEpoch INTEGER, uniqueId TEXT)");
    }

    /**
     * dateEpoch is in seconds.
     */
    public void addNewChat(String message, String sendBy, long dateEpoch, String uniqueId) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        values.put("sendBy", sendBy);
        values.put("dateEpoch", dateEpoch);
        values.put("uniqueId", uniqueId);
        getWritableDatabase().insert(dbName, null, values);
    }

    public void deleteAll() {
        getWritableDatabase().delete(dbName, null, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + dbName);
        onCreate(db);
    }
}
