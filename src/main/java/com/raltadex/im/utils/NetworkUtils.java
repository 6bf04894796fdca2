/*
 * Asks the system ConnectivityManager for the active network, to report whether a connection
 * exists and which transport type it uses.
 */
package com.raltadex.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络
 *
 */
public class NetworkUtils {

	public static boolean checkNetworkConnection(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as no connection.
		if (activeInfo != null && activeInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static int getNetWorkState(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// When no network is active, -2 is returned, a value outside the platform type constants
		// (TYPE_NONE is -1).
		return info != null ? info.getType() : -2;
	}

}
