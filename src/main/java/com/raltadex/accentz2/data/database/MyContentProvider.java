/*
 * Exposes the accentTime table of accentTime.db through the authority
 * com.raltadex.accentz2.contentProvider. uriMatcher maps .../path_accentTime to code 1, the whole
 * table, and .../path_accentTime/<number> to code 2, a single id, and query and update add an id
 * condition for code 2. MyOpenHelper is made in onCreate, and each call gets the database from it
 * and keeps the handle in sqLiteDatabase.
 */
package com.raltadex.accentz2.data.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {

	private static final String authority = "com.raltadex.accentz2.contentProvider";
	private static final String openAppTime = "openAppTime";
	private static final String _id = "id";
	/**
	 * Codes 1 and 2 choose between table-wide and single-id handling in getType, insert, query and
	 * update; any other URI gives NO_MATCH.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(authority, "path_accentTime", 1);
		// "#" matches a numeric path segment, so .../path_accentTime/7 gives code 2 while
		// .../path_accentTime/abc matches nothing.
		uriMatcher.addURI(authority, "path_accentTime/#", 2);
	}

	private final String DB_Name = "accentTime.db";
	private final String Table_Name = "accentTime";// 表名
	private final int Version_1 = 1; // 版本号

	private SQLiteDatabase sqLiteDatabase;
	private MyOpenHelper myOpenHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Code 2 reports a single-item MIME type; an unmatched URI throws
		// IllegalArgumentException.
		switch (uriMatcher.match(uri)) {
		case 1:
			return null;
		case 2:
			return "vnd.android.cursor.item/accentTime";

		default:
			throw new IllegalArgumentException("异常参数");
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sqLiteDatabase = myOpenHelper.getWritableDatabase();
		long id;
		switch (uriMatcher.match(uri)) {
		case 1:
			// openAppTime is the null column hack, so an empty values set still writes a row with
			// that column NULL; the returned URI gets the new id appended, e.g.
			// .../path_accentTime/12, or -1 when the insert fails.
			id = sqLiteDatabase.insert(Table_Name, openAppTime, values);
			uri = ContentUris.withAppendedId(uri, id);
			break;
		case 2:
			id = sqLiteDatabase.insert(Table_Name, openAppTime, values);
			ContentUris.withAppendedId(uri, id);
			break;

		default:
			throw new IllegalArgumentException("异常参数");
		}

		return uri;
	}

	@Override
	public boolean onCreate() {
		boolean isOk = true;
		try {
			// The helper only records name and version here; the file is opened or created on the
			// first getReadableDatabase or getWritableDatabase call, and an exception makes
			// onCreate return false.
			myOpenHelper = new MyOpenHelper(getContext(), DB_Name, null, Version_1);
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		}
		return isOk;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		sqLiteDatabase = myOpenHelper.getReadableDatabase();
		Cursor cursor = null;

		switch (uriMatcher.match(uri)) {
		case 1:
			cursor = sqLiteDatabase.query(Table_Name, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 2:
			// parseId reads the last path segment as the row id.
			long id = ContentUris.parseId(uri);
			String newWhere;

			// A non-blank caller selection is combined with the id through AND. For example,
			// "openAppTime>?" on .../path_accentTime/5 becomes "(openAppTime>?) and id=5".
			if (selection != null && !"".equals(selection.trim())) {
				newWhere = "(" + selection + ") and id=" + id;
			} else {
				newWhere = "id=" + id;
			}

			cursor = sqLiteDatabase.query(Table_Name, projection, newWhere, selectionArgs, null, null, sortOrder);
			break;

		default:
			throw new IllegalArgumentException("异常参数");
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		sqLiteDatabase = myOpenHelper.getWritableDatabase();
		int updateId = 0;

		// Code 1 passes the caller's selection through unchanged; an unmatched URI falls out of
		// the switch and returns 0 updated rows.
		switch (uriMatcher.match(uri)) {
		case 1:
			updateId = sqLiteDatabase.update(Table_Name, values, selection, selectionArgs);
			break;
		case 2:
			long id = ContentUris.parseId(uri);
			String newWhere;

			// Same combining rule as in query, so the id is always added to any non-blank caller
			// selection.
			if (selection != null && !"".equals(selection.trim())) {
				newWhere = "(" + selection + ") and id=" + id;
			} else {
				newWhere = "id=" + id;
			}
			updateId = sqLiteDatabase.update(Table_Name, values, newWhere, selectionArgs);
			break;
		}
		return updateId;
	}

	class MyOpenHelper extends SQLiteOpenHelper {

		public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			 // id is a plain INTEGER with no primary key, and "if not exists" lets this run on an
			 // existing table without error.
			 String sql = " create table if not exists accentTime(id INTEGER,openAppTime vachar(20),remindTime vachar(20))";
			 db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table before recreating it, so every stored row is lost.
			String sql = " drop table if exists accentTime";
			db.execSQL(sql);
			onCreate(db);
		}
	}

}
