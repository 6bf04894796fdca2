package com.rallavio.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Format strings for SimpleDateFormat. Locale.US is used so month names and the AM/PM marker do
 * not depend on the device language.
 */
public class PGDate {
	public static String DATE_FORMAT_1 = "yyyy-MM-dd_HH:mm:ss";
	/**
	 * Here "a" is the AM/PM marker and "hh" is a 12-hour clock, for example " PM 03:05
	 * 2020-01-31".
	 */
	public static String DATE_FORMAT_2 = " a hh:mm yyyy-MM-dd";
	public static String DATE_FORMAT_3 = "yyMMdd";
	public static String DATE_FORMAT_4 = "HH:mm:ss.SSS";
	public static String DATE_FORMAT_HH_MM_SS = "HH:mm:ss";
	public static String DATE_FORMAT_YY_MM_DD = "yyyy-MM-dd";
	public static String DATE_FORMAT_MM_SS_SSS = "mm:ss.SSS";
	

	
	
	/**
	 * get date information from the java system
	 * 
	 * @param dateFormat java.text.SimpleDateFormat pattern
	 * @return String DateInformation
	 */
	public static String getDate( String dateFormat ) {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe and
		// cannot be shared.
		SimpleDateFormat sdf = new SimpleDateFormat ( dateFormat, Locale.US );
		return sdf.format ( new Date( System.currentTimeMillis() )).toString();
	}
	
	/**
	 * get date information from the java system
	 * 
	 * @param dateFormat java.text.SimpleDateFormat pattern
	 * @param date java.util.date data
	 * @return String DateInformation
	 */
	public static String getDate( String dateFormat, Date date ) {
		SimpleDateFormat sdf = new SimpleDateFormat ( dateFormat, Locale.US );
		return sdf.format ( date ).toString();
	}

	
}
