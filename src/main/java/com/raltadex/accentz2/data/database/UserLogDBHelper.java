/*
 * Creates kouyu100_userlog.db with a userlog table whose column names are public constants that
 * UserLogDBManage uses in its queries.
 */
package com.raltadex.accentz2.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserLogDBHelper extends SQLiteOpenHelper {

	/**
	 * onUpgrade is empty, so raising this number alone changes no schema.
	 */
	public static final int DATABASE_VERSON = 1;
	public static final String DATABASE_NAME = "kouyu100_userlog.db";

	// 用户日志表
	public static final String TABLE_NAME_LOG = "userlog";
	/**
	 * Auto-increment key; UserLogDBManage reads it back as a string id and matches on it in
	 * deleteUserLog and update.
	 */
	public static final String _ID = "_id";
	/**
	 * Filled from the stored student id rather than from the UserLog, and used as the filter in
	 * getUserLogByUserId.
	 */
	public static final String COLUMN_NAME_LOG_USER_ID = "log_id";
	public static final String COLUMN_NAME_LOG_CONTENT = "log_content";
	public static final String COLUMN_NAME_LOG_DATE = "log_date";
	public static final String COLUMN_NAME_LOG_INFO1 = "log_info1";
	public static final String COLUMN_NAME_LOG_INFO2 = "log_info2";
	public static final String COLUMN_NAME_LOG_INFO3 = "log_info3";
	public static final String COLUMN_NAME_LOG_INFO4 = "log_info4";

	private static final String TEXT_TYPE = " TEXT";
	/**
	 * Each type fragment starts with a space so it appends directly after a column name; log_info4
	 * alone uses NUM_TYPE.
	 */
	private static final String NUM_TYPE = " long";
	private static final String DATE_TYPE = " DATETIME";
	private static final String COMMA_SEP = ",";

	public UserLogDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSON);
		this.context = context;
	}

	private Context context;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statement built is "create table userlog(_id integer primary key
		// autoincrement,log_id TEXT,log_content TEXT,log_date DATETIME,log_info1 TEXT,log_info2
		// TEXT,log_info3 TEXT,log_info4 long)".
		db.execSQL("create table " + TABLE_NAME_LOG + "(" + _ID + " integer primary key autoincrement"
                        + COMMA_SEP + COLUMN_NAME_LOG_USER_ID + TEXT_TYPE + COMMA_SEP+ COLUMN_NAME_LOG_CONTENT + TEXT_TYPE+ COMMA_SEP + COLUMN_NAME_LOG_DATE + DATE_TYPE + COMMA_SEP
                        + COLUMN_NAME_LOG_INFO1 + TEXT_TYPE + COMMA_SEP + COLUMN_NAME_LOG_INFO2 + TEXT_TYPE + COMMA_SEP + COLUMN_NAME_LOG_INFO3 + TEXT_TYPE + COMMA_SEP + COLUMN_NAME_LOG_INFO4 + NUM_TYPE
                        + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
