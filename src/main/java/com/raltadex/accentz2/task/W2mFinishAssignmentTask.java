/*
 * Submits a word-book assignment result and returns the server reply parsed into HwWordFinish.
 * onPreExecute shows a progress dialog. doInBackground builds "msg" with
 * CommonUtil.createWordBookInfoSign from fixed codes and eight caller values, then posts it to the
 * stored school URL or the default host. The listener first saves the raw reply with
 * setWordHwResultResponse, then parses it with Gson into hwWordFin, which doInBackground returns.
 * onPostExecute closes the dialog and passes the result, which may be null, to
 * onGetFinishHwResultTaskResult.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.HwWordFinish;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;

/**
 * 提交成绩AsyncTask
 * 
 */
public class W2mFinishAssignmentTask extends
		AsyncTask<String, Integer, HwWordFinish> {
	private Activity act;
	private OnTaskFinishListener onTaskFinishListener;
	/**
	 * Stays null when the request throws, when parsing fails, or when the reply is null, because
	 * Gson.fromJson returns null for a null string.
	 */
	private HwWordFinish hwWordFin;

	/**
	 * 构造函数
	 * 
	 * @param act
	 * @param onfinish
	 *            回调接口
	 */
	public W2mFinishAssignmentTask(Activity act,
			OnTaskFinishListener onfinish) {
		this.act = act;
		this.onTaskFinishListener = onfinish;
	}

	@Override
	protected HwWordFinish doInBackground(String... params) {

		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// Unlike the other tasks, this array has no software version entry. It needs params[0] to
		// params[7], eight values in all.
		String base64Str = CommonUtil.createWordBookInfoSign(
				act,
				new String[] { "42",// 设备类型
						"102",// 唯一ID
						"00:00:5e:00:53:01",// MAC地址
						"23h2",// 组织模式
						"2fd1",// 组织id
						"w2mFinishAssignment",// 完成作业提交成绩
						params[0],// w2mAssignId
						params[1],// studentId
						params[2],// status
						params[3],// startTime
						params[4],// totalWords
						params[5],// correctNum
						params[6],// time
						params[7]});// finish Y
		postdata.put("msg", base64Str);

		String serverUrl = "";
		// Preferences are read through the application context rather than the activity itself.
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			serverUrl = "http://estore.speakapp.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(act
					.getApplicationContext()) + "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {
						@Override
						public void onResponseReceived(String response,
								int requestID) {
							// 数据返回保存到本地
							Utils.Logs(this.getClass(), "w2mFinishAssignment"
									+ response);
							// The raw reply is stored before parsing, so even a reply Gson rejects
							// is kept.
							AccentZSharedPreferences.setWordHwResultResponse(
									act,
									response);
							Gson gson = new Gson();
							try {
								// JsonSyntaxException extends JsonParseException, so malformed
								// JSON is caught here and hwWordFin is left as it was.
								hwWordFin = gson.fromJson(response, HwWordFinish.class);
							} catch (JsonParseException e) {
								e.printStackTrace();
							}

						}
					}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return hwWordFin;
	}

	/**
	 * 接受返回来的结果
	 */
	@Override
	protected void onPostExecute(HwWordFinish result) {
		ShowDialogUtil.closeProgress();
		// The dialog is closed before the listener runs, and super is called last.
		onTaskFinishListener.onGetFinishHwResultTaskResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		ShowDialogUtil.showProress(act, "成绩上传中");
		super.onPreExecute();
	}

}
