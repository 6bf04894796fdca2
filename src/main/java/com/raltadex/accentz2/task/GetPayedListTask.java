/*
 * Syncs the user's purchased course books from the web interface into the local SQLite database,
 * then signals the caller without passing data. doInBackground posts a "getMyCourse" request built
 * from stored school, user and device values. The response listener reads the local book ids,
 * inserts books that are new on the server with placeholder lessons, records the server id list in
 * preferences, and deletes local books the server no longer lists. Cancellation is checked before
 * each stage, so a cancelled task can stop with only some steps done.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.raltadex.accentz2.feed.BookFeed;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.ycode.utils.DateTimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayedListTask extends AsyncTask<String, Void, Void> {
	private Context context;

	/**
	 * Database owned by the application object, fetched once in the constructor and shared with
	 * the helper methods.
	 */
	private SQLiteDatabase db;
	private long lid;
	/**
	 * Read when building placeholder lessons. It is written only by needShowGetNull, so it stays 0
	 * unless that helper ran first.
	 */
	private int lessonStatus;
	private OnTaskFinishListener onTaskPostResultListener;
	private String serverUrl;
	public GetPayedListTask(Activity activity, OnTaskFinishListener onTaskPostResultListener) {
		this.activity = activity;
		this.context = activity;
		this.onTaskPostResultListener = onTaskPostResultListener;
		db = ((AccentZApplication) activity.getApplication()).getDatabase();
    }

	private Activity activity;
	@Override
	protected Void doInBackground(String... params) {
		if (!isCancelled()) {
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// The version code, device address, school id and credentials all come from stored
			// preferences, so the execute arguments are not read.
			String base64Str = CommonUtil.createSendInfo(activity, new String[] {"42", String.valueOf(AccentZSharedPreferences.getVersioncode(activity)),
					"102",AccentZSharedPreferences.getMacAddress(activity), "YOUR_APP_ID", "YOUR_APP_KEY", "getMyCourse",
					AccentZSharedPreferences.getSchoolId(context), AccentZSharedPreferences.getUserName(context), AccentZSharedPreferences.getUserPwd(context) });
			postdata.put("msg", base64Str);
			if (AccentZSharedPreferences.getSchoolUrl(context) == null) {
				serverUrl = "http://service.example/webinterface/webcall.action";
			} else {
				serverUrl = AccentZSharedPreferences.getSchoolUrl(context)+"/webinterface/webcall.action";
			}
			try {
				if (!isCancelled()) {
					httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
						@Override
						public void onResponseReceived(String response, int requestID) {
							try {
								if (!isCancelled()) {
									// A null or whitespace-only result from getRealJson leaves the
									// local database untouched.
									String realJson = CommonUtil.getRealJson(response);
									if (null != realJson && realJson.trim().length() > 0) {
										if (!isCancelled()) {
											if (null != db && db.isOpen()) {
												Cursor c = db.query("book", null, null, null, null, null, null);
												List<Long> localBookids = new ArrayList<Long>();
												if (null != c && !c.isClosed()) {
													// Walks the cursor from the last row to the first.
													// The resulting order does not matter, because
													// localBookids is only used for contains checks.
													for (c.moveToLast(); !c.isBeforeFirst(); c.moveToPrevious()) {
														localBookids.add(c.getLong(c.getColumnIndex("book_id")));
													}
													c.close();
												}
												/**存放网络课表ID*/
												List<Long> netWorkBookids = new ArrayList<Long>();
												/**用于后面判断需要删除的课表id*/
												List<Long> deleteBookids = new ArrayList<Long>();
												List<String> netWorkids3 = new ArrayList<String>();
												try {
													JSONArray ja = new JSONArray(realJson);
													BookFeed mBookFeed = new BookFeed();
													List<Lesson> lessons;
													if (!isCancelled()) {
														for (int i = 0; i < ja.length(); i++) {
															JSONObject job = ja.getJSONObject(i);
															Book sb = new Book();
															// Only present, non-null ids are recorded in
															// netWorkids3, the list later saved to preferences.
															if (!job.isNull("bookIndexInSeries")) {
																sb.id = job.optLong("bookIndexInSeries");
																netWorkids3.add(sb.id + "");
															}
															// Entries with id 0 are ignored entirely. Books
															// already stored locally count as still on the
															// server, so they are not deleted, but they are not
															// rewritten either.
															if (sb.id != 0) {
																netWorkBookids.add(sb.id);
																if (!localBookids.contains(sb.id)) {
																	List<Lesson> myLessons = new ArrayList<Lesson>();
																	myLessons.clear();
																	sb.name = job.optString("bookName");
																	// '@' in a name is turned into an apostrophe, so
																	// "Let@s Talk" becomes "Let's Talk".
																	if (sb.name.contains("@")) {
																		sb.name = sb.name.replace("@", "'");
																	}
																	sb.description = job.optString("intro");
																	sb.countLessons = job.optInt("countLesson");
																	sb.payModel = job.optInt("payModel");
																	sb.prefix = job.optString("prefix");
																	sb.image = job.optString("img");
																	sb.isProduct = 1;
																	sb.lessons = new ArrayList<Lesson>();
																	// If the book has a downloaded lesson, step is set
																	// to today's date and stepAll to "true", unless the
																	// stored copy is already marked "true". A book
																	// without a downloaded lesson starts with an empty
																	// step and stepAll "false".
																	boolean have = DatabaseUtil.isBookHasDownloadLesson(db, sb.id);
																	if (have) {
																		if (!("true").equals(DatabaseUtil.getBook(db, context, sb.id).stepAll)) {
																			sb.step = DateTimeUtils.getCurrentDate();
																			sb.stepAll = "true";
																		}
																	} else {
																		sb.step = "";
																		sb.stepAll = "false";
																	}
																	String payStauts = job.getString("payStauts");
																	// payStauts is split on literal dots, and one
																	// placeholder lesson is built per piece; for
																	// example, "1.1.0" gives three.
																	String[] tem = payStauts.split("[.]");
																	lessons = new ArrayList<Lesson>();
																	for (int j = 0; j < tem.length; j++) {
																		Lesson lesson = new Lesson();
																		lesson.bookId = sb.id;
																		lesson.name = "";
																		lesson.packagePath = "";
																		// While lessonStatus is 0, each piece yields a
																		// lesson with status 2 that is added to the list.
																		// When it is 1 or -1, the lesson is built but never
																		// added.
																		if (lessonStatus==1) {
																			lesson.status = -1;
																		} else if (lessonStatus==-1) {
																			lesson.status = -1;
																		} else{
																			lesson.status = 2;
																			lessons.add(lesson);
																		}
																	}
																	sb.lessons = lessons;
																	mBookFeed.addBook(sb);
																}
															}
														}
														// Saved as List.toString output, so ids 3 and 5 give
														// "[3, 5]".
														AccentZSharedPreferences.setBookListedID(activity.getApplicationContext(), netWorkids3.toString());
														if (!isCancelled()) {
															if (null != db && db.isOpen()) {
																/**把从网络获取的课表存到本地数据库*/
																DatabaseUtil.saveAllBooks(db, mBookFeed);
																/**把本地数据库存在的id但是从网络获取的课表没有存在的id，保存到deleteBookids*/
																String bidStr = "";
																// Collects local ids missing from the server
																// response into a comma list. For example, local ids
																// 7 and 3 with server id 3 give "7,", and the
																// trailing comma is cut next.
																for (Long bid : localBookids) {
																	if (!netWorkBookids.contains(bid)) {
																		deleteBookids.add(bid);
																		bidStr += bid + ",";
																	}
																}
																if (bidStr.length() > 0) {
																	bidStr = bidStr.substring(0, bidStr.length() - 1);
																}
																/**删除在deleteBookids中存在的课表*/
																if (!isCancelled()) {
																	if (null != db && db.isOpen()) {
																		DatabaseUtil.deleteBookNew2(db, bidStr);
																	}
																}
															}
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The listener receives no data, so callers must read the updated database themselves.
		onTaskPostResultListener.onTaskFinish();
	}

	@SuppressWarnings("unused")
	protected boolean needShow(long bookid) {
		Cursor c1 = db.query("lesson", null, "book_id=" + bookid, null, null, null, null);
		boolean res = false;
		for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {
			long lid = c1.getLong(c1.getColumnIndex("lesson_id"));
			int lessonStatus = DatabaseUtil.getLessonStatus(db, lid, bookid);
			if (bookid == 59) {
				DatabaseUtil.updateBookIndex(db, bookid, 1);
				res = true;
				break;
			} else if ((lid != 1 && lid != 2 && lessonStatus == 2) || lessonStatus == 1 || ((lid == 1 || lid == 2) && lessonStatus == -1)) {
				DatabaseUtil.updateBookIndex(db, bookid, 1);
				res = true;
				break;
			} else {
				long lessonid4 = DatabaseUtil.getBookid4Status(db, bookid);
				if (String.valueOf(lessonid4) == "100") {
					DatabaseUtil.deleteBook(db, bookid);
					break;
				}
			}
		}
		c1.close();

		return res;
	}

	@SuppressWarnings( "unused")
	protected boolean needShowGetNull(long bookid) {
		Cursor c1 = db.query("lesson", null, "book_id=" + bookid, null, null, null, null);
		boolean res = false;
		for (c1.moveToFirst(); !c1.isAfterLast(); c1.moveToNext()) {
			lid = c1.getLong(c1.getColumnIndex("lesson_id"));
			lessonStatus = DatabaseUtil.getLessonStatus(((AccentZApplication) activity.getApplication()).getDatabase(), lid,
					bookid);
			if (bookid == 59) {
				res = true;
				break;
			} else if (lessonStatus == 1 || ((lid == 1 || lid == 2) && lessonStatus == -1)) {
				res = true;
				break;
			} else {
				DatabaseUtil.deleteBook(((AccentZApplication) activity.getApplication()).getDatabase(), bookid);
			}
		}
		c1.close();
		return res;
	}

	/**
	 * Appends to the given list, or to a new one if it is null, and returns that list. The getters
	 * are strict, so a missing key ends parsing while keeping earlier books; step and stepAll fall
	 * back to empty strings. Entries with id 0 are skipped.
	 */
	public static List<Book> parseBooksJsonStringMyBooks(List<Book> books, String response) {
		try {
			if (null == books) {
				books = new ArrayList<Book>();
			}
			JSONArray ja = new JSONArray(response);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject job = ja.getJSONObject(i);
				Book sb = new Book();
				sb.id = job.getLong("bookIndexInSeries");
				if (sb.id != 0) {
					sb.name = job.getString("bookName");
					sb.description = job.getString("intro");
					sb.countLessons = job.getInt("countLesson");
					sb.payModel = job.getInt("payModel");
					sb.prefix = job.getString("prefix");
					sb.image = job.getString("img");
					sb.isProduct = 1;
					sb.lessons = new ArrayList<Lesson>();
					sb.step=job.optString("step");
					sb.stepAll=job.optString("stepAll");
					books.add(sb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return books;
	}
}
