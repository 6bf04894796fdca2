/*
 * Pins the language to Chinese: both the list and the getter give "zh".
 */
package com.raltadex.accentz2.util;

public class LanguageUtil {
	
	public static final String[] LANGUAGES = { "zh" };
	
	public static String getLocaleLanguage() {
		return "zh";
	}
	
}
