/*
 * Loads the exam-type book list with a getExamBookList request and returns it as an
 * ExamBookListModle whose status field also carries this task's failure codes. doInBackground
 * builds the request from three parameters, parses the reply with Gson into the bookListFanting
 * field and returns that field. onPreExecute and onPostExecute bracket the request with a progress
 * dialog, and the model reaches onGetExamBookList. paraseBookList fills the same field by walking
 * the JSON by hand.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil.OnResponseReceivedListener;
import com.raltadex.accentz2.model.ExamBook;
import com.raltadex.accentz2.model.ExamBookListModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 获取填空选择题的考试类型的书籍
 */
public class GetExamBookListTask extends
		AsyncTask<String, Integer, ExamBookListModle> {

	private Context mContext;
	private OnTaskFinishListener onTaskFinishListener;
	/**
	 * Starts as an empty model so a status code can be set even when no reply is parsed.
	 */
	private ExamBookListModle bookListFanting = new ExamBookListModle();

	public GetExamBookListTask(Context mContext,
			OnTaskFinishListener onfinish) {
		this.mContext = mContext;
		this.onTaskFinishListener = onfinish;
		
	}

	@Override
	protected ExamBookListModle doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// params must hold at least three entries, appended after the action name; fewer throws
		// ArrayIndexOutOfBoundsException.
		String s = CommonUtil.createSendInfo(mContext, new String[] { "42",
				"122", // vesioncode
				"102",
				"02:00:00:00:00:00",
				"23h2", "2fd1", "getExamBookList", params[0], params[1],
				params[2] });
		postdata.put("msg", s);
		String strUrl;
		if (AccentZSharedPreferences.getSchoolUrl(mContext) == null) {
			strUrl = "http://service.example/webinterface/webcall.action";
		} else {
			strUrl = AccentZSharedPreferences.getSchoolUrl(mContext)
					+ "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(strUrl, postdata, null,
					new OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String str, int narg1) {
							// An empty body or an empty JSON object {} sets status -1, a parse
							// failure -2 and an IOException -3; on success status is whatever the
							// server sent.
							if (!TextUtils.isEmpty(str) && !str.equals("{}")) {
								try {
									Gson gson=new Gson();
									// Gson replaces the whole model, so status and the book list
									// both come from the reply.
									bookListFanting =gson.fromJson(str, ExamBookListModle.class);
									
								} catch (Exception e) {
									e.printStackTrace();
									bookListFanting.status = "-2";
								}
							} else {
								bookListFanting.status = "-1";
							}
						}
					}, 1);

		} catch (IOException e) {
			e.printStackTrace();
			bookListFanting.status = "-3";
		}
		return bookListFanting;
	}

	@Override
	protected void onPostExecute(ExamBookListModle result) {
		// The dialog closes before the listener sees the result.
		ShowDialogUtil.closeProgress();
		this.onTaskFinishListener.onGetExamBookList(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		ShowDialogUtil.showProress(mContext, "数据加载中");
		super.onPreExecute();
	}

	/**
	 * Reads status and the examBookList array of bookId, bookName and indexId entries, appending
	 * each to the model's examBookList; a missing key sets status to -2 and keeps the books read
	 * so far. Entries are appended, so a second call on the same task adds them again.
	 */
	public ExamBookListModle paraseBookList(String reString) {
		if (bookListFanting == null) {
			bookListFanting = new ExamBookListModle();
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(reString);
			bookListFanting.status = jsonObject.getString("status");
			JSONObject jsonpoint;
			JSONArray jsonArray = jsonObject.getJSONArray("examBookList");
			for(int i=0;i<jsonArray.length();i++){
				 jsonpoint = jsonArray.getJSONObject(i);
				ExamBook bookItem = new ExamBook();
				bookItem.bookId=jsonpoint.getLong("bookId");
				bookItem.bookName=jsonpoint.getString("bookName");
				bookItem.indexId=jsonpoint.getLong("indexId");
				bookListFanting.examBookList.add(bookItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bookListFanting.status = "-2";
		}
		return bookListFanting;
	}
}
