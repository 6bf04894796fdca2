package com.minobex.digitalpen.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.minobex.digitalpen.MinobexManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text, the device's id and the network state, for the SDK's log and its registration.
 */
public class CommonUtil {

	public static String getDateStr(Date date, String format) {
		// Locale.US keeps the digits ASCII whatever the device's language. A new formatter is made
		// for each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	public static String getDateStr(Date date) {
		return getDateStr(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The phone's IMEI where the app may read it, else the device's Android id.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Throws SecurityException without the phone permission, and may give null on a device
			// with no telephony. Both cases fall through to the Android id.
			id = tm.getDeviceId();
		} catch (SecurityException e) {
			LogUtil.d("no IMEI: " + e.getMessage());
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * True when the device has a connected network.
	 */
	public static boolean checkNetWorkStatus() {
		// Needs MinobexManager.init to have run first.
		ConnectivityManager cm = (ConnectivityManager) MinobexManager.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active.
		return info != null && info.isConnected();
	}
}
