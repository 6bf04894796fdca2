/*
 * Creates the SDK's SQLite file with both tables at schema version 1. Each DAO builds its own
 * helper on this file.
 */
package com.minobex.digitalpen.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's own database: the SdkInfo and PenInfo tables.
 */
class SdkDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "minobex_sdk.db";

	SdkDbHelper(Context context) {
		// The schema is version 1 and onUpgrade is empty, so raising the version leaves the
		// existing tables as they are.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE SdkInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, sdkId TEXT, type INTEGER, "
				+ "name TEXT, version TEXT, mac TEXT, serialNum TEXT, regId TEXT)");
		// PenInfo repeats SdkInfo's columns and adds penSerialNum. The DAOs read these columns by
		// name.
		db.execSQL("CREATE TABLE PenInfo (id INTEGER PRIMARY KEY AUTOINCREMENT, sdkId TEXT, type INTEGER, "
				+ "name TEXT, version TEXT, mac TEXT, serialNum TEXT, regId TEXT, penSerialNum TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
