/*
 * Static holder for screen width and height; both read 0 until they are set through the setters or
 * the fields.
 */
package com.raltadex.accentz2.util;

public class ScreenUtil {

	public static int SCREEN_WIDTH ;
	public static int SCREEN_HEIGHT ;
	
	public static int getScreenWidth() {
		return SCREEN_WIDTH;
	}
	public static void setScreenWidth(int screenWidth) {
		SCREEN_WIDTH = screenWidth;
	}
	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}
	public static void setScreenHeight(int screenHeight) {
		SCREEN_HEIGHT = screenHeight;
	}
	
	
	
}
