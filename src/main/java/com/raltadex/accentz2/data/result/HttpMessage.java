/*
 * Builds the request body for the web interface: the constructor fills a JSON object with fixed
 * header fields, device and salt values from shared preferences, the action name and a 'paras'
 * array. getRequestMessage then turns the object into text, replaces double quotes with single
 * quotes and Base64-encodes the bytes.
 */
package com.raltadex.accentz2.data.result;

import android.content.Context;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Base64;
import com.raltadex.kouyu.TTApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMessage implements Constant {
	private Context context;
	// 消息体
	JSONObject msgObj;

	TTApplication mApplication;

	/**
	 * @param action
	 *            接口名
	 * @param params
	 *            参数，以Json数组形式发送
	 */
	public HttpMessage(String action, String... params) {

		try {
			initMessage();
			msgObj.put("action", action);

			// 设置参数数组
			if (params != null) {
				JSONArray jsonArray = new JSONArray();
				for (String param : params) {
					jsonArray.put(param);
				}
				msgObj.put("paras", jsonArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initMessage() throws JSONException {
		mApplication = TTApplication.getInstance();
		msgObj = new JSONObject();
		msgObj.put("code", "42");
		msgObj.put("clientVersion", AccentZSharedPreferences.getVersioncode(context));
		// 版本号
		msgObj.put("version", "102");
		// 设备mac地址
		msgObj.put("device", AccentZSharedPreferences.getMacAddress(context));
		// 有schoolid时，salt为schoolid
		if (AccentZSharedPreferences.getSchoolId(context) != null) {
			msgObj.put("salt1", AccentZSharedPreferences.getSchoolId(context));
		} else {
			msgObj.put("salt1", "23h2");
		}
		msgObj.put("salt2", "2fd1");

	}

	public String getRequestMessage() {
		// Every double quote becomes a single quote, e.g. {"action":"x"} becomes {'action':'x'};
		// getBytes uses the platform default charset.
		String msg = msgObj.toString().replaceAll("\"", "'");
		return new String(Base64.encode(msg.getBytes()));
	}

}
