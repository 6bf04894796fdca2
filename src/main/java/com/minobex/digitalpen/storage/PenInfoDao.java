/*
 * Reads and writes PenInfo2 rows in the database that SdkDbHelper opens, keyed by pen serial. Each
 * call opens the database and closes it again before returning, so no connection is held between
 * calls.
 */
package com.minobex.digitalpen.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PenInfoDao {
	public final SQLiteOpenHelper dbHelper;

	public PenInfoDao(Context context) {
		dbHelper = new SdkDbHelper(context);
	}

	/**
	 * The row of this pen serial, or null.
	 */
	public PenInfo2 findPenInfo(String penSerialNum) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("PenInfo", new String[]{"sdkId", "type", "name", "version", "mac", "serialNum", "regId", "penSerialNum"},
				"penSerialNum=?", new String[]{penSerialNum}, null, null, "id DESC", "1");
		PenInfo2 info = null;
		if (c.moveToFirst()) {
			info = new PenInfo2();
			// The column indexes follow the projection order above, so changing one list means
			// changing the other.
			info.sdkId = c.getString(0);
			info.type = c.getInt(1);
			info.name = c.getString(2);
			info.version = c.getString(3);
			info.mac = c.getString(4);
			info.serialNum = c.getString(5);
			info.regId = c.getString(6);
			info.penSerialNum = c.getString(7);
		}
		c.close();
		db.close();
		return info;
	}

	/**
	 * Writes the pen's row: replaces the one of its serial, or adds one.
	 */
	public void savePenInfo(PenInfo2 info) {
		ContentValues values = new ContentValues();
		values.put("sdkId", info.sdkId);
		values.put("type", info.type);
		values.put("name", info.name);
		values.put("version", info.version);
		values.put("mac", info.mac);
		values.put("serialNum", info.serialNum);
		values.put("regId", info.regId);
		values.put("penSerialNum", info.penSerialNum);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// update returns the count of rows it changed. Only when that count is 0 is a row
		// inserted, so repeated saves of one serial do not add rows.
		if (db.update("PenInfo", values, "penSerialNum=?", new String[]{info.penSerialNum}) == 0) {
			db.insert("PenInfo", null, values);
		}
		db.close();
	}
}
