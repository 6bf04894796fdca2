/*
 * Builds a feedback request from a SendFeedback's trimmed input and the account data in
 * AccentZSharedPreferences. It then posts the request with CommHttpClientUtil as the "msg" field,
 * encoded by CommonUtil.createSendInfo. The server's answer is not used.
 */
package com.dramenia.core;

import android.content.Context;
import android.text.TextUtils;

import com.dramenia.ui.SendFeedback;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 把反馈界面输入的文字交给服务器 (getFeedbackOfPatriarch, 和应用的意见反馈一样); 在后台线程里发,
 * 界面可以马上关掉. 空的反馈不发.
 */
public class FeedbackSubmitter {

	public static void submit(SendFeedback feedback) {
		// The text is read here, before the thread starts, so the worker never touches the view.
		final String content = feedback.inputView.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		// The application context is kept rather than the activity, so the worker holds no
		// reference to the closed screen.
		final Context context = feedback.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pwd = AccentZSharedPreferences.getUserPwd(context);
				// With no stored password, the domain is "-1" and the alias and password are
				// empty.
				String[] messages = { "42", "122", "102", "70:f3:95:c4:21:2d", "23h2", "2fd1", "getFeedbackOfPatriarch",
						pwd != null ? AccentZSharedPreferences.getDomain(context) : "-1",
						pwd != null ? AccentZSharedPreferences.getAlias(context) : "", pwd != null ? pwd : "", content,
						"", "android" };
				HashMap<String, String> postdata = new HashMap<String, String>();
				postdata.put("msg", CommonUtil.createSendInfo(context, messages));
				// A missing school URL selects the fixed default endpoint; otherwise the webcall
				// path is appended to the stored URL.
				String url = AccentZSharedPreferences.getSchoolUrl(context) == null
						? "http://estore.example/webinterface/webcall.action"
						: AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
				try {
					new CommHttpClientUtil().makeHTTPRequest(url, postdata, null,
							new CommHttpClientUtil.OnResponseReceivedListener() {
								@Override
								public void onResponseReceived(String result, int requestID) {
								}
							}, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
