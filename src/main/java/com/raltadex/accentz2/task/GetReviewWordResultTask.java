/*
 * Asks the school server for a review-word result and delivers it as one string. doInBackground
 * posts two caller parameters in a "msg" field built by CommonUtil.createWordBookInfo, the
 * callback extracts the "result" value through pareStringResult into the result field, and the
 * method returns that field. Because the field starts as "", the listener receives an empty string
 * when nothing was parsed.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReviewWordResultTask extends AsyncTask<String, Integer, String> {
	private Context act;
	private OnTaskFinishListener onTaskFinishListener;
	private String result = "";

	public GetReviewWordResultTask(Context act, OnTaskFinishListener onTaskFinishListener) {
		this.act = act;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected String doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must receive at least two strings, placed after the method name
		// "getReviewWordResult".
		String info[] = new String[] { "42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "getReviewWordResult", params[0], params[1] };
		String infostr = CommonUtil.createWordBookInfo(act, info);
		postdata.put("msg", infostr);
		String serverUrl;
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			serverUrl = "http://school-service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
				@Override
				public void onResponseReceived(String response, int requestID) {
					Utils.Logs(getClass(), "response:" + response + " requestID:" + requestID);

					// Both a missing response and a literal "null" body leave result unchanged.
					if (response != null && !response.equalsIgnoreCase("null")) {
						result = pareStringResult(response);
					} else {
						Utils.Logs(getClass(), "无数据");
					}
				}

			}, 1);
		} catch (IOException e) {
			Utils.Logs(getClass(), "网络异常。。。");
			e.printStackTrace();
		} finally {
			// The map is cleared whether or not the request threw, once the request call has
			// returned.
			postdata.clear();
		}
		// Returns "" when there was no usable response or an IOException occurred.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ShowDialogUtil.closeProgress();
		onTaskFinishListener.onGetStringTaskResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(act, "数据正在加载");
	}

	/**
	 * Writes the result field directly and returns it; {"result":"ok"} yields "ok", while
	 * malformed JSON or a missing "result" key keeps the previous value, "" on a first run.
	 */
	private String pareStringResult(String json) {
		try {
			try {
				JSONObject jsonObject = new JSONObject(json);
				result = jsonObject.getString("result");
			} catch (JSONException e) {
				Utils.Logs(getClass(), "json异常，格式不匹配");
				e.printStackTrace();
			}
		} finally {

		}
		return result;
	}
}
