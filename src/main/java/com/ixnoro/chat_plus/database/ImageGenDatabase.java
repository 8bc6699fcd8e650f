package com.ixnoro.chat_plus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One image chat's rows. The database and its table are both named by the chat's id, which
 * GenMethods.getRandomString makes of letters only. Column order is id, url, sendBy, dateEpoch,
 * uniqueId, width, height, as ImageGeneratorActivity reads them by position.
 */
public class ImageGenDatabase extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    String dbName;

    public ImageGenDatabase(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
        this.dbName = dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + dbName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, sendBy TEXT, dateEpoch INTEGER, uniqueId TEXT, width INTEGER, height INTEGER)");
    }

    /**
     * url holds the image address for the bot and the prompt text for "me". dateEpoch is in
     * seconds.
     */
    public void addNewImageChat(String url, String sendBy, long dateEpoch, String uniqueId, int width, int height) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("sendBy", sendBy);
        values.put("dateEpoch", dateEpoch);
        values.put("uniqueId", uniqueId);
        values.put("width", width);
        values.put("height", height);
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
