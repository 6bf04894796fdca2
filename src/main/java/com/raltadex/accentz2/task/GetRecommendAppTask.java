/*
 * Loads a list of recommended apps from a fixed store endpoint and hands it to the listener.
 * onPreExecute opens a progress dialog and prepares an empty apps list; doInBackground posts the
 * "msg" field, and its callback parses the response as a JSON array, converting each element with
 * the application's Gson into a RecommendApp added to apps. onPostExecute closes the dialog and
 * passes apps to the listener.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.RecommendApp;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.kouyu.AccentZApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONArray;
import org.json.JSONException;

public class GetRecommendAppTask extends AsyncTask<Void, Void, List<RecommendApp>> {
	private Activity activity;
	private List<RecommendApp> apps;

	private OnTaskFinishListener onTaskFinishListener;

	public GetRecommendAppTask(Activity activity, OnTaskFinishListener onTaskFinishListener) {
		super();
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(activity, "正在加载，请稍候...");
		if (apps == null) {
			apps = new ArrayList<RecommendApp>();
		} else {
			apps.clear();
		}

	}

	@Override
	protected List<RecommendApp> doInBackground(Void... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// Version code and MAC address are read from preferences; the method name "getRecommend"
		// and "A" go last.
		String info[] = new String[] { "42", AccentZSharedPreferences.getVersioncode(activity) + "", "102", AccentZSharedPreferences.getMacAddress(activity), "23h2",
				"2fd1", "getRecommend", "A" };
		String infostr = CommonUtil.createSendInfo(activity, info);
		postdata.put("msg", infostr);
		try {
			// This request uses a fixed store URL and ignores any stored school URL, unlike the
			// other tasks.
			httpUtil.makeHTTPRequest("http://school-service.example/estore/webinterface/webcall.action", postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

				@Override
				public void onResponseReceived(String response, int requestID) {
					MyLog.e("recommen apps", response);
					JSONArray jsonArray;
					// A response that is not a JSON array throws here, so apps stays empty.
					try {
						jsonArray = new JSONArray(response);
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element is turned back into text and handed to Gson; the
							// activity's Application must be an AccentZApplication or the cast
							// throws.
							RecommendApp rap = ((AccentZApplication) activity.getApplication()).getGson().fromJson(jsonArray.get(i).toString(), RecommendApp.class);

							apps.add(rap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return apps;
	}

	@Override
	protected void onPostExecute(List<RecommendApp> result) {
		super.onPostExecute(result);
		ShowDialogUtil.closeProgress();
		// The listener is called without a null check, so the constructor must receive a non-null
		// one.
		onTaskFinishListener.onGetRecommendAppsFinish(apps);

	}

}
