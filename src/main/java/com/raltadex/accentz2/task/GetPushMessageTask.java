/*
 * Requests message info for a user and unique id from the school server and hands the raw response
 * string to an optional listener. doInBackground builds the "msg" field with
 * CommonUtil.createSendInfo and the callback stores the response in the result field. The data
 * reaches onPostExecute through that field, not through its parameter, which is always null.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

import net.sourceforge.simcpux.MyLog;

public class GetPushMessageTask extends AsyncTask<Void, Void, Void> {
	private String uniqueId;
	private String userId;
	private Context context;
	private String result;
	private GetPushMessageListener listener;

	public GetPushMessageTask(Context context, String userId, String uniqueId, GetPushMessageListener listener) {
		this.context = context;
		this.userId = userId;
		this.uniqueId = uniqueId;
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Void[] params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// userId and uniqueId come from the constructor and go last; the trailing comma adds no
		// element.
		String info[] = new String[] { "42", "122", "102", "40:89:06:07:6e", "23h2", "2fd1", "getMessageInfoForPhone", userId, uniqueId, };
		String infostr = CommonUtil.createSendInfo(context, info);
		postdata.put("msg", infostr);
		String serverUrl;
		if (AccentZSharedPreferences.getSchoolUrl(context) == null) {
			serverUrl = "http://school-service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

				@Override
				public void onResponseReceived(String response, int requestID) {
					MyLog.e("getpushmessage", response);
					result = response;
				}

			}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null; the response is carried in the result field instead.
		return null;
	}

	/**
	 * 定义回调接口
	 */
	public interface GetPushMessageListener {
		void OnGetPushMessage(String result);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			// this.result is the response field; the parameter named result is the Void returned
			// by doInBackground.
			listener.OnGetPushMessage(this.result);
		}
	}

}
