/*
 * Sends a device registration to a fixed server address on a background thread and records success
 * in shared preferences. doInBackground reads the app's versionCode, the OS release and the brand
 * and model. It packs them with fixed codes, the stored version code and the stored MAC address
 * into one "msg" string through CommonUtil.createSendInfo, then posts it with CommHttpClientUtil.
 * The registered flag is set only when the reply is "0"; any other reply leaves it unchanged.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

public class RegisterTask extends AsyncTask<Void, Void, Void>{
	private Activity activity;
	public RegisterTask(Activity activity) {
		this.activity = activity;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			// The release is appended with no separator, so release "9" gives "Android9".
			String cOS = "Android"+android.os.Build.VERSION.RELEASE;
			String cType = android.os.Build.BRAND+","+android.os.Build.MODEL;
			String cVersion = String.valueOf(pi.versionCode);
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String,String> postdata = new HashMap<String,String>();
			String base64Str = CommonUtil.createSendInfo(activity,
					new String[]{"42",
								String.valueOf(AccentZSharedPreferences.getVersioncode(activity)),
								"102",
								AccentZSharedPreferences.getMacAddress(activity),
								"23h2",
								"2fd1",
								"register",
								cOS,cType,cVersion});
			postdata.put("msg",base64Str);
			httpUtil.makeHTTPRequest("http://estore.speakapp.example/estore/webinterface/webcall.action", postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
				@Override
				public void onResponseReceived(String response, int requestID) {
					// The null check must come first, because equalsIgnoreCase is called on the
					// response itself.
					if(response != null && response.equalsIgnoreCase("0")) {
						AccentZSharedPreferences.setIsRegistered(activity, true);
					}
				}
			}, 1);
		} catch (IOException e) {
			// Failures are only printed. The method returns null in every case, so the caller gets
			// no success or failure signal from the task result.
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
