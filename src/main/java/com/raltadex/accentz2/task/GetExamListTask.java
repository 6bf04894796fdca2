/*
 * Fetches the exam lesson list with a getExamFstingList request built from four parameters and
 * maps the reply onto a TingliLesson with Gson. The lessonListFanting field is shared by
 * doInBackground, the response callback and paraseBLessonList, and its status reports failures: -1
 * for a null, "null" or {} reply, -2 for a parse error and -3 for an IOException. A progress
 * dialog opens before the request and closes in onPostExecute before onGetExamListResult receives
 * the model.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil.OnResponseReceivedListener;
import com.raltadex.accentz2.model.TingliLesson;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

/***
 *填空选择的接口任务 获取考试类型的lesson
 * 
 * 
 */
public class GetExamListTask extends
		AsyncTask<String, Integer, TingliLesson> {

	private Context mContext;
	private OnTaskFinishListener onTaskFinishListener;
	/**
	 * Initialised so a status code can be set when nothing is parsed.
	 */
	private TingliLesson lessonListFanting = new TingliLesson();
	

	public GetExamListTask(Context mContext,
			OnTaskFinishListener onfinish) {
		this.mContext = mContext;
		this.onTaskFinishListener = onfinish;
	}

	@Override
	protected TingliLesson doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// params must hold at least four entries, appended after the action name.
		String s = CommonUtil.createSendInfo(mContext, new String[] { "42",
				"122", // vesioncode
				"102",
				"02:00:00:00:00:00",
				"23h2", "2fd1",
				"getExamFstingList", params[0], params[1], params[2],
				params[3] });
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
							// This check is case-sensitive, so a reply of "NULL" is passed on to
							// paraseBLessonList.
							if (str == null || str.equals("null")
									|| str.equals("{}")) {
								lessonListFanting.status = "-1";
							} else {
								lessonListFanting = paraseBLessonList(str);
							}

						}
					}, 1);

		} catch (IOException e) {
			lessonListFanting.status = "-3";
			e.printStackTrace();

		}
		return lessonListFanting;
	}

	/***
	 * 解析课程列表
	 */
	protected TingliLesson paraseBLessonList(String str) {
		

		try {
			Gson gson=new Gson();
			// Gson returns null for an empty body; the fallback then supplies an empty model, so
			// this method never returns null.
			lessonListFanting=gson.fromJson(str, TingliLesson.class);			
			if (lessonListFanting == null) {
				lessonListFanting = new TingliLesson();
			}

		} catch (Exception e) {
			 // When Gson throws, the earlier model is kept and only its status is set to -2.
			 lessonListFanting.status ="-2";
			e.printStackTrace();
		}
		return lessonListFanting;

	}

	@Override
	protected void onPreExecute() {
		ShowDialogUtil.showProress(mContext, "数据加载中。");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(TingliLesson result) {
		// The dialog closes before the listener receives the lesson model.
		ShowDialogUtil.closeProgress();
		this.onTaskFinishListener.onGetExamListResult(result);
		super.onPostExecute(result);
	}

}
