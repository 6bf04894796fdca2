/*
 * Sends a getErrorWordsMessV2 request and maps the JSON reply onto a list of ErrorWordsMess with
 * Gson. onPreExecute opens a progress dialog, doInBackground builds the request from six string
 * parameters and stores the parsed list in mErrorMsges, and onPostExecute closes the dialog before
 * handing the list to onGetErrorWordsMessTaskResult. The list is null when the request throws
 * IOException, when the reply is null or "null", or when Gson rejects the body with
 * JsonSyntaxException.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.http.CommHttpClientUtil.OnResponseReceivedListener;
import com.raltadex.accentz2.model.ErrorWordsMess;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 查询错了多的单词
 * 
 */
public class GetErrorWordsMessTask extends
		AsyncTask<String, Integer, List<ErrorWordsMess>> {
	private Activity act;
	private List<ErrorWordsMess> mErrorMsges;
	private OnTaskFinishListener onTaskFinishListener;

	public GetErrorWordsMessTask(Activity act,
			OnTaskFinishListener onTaskFinishListener) {
		this.act = act;
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected List<ErrorWordsMess> doInBackground(String... strParas) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// strParas needs at least six entries, appended in order after the action name; fewer
		// throws ArrayIndexOutOfBoundsException.
		String s = CommonUtil.createWordBookInfo(act, new String[] { "42",
				"102",
				"02:00:00:00:00:00",
				"23h2", "2fd1", "getErrorWordsMessV2", strParas[0], strParas[1],
				strParas[2],
				strParas[3],
				strParas[4],
				strParas[5] });
		postdata.put("msg", s);
		String strUrl;
		// The stored school URL becomes the base when present; otherwise the default endpoint is
		// used.
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			strUrl = "http://service.example/webinterface/webcall.action";
		} else {
			strUrl = AccentZSharedPreferences.getSchoolUrl(act
					.getApplicationContext()) + "/webinterface/webcall.action";
		}
		try {
			httpUtil.makeHTTPRequest(strUrl, postdata, null,
					new OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String str, int narg1) {
							// The "null" check ignores letter case, so "NULL" is also treated as
							// no data.
							if (str != null && !str.equalsIgnoreCase("null")) {
								Gson gson = new Gson();
								// The anonymous TypeToken subclass captures the generic
								// List<ErrorWordsMess> type, which a plain class literal cannot
								// express.
								Type type = new TypeToken<List<ErrorWordsMess>>() {
								}.getType();
								try {
									mErrorMsges = gson.fromJson(str, type);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
								return;
							} else {
								Utils.Logs(this.getClass(), "数据为空");
								return;
							}
						}
					}, 1);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return mErrorMsges;
	}

	@Override
	protected void onPostExecute(List<ErrorWordsMess> result) {
		super.onPostExecute(result);
		// The dialog closes before the listener receives the result.
		ShowDialogUtil.closeProgress();
		this.onTaskFinishListener.onGetErrorWordsMessTaskResult(result);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ShowDialogUtil.showProress(act, "数据正在加载...");
	}
}
