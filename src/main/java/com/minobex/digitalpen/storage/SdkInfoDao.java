/*
 * Looks up the app's SdkInfo row by device serial in SdkDbHelper's database. This class only
 * reads; it has no write method.
 */
package com.minobex.digitalpen.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SdkInfoDao {
	public final SQLiteOpenHelper dbHelper;

	public SdkInfoDao(Context context) {
		dbHelper = new SdkDbHelper(context);
	}

	/**
	 * The newest row of this device's serial, or null.
	 */
	public SdkInfo findSdkInfoBySerial(String serialNum) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("SdkInfo", new String[]{"sdkId", "type", "name", "version", "mac", "serialNum", "regId"},
				"serialNum=?", new String[]{serialNum}, null, null, "id DESC", "1");
		SdkInfo info = null;
		if (c.moveToFirst()) {
			info = new SdkInfo();
			// Indexes 0 to 6 match the projection order above.
			info.sdkId = c.getString(0);
			info.type = c.getInt(1);
			info.name = c.getString(2);
			info.version = c.getString(3);
			info.mac = c.getString(4);
			info.serialNum = c.getString(5);
			info.regId = c.getString(6);
		}
		c.close();
		db.close();
		return info;
	}
}
