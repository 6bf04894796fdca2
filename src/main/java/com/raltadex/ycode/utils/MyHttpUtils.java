/*
 * Builds GET request URLs with a single msg parameter. That parameter holds a MyRequestParams
 * object turned into JSON by Gson, with double quotes changed to single quotes, then Base64
 * encoded. The base address comes from an explicit argument or from the school URL saved in
 * AccentZSharedPreferences, and falls back to a fixed default when nothing is stored.
 */
package com.raltadex.ycode.utils;

import android.content.Context;
import android.text.TextUtils;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Base64;
import com.raltadex.ycode.bean.MyRequestParams;
import com.google.gson.Gson;

import java.util.List;

public class MyHttpUtils {
	public static final int DEFAULT_CON_TIME = 10000;
	public static final int DEFAULT_SO_TIME = 20000;

	/**
	 * 拼接请求url
	 * 
	 * @param context
	 * @param tag
	 * @param body
	 * @return
	 */
	public static String getGetRequestURL(Context context, String urlParam,
			String tag, List<String> body,String baseUrl) {
		MyRequestParams requestParams = new MyRequestParams(context, tag, body,baseUrl);
		String base64Str = getBase64StringByParams(requestParams);
		String requestURL = urlParam;
		// A null or empty urlParam falls back to the stored server address, which already ends
		// with ?.
		if (TextUtils.isEmpty(requestURL)) {
			requestURL = getRequestURL(context);
		}
		// Example: "host/path" becomes "host/path?msg=…", while a URL that already ends with ? is
		// left as is.
		if (!requestURL.endsWith("?")){
			requestURL += "?";
		}
		requestURL += "msg=";
		requestURL += base64Str;
		return requestURL;
	}
	/**
	 * 拼接请求url
	 * 
	 * @param context
	 * @param tag
	 * @param body
	 * @return
	 */
	public static String getGetRequestURL(Context context, String tag,
			List<String> body) {
		MyRequestParams requestParams = new MyRequestParams(context, tag, body);
		String base64Str = getBase64StringByParams(requestParams);
		// Relies on getRequestURL always ending with ?, so msg= can be appended directly.
		String requestURL = getRequestURL(context);
		requestURL += "msg=";
		requestURL += base64Str;
		return requestURL;
	}

	/**
	 * 获取服务器地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getRequestURL(Context context) {
		String requestURL = AccentZSharedPreferences.getSchoolUrl(context);
		if (requestURL == null) {
			requestURL = "http://estore.example/webinterface/webcall.action?";
		} else {
			requestURL += "/webinterface/webcall.action?";
		}
		return requestURL;
	}

	public static String getBase64StringByParams(MyRequestParams requestParams) {
		String base64Str = "";
		try {
			Gson gson = new Gson();
			String JsonString = gson.toJson(requestParams);
			// Quotes become apostrophes before encoding; any failure leaves the empty string as
			// the msg value.
			String reStr = JsonString.toString().replaceAll("\"", "'");
			base64Str = new String(Base64.encode(reStr.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return base64Str;
	}
}
