/*
 * Posts an update of a dubbing record's acceptance state and returns the raw server reply.
 * onPreExecute creates and shows a ProgressDialog that this task owns. doInBackground builds "msg"
 * with the GET_COOPERATION_ACCEPT_UPDATESTATE action and two caller values, picks the server URL,
 * and posts it. The listener copies the reply into result unless the task has been cancelled.
 * onPostExecute dismisses and drops the dialog, passes result to onupdateDubbingRecordsTask, and
 * logs it.
 */
package com.raltadex.accentz2.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.ActionConstants;
import com.raltadex.accentz2.util.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

import net.sourceforge.simcpux.MyLog;

/**
 * 更新配音记录AsyncTask
 */
public class updateDubbingRecordsTask extends AsyncTask<String, Void, String> {
	private Context ctx;
	private OnTaskFinishListener onTaskFinishListener;
	/**
	 * Stays null if the request throws or the task is cancelled before the reply arrives.
	 */
	private String result;
	private String serverUrl;
	private ProgressDialog dialog;
	public updateDubbingRecordsTask(Context act,
			OnTaskFinishListener onTaskFinishListener) {
		this.ctx = act;
		this.onTaskFinishListener = onTaskFinishListener;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(ctx);
		// Not cancelable, so the back key cannot dismiss it; only onPostExecute does.
		dialog.setCancelable(false);
		dialog.setMessage("数据加载中");
		dialog.show();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The reference is cleared after dismissing, so the dialog is closed at most once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		onTaskFinishListener.onupdateDubbingRecordsTask(result);
		MyLog.e("GAX", "=============判断配音时间限制==============: "+result);
	}

	@Override
	protected String doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// The caller must pass at least two strings, params[0] and params[1].
		String base64Str = CommonUtil.createSendInfo(
				ctx,
				new String[] {
						"42",// 设备接口
						String.valueOf(AccentZSharedPreferences.getVersioncode(ctx)),// 应用版本号
						"102",// 终端ID
						AccentZSharedPreferences.getMacAddress(ctx),// mac地址
						"23h2",// 组织模式
						"2fd1",// 组织id
						ActionConstants.DUBBING.GET_COOPERATION_ACCEPT_UPDATESTATE,// 更新接取状态
						params[0], // requestid
						params[1]// mac地址
				});
		if (AccentZSharedPreferences.getSchoolUrl(ctx) == null) {
			serverUrl = "http://estore.speakapp.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(ctx) + "/webinterface/webcall.action";
		}
		postdata.put("msg", base64Str);
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {
						@Override
						public void onResponseReceived(String response,
								int requestID) {
							// A reply that arrives after cancel() is dropped, and doInBackground
							// returns null.
							if (!isCancelled()) {
								result = response;
							}
						}
					}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

}
