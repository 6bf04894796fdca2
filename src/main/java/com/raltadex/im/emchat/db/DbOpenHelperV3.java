/*
 * Single SQLite helper for the "V3.db" database, which holds the record and RecordPart tables at
 * schema version 4. A fresh install creates both tables with every column; an older database gets
 * the missing record columns added in onUpgrade. getInstance caches one helper built from the
 * application context, so later calls reuse it whatever context they pass.
 */
package com.raltadex.im.emchat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.sourceforge.simcpux.MyLog;

public class DbOpenHelperV3  extends SQLiteOpenHelper {
	private static String TAG="DbOpenHelperrV3";
	
	private static final int DATABASE_VERSION_01 = 1;
	private static final int DATABASE_VERSION_02 = 2;
	private static final int DATABASE_VERSION_03 = 3;
	private static final int DATABASE_VERSION_04 = 4;
	//项目只做一个数据库，只是升级
	private static final int DATABASE_VERSION = DATABASE_VERSION_04;
	
	private static DbOpenHelperV3 instance;
	/**
	 * Includes every column the upgrade path adds, so fresh and upgraded databases end with the
	 * same record columns.
	 */
	private final static String RECORD_TABLE_CREATE = "CREATE TABLE record (" + "RecordId INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ " recordName TEXT, recordTime TEXT, mp4Path TEXT," + " mp4Url TEXT, wavPath TEXT, wavUrl TEXT," + " dubbingZip TEXT, dubbingId TEXT, recordUrls TEXT,"
                + " totalScore TEXT," + " imageUrl TEXT, homeworkId INTEGER, recordType INTEGER, partnerIds TEXT, coDubbingId TEXT,coDubbingName TEXT,userId INTEGER); ";

	/**
	 * Each RecordPart row links to its record through the plain RecordId column.
	 */
	private final static String RECORD_PART_TABLE_CREATE = "CREATE TABLE RecordPart (" + "RecordPartId INTEGER PRIMARY KEY AUTOINCREMENT, dubbingId TEXT,"

			+ " actor TEXT, index_str TEXT," + " text_str TEXT, actorName TEXT, hasRecorded INTEGER," + " filePath TEXT, start double, end double, score INTEGER, RecordId INTEGER); ";

	/**
	 * Private so that instances come only through getInstance.
	 */
	private DbOpenHelperV3(Context context) {
		super(context, DbOpenHelperV3.getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelperV3 getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelperV3(context.getApplicationContext());
		}
		return instance;
	}

	private static String getUserDatabaseName() {
		return "V3.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RECORD_TABLE_CREATE);
		db.execSQL(RECORD_PART_TABLE_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MyLog.e("数据库record的新版本:",newVersion+"旧版本:"+oldVersion);
		//有升级要求的
		if (oldVersion == DATABASE_VERSION_01 &&newVersion ==DATABASE_VERSION_04 ) {
			String alterRecordSql="ALTER table record add column recordType INTEGER";
			db.execSQL(alterRecordSql);
			String alterRecordSql2="ALTER table record add column homeworkId INTEGER";
			db.execSQL(alterRecordSql2);
			String alterRecordSql3="ALTER table record add column partnerIds INTEGER";
			db.execSQL(alterRecordSql3);
			String alterRecordSql4="alter table record add coDubbingId text";
			db.execSQL(alterRecordSql4);
			String alterRecordSql5="alter table record add coDubbingName text";
			db.execSQL(alterRecordSql5);
		}else if (oldVersion == DATABASE_VERSION_02 &&newVersion ==DATABASE_VERSION_04 ) {
			String alterRecordSql="ALTER table record add column recordType INTEGER";
			db.execSQL(alterRecordSql);
			String alterRecordSql3="ALTER table record add column partnerIds INTEGER";
			db.execSQL(alterRecordSql3);
			String alterRecordSql4="alter table record add coDubbingId text";
			db.execSQL(alterRecordSql4);
			String alterRecordSql5="alter table record add coDubbingName text";
			db.execSQL(alterRecordSql5);
			MyLog.e("数据库升级了!", newVersion+"");
		}else if (oldVersion == DATABASE_VERSION_03 &&newVersion ==DATABASE_VERSION_04 ) {
			String alterRecordSql="ALTER table record add column recordType INTEGER";
			db.execSQL(alterRecordSql);
		}
		// Runs after whichever branch matched, so every upgrade from 1, 2 or 3 to 4 also gets
		// userId.
		if (oldVersion < DATABASE_VERSION_04 && newVersion == DATABASE_VERSION_04) {
			db.execSQL("ALTER table record add column userId INTEGER");
		}
	}
	public void closeDB() {
		if (instance != null) {
		}
	}
}
