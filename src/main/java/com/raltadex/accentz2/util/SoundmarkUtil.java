/*
 * Rewrites the first bracketed pronunciation in a string, replacing listed capital letters and '^'
 * with characters given as hex code points. A string without both brackets comes back unchanged.
 */
package com.raltadex.accentz2.util;

/**
 * 改变音标显示的友情方法
 * 
 *
 */
public class SoundmarkUtil {

	// 将source字符串符合条件的字符进行转码
	public static String convert(String source) {
		// soundmark runs from after the first '[' up to and including the first ']', and that ']'
		// passes through the else branch unchanged. If ']' comes before '[', substring throws.
		// replace then swaps every occurrence of that text in source, not only the bracketed one.
		if (source.contains("[") && source.contains("]")) {
			String soundmark = source.substring(source.indexOf("[") + 1,
					source.indexOf("]") + 1);
			char[] chars = new char[soundmark.length()];
			// Each position maps one to one, so the converted text keeps its length.
			for (int i = 0; i < soundmark.length(); i++) {
				char temp = soundmark.charAt(i);
				if ( temp == 'I') {
					chars[i] = getCharByHexValueString("0026a");
				} else if ( temp == 'Q') {
					chars[i] = getCharByHexValueString("0025b");
				} else if ( temp == 'P') {
					chars[i] = getCharByHexValueString("00e6");
				} else if (temp == 'A') {
					chars[i] = getCharByHexValueString("0251");
				} else if ( temp == 'C') {
					chars[i] = getCharByHexValueString("0254");
				} else if ( temp == 'U') {
					chars[i] = getCharByHexValueString("028b");
				} else if ( temp == 'V') {
					chars[i] = getCharByHexValueString("028c");
				} else if ( temp == 'E') {
					chars[i] = getCharByHexValueString("0259");
				} else if ( temp == 'B') {
					chars[i] = getCharByHexValueString("025d");
				} else if ( temp == 'K') {
					chars[i] = getCharByHexValueString("025a");
				} else if (temp == 'T') {
					chars[i] = getCharByHexValueString("03b8");
				} else if ( temp == 'D') {
					chars[i] = getCharByHexValueString("00f0");
				} else if ( temp == 'S') {
					chars[i] = getCharByHexValueString("0283");
				} else if ( temp == 'Z') {
					chars[i] = getCharByHexValueString("0292");
				} else if ( temp == 'F') {
					chars[i] = getCharByHexValueString("02a7");
				} else if ( temp == 'G') {
					chars[i] = getCharByHexValueString("02a4");
				} else if ( temp == 'L') {
					chars[i] = getCharByHexValueString("014b");
				} else if ( temp == '^') {
					chars[i] = getCharByHexValueString("0375");
				} else {
					chars[i] = temp;
				}
			}
			String newSoundmark = new String(chars);
			source = source.replace(soundmark, newSoundmark);
		}
		return source;
	}

	/**
	 * Parses the hex text, turns it into decimal text and parses that back, then casts to char;
	 * e.g. "00ff" gives 255, then "255", then 255.
	 */
	private static char getCharByHexValueString(String hexString) {
		char result = (char) Integer.valueOf(
				Integer.valueOf(hexString, 16).toString()).intValue();
		return result;
	}

}
