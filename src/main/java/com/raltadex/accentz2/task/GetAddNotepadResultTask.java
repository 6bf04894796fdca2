/*
 * Sends a getAddNotepadResult request to the school server, or to the default endpoint when no
 * school URL is stored, and passes the reply's result string to the listener. onPreExecute opens a
 * progress dialog, doInBackground posts the request built from two string parameters and stores
 * the parsed value in the result field, and onPostExecute calls onGetStringTaskResult before
 * closing the dialog. Because result starts as "", a failed request, a null or "null" reply, or
 * malformed JSON all reach the listener as "".
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil.OnResponseReceivedListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生词加入生词本
 */
public class GetAddNotepadResultTask extends AsyncTask<String, Integer, String> {
	private Activity act;
	/**
	 * Written only by pareStringResult, so it is what doInBackground returns when no usable reply
	 * arrives.
	 */
	private String result = "";
	private OnTaskFinishListener onTaskFinishListener;

	public GetAddNotepadResultTask(Activity act,
			OnTaskFinishListener onTaskFinishListener) {
		this.act = act;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected String doInBackground(String... strParas) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// strParas must hold at least two values, appended after the action name; fewer throws
		// ArrayIndexOutOfBoundsException on the worker thread.
		String s = CommonUtil.createWordBookInfo(act, new String[] { "42",
				"102",
				"02:00:00:00:00:00",
				"23h2", "2fd1", "getAddNotepadResult", strParas[0], strParas[1]});
		postdata.put("msg", s);
		String strUrl;
		// A stored school URL becomes the base, with the same /webinterface/webcall.action path
		// appended as on the default host.
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			strUrl = "http://service.example/webinterface/webcall.action";
		} else {
			strUrl = AccentZSharedPreferences.getSchoolUrl(act
					.getApplicationContext()) + "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(strUrl, postdata, null,
					new OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String str, int narg1) {
							// A Java null and the literal text "null" in any letter case both
							// count as no reply and leave result unchanged.
							if (str != null && !str.equalsIgnoreCase("null")) {
									result = pareStringResult(str);
							} else {
								Utils.Logs(this.getClass(),"服务器返回的成绩上传数据为空");
							}
						}
					}, 1);
		} catch (IOException e) {
			e.printStackTrace();
			// Toasts must be shown on the UI thread, so the message is posted there from the
			// worker thread.
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(act, "网络状态异常~~", Toast.LENGTH_SHORT).show();	
				}
			});
		} finally {
			// The map is cleared whether the request succeeded or threw.
			postdata.clear();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The listener runs before the progress dialog is closed.
		this.onTaskFinishListener.onGetStringTaskResult(result);
		ShowDialogUtil.closeProgress();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(act, "正在添加，请稍后");
	}

	/***
	 * 解析字符串
	 */
	private String pareStringResult(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			// 最外部框架的JSON
			JSONObject json = new JSONObject(str);
			// getString throws when the key is absent; the catch then returns the field's earlier
			// value.
			result = json.getString("result");

		} catch (JSONException e) {
			Utils.Logs(this.getClass(), "json格式错误");
			e.printStackTrace();
		}
		return result;
	}
}
