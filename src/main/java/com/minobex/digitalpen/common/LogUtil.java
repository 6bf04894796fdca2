/*
 * Static logging front end over android.util.Log with one fixed tag. Only d(String) can also copy
 * a message to a file, and only while logToFile is set. Formatting overloads reuse a per-thread
 * Formatter buffer instead of building a new one per call.
 */
package com.minobex.digitalpen.common;

import android.util.Log;

import java.util.Date;

public class LogUtil
{
	public static final String TAG = "MinobexSDK";
	
	public static String penType = "611_101";
	
	public static boolean logToFile = false;
	
	private static final ThreadLocal thread_local_formatter = new ThreadLocalFormatter();
	/**
	 * Computed once when the class loads, so every file written in this process carries that day's
	 * date.
	 */
	static String dateStr = CommonUtil
	.getDateStr(new Date(), "yyyy-MM-dd");
	static Object m_SyncObject = new Object();
	
	private LogUtil()
	{
	}
	
	/**
	 * Formats into this thread's buffer, copies the text out, then empties the buffer; without the
	 * reset, the next call would return this text plus its own.
	 */
	public static String format(String format, Object... args)
	{
		FormatBuffer formatBuffer = (FormatBuffer) LogUtil.thread_local_formatter.get();
		formatBuffer.formatter.format(format, args);
		String s = formatBuffer.buffer.toString();
		formatBuffer.buffer.setLength(0);
		return s;
	}
	
	public static void d(String msg)
	{
		Log.d(TAG, msg);
		// 调试日志写入本地文件
		if (logToFile)
		{
			// Each line gets CommonUtil's timestamp and "::" in front and a newline at the end.
			writeToFile("" + CommonUtil.getDateStr(new Date())
					+ "::" + msg + "\n");
		}
	}
	
	public static void d(String format, Object... args)
	{
		Log.d(TAG, format(format, args));
	}
	
	public static void d(Throwable t, String format, Object... args)
	{
		Log.d(TAG, format(format, args), t);
	}
	
	public static void i(String msg)
	{
		Log.i(TAG, msg);
	}
	
	public static void i(String format, Object... args)
	{
		Log.i(TAG, format(format, args));
	}
	
	public static void i(Throwable t, String format, Object... args)
	{
		Log.i(TAG, format(format, args), t);
	}
	
	public static void w(String msg)
	{
		Log.w(TAG, msg);
	}
	
	public static void w(String format, Object... args)
	{
		Log.w(TAG, format(format, args));
	}
	
	public static void w(Throwable t, String format, Object... args)
	{
		Log.w(TAG, format(format, args), t);
	}
	
	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}
	
	public static void e(String format, Object... args)
	{
		Log.e(TAG, format(format, args));
	}
	
	public static void e(Throwable t, String format, Object... args)
	{
		Log.e(TAG, format(format, args), t);
	}
	
	/**
	 * Starts a new thread per call and returns at once; lines reach the file in lock order, which
	 * need not match call order.
	 */
	public static void writeToFile(String text)
	{
		FileLogWriter flw = new FileLogWriter(text);
		flw.start();
	}
	
	
}
