package com.raltadex.accentz2.util;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads a lesson package from the lesson server ("downloadEncryptedById"), resuming a partial
 * download from the length that download_log holds for its file (the log row goes when the file is
 * complete).
 *
 * The handler gets 23 when the download starts and 22 as it goes (arg1 bytes in, arg2 bytes in
 * all). The result is 21 when the package is in, 20 when the connection failed, 0 when the server
 * answered with an error, 46 when it answered with a message instead of a package, and 44 when
 * the storage has no room for it.
 */
public class FileDownLoader {

	static final String LESSON_SERVER = "http://lessons.example/estore/webinterface/webcall.action";

	public static final int SUCCESS = 21;
	public static final int FAIL = 20;
	public static final int SERVER_ERROR = 0;
	public static final int NO_SPACE = 44;
	public static final int NO_PACKAGE = 46;

	/**
	 * There is one instance, so disConnect reaches the connection of the download that runs.
	 */
	private static FileDownLoader instance;

	/**
	 * volatile so disConnect sees the connection that fetch sets, whichever thread calls it.
	 */
	private volatile HttpURLConnection connection;

	public static synchronized FileDownLoader getInstance() {
		if (instance == null) {
			instance = new FileDownLoader();
		}
		return instance;
	}

	/** Downloads the package of lesson params[0] into folder params[1] as file params[2]. */
	public int downloadFile(SQLiteDatabase db, String mac, String versionCode, Handler handler, String... params) {
		String msg = CommonUtil.createSendInfo(null, "42", versionCode, "102", mac, "23h2", "2fd1",
				"downloadEncryptedById", params[0]);
		return fetch(db, LESSON_SERVER, msg, handler, params[1], params[2]);
	}

	/** Ends the download that runs; it then returns FAIL and can be resumed later. */
	public void disConnect() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	int fetch(SQLiteDatabase db, String server, String msg, Handler handler, String dir, String fileName) {
		File file = new File(dir, fileName);
		int[] logged = DatabaseUtil.getDownloadedLength(db, fileName);
		// Resumes only when the file is there, the log's flag is 1 and the file's length matches
		// the logged length; otherwise it starts at 0. Example: 40000 bytes on disk and in the log
		// ask for "bytes=40000-".
		int start = file.exists() && logged[2] == 1 && file.length() == logged[0] ? logged[0] : 0;
		try {
			new File(dir).mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "?msg=" + URLEncoder.encode(msg, "UTF-8"))
					.openConnection();
			connection = conn;
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			try {
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// A server that ignores Range answers 200 with the whole file, so writing
					// starts over at 0.
					start = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					return SERVER_ERROR;
				}
				String type = conn.getContentType();
				if (type != null && (type.startsWith("text/") || type.startsWith("application/json"))) {
					return NO_PACKAGE;
				}
				int length = conn.getContentLength();
				// Example: a start of 40000 with 60000 bytes to come gives a total of 100000. The
				// total is -1 when the server sends no length.
				int total = length < 0 ? -1 : start + length;
				// Room is checked only for the bytes still to come.
				if (length >= 0 && !CommonUtil.canWriteOnSDcard(length)) {
					return NO_SPACE;
				}
				// The length is logged before the first byte, so a download cut off at any point
				// can resume.
				DatabaseUtil.saveDownloadLength(db, fileName, start, total);
				handler.sendEmptyMessage(23);
				InputStream in = conn.getInputStream();
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				try {
					// Cuts the file to start, dropping anything past it from an earlier download.
					out.setLength(start);
					out.seek(start);
					byte[] buffer = new byte[8192];
					int done = start;
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
						done += n;
						// The log is updated after every buffer, so its length matches the file's
						// when the download is cut.
						DatabaseUtil.updateDownloadLength(db, fileName, done);
						handler.sendMessage(Message.obtain(handler, 22, done, total));
					}
					// A short body, as when disConnect ends the stream, keeps the log so the next
					// call resumes.
					if (length >= 0 && done != total) {
						return FAIL;
					}
					DatabaseUtil.deleteFileLog(db, fileName);
					return SUCCESS;
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
				connection = null;
			}
		} catch (IOException e) {
			Utils.Loge(FileDownLoader.class, "download " + fileName + ": " + e);
			return FAIL;
		}
	}
}
