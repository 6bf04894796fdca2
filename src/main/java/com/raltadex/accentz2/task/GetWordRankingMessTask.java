/*
 * Fetches a word ranking list from the server in the background, parses it into OtherPeopleScore
 * entries, and passes the list, or null, to OnTaskFinishListener.onGetWordRankingMessTaskResult on
 * the UI thread. doInBackground posts five caller arguments together with the action name. Its
 * response callback stores the parsed list in the result field, which pareStringResult both fills
 * and returns.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.OtherPeopleScore;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取排序
 * 
 */
public class GetWordRankingMessTask extends AsyncTask<String, Integer, List<OtherPeopleScore>> {

	/**
	 * Null means no response, a "null" body, an IOException or a JSON error; otherwise it holds
	 * the parsed ranking.
	 */
	private List<OtherPeopleScore> result;
	private String serverUrl;
	private Context act;
	private OnTaskFinishListener onTaskFinishListener;

	public GetWordRankingMessTask(Context act, OnTaskFinishListener onTaskFinishListener) {
		this.act = act;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected List<OtherPeopleScore> doInBackground(final String... params) {

		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must be given at least five strings, or indexing params throws on the background
		// thread.
		String base64Str = CommonUtil.createWordBookInfo(act, new String[]{"42",
				"102",
				"70:f3:95:c4:21:2d" ,
				"23h2",
				"2fd1",
				"getWordRankingMess",
				params[0], params[1], params[2], params[3] ,
				params[4]  });
		postdata.put("msg", base64Str);

		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext())==null){
			serverUrl ="http://server.example/webinterface/webcall.action";
		}else{
			serverUrl = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext())
					+ "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
				@Override
				public void onResponseReceived(String response, int requestID) {
					Utils.Logs(this.getClass(), "response:" + response + " requestID:" + requestID);
					// A body of "null" in any letter case counts as no data.
					if (response != null&&!response.equalsIgnoreCase("null")) {
						result = pareStringResult(response);
					} else {
						result = null;
					}
				}
			}, 1);
		} catch (IOException e) {
			Utils.Logs(this.getClass(), "\u7f51\u7edc\u5f02\u5e38\u3002\u3002\u3002");
			result = null;
			e.printStackTrace();
		}finally{
			// Clears the request map whether or not the request threw.
			postdata.clear();
		}
		return result;
	}

	@Override
	protected void onPostExecute(List<OtherPeopleScore> result) {
		super.onPostExecute(result);

		// The listener must accept null, which stands for every failure case.
		onTaskFinishListener.onGetWordRankingMessTaskResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private List<OtherPeopleScore> pareStringResult(String json) {
		// Appends to the result field, creating a list only if it is still null.
		if (result == null) {
			result = new ArrayList<OtherPeopleScore>();
		} 
		try {
			JSONArray array = new JSONArray(json);
			final int length = array.length();
			for (int n = 0; n < length; n++) {
				// Every entry needs order, userId, userName and exerciseCount, with exerciseCount
				// stored as score; getString throws on a missing key, and the catch sets the whole
				// list to null instead of keeping the entries already read.
				JSONObject jsonObject = array.getJSONObject(n);
				OtherPeopleScore wordRankMsg = new OtherPeopleScore();
				wordRankMsg.order = jsonObject.getString("order");//  排名
				wordRankMsg.userId  = jsonObject.getString("userId");
				wordRankMsg.name = jsonObject.getString("userName");     //个人信息  用户名
				wordRankMsg.score = jsonObject.getString("exerciseCount");   
				result.add(wordRankMsg);
			}
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
