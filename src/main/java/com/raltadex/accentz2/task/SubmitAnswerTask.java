/*
 * Uploads one answer score on a background thread while a progress dialog is shown, then hands the
 * server's status string to the caller. onPreExecute opens the dialog. doInBackground builds the
 * "msg" field from fixed device and organisation codes plus seven caller values, picks the stored
 * school URL or the default host, and posts it. The response listener parses the JSON "status"
 * into the shared status field, and doInBackground returns that field. onPostExecute closes the
 * dialog and passes the value to onGetStringTaskResult.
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

public class SubmitAnswerTask extends AsyncTask<String, Integer, String> {
	private Context mContext;
	/**
	 * Starts as "", so a null reply, a literal "null" reply or an IOException yields "". A JSON
	 * parse failure sets it to null.
	 */
	private String status = "";
	private OnTaskFinishListener onTaskFinishListener;

	public SubmitAnswerTask(Context mContext,
			OnTaskFinishListener onTaskFinishListener) {
		this.mContext = mContext;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(mContext, "成绩上传中");
	}

	@Override
	protected String doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// The caller must pass at least seven strings (params[0] to params[6]), or this throws
		// ArrayIndexOutOfBoundsException.
		String base64Str = CommonUtil.createSendInfo(mContext, new String[] {
				"42",// 设备类型
				"122",// 软件版本
				"102",// 唯一ID
				"00:00:5e:00:53:01",// MAC地址
				"23h2",// 组织模式
				"2fd1",// 组织id
				"submitAnswer",// 提交答案的action
				params[0],// 试题类型
				params[1],// 试题id
				params[2],// 试题answerid
				params[3],// 单条成绩
				params[4],// 分数
				params[5],// 试题内容
				params[6]// 提交答案音频地址 （“”表示空，选择题为"chooseQuestion"）
		});
		postdata.put("msg", base64Str);

		String serverUrl = "";
		if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
			serverUrl = "http://estore.speakapp.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext)
					+ "/webinterface/webcall.action";
		}
		
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {
						@Override
						public void onResponseReceived(String response,
								int requestID) {

							Utils.Logs(this.getClass(), "response:" + response);
							// The server's literal text "null" is treated the same as no reply.
							if (response == null
									|| response.equalsIgnoreCase("null")) {
								Utils.Logs(this.getClass(), "数据为空");
							} else {
								status = pareStringResult(response);
							}
						}
					}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the request threw, emptying the map once the call is over.
			postdata.clear();
		}

		return status;
	}

	/**
	 * 接受返回来的结果
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		ShowDialogUtil.closeProgress();
		// The listener passed to the constructor must be non-null, or this throws on the UI
		// thread.
		onTaskFinishListener.onGetStringTaskResult(result);
	}

	/**
	 * Json解析
	 */
	private String pareStringResult(String json) {

		// This writes the shared status field as well as returning it. If the "status" key is
		// missing, getString throws JSONException, and status becomes null.
		try {
			JSONObject jsontemp = new JSONObject(json);
			status = jsontemp.getString("status");
			return status;
		} catch (JSONException e) {
			Utils.Logs(getClass(), "json解析异常");
			e.printStackTrace();
			status = null;
		}
		return null;
	}
}
