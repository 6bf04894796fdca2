/*
 * Loads the book list from the school server, or the default endpoint, caches the raw reply in
 * shared preferences and turns it into Book objects. Callers construct the task, call init to set
 * type, page and pull-refresh flag, then execute it. onPreExecute uses those values to decide on a
 * blocking progress dialog, doInBackground posts a getBooksByDomain request carrying the stored
 * school id, user name and password, and onPostExecute dismisses the dialog and passes the list to
 * onLoadBooksFinish. parseBooksJsonString is static and reaches the database through the static
 * activity, so a task must have been constructed first.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil.OnResponseReceivedListener;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.AccentZApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBookListTask extends AsyncTask<String, Void, List<Book>> {
	private ProgressDialog progressDialog;
	private String serverUrl;
	private List<Book> books;
	private String type;
	private OnTaskFinishListener onTaskFinishListener;
	private int pageIndex;
	private boolean isPullRefresh;
	/**
	 * Static, so every instance and parseBooksJsonString use the activity of the most recently
	 * constructed task.
	 */
	private static Activity activity;

	public GetBookListTask(Activity activity,
			OnTaskFinishListener onTaskFinishListener) {
		this.onTaskFinishListener = onTaskFinishListener;
		GetBookListTask.activity = activity;
	}

	/**
	 * 
	 * @param type
	 *            书籍类型(本还是推荐)
	 * @param pageIndex
	 *            当前页（1,2，3....）
	 * @param pageLength
	 *            每页几条
	 * @param isPullRefresh
	 *            下拉刷新标志
	 */
	public void init(String type, int pageIndex, int pageLength,
			boolean isPullRefresh) {
		this.type = type;
		this.pageIndex = pageIndex;
		this.isPullRefresh = isPullRefresh;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog appears only for a first-page load that is not a pull refresh, e.g. pageIndex
		// 1 with isPullRefresh false; page 2 or a pull refresh loads without one.
		if (pageIndex == 1 && !isPullRefresh) {
			progressDialog = ProgressDialog.show(activity, "正在加载", "请稍候...");
			progressDialog.setCancelable(false);
		}
		// Clearing books makes parseBooksJsonString start a new list for this run.
		books = null;
	}

	@Override
	protected void onPostExecute(List<Book> result) {
		super.onPostExecute(result);

		if (progressDialog != null) {
			// Dismiss failures are ignored, and the reference is dropped either way.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
		// result is null when the request threw IOException; otherwise it is the parsed list,
		// which may be empty.
		onTaskFinishListener.onLoadBooksFinish(result);
	}

	@Override
	protected List<Book> doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		String s = CommonUtil.createSendInfo(
				activity,
				new String[] {
						"42",
						String.valueOf(AccentZSharedPreferences
								.getVersioncode(activity)),
						"102",
						AccentZSharedPreferences.getMacAddress(activity),
						"23h2",
						"2fd1",
						"getBooksByDomain",
						AccentZSharedPreferences.getSchoolId(activity),
						AccentZSharedPreferences.getUserName(activity),
						AccentZSharedPreferences.getUserPwd(activity)
				});
		postdata.put("msg", s);

		if (AccentZSharedPreferences.getSchoolUrl(activity) == null) {
			serverUrl = "http://service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(activity)
					+ "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null,
					new OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String str, int narg1) {
							MyLog.e("sell books", str);
							// type must be set through init before execute, or this call throws;
							// "HOT" selects the recommend cache key and any other value
							// online_store.
							if (type.equals("HOT")) {
								AccentZSharedPreferences.saveBooksRecord(
										activity, str, "recommend");
							} else {
								AccentZSharedPreferences.saveBooksRecord(
										activity, str, "online_store");
							}

							// The raw reply is cached before parsing, so even a body that fails to
							// parse is stored.
							books = parseBooksJsonString(books, str);
						}

					}, 1);

		} catch (IOException e) {
			e.printStackTrace();
			books = null;
		}
		return books;
	}

	/**
	 * Appends one Book per element of the JSON array str to books, or to a new list when books is
	 * null; a JSONException ends the loop and returns what was built so far.
	 */
	public static List<Book> parseBooksJsonString(List<Book> books, String str) {
		MyLog.e("dev", "获取口语课程 书：" + str);
		try {

			if (books == null) {
				books = new ArrayList<Book>();
			}
			JSONArray ja = new JSONArray(str);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject job = ja.getJSONObject(i);

				Book sb = new Book();

				// id keeps its default when bookIndexInSeries is null or absent.
				if (job.isNull("bookIndexInSeries") == false) {
					sb.id = job.getLong("bookIndexInSeries");
				}

				// These keys are required: a missing one throws JSONException and stops parsing of
				// the remaining elements.
				sb.name = job.getString("bookName");
				sb.description = job.getString("intro");
				sb.countLessons = job.getInt("countLesson");
				sb.payModel = job.getInt("payModel");
				sb.prefix = job.getString("prefix");
				sb.image = job.getString("img");
				sb.isProduct = 1;
				
				if (job.has("buyTimes"))
					sb.buyTimes = job.getInt("buyTimes");
				
				// optString gives "" when step or stepAll is absent.
				sb.step = job.optString("step");
				sb.stepAll = job.optString("stepAll");
				
				
				try {
					// A book whose stored index equals 1 is left out of the returned list but
					// still goes through the insert check below.
					if (DatabaseUtil.getBookIndex(
							((AccentZApplication) (activity).getApplication())
									.getDatabase(), sb.id) != 1) {
						books.add(sb);
					}					
					// Only ids not yet in the local book table are inserted; existing rows are not
					// rewritten.
					if (DatabaseUtil.isBookExist(
							((AccentZApplication) (activity).getApplication())
									.getDatabase(), sb.id) == false) {
						DatabaseUtil.updateBookTable(
								((AccentZApplication) (activity).getApplication())
										.getDatabase(), sb);
					}
				} catch (NullPointerException e) {
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return books;
	}

}
