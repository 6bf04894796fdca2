package com.raltadex.accentz2.util;

/**
 * Base64 of the messages sent to the server (standard alphabet, with padding, on one line).
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		// NO_WRAP keeps the result on one line, with no line breaks.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}
}
