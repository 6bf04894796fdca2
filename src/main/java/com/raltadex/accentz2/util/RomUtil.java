package com.raltadex.accentz2.util;

import android.os.Build;

/**
 * The phone's make, sent at login so that the server can pick the push channel.
 */
public class RomUtil {

	/** The maker of the phone as it names itself, e.g. "Xiaomi" or "HUAWEI". */
	public static String getPhoneType() {
		// Returned as the device reports it, without any change of case.
		return Build.MANUFACTURER;
	}
}
