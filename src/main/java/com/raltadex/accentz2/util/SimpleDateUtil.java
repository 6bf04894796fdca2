/*
 * Formats, parses and compares dates in the default time zone, using the pattern strings held in
 * the public fields. These are non-final statics, so reassigning one changes every method that
 * reads it. Each call creates its own SimpleDateFormat, so no formatter is shared between threads.
 * Day comparisons first cut times down to a date, either by formatting and reparsing or by parsing
 * with DATE_FORMAT, then work on the millisecond gap. getDayDiff turns that day count into a
 * label.
 */
package com.raltadex.accentz2.util;

import com.raltadex.ycode.utils.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description:简单日期工具类
 */
public class SimpleDateUtil {

	/**
	 * 日期模板
	 */
	public static String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * 日期时间模板
	 */
	public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static String TIME_FORMAT_CN = "yyyy年MM月dd日 HH:mm:ss";
	public static String HOUR_FORMAT = "HH:mm:ss";
	public static String HOUR_MINUTE_FORMAT="HH:mm";

	/**
	 * 日期时间转为long类型
	 * 
	 * @param date
	 *            日期时间，格式为format
	 * @param format
	 *            格式模板
	 * @return long类型时间，解析失败返回0
	 */
	public static long convert2long(String date, String format) {
		// Returns 0 on a parse failure, so a failure cannot be told apart from the epoch. Parsing
		// stops once the pattern is satisfied, so "2000-01-01 01:01:01" with DATE_FORMAT gives
		// midnight of that day, as main prints.
		long time;
		try {
			SimpleDateFormat sf = new SimpleDateFormat(format);
			time = sf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			time = 0;
		}
		return time;

	}
	/**
	 * 时间加一天
	 * @param time 时间戳
	 * @return 加一天后的时间戳
	 */
	public static long add1Day(long time){
		// Adds one calendar day in the default zone, so across a daylight-saving change the result
		// can be 23 or 25 hours later.
		Calendar c=Calendar.getInstance();
		c.setTimeInMillis(time);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	/**
	 * long转字符串时间
	 * 
	 * @param time
	 *            时间戳
	 * @param format
	 *            格式,如time_format
	 * @return 根据传入的模板格式化后的时间
	 */
	public static String convert2String(long time, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		Date date = new Date(time);
		return sf.format(date);
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String timeFormat(String time, String format) {
		// Tries the legacy Date(String) parser first, then TIME_FORMAT, then DATE_FORMAT; if all
		// three fail, the first IllegalArgumentException is rethrown.
		SimpleDateFormat sf = new SimpleDateFormat(format);
		Date date;
		try {
			date = new Date(time);
		} catch (IllegalArgumentException e) {
			try {
				date = getDateFormat1(time);
			} catch (ParseException pe) {
				try {
					date = getDateFormat(time);
				} catch (ParseException de) {
					throw e;
				}
			}
		}
		return sf.format(date);
	}

	/**
	 * 返回两个时间的日期是否相差一天及以上
	 * 
	 * @param lastTime
	 *            基准时间
	 * @param crrentTime
	 *            进行计算的时间
	 * @return
	 */
	public static boolean isDifferOneDay(long lastTime, long crrentTime) {
		// Example: 23:59 on one day and 00:01 the next both reduce to midnights 86,400,000 ms
		// apart, so the result is true although two minutes passed; a current time before lastTime
		// always gives false.
		boolean flag = false;
		String lastDateStr = convert2String(lastTime, DATE_FORMAT);
		long lastDateL = convert2long(lastDateStr, DATE_FORMAT);
		String currentDateStr = convert2String(crrentTime, DATE_FORMAT);
		long currentDateL = convert2long(currentDateStr, DATE_FORMAT);
		int differ = 86400000;
		if (currentDateL - lastDateL >= differ) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取当前时间的long
	 * 
	 * @return 当前系统时间的long值
	 */
	public static long curTimeMillis() {
		return System.currentTimeMillis();
	}
	
	public static String getDayDiff(String time){
		String currentTime=DateTimeUtils.getCurrentDate2();
		String result;
		try {
			result = getDayDiff(time,currentTime);
		} catch (ParseException e) {
			result="时间格式错误:"+time;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * result counts days from fDateStr forward to oDateStr. More than 7 either way returns
	 * fDateStr unchanged; 0, 1 and -1 map to fixed labels; 2 to 7 and -7 to -2 go to
	 * DateTimeUtils.getWeek.
	 */
	public static String getDayDiff(String fDateStr,String oDateStr) throws ParseException{
		String timeResult;
		int result=daysOfTwo(fDateStr,oDateStr);
		if(Math.abs(result)>7){
			timeResult=fDateStr;
		}else{
			switch (result) {
			case 0:
				timeResult="今天";
				break;
			case 1:
				timeResult="昨天";
				break;
			case -1:
				timeResult="请检查时间";
				break;

			default:
				timeResult=DateTimeUtils.getWeek(fDateStr);
				break;
			}
		}
		return timeResult;
	}
	/**
	 * <p/>
	 * Title: daysOfTwo
	 * </p>
	 * <p/>
	 * Description:计算两个日期相差的天数
	 * </p>
	 * 
	 * @param fDateStr
	 * @param oDateStr
	 * @return oDateStr与fDateStr相差的天数
	 */

	public static int daysOfTwo(String fDateStr, String oDateStr) throws ParseException {
	
		// Both dates are parsed with DATE_FORMAT, so any time after the date is ignored; rounding
		// the millisecond gap lets a 23- or 25-hour day still count as one, e.g. 2020-03-01 to
		// 2020-03-08 gives 7.
		Date fDate=getDateFormat(fDateStr);
		Date oDate =getDateFormat(oDateStr);

		// 按毫秒差计算，跨年时也正确
		return (int) Math.round((oDate.getTime() - fDate.getTime()) / 86400000.0);

	}


	public static Date getDateFormat(String time) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.parse(time);

	}
	public static Date getDateFormat1(String time) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);
		return sdf.parse(time);

	}
	public static String getDateStr(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		return sdf.format(date);

	}
	
	/**
	 * Demo entry point that prints a parsed date and the current time.
	 */
	public static void main(String[] args) {

		System.out.println(SimpleDateUtil.convert2long(
				"2000-01-01 01:01:01", DATE_FORMAT));
		System.out.println(SimpleDateUtil.convert2String(
				SimpleDateUtil.curTimeMillis(), TIME_FORMAT));
	}

}
