package com.raltadex.accentz2.util;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * Downloads the zip of a lesson's log (its texts and pictures) from the lesson server
 * ("downloadLessonZip"), the same way as FileDownLoader downloads its package.
 */
public class FileDownLoaderLog {

	private static FileDownLoaderLog instance;

	public static synchronized FileDownLoaderLog getInstance() {
		if (instance == null) {
			instance = new FileDownLoaderLog();
		}
		return instance;
	}

	/**
	 * Downloads the zip of book params[0]'s lesson log params[1] into folder params[2] as file
	 * params[3]; the result codes are FileDownLoader's.
	 */
	public int downloadFileLog(SQLiteDatabase db, String mac, String versionCode, Handler handler, String... params) {
		// Same request as FileDownLoader's, with downloadLessonZip and the book and lesson-log
		// ids.
		String msg = CommonUtil.createSendInfo(null, "42", versionCode, "102", mac, "23h2", "2fd1",
				"downloadLessonZip", params[0], params[1]);
		// Runs through FileDownLoader's instance, so its disConnect() also ends this download;
		// only one connection is tracked at a time.
		return FileDownLoader.getInstance().fetch(db, FileDownLoader.LESSON_SERVER, msg, handler, params[2], params[3]);
	}
}
