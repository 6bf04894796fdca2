/*
 * True on API level 11 (Honeycomb) or later.
 */
package com.rallavio.lib.bitmaps.util;

import android.os.Build;

public class Utils {
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
