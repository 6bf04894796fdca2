/*
 * Loads a user's word-study summary from the school server and turns it into a PersonWordMess.
 * doInBackground posts a "msg" field built by CommonUtil.createWordBookInfo from two caller
 * parameters; when the response is neither null nor the text "null", the callback stores the raw
 * JSON in preferences and parses it into the personwordmess field, which the method returns.
 * onPreExecute replaces any open progress dialog with a new one, and onPostExecute closes it and
 * hands the result to the listener, null when no usable response was parsed.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.Challenge;
import com.raltadex.accentz2.model.PersonWordMess;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonWordMessTask extends AsyncTask<String, Integer, PersonWordMess> {

	private Activity act;
	private OnTaskFinishListener onTaskFinishListener;
	private PersonWordMess personwordmess;

	public GetPersonWordMessTask(Activity act, OnTaskFinishListener onfinish) {
		this.act = act;
		this.onTaskFinishListener = onfinish;
	}

	@Override
	protected PersonWordMess doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must receive at least two strings, which go last in the array; with fewer,
		// params[1] throws ArrayIndexOutOfBoundsException on the background thread.
		String info[] = new String[] { "42", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "getPersonWordMess", params[0], params[1] };
		String infostr = CommonUtil.createWordBookInfo(act, info);
		postdata.put("msg", infostr);
		String serverUrl;
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			serverUrl = "http://school-service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {

				@Override
				public void onResponseReceived(String response, int requestID) {
					Utils.Logs(getClass(), "response:" + response + " requestID:" + requestID);
					// equalsIgnoreCase rejects a literal "null" or "NULL" body as well as a
					// missing one; in both cases the field stays null and nothing is cached.
					if (response != null && !response.equalsIgnoreCase("null")) {
						// 一个人的总数据
						AccentZSharedPreferences.setTwoMinusHomeJson(act, response);
						personwordmess = parePersonWoreMessJson(response);
					}
				}
			}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns whatever the callback wrote to the field, so it is null if the callback has not
		// run or rejected the response.
		return personwordmess;
	}

	@Override
	protected void onPostExecute(PersonWordMess result) {
		ShowDialogUtil.closeProgress();
		// The listener is called without a null check, so the constructor must receive a non-null
		// one.
		onTaskFinishListener.onPersonWordMessResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		// closeProgress is called before showProress so the dialog opened here does not sit on top
		// of one already shown through ShowDialogUtil.
		ShowDialogUtil.closeProgress();
		ShowDialogUtil.showProress(act, "正在获取用户信息...");
		super.onPreExecute();
	}

	/**
	 * Expects a JSON array of objects. Each element overwrites the scalar fields, so the last
	 * element's values win, while challenge entries from every element accumulate; two elements
	 * with one challenge each give two challenges and the second element's scores. A missing
	 * required key throws JSONException, which is caught, leaving the fields set so far and
	 * isHasContent false.
	 */
	public static PersonWordMess parePersonWoreMessJson(String json) {
		PersonWordMess personwordmess = new PersonWordMess();
		try {
			JSONArray jsonArray2 = new JSONArray(json);
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject jsonObject = jsonArray2.getJSONObject(i);
				personwordmess.myQuantity = jsonObject.getString("myQuantity");
				personwordmess.bestScore = jsonObject.getString("bestScore");
				personwordmess.otherBestScore = jsonObject.getString("otherBestScore");
				personwordmess.todayScore = jsonObject.getString("todayScore");
				personwordmess.todayWord = jsonObject.getString("todayWord");

				JSONArray jsonArray = jsonObject.getJSONArray("challenge");
				if (jsonArray.length() != 0) {
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(j);
						Challenge challenge = new Challenge();
						challenge.realname = jsonObject2.getString("realname");
						challenge.score = jsonObject2.getString("score");

						challenge.demandId = jsonObject2.getString("demandId");
						// bookName uses optString, so an absent key yields an empty string instead
						// of aborting the parse as the getString keys above do.
						challenge.bookName = jsonObject2.optString("bookName");
						personwordmess.challenge.add(challenge);
					}
				}

				// 今日课程完成单词数
				personwordmess.finishStudyTimes = jsonObject.optInt("finishStudyTimes");
				// 今日课程总单词数
				personwordmess.maxStudyTimes = jsonObject.optInt("maxStudyTimes");
				personwordmess.notepadNum = jsonObject.optString("notepadNum");
			}
			// Reached only when the whole array parsed without an exception; an empty array "[]"
			// still sets it true with every field at its default.
			personwordmess.isHasContent = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return personwordmess;
	}

}
