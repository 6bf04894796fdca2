/*
 * Posts a request for a book's lesson list to the school's web endpoint and parses the reply into
 * a LessonTitle, saving payment flags from the reply into preferences. The parsed result lives in
 * the static field lt, shared by every call, and getTitles returns whatever lt holds when
 * makeHTTPRequest returns.
 */
package com.raltadex.accentz2.util;

import android.content.Context;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.LessonTitle;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLessonTitlesUtil {
	private Context context;
    private static GetLessonTitlesUtil getLessonTitlesUtil;
	private static LessonTitle lt;
	private String serverUrl;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static GetLessonTitlesUtil getInstance() {
    	if (getLessonTitlesUtil == null) {
    		getLessonTitlesUtil = new GetLessonTitlesUtil();
    	}
    	return getLessonTitlesUtil;
    }

	public LessonTitle getTitles(long bookid, String mac, String appVersionName){
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// The request fields, among them the stored school ID, user name, password and the book
		// ID, are packed by createSendInfo into one string posted as msg.
		String base64Str = CommonUtil.createSendInfo(context, new String[]{"42", appVersionName,
                   "102", mac, "23h2", "2fd1", "getLessonsByBookIdByOrderV4",
                   AccentZSharedPreferences.getSchoolId(context),
                   AccentZSharedPreferences.getUserName(context), AccentZSharedPreferences.getUserPwd(context), bookid+""});

		postdata.put("msg", base64Str);
			// Without a saved school URL a fixed default endpoint is used; otherwise the path is
			// appended to the saved base.
			if(AccentZSharedPreferences.getSchoolUrl(context) == null){
				serverUrl = "http://server.example/webinterface/webcall.action";	
			}else {
				serverUrl = AccentZSharedPreferences.getSchoolUrl(context) + "/webinterface/webcall.action";
			}
			try {
				httpUtil.makeHTTPRequest(serverUrl, postdata, null,
			            new CommHttpClientUtil.OnResponseReceivedListener() {
			                public void onResponseReceived(String responseStr, int requestID) {
			                    if(responseStr != null && responseStr.trim().length()!= 0){
			                        String realJson = CommonUtil.getRealJson(responseStr);
			                        
			                        try {
										JSONObject jsonObj = new JSONObject(realJson);
										String payCenter = jsonObj.optString("payCenter");
										if(TextUtils.isEmpty(payCenter)){
											payCenter = "0";
										}
										AccentZSharedPreferences.setPayOfSchool(context, payCenter);
										// getString throws if pay is missing, and the catch below
										// then skips the lesson list, leaving lt as it was.
										String pay = jsonObj.getString("pay") ;
				                        CommonUtil.getCorrectModel(pay, context);
				                        AccentZSharedPreferences.setClassTrialState(context, pay);


										JSONArray jo1 = jsonObj.getJSONArray("lessons");
										// lt is replaced before the loop, so a bad entry midway
										// leaves a partial list; id is the 1-based position, while
										// logid holds the server lessonId and @ in names becomes
										// an apostrophe.
										lt = new LessonTitle();
											for(int i=0;i<jo1.length();i++){
												JSONObject jo = jo1.getJSONObject(i);
												Lesson l = new Lesson();
												l.uploadid = jo.optInt("isFree");
												l.id = i+1;
												l.name = jo.optString("lessonName").replace("@", "\'");
												l.logid =  jo.optInt("lessonId"); 
												l.webid = jo.optInt("lessonIsWord");
												lt.addLesson(l);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
		                        	}
			                	}
			            }, 1);
			} catch (IOException e) {
				// A network failure yields an empty LessonTitle.
				lt = new LessonTitle();
			}
		return lt;
	}

}
