/*
 * Clears stored app data and migrates the database schema when the app is updated. onAppUpdate
 * wipes preferences and the files directory. onAppUpdateTable runs, in source order, every
 * migration step whose threshold is above the previous version code, so one call brings an old
 * database through all later steps.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 用于检测数据库版本更新的友情类
 * 
 *
 */
public class UpdateUtil {

	/**
	 * Deletes files in the files directory and in its direct subdirectories; a subdirectory that
	 * still holds a nested folder stays, since File.delete fails on a non-empty directory and its
	 * result is not checked.
	 */
	public static void onAppUpdate(Context context, SQLiteDatabase db) {
		AccentZSharedPreferences.resetSharedPreferences(context);
		File[] files = context.getFilesDir().listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				for (File thisFile : file.listFiles()) {
					thisFile.delete();
				}
			}
			file.delete();
		}
	}

	/**
	 * Example: from version 120, the steps at 104, 105 and 115 are skipped; the rows at 137 are
	 * deleted, the lesson columns are added, and stuId is added.
	 */
	public static void onAppUpdateTable(Context context, SQLiteDatabase db,
			int mVersionCode) {
		if (mVersionCode < 104) {
			// Dropping and recreating the table discards any stored scores.
			String sql = "drop table if exists student_score";
			db.execSQL(sql);
			sql = "CREATE TABLE IF NOT EXISTS student_score ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_name text,"
					+ "book_id INTEGER," + "book_name text," + "lesson_id INTEGER,"
					+ "lesson_name text," + "total_score INTEGER,"
					+ "score_result text," + "practice_count INTEGER,"
					+ "score_update text," + "time text," + "scid INTEGER)";
			db.execSQL(sql);
		}
		if (mVersionCode < 105) {
			// 创建一个作业详情表
			String sql = "CREATE  TABLE IF NOT EXISTS homework ("
					+ "hwid INTEGER PRIMARY KEY,"//使用--我的作业-》作业详情
					+ "user_name text,"// 使用--我的作业-》作业详情
					+ "book_id \tINTEGER," // 使用--我的作业-》bookId
					+ "book_name text,"//使用--我的作业-》作业详情
					+ "lesson_id INTEGER,"//使用--我的作业-》lessonId
					+ "lesson_name text,"// 使用--我的作业-》作业详情
					+ "homework_content text," +
					// 使用--我的作业-》作业描述
					"teacher_name text," +
					// 使用--我的作业-》布置人
					"time text)";// 使用--我的作业-》布置日期
			db.execSQL(sql);
			// 创建一个作业id映射表
			sql = "CREATE  TABLE IF NOT EXISTS hwork ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "user_name text,"
					+ "book_id INTEGER," + "book_name text," + "lesson_id INTEGER,"
					+ "lesson_name text," + "hwid INTEGER)";// homework id
			db.execSQL(sql);
		}
		if (mVersionCode < 115) {
			// 更改student_score表结构
			String sql = "alter table  student_score add resultType text";
			// This step must follow the one below 104, since a table rebuilt there lacks these
			// columns. ALTER TABLE ADD fails if the column already exists, and execSQL reports
			// that as an SQLException.
			db.execSQL(sql);
			String sql1 = "alter table  student_score add dicScore text";
			db.execSQL(sql1);
			String sql2 = "alter table  student_score add totalChar text";
			db.execSQL(sql2);
		}
		if(mVersionCode<137){
			// Removes specific sentence and book rows by id; rows that are already gone are simply
			// not matched.
			db.delete("sentence", "book_id='59' and lesson_id='1'", null);
			db.delete("book", "book_id='56'", null);
		}

		// Runs only for versions 101 to 125 and skips 126, so versions 100 and below and 127 and
		// up do not get these lesson columns here.
		if (mVersionCode < 127 && mVersionCode > 100 && mVersionCode != 126) {
			String sqls = "alter table  lesson add lesson_id_log INTEGER";
			db.execSQL(sqls);
			String sql1 = "alter table  lesson add lesson_id_upload INTEGER";
			db.execSQL(sql1);
			String sql2 = "alter table  lesson add lesson_id_web INTEGER";
			db.execSQL(sql2);
		}
		if(mVersionCode<134){
			String sql = "alter table  student_score add stuId text";
			db.execSQL(sql);
		}

	}
}
