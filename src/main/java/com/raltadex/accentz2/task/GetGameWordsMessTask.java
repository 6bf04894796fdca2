/*
 * Fetches the words for a game round and parses them into GameBean objects for a listener.
 * doInBackground picks the server method by mode. When params[4] is "TZMS" it sends
 * "getGameWordsMess" with four params; otherwise it sends "getGameWordsMessV2" with eight. It then
 * posts the signed message and parses the reply through paraStudyWordsMess. The parsed list lives
 * in the static mDatas, which every instance shares and which is cleared before each fill.
 * onPostExecute hands that list to onGetGameMessTaskResult.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.GameBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取游戏单词
 */
public class GetGameWordsMessTask extends AsyncTask<String, Integer,List<GameBean>> {
	/**
	 * Static, so a new task clears and reuses the same list an earlier task delivered to its
	 * listener; it stays null until the first parse creates it.
	 */
	private static List<GameBean> mDatas;
	Activity ac;
	private Activity act;

	private OnTaskFinishListener onTaskFinishListener;
	public GetGameWordsMessTask(Activity act ,OnTaskFinishListener onTaskFinishListener) {
		this.act = act;
		this.onTaskFinishListener = onTaskFinishListener;
	}
	private static ArrayList<String> images = new ArrayList<String>();
	@Override
	protected List<GameBean> doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		String url = null;
		HashMap<String, String> postdata = new HashMap<String, String>();
		System.out.println("params[4]=============" + params[3]);

		String s = null;
		// params[4] is read in both modes, so even the four-value challenge request needs at least
		// five params.
		if(!params[4].equals("TZMS")){
			System.out.println("游戏模式============");
				s = CommonUtil.createWordBookInfo(act, new String[] { "42",
					"102", "70:f3:95:c4:21:2d", "23h2", "2fd1",
					"getGameWordsMessV2", params[0], params[1], params[2],
					params[3], params[4], params[5], params[6], params[7]});
		}else{
			System.out.println("挑战模式============");
				s = CommonUtil.createWordBookInfo(act, new String[] { "42",
						"102", "70:f3:95:c4:21:2d", "23h2", "2fd1",
						"getGameWordsMess", params[0], params[1], params[2],
						params[3] });
		}
		
		postdata.put("msg", s);
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			url = "http://service.example/webinterface/webcall.action";
		} else {
			url = AccentZSharedPreferences.getSchoolUrl(act
					.getApplicationContext()) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(url, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String response,
								int requestID) {
							Utils.Logs(this.getClass(), "服务器数据："+response);
							// Cleared first, so a null or "null" reply leaves an empty list
							// instead of the previous round's words, or null if no list was ever
							// built.
							if (mDatas != null) {
								mDatas.clear();
							}
							if(response !=null ){
								if (!response.equals("null")) {
										mDatas =paraStudyWordsMess(response);
								}
							}
							
						}
					}, 1);
		} catch (IOException e) {
			if(mDatas != null){
				mDatas.clear();
			}
			e.printStackTrace();
		}
		return mDatas;
	}

	@Override
	protected void onPostExecute(List<GameBean> result) {
		super.onPostExecute(result);
		onTaskFinishListener.onGetGameMessTaskResult(mDatas);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Clears and reuses the static list, then builds one GameBean per array element from wordID,
	 * wordEN, wordCN, mp3, img and the options array. wordEN, img and each option pass through
	 * Commutil.replaceContent. On a JSONException the beans built so far are kept and returned.
	 */
	public static List<GameBean> paraStudyWordsMess(String response) {
		if (mDatas == null) {
			mDatas = new ArrayList<>();
		} else {
			mDatas.clear();
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(response);
			// images is static and only collects each word's trimmed img; it is cleared only once
			// the reply parses as a JSON array.
			images.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				GameBean bean = new GameBean();

				bean.wordID = jsonObject.optString("wordID");
				bean.wordEN = Commutil.replaceContent(jsonObject.optString("wordEN"));
				bean.wordCN = jsonObject.optString("wordCN");
				bean.mp3 = jsonObject.optString("mp3");
				bean.img = Commutil.replaceContent(jsonObject.optString("img"));
				images.add(bean.img.trim());
				

				JSONArray jsonArray2 = jsonObject.optJSONArray("options");
				for (int j = 0; j < jsonArray2.length(); j++) {
					String option = Commutil.replaceContent(jsonArray2.optString(j));
					bean.options.add(option);
				}
				mDatas.add(bean);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 返回空数组时加入一个 states 为 -1 的标记项
		if ("[]".endsWith(response.trim())) {
			GameBean gameBean = new GameBean();
			gameBean.states = -1;
			mDatas.add(gameBean);
		}
		return mDatas;
	}

}
