/*
 * Declares MP3 conversion and version routines implemented natively in the "mp3lame" library,
 * which is loaded once when the class initializes.
 */
package com.raltadex.lame;

import net.sourceforge.simcpux.MyLog;

public class LameUtil {
	
	public native void Convert(String wavPath, String mp3path);
	public native void Convert4Exam(String wavPath, String mp3path, int channels, int bitRate);
	public native String getVersion();
	static	{
		try
		{
			System.loadLibrary("mp3lame");
		}catch(Exception Error)
		{
			MyLog.e(LameUtil.class.getName(), Error.getMessage());
		}
	}
}
