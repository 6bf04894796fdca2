/*
 * Stores and reads RecordPart rows in the RecordPart SQLite table, using the shared DbOpenHelperV3
 * instance. save inserts one part and writes the new row id back into that same object. The two
 * reads map each row's columns into a fresh RecordPart. The two deletes remove rows by record id
 * or by part id. Each method opens a database from the helper and closes it after its work, so no
 * connection is kept between calls.
 */
package com.raltadex.im.emchat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raltadex.ycode.bean.RecordPart;

import java.util.ArrayList;
import java.util.List;

public class RecordPartDao {

	/**
	 * save never puts this column, so the database supplies its value; the reads copy it into
	 * setRecordPartId.
	 */
	public static final String COLUMN_ID = "RecordPartId";
	public static final String COLUMN_DUBBING_ID = "dubbingId";
	public static final String COLUMN_ACTOR = "actor";
	public static final String COLUMN_ACTOR_NAME = "actorName";
	public static final String COLUMN_INDEX = "index_str";
	public static final String COLUMN_SCORE = "score";
	public static final String COLUMN_TEXT = "text_str";
	public static final String COLUMN_START = "start";
	public static final String COLUMN_END = "end";
	public static final String COLUMN_HAS_RECORDED = "hasRecorded";
	public static final String COLUMN_RECORD_ID = "RecordId";
	public static final String COLUMN_FILE_PATH = "filePath";

	public static final String TABLE_NAME = "RecordPart";
	private DbOpenHelperV3 dbHelper;

	public RecordPartDao(Context context) {
		dbHelper = DbOpenHelperV3.getInstance(context);
	}

	/**
	 * 保存part
	 * 
	 * @param part
	 * @return 新插入行的id，失败时为-1
	 */
	public synchronized int save(RecordPart part) {
		// Stays -1 when the database is not open or the id query returns no row; in the not-open
		// case the part's id is also left unchanged.
		int id = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_DUBBING_ID, part.getDubbingId());
			values.put(COLUMN_ACTOR, part.getActor());
			values.put(COLUMN_INDEX, part.getIndex());
			values.put(COLUMN_TEXT, part.getText());
			values.put(COLUMN_ACTOR_NAME, part.getActorName());
			values.put(COLUMN_START, part.getStart());
			values.put(COLUMN_END, part.getEnd());
			values.put(COLUMN_RECORD_ID, part.getRecordId());
			// The boolean is stored as 1 or 0; the reads turn only 1 back into true.
			values.put(COLUMN_HAS_RECORDED, part.isHasRecorded() ? 1 : 0);
			values.put(COLUMN_SCORE, part.getScore());
			values.put(COLUMN_FILE_PATH, part.getFilePath());
			// The row id returned by insert is not used; the id comes from the query below.
			db.insert(TABLE_NAME, null, values);

			// last_insert_rowid() applies to this connection, so the query must run on this db
			// before it is closed. With a FROM clause, SQLite returns one row per table row, each
			// carrying the same value; for a table of 3 rows with last id 7 that is three rows of
			// 7, and only the first is read.
			Cursor cursor = db.rawQuery(
					"select last_insert_rowid() from RecordPart", null);
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
			db.close();
			// The caller's object is updated in place, so it carries the new id (or -1) after the
			// call.
			part.setRecordPartId(id);
		}
		return id;
	}

	/**
	 * 获取所有part
	 */
	public List<RecordPart> getALL() {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<RecordPart> data = new ArrayList<RecordPart>();
		if (db.isOpen()) {
			// Newest parts come first, since rows are sorted by RecordPartId descending.
			Cursor cursor = db
					.rawQuery(
							"select * from RecordPart order by RecordPartId desc",
							null);
			while (cursor.moveToNext()) {
				RecordPart part = new RecordPart();
				// The part is added before its fields are set; the list holds this same object, so
				// it ends up filled.
				data.add(part);
				part.setActor(cursor.getString(cursor
						.getColumnIndex(COLUMN_ACTOR)));
				part.setActorName(cursor.getString(cursor
						.getColumnIndex(COLUMN_ACTOR_NAME)));
				part.setDubbingId(cursor.getString(cursor
						.getColumnIndex(COLUMN_DUBBING_ID)));
				part.setEnd(cursor.getDouble(cursor.getColumnIndex(COLUMN_END)));
				part.setIndex(cursor.getString(cursor
						.getColumnIndex(COLUMN_INDEX)));
				part.setRecordId(cursor.getInt(cursor
						.getColumnIndex(COLUMN_RECORD_ID)));
				part.setStart(cursor.getDouble(cursor
						.getColumnIndex(COLUMN_START)));
				part.setText(cursor.getString(cursor
						.getColumnIndex(COLUMN_TEXT)));
				// Any stored value other than 1 gives false.
				part.setHasRecorded(cursor.getInt(cursor
						.getColumnIndex(COLUMN_HAS_RECORDED)) == 1 ? true
						: false);
				part.setFilePath(cursor.getString(cursor
						.getColumnIndex(COLUMN_FILE_PATH)));
				part.setRecordPartId(cursor.getInt(cursor
						.getColumnIndex(COLUMN_ID)));
				part.setScore(cursor.getInt(cursor
						.getColumnIndex(COLUMN_SCORE)));
			}
			cursor.close();
			db.close();
		}
		return data;
	}

	/**
	 * 根据recordId获取所有part
	 * 
	 * @param recordId
	 */
	public List<RecordPart> getALLByRecordId(int recordId) {

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<RecordPart> data = new ArrayList<RecordPart>();
		if (db.isOpen()) {
			// recordId is bound as a string; with no ORDER BY, rows come in the order SQLite
			// returns them.
			Cursor cursor = db.rawQuery(
					"select * from RecordPart where RecordId = ?",
					new String[] { String.valueOf(recordId) });
			// No matching rows leaves the list empty.
			while (cursor.moveToNext()) {
				RecordPart part = new RecordPart();
				data.add(part);
				part.setActor(cursor.getString(cursor
						.getColumnIndex(COLUMN_ACTOR)));
				part.setActorName(cursor.getString(cursor
						.getColumnIndex(COLUMN_ACTOR_NAME)));
				part.setDubbingId(cursor.getString(cursor
						.getColumnIndex(COLUMN_DUBBING_ID)));
				part.setEnd(cursor.getDouble(cursor.getColumnIndex(COLUMN_END)));
				part.setIndex(cursor.getString(cursor
						.getColumnIndex(COLUMN_INDEX)));
				part.setRecordId(cursor.getInt(cursor
						.getColumnIndex(COLUMN_RECORD_ID)));
				part.setStart(cursor.getDouble(cursor
						.getColumnIndex(COLUMN_START)));
				part.setText(cursor.getString(cursor
						.getColumnIndex(COLUMN_TEXT)));
				part.setHasRecorded(cursor.getInt(cursor
						.getColumnIndex(COLUMN_HAS_RECORDED)) == 1 ? true
						: false);
				part.setFilePath(cursor.getString(cursor
						.getColumnIndex(COLUMN_FILE_PATH)));

				part.setRecordPartId(cursor.getInt(cursor
						.getColumnIndex(COLUMN_ID)));
				part.setScore(cursor.getInt(cursor
						.getColumnIndex(COLUMN_SCORE)));

			}
			cursor.close();
			db.close();
		}
		return data;
	}

	/**
	 * 根据recordId删除所有的part
	 * 
	 * @param recordId
	 */
	public void deleteAllByRecordId(Integer recordId) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from RecordPart where RecordId=?";
		// The id is bound as an argument; if no row has this RecordId, nothing is deleted and no
		// error is raised.
		db.execSQL(sql, new Object[] { recordId });
		db.close();
	}

	/**
	 * 根据RecordPartId删除所有的part
	 * 
	 * @param RecordPartId
	 */
	public void deleteAllByRecordPartId(Integer RecordPartId) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from RecordPart where RecordPartId=?";
		// Removes at most the rows whose RecordPartId equals the given value.
		db.execSQL(sql, new Object[] { RecordPartId });
		db.close();
	}

}
