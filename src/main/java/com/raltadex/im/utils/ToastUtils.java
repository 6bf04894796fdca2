/*
 * Shows short toasts and swallows any exception, so a toast failure never reaches the caller.
 */
package com.raltadex.im.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void show(Context context, String content) {
		try {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Identical to show, with the same short duration and default view.
	 */
	public static void showBigToast(Context context, String content) {
		try {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

}
