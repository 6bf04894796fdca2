package com.raltadex.accentz2.util;

import android.os.Environment;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Logging and small checks used across the app.
 */
public class Utils {

	/** Logs a message at debug level, tagged with the caller's class name. */
	public static void Logs(Class<?> cls, String msg) {
		// String.valueOf turns a null message into "null", as Log throws on a null message.
		Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	/** Logs a message at error level, tagged with the caller's class name. */
	public static void Loge(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}

	/** Logs a message at error level under the given tag. */
	public static void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** True when external storage is mounted and writable. */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when a user name holds anything other than letters, digits, underscores and Chinese
	 * characters.
	 */
	public static boolean isNotName(String name) {
		return name == null || !name.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]+");
	}

	/** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
	public static String getMd5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff gives 0 to 255, so -1 prints as "ff"; %02x pads 0x0a to "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are always present in Java, so these are not expected in practice.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
