/*
 * Builds the login-related tables from SQLiteTable descriptions held by LastUpdateDao, logging
 * each CREATE statement. On upgrade it lists the tables in sqlite_master and drops those named
 * last_update, last_update_school or last_update_city, ignoring case, before the version switch
 * recreates tables.
 */
package com.raltadex.accentz2.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.raltadex.accentz2.data.result.LastUpdateDao;
import com.raltadex.accentz2.data.result.MiscUtil;

/**
 * Helper for "teacher.db", version 3. A fresh install creates the school, BCL and city tables.
 */
public class DatabaseHelperLogin extends SQLiteOpenHelper {

	private static final int DB_VERSION = 3;
	private static final String TAG = MiscUtil.getTag(DatabaseHelperLogin.class);
	private static final String DB_NAME = "teacher.db";

	public DatabaseHelperLogin(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each SQLiteTable yields its own CREATE TABLE statement, run in this order; the statement
		// has no IF NOT EXISTS, so each table must be absent.
		SQLiteTable[] tables = { LastUpdateDao.TABLE_SCHOOL, LastUpdateDao.TABLE_BCL,
				LastUpdateDao.TABLE_CITY};
		for (SQLiteTable table : tables) {
			String tableSql = table.getSQLToCreateTable();
			Log.d(TAG, tableSql);
			db.execSQL(tableSql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master where type='table'", null);  
		// A database with no tables skips the dropping step entirely.
		if(cursor.getCount()>0){
            try {
                cursor.moveToFirst();  
	            while(!cursor.isAfterLast()){  
	                String tableName = cursor.getString(cursor.getColumnIndex("name"));  
	                // Names are compared ignoring case, so "LAST_UPDATE_CITY" is dropped too,
	                // while any other table is kept.
	                if(tableName.equalsIgnoreCase("last_update") || 
	                		tableName.equalsIgnoreCase("last_update_school") ||
	                		tableName.equalsIgnoreCase("last_update_city")){
	                	String sql = "drop table if exists "+ tableName;
						db.execSQL(sql);
	                }
	                cursor.moveToNext();
	            }  
            } catch (Exception e) {
            	e.printStackTrace();
            }

		}
		cursor.close();
		
		
		
		// An upgrade from version 1 or 2 recreates the tables, now including TABLE_BCL, and runs
		// onProviceChange.
		if (newVersion > oldVersion) {
			switch (oldVersion) {
			// Case 1 falls into case 2 and case 2 into default, so versions 1 and 2 run the same
			// recreation.
			case 1:
			case 2:
				SQLiteTable[] tables = { LastUpdateDao.TABLE_SCHOOL,LastUpdateDao.TABLE_BCL,
						LastUpdateDao.TABLE_CITY };
				for (SQLiteTable table : tables) {
					String tableSql = table.getSQLToCreateTable();
					db.execSQL(tableSql);
				}

				LastUpdateDao.getInstance().onProviceChange(db);
			default:
				break;
			}

		}
	}
}
