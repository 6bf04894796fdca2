/*
 * Uploads a challenge result built from eight caller parameters and reports a status string to the
 * listener. doInBackground posts the "msg" field; the callback parses any response other than null
 * or "{}" for its "status" value, uses "fail_score" otherwise, and an IOException gives
 * "fuwuqi_chucuo". onPostExecute passes that string on and then closes the progress dialog opened
 * in onPreExecute.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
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

public class GetSaveChallengeResultTask extends AsyncTask<String, Integer, String> {

	private Activity act;
	private OnTaskFinishListener onTaskFinishListener;
	private String result = "";

	public GetSaveChallengeResultTask(Activity act, OnTaskFinishListener onTaskFinishListener) {
		this.act = act;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected String doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must receive at least eight strings, placed in order after the method name
		// "getSaveChallengeResultV2".
		String info[] = new String[] { "42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "getSaveChallengeResultV2", params[0], params[1], params[2], params[3], params[4], params[5], params[6],
				params[7] };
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
					Utils.Logs(getClass(), "getSaveChallengeResult" + response);
					// The comparison is exact, so "{ }" with a space goes to paraJson, where the
					// missing "status" key keeps result at "".
					if (response != null && !response.equals("{}")) {
						result = paraJson(response);
					} else {
						result = "fail_score";
					}
				}
			}, 1);

		} catch (IOException e) {
			// A separate code here lets the listener tell a failed request apart from a rejected
			// score.
			result = "fuwuqi_chucuo";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Replaces result with the "status" value, e.g. {"status":"1"} gives "1"; on a JSONException
	 * result keeps its previous value.
	 */
	protected String paraJson(String response) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			result = jsonObject.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
		ShowDialogUtil.showProress(act, "上传挑战信息中");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener runs before the dialog closes and is called without a null check, so the
		// constructor must receive a non-null one.
		onTaskFinishListener.onSaveChallengeResultTaskResult(result);
		ShowDialogUtil.closeProgress();
	}

}
