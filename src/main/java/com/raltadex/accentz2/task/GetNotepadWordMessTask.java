/*
 * Loads the learner's notepad word list from the web interface in the background and passes it to
 * the caller's listener on the UI thread. doInBackground posts an encoded "msg" built from the two
 * execute arguments. The response listener parses the JSON array into NotepadWords objects stored
 * in mNotepadWords, and that field is returned for onPostExecute. No progress dialog is shown by
 * this task.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.NotepadWords;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.ycode.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNotepadWordMessTask extends AsyncTask<String, Integer, List<NotepadWords>> {

	private Context context;
	/**
	 * Null until a non-null, non-"null" response is parsed. A network error or an empty response
	 * leaves it null for the listener.
	 */
	private List<NotepadWords> mNotepadWords;
	private OnTaskFinishListener onTaskFinishListener;

	public GetNotepadWordMessTask(Context context, OnTaskFinishListener onTaskFinishListener) {
		this.context = context;
		this.onTaskFinishListener =onTaskFinishListener;
	}

	@Override
	protected List<NotepadWords> doInBackground(String... params) {


		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must be given at least two strings; they are appended after the method name.
		String base64Str = CommonUtil.createWordBookInfo(context,
				new String[]{"42", "102", "70:f3:95:c4:21:2d", "YOUR_APP_ID", "YOUR_APP_KEY", "getNotepadWordMess",params[0],params[1]});
		postdata.put("msg", base64Str);
		String serverUrl;
		if (AccentZSharedPreferences.getSchoolUrl(context) == null) {
			serverUrl = "http://service.example/webinterface/webcall.action";
		} else {
			serverUrl = AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
				@Override
				public void onResponseReceived(String response, int requestID) {
					// Logs the raw body before it is checked for null.
					Utils.Logs(this.getClass(),"艾宾浩斯单词本数据:"+response);
					if (null != response && !response.equalsIgnoreCase("null")) {
						mNotepadWords = paraStudyWordsMess(response);
					} else {
						Utils.Logs(this.getClass(),"数据为null");
					}
				}
			}, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mNotepadWords;
	}

	@Override
	protected void onPostExecute(List<NotepadWords> result) {
		super.onPostExecute(result);
		onTaskFinishListener.onGetNotepadWordMessTaskResult(result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	/**
	 * Each object must carry all eight string keys. One missing key throws JSONException, which
	 * ends the loop while keeping the words already added.
	 */
	private List<NotepadWords> paraStudyWordsMess(String response) {

		if (null == mNotepadWords){
			mNotepadWords = new ArrayList<>();
		}
		try {
			JSONArray jsonArray = new JSONArray(response);
			int length = jsonArray.length();
			for (int n = 0; n < length; n++) {
				NotepadWords words_book = new NotepadWords();
				JSONObject jsonObject = jsonArray.getJSONObject(n);
				words_book.reviewCount = jsonObject.getString("reviewCount");
				words_book.wordEN = jsonObject.getString("wordEN");
				words_book.wordCN = jsonObject.getString("wordCN");
				words_book.reference = jsonObject.getString("reference");
				words_book.time = jsonObject.getString("time");
				words_book.img = jsonObject.getString("img");
				if (!StringUtils.isEmpty(words_book.img)) {
					// Encodes spaces for use in a URL, so "my pic.png" becomes "my%20pic.png";
					// other characters are left unchanged.
					words_book.img = words_book.img.replaceAll(" ", "%20");
				}
				words_book.sentence = jsonObject.getString("sentence");
				words_book.notepadId = jsonObject.getString("notepadId");

				// Entries equal by NotepadWords.equals are dropped, so a word repeated in the
				// array is added only once.
				if (!mNotepadWords.contains(words_book)) {
					mNotepadWords.add(words_book);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mNotepadWords;
	}
}
