/*
 * Fetches a list of tip texts from the server off the UI thread and hands it to
 * OnTaskFinishListener.onSaveTipMsgTaskResult on the UI thread. doInBackground builds a single msg
 * value with CommonUtil.createWordBookInfo from fixed strings, the action name and four caller
 * arguments, then posts it to the stored school URL or a default. The response callback fills the
 * content field from a JSON array, and onPostExecute passes that field on.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTipRenewMsgTask extends AsyncTask<String, Void, List<String>> {

	/**
	 * Stays null unless a response body is parsed as a JSON array, so the listener gets null when
	 * the request fails, when the body is the text null, or when the array itself can't be parsed.
	 */
	private List<String> content;
	private Activity activity;
	private OnTaskFinishListener onTaskFinishListener;

	public GetTipRenewMsgTask(Activity activity, OnTaskFinishListener onTaskFinishListener) {
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<String> doInBackground(final String... params) {

		CommHttpClientUtil httpUtil = new CommHttpClientUtil();


		HashMap<String, String> postdata = new HashMap<String, String>();

		// execute must be given at least four strings; fewer throws ArrayIndexOutOfBoundsException
		// on the background thread.
		String base64Str = CommonUtil.createWordBookInfo(activity, new String[] {  "42",
				"102" ,
				"70:f3:95:c4:21:2d"  ,
				"23h2",
				"2fd1",
				"tipRenewMsg",
				params[0],params[1],params[2],params[3]  });

		postdata.put("msg", base64Str);
		
		String serverUrl ;


		// A stored school URL gets the same endpoint path appended; without one, the default host
		// is used.
		if (AccentZSharedPreferences.getSchoolUrl(activity.getApplicationContext())==null){
			serverUrl ="http://server.example/webinterface/webcall.action";
		}else{
			serverUrl = AccentZSharedPreferences.getSchoolUrl(activity.getApplicationContext())
					+ "/webinterface/webcall.action";
		}
		
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String response,
								int requestID) {
							
							if (response!=null&&(!response.equals("null"))) {
								try {
									JSONArray jar = new JSONArray(response);
									int length = jar.length();
									content = new ArrayList<String>();
									for (int i = 0; i < length; i++) {
										JSONObject obj = jar.getJSONObject(i);
										// Each array element must hold a content key; a missing
										// one raises JSONException, leaving content with only the
										// entries read before it.
										content.add(obj.getString("content"));
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
								
							}		
						}
					}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns whatever the callback stored in content by the time makeHTTPRequest returned.
		return content;
	}

	@Override
	protected void onPostExecute(List<String> result) {
		super.onPostExecute(result);

		// Passes the content field, which holds the same value as result.
		onTaskFinishListener.onSaveTipMsgTaskResult(content);
	}

}
