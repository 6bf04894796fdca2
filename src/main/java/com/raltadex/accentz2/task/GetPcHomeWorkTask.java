/*
 * Fetches a user's homework from the school server in the background, with a progress dialog shown
 * around the request. onPreExecute prepares an empty homeWorks list and opens the dialog,
 * doInBackground builds the "msg" post field from stored device and account values and posts it,
 * and the response callback saves the extracted JSON into shared preferences. onPostExecute closes
 * the dialog and passes the homeWorks list to the listener; nothing in this class adds entries to
 * that list, so the fetched data is held in the stored preference.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.HomeWork;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetPcHomeWorkTask extends AsyncTask<String, Void, List<HomeWork>> {
	private Activity activity;
	private List<HomeWork> homeWorks;
	private OnTaskFinishListener onTaskFinishListener;
	private String serverUrl;

	public GetPcHomeWorkTask(Activity activity, OnTaskFinishListener onTaskFinishListener) {
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected List<HomeWork> doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// The order of this array is what CommonUtil.createSendInfo receives: the method name
		// "getOtherHomeWorks3" sits at index 6, followed by school id, user name, password and
		// "10".
		String info[] = new String[] { "42", AccentZSharedPreferences.getVersioncode(activity) + "", "102",
				AccentZSharedPreferences.getMacAddress(activity), "23h2",
				"2fd1", "getOtherHomeWorks3", AccentZSharedPreferences.getSchoolId(activity),
				AccentZSharedPreferences.getUserName(activity), AccentZSharedPreferences.getUserPwd(activity), "10" };
		String infostr = CommonUtil.createSendInfo(activity, info);
		postdata.put("msg", infostr);

		// With no stored school URL the default host is used; otherwise
		// "/webinterface/webcall.action" is appended to the stored base, so a base of X becomes
		// X/webinterface/webcall.action.
		if (AccentZSharedPreferences.getSchoolUrl(activity) == null) {
			serverUrl = "http://school-service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(activity) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

				@Override
				public void onResponseReceived(String response, int requestID) {
					String realJson = CommonUtil.getRealJson(response);
					// the homework json is only cached, not parsed here
					AccentZSharedPreferences.setPcHomework(activity, realJson);
				}
			}, 1);
		} catch (IOException e) {
			// A network failure is only printed; the method still returns the list from
			// onPreExecute.
			e.printStackTrace();
		}
		return homeWorks;
	}

	@Override
	protected void onPostExecute(List<HomeWork> result) {
		super.onPostExecute(result);
		ShowDialogUtil.closeProgress();
		if (onTaskFinishListener != null) {
			// The field is passed rather than the parameter; both refer to the same list, since
			// doInBackground returns homeWorks.
			onTaskFinishListener.onGetHomeWorkFinish(homeWorks);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the list exists before the background
		// step returns it.
		if (homeWorks == null) {
			homeWorks = new ArrayList<HomeWork>();
		} else {
			homeWorks.clear();
		}

		ShowDialogUtil.showProress(activity, "数据刷新中,请稍后....");
	}
}
