/*
 * Opens or creates download.db at version 1 through SQLiteOpenHelper, which calls onCreate on the
 * first open and onUpgrade once VERSION is raised.
 */
package com.raltadex.ycode.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download log database of FileService: how far each thread of a file's download has got.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DBNAME = "download.db";
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement,"
                + " downpath varchar(100), threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any raise of VERSION drops the table with every logged length, then onCreate builds it
        // again empty.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);
    }
}
