/*
 * Fetches payment product details for the pay center in the background and hands a PayCenterInfo,
 * or null, to the caller's listener on the UI thread. doInBackground posts an encoded "msg" built
 * from three execute arguments. The response listener deserializes the body with Gson into the
 * paycenterInfo field, which is then returned. A progress dialog is opened in onPreExecute and
 * closed in onPostExecute before the listener runs.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.PayCenterInfo;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

public class GetPaymentProductTask extends AsyncTask<String, Void, PayCenterInfo> {

	/**
	 * Stays null when the body is empty, when it fails to parse as PayCenterInfo, or when the
	 * request throws IOException.
	 */
	private PayCenterInfo paycenterInfo;
	private Activity activity;
	private OnTaskFinishListener onTaskFinishListener;

	public GetPaymentProductTask(Activity activity, OnTaskFinishListener onTaskFinishListener) {
		this.activity = activity;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected PayCenterInfo doInBackground(String... params) {

		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must be given at least three strings; they are placed after the method name.
		String base64Str = CommonUtil.createWordBookInfo(activity,
				new String[] { "42", "102", "70:f3:95:c4:21:2d", "YOUR_APP_ID", "YOUR_APP_KEY", "paymentProduct",params[0],params[1],params[2]});
		postdata.put("msg", base64Str);
		String serverUrl;
		if (AccentZSharedPreferences.getSchoolUrl(activity.getApplicationContext()) == null) {
			serverUrl = "http://service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(activity.getApplicationContext())
					+ "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
				@Override
				public void onResponseReceived(String response, int requestID) {
					// Gson errors are swallowed, so a malformed body reaches the listener as null
					// rather than as an exception.
					if (!TextUtils.isEmpty(response)) {
						try {
							Gson gson = new Gson();
							paycenterInfo = gson.fromJson(response, PayCenterInfo.class);
						} catch (Exception e) {

						}
					}
				}
			}, 1);

		} catch (IOException e) {
			Utils.Loge(this.getClass(), "网络异常" + e.getMessage());
			paycenterInfo = null;
			e.printStackTrace();
		}
		return paycenterInfo;
	}

	@Override
	protected void onPostExecute(PayCenterInfo result) {
		super.onPostExecute(result);
		ShowDialogUtil.closeProgress();
		onTaskFinishListener.onGetPaymentProductListResult(result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(activity, "支付数据正在加载中");
	}

}
