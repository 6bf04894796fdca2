/*
 * Uploads a finished game's score in the background and gives the server's reply to a listener as
 * a string map. onPreExecute shows a progress dialog. doInBackground signs sixteen caller values
 * into one "msg" field and posts it to the school URL or the default endpoint. onPostExecute
 * closes the dialog and calls onGetFinishGameResultTaskResult. The response listener and paraJson
 * write into the shared resultMap field, which doInBackground returns once makeHTTPRequest
 * returns.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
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
 * 成绩上传
 */
public class GetFinishGameResultTask extends AsyncTask<String , Integer, HashMap<String , String>>{
	
	/**
	 * Filled by the response listener, by paraJson or by the IOException branch; it can come back
	 * empty when the reply is JSON that lacks msid or mostTop.
	 */
	private HashMap<String ,String> resultMap = new HashMap<String ,String>();
	
	private Activity act;
	private String msid ="";
	private String mostTop = "";
	private OnTaskFinishListener onTaskFinishListener;
	
	public GetFinishGameResultTask(Activity act ,OnTaskFinishListener onfinish){
		this.act = act ;
		onTaskFinishListener = onfinish;
	}
	
	@Override
	protected HashMap<String , String> doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		String url = null;
		HashMap<String , String> postdata = new HashMap<String , String>();
		// Needs at least sixteen params (indexes 0 to 15); fewer throws
		// ArrayIndexOutOfBoundsException on the background thread.
		String s = CommonUtil.createWordBookInfoSign(act, new String[]{"42","102", "70:f3:95:c4:21:2d", "23h2", "2fd1","getFinishGameResultV2",params[0],params[1],params[2],params[3],params[4], params[5], params[6], params[7],params[8],params[9],params[10],params[11],params[12],params[13],params[14] ,params[15]});
		postdata.put("msg", s);
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			url = "http://service.example/webinterface/webcall.action";
		} else {
			url = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(url, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
				
				@Override
				public void onResponseReceived(final String response, int requestID) {
						Utils.Logs(this.getClass(), "GetFinishGameResultTask"
								+ response);
						// Null, the text "null" and an empty JSON object "{}" all count as no
						// result (the match ignores case), and each is reported as msid
						// "fail_score".
						if (response == null || response.equalsIgnoreCase("null") || response.equalsIgnoreCase("{}")) {
							msid = "fail_score";
							resultMap.put("msid", msid);
						} else {
							resultMap = paraJson(response);
						}

				}
			}, 1);
		} catch (IOException e) {
			// A network failure is reported as msid "fuwuqi_chucuo", so the listener still gets a
			// map with a status.
			msid = "fuwuqi_chucuo";
			resultMap.put("msid", msid);
			e.printStackTrace();
		}
		return resultMap;
	}

	 @Override
	protected void onPostExecute(HashMap<String , String> result) {
		ShowDialogUtil.closeProgress();
		onTaskFinishListener.onGetFinishGameResultTaskResult(result);
		super.onPostExecute(result);
	}

	 @Override
	protected void onPreExecute() {
		ShowDialogUtil.showProress(act, "成绩上传中");
		super.onPreExecute();
	}
	 private HashMap<String ,String> paraJson(String response){
	  		try {
				JSONObject jsonObject = new JSONObject(response);
		    	// Both keys are read before either is stored. If "mostTop" is missing, getString
		    	// throws and neither entry reaches the map, although the msid field is already
		    	// set.
		    	msid = jsonObject.getString("msid");
		    	mostTop = jsonObject.getString("mostTop");
		    	resultMap.put("msid", msid);
		    	resultMap.put("mostTop", mostTop);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    	return resultMap;
	   }

}
