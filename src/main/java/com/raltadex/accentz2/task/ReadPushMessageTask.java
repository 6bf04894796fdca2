/*
 * Posts the update-message-read-status call for a user and message type in the background. It then
 * passes the raw reply, or null, to an optional listener on the UI thread.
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

public class ReadPushMessageTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private String userId;
	private String messageType;
	private ReadPushMessageListener listener;
	/**
	 * Set by the response listener; stays null when no reply arrives or the request throws.
	 */
	private String result;
	
	public ReadPushMessageTask(Context context, String userId, String messageType, ReadPushMessageListener listener){
		this.context = context;
		this.userId = userId;
		this.messageType = messageType;
		this.listener = listener;
	}
	
	@Override
	protected Void doInBackground(Void... parms) {

		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// userId and messageType are appended after the fixed fields; null values are passed
		// through as they are.
		String base64Str = CommonUtil.createSendInfo(context, new String[] {
				"42", "122", "102", "40:89:06:07:6e", "23h2", "2fd1",
				"updateMessageReadStatusForPhone", userId, messageType });
		postdata.put("msg", base64Str);
		String serverUrl;
		// Without a stored school URL the default server endpoint is used.
		if(AccentZSharedPreferences.getSchoolUrl(context) == null){
			serverUrl = "http://server.example/webinterface/webcall.action";
        }else {
        	serverUrl = AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
        }
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {
						@Override
						public void onResponseReceived(String response,
								int requestID) {
							// Every reply is logged at error level under the tag readpushmessage.
							MyLog.e("readpushmessage", response);
							result = response;
						}
					}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void o) {
		super.onPostExecute(o);
		// The listener is optional; with none set the reply is discarded.
		if(listener != null)
			listener.OnReadPushMessage(result);
	}
	
	public interface ReadPushMessageListener{
		public void OnReadPushMessage(String data);
	}

}
