package com.ixnoro.chat_plus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The list of chats. Readers use SELECT * and read by position, so the column order is
 * id, chatName, uid, dateEpoch, mode, chatType. uid is the chat's own database name.
 */
public class ChatMainDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "chatMainDb";
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "chat_main";

    public ChatMainDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, chatName TEXT, uid TEXT, dateEpoch INTEGER, mode TEXT, chatType TEXT)");
    }

    /**
     * dateEpoch is in seconds.
     */
    public void addNewChat(String chatName, String uid, long dateEpoch, String mode, String chatType) {
        ContentValues values = new ContentValues();
        values.put("chatName", chatName);
        values.put("uid", uid);
        values.put("dateEpoch", dateEpoch);
        values.put("mode", mode);
        values.put("chatType", chatType);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
