/*
 * Static logging calls that forward to android.util.Log only while one shared flag is on.
 */
package com.rallavio.lib.log;

import android.util.Log;

public class LOG {

	/**
	 * This flag is shared by every caller, so setLog(false) silences all levels at once.
	 */
	private static boolean enabled = true;
	
	public static void d(String tag, String message)
	{
		if (enabled)
			Log.d(tag, message);
	}
	
	public static void e(String tag, String message)
	{
		if (enabled)
			Log.e(tag, message);
	}
	
	public static void i(String tag, String message)
	{
		if (enabled)
			Log.i(tag, message);
	}	
	
	public static void setLog(boolean bOn) {
		enabled = bOn;
	}
	
    public static void v(String tag, String message)
    {  
    	if (enabled)
    		Log.v(tag, message);
    }
    
    public static void w(String tag, String message)
    {
    	if (enabled)
    		Log.w(tag, message);  
    }
}
