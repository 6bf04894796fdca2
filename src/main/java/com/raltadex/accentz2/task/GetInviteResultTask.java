/*
 * Sends an invite code to the server for checking and passes the server's "result" string to the
 * listener. onPreExecute shows a progress dialog. doInBackground signs the two params together
 * with the method name "getInviteResult" and posts them. onPostExecute reports through
 * onGetStringTaskResult and then closes the dialog.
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

/**
 * 邀请码错误或正确判断时使用
 */
public class GetInviteResultTask extends AsyncTask<String , Integer, String>{
	
	private Context mContext ;
	
	/**
	 * Starts as the empty string, and that is what the listener receives when the reply is null or
	 * "null" or the request throws. A reply that is not JSON with a "result" key sets it to null
	 * instead.
	 */
	private String result = "";
	
	private OnTaskFinishListener onTaskFinishListener ;
	
	public GetInviteResultTask(Context context ,OnTaskFinishListener onTaskFinishListener){
		mContext = context ;
		this.onTaskFinishListener = onTaskFinishListener ;
	}
	
	@Override
	protected String doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		String url = null;
		HashMap<String, String> postdata = new HashMap<String, String>();
		// Needs at least two params, params[0] and params[1].
		String s = CommonUtil.createWordBookInfo(mContext, new String[] {"42","102","70:f3:95:c4:21:2d","23h2" , "2fd1",
				"getInviteResult",params[0],params[1]
				});
		postdata.put("msg", s);
		if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
			url = "http://service.example/webinterface/webcall.action";
		} else {
			url = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(url, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String response,
								int requestID) {
							Utils.Logs(this.getClass(), "response:"+response+" requestID:"+requestID);
							if (response == null
									|| response.equalsIgnoreCase("null")) {
								Utils.Logs(this.getClass(), "数据为空");
							} else {
								result = pareStringResult(response);
							}

						}
					}, 1);
		} catch (IOException e) {
			Utils.Logs(this.getClass(), "网络异常");
			e.printStackTrace();
		}finally{
			// Runs whether or not the request throws; the post data is not used after the request
			// returns.
			postdata.clear();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		onTaskFinishListener.onGetStringTaskResult(result);
		ShowDialogUtil.closeProgress();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(mContext, "数据正在处理...");
	}
	
	/**
	 * Writes the field as well as returning it, so the caller's assignment to result stores the
	 * same value again.
	 */
	private String pareStringResult(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
			result = null ;
		}
		
		return result ;
	}

}
