/*
 * Keeps one SQLiteOpenHelper for the whole process and hands out its writable database. On the
 * first open of a file with no stored version, it creates four tables: book, lesson, sentence and
 * student_score. Each table is keyed by its own autoincrement _id, and rows point to each other
 * only through plain book_id and lesson_id columns.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltadex.accentz2.data.result.Constant;

/**
 * The app's own database of books, lessons, sentences and scores, which DatabaseUtil reads and
 * writes. UpdateUtil then brings it to the running version (score table, homework tables) and
 * DatabaseUtil adds the download log.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * onCreate runs only on a file that has no stored version; raising this number makes the
	 * platform call onUpgrade instead.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Created lazily, under the class lock, by getDatabaseHelper.
	 */
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, Constant.ACCENTZ + ".db", null, DB_VERSION);
	}

	/** The open database, through the one helper of the process. */
	public static synchronized SQLiteDatabase getDatabaseHelper(Context context) {
		if (instance == null) {
			// The application context lets the helper live for the whole process without holding
			// on to the calling Activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		// SQLiteOpenHelper caches the open database, so later calls return the same connection
		// instead of reopening the file.
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets each statement run without throwing on a file where that table is
		// already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS book (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "book_id INTEGER,book_index INTEGER,book_name text,count_lessons INTEGER,"
				+ "book_step INTEGER,book_stepall INTEGER,book_paymodel INTEGER,book_prefix text,"
				+ "book_description text,book_img text,book_domain text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS lesson (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "book_id INTEGER,lesson_id INTEGER,lesson_name text,status INTEGER,"
				+ "lesson_cid INTEGER,lesson_cname text,lesson_packagePath text,sentence_num INTEGER,"
				+ "lesson_id_log INTEGER,lesson_id_upload INTEGER,lesson_id_web INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS sentence (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "book_id INTEGER,lesson_id INTEGER,sentence_id INTEGER,sentence_part INTEGER,"
				+ "sentence_type INTEGER,sentence_role text,sentence_text text,sentence_cntext text,"
				+ "sentence_syl_num INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS student_score (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_name text,book_id INTEGER,book_name text,lesson_id INTEGER,lesson_name text,"
				+ "total_score INTEGER,score_result text,practice_count INTEGER,score_update text,"
				+ "time text,scid INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
