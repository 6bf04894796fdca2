/*
 * Fetches the publisher list with a getPublisher request to a fixed store endpoint and converts
 * each element of the JSON array reply into a BookType through the application's Gson instance.
 * doInBackground fills the bookTypeArray field and returns nothing; onPostExecute then passes that
 * field to onLoadBookTypeFinish. The field stays null when the request throws, the reply is empty
 * or the reply is not a JSON array, so the listener must accept null.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil.OnResponseReceivedListener;
import com.raltadex.accentz2.model.BookType;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.kouyu.AccentZApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetBookTypesTask extends AsyncTask<Void, Void, Void> {
	private Activity activity;
	/**
	 * Created lazily on the first parsed element, so an empty array also leaves it null.
	 */
	private List<BookType> bookTypeArray;

	private OnTaskFinishListener onTaskFinishListener;

	public GetBookTypesTask(Activity activity,
			OnTaskFinishListener onTaskFinishListener) {
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		String s = CommonUtil
				.createSendInfo(activity, new String[] {
						"42",
						String.valueOf(AccentZSharedPreferences
								.getVersioncode(activity)),
						"102",
						AccentZSharedPreferences.getMacAddress(activity),
						"23h2",
						"2fd1",
						"getPublisher"});
		postdata.put("msg", s);

		try {
			// The stored school URL is not consulted here; this endpoint is fixed.
			httpUtil.makeHTTPRequest("http://service.example/estore/webinterface/webcall.action", postdata,
					null, new OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String str, int narg1) {
							Utils.Loge("book types", "-->  "+str);
							if (!TextUtils.isEmpty(str)) {
								//一级json
								try{
									JSONArray jsonArray = new JSONArray(str);
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each element is turned back into JSON text with toString
										// so Gson can map it onto BookType.
										BookType bookType = ((AccentZApplication) activity
												.getApplication()).getGson()
												.fromJson(jsonArray.get(i).toString(),BookType.class);

										if (bookTypeArray == null)
											bookTypeArray = new ArrayList<BookType>();
										bookTypeArray.add(bookType);
									}
								}catch (JSONException e) {
						            e.printStackTrace();
						        }
							}
						}
					}, 1);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result is delivered through bookTypeArray, not through this return value.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		onTaskFinishListener.onLoadBookTypeFinish(bookTypeArray);
	}
}
