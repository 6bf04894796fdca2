/*
 * Null-tolerant helpers that close a Cursor or SQLiteDatabase and do nothing when given null.
 */
package com.raltadex.accentz2.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {
	public static void closeCursor(Cursor c){
		if(c != null){
			c.close();
		}
		
	}
	
	public static void closeSQLiteDatabase(SQLiteDatabase sqLiteDatabase){
		if(sqLiteDatabase != null){
			sqLiteDatabase.close();
		}
		
	}
}
