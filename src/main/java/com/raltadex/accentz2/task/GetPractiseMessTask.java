/*
 * Fetches practice statistics from the school server and parses them into a PracticeMess.
 * doInBackground sends six caller parameters in a "msg" field built by
 * CommonUtil.createWordBookInfo, the callback parses any non-null response with
 * paraPractiseMessJson into the pracitcemess field, and the method returns that field.
 * onPreExecute shows a progress dialog; onPostExecute closes it and delivers the result, null when
 * no response was parsed, to the listener.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.PlayTimes;
import com.raltadex.accentz2.model.PracticeMess;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPractiseMessTask extends AsyncTask<String, Integer, PracticeMess> {

	private Activity act;
	private PracticeMess pracitcemess;
	private OnTaskFinishListener onTaskFinishListener;
	private String serverUrl;

	public GetPractiseMessTask(Activity act, OnTaskFinishListener onfinish) {
		this.act = act;
		this.onTaskFinishListener = onfinish;
	}

	@Override
	protected PracticeMess doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();

		// execute must receive at least six strings; they fill the array after the method name
		// "getPractiseMessV2" in the order given.
		String info[] = new String[] { "42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "getPractiseMessV2", params[0], params[1], params[2], params[3], params[4], params[5] };
		String infostr = CommonUtil.createWordBookInfo(act, info);
		postdata.put("msg", infostr);
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			serverUrl = "http://school-service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

				@Override
				public void onResponseReceived(String response, int requestID) {
					Utils.Logs(getClass(), "GetPractiseMessTask" + response);
					// Only a missing response is rejected; a literal "null" body reaches the
					// parser, where the JSONArray constructor throws and an empty PracticeMess is
					// returned.
					if (response != null) {
						pracitcemess = paraPractiseMessJson(response);
					} else {
						Utils.Logs(getClass(), "服务器数据为空");
					}
				}
			}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return pracitcemess;
	}

	/**
	 * Writes into the pracitcemess field, creating it on first use. Each array element overwrites
	 * the scalar statistics, so the last element's values win, while playTimes entries from all
	 * elements are appended. A missing required key throws JSONException, which is caught, so a
	 * partly filled object is returned.
	 */
	protected PracticeMess paraPractiseMessJson(String response) {
		if (pracitcemess == null) {
			pracitcemess = new PracticeMess();
		}
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// 一共学习了几个单词
				pracitcemess.wordsTotal = jsonObject.getString("wordsTotal");
				pracitcemess.studiedWord = jsonObject.getString("studiedWord");
				pracitcemess.exerciseDay = jsonObject.getString("exerciseDay");
				pracitcemess.bookCount = jsonObject.getString("bookCount");
				pracitcemess.lastErrorPercent = jsonObject.getString("lastErrorPercent");
				pracitcemess.tenErrorPercent = jsonObject.getString("tenErrorPercent");

				// Each entry becomes one PlayTimes; an element with three entries adds three to
				// the list.
				JSONArray jsonArray2 = jsonObject.getJSONArray("playTimes");
				for (int j = 0; j < jsonArray2.length(); j++) {
					PlayTimes playTimes = new PlayTimes();
					JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
					playTimes.time = jsonObject2.getString("time");
					playTimes.myError = jsonObject2.getString("myError");
					playTimes.otherError = jsonObject2.getString("otherError");
					playTimes.myOrder = jsonObject2.getString("myOrder");
					pracitcemess.playTimes.add(playTimes);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pracitcemess;
	}

	@Override
	protected void onPostExecute(PracticeMess result) {
		ShowDialogUtil.closeProgress();
		// The listener is called without a null check, so the constructor must receive a non-null
		// one.
		onTaskFinishListener.onGetPractiseMessTaskResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		ShowDialogUtil.showProress(act, "数据正在加载中");
		super.onPreExecute();
	}

}
