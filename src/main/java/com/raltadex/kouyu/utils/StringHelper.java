/*
 * Static string helpers: formatting and parsing dates with a shared default pattern, building
 * random hex strings and UUIDs, grouping numbers with separators, and converting between hex text
 * and byte arrays. The default-pattern SimpleDateFormat is created once and reused by the date
 * methods that take no explicit format. As a result, their output and ConvertStringToDate's
 * expected input use the same pattern.
 */
package com.raltadex.kouyu.utils;

import android.content.Context;

import com.raltadex.kouyu.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class StringHelper  {

	
	private static String	g_szDefaultDateFormat = 
		"yyyy-MM-dd HH:mm:ss";
	private static SimpleDateFormat	g_dateFormat 
		= new SimpleDateFormat(g_szDefaultDateFormat);
	
	/**
	 * 得到日期.
	 * @param szFormat 日期格式.
	 * @return	字符串.
	 */
	public static String GetDate(String szFormat) {
		Date	date	= new Date();
		DateFormat	dateFormat	= null;
		// The shared formatter is reused only when the requested pattern equals the default
		// exactly; any other pattern builds a new formatter on each call.
		if(g_szDefaultDateFormat.compareTo(szFormat) == 0) {
			return GetDate(date, g_dateFormat);
		}else {
			dateFormat	= new SimpleDateFormat(szFormat);
			return GetDate(date, dateFormat);
		}
	}
	
	/**
	 * 得到日期.
	 * @return	字符串.
	 */
	public static String GetDate() {
		return GetDate(StringHelper.g_szDefaultDateFormat);
	}
	
	/**
	 * 获取某一个日期的字符串.
	 * @param date		日期.
	 * @return			字符串.
	 */
	public static String GetDate(Date date) {
		return GetDate(date, g_dateFormat);
	}
	
	/**
	 * 获取某一个日期的字符串.
	 * @param date		日期.
	 * @param dateFormat	格式.
	 * @return			字符串.
	 */
	public static String GetDate(Date date, DateFormat dateFormat) {
		return dateFormat.format(date);
	}

	public static String GetDate(Context context, Date date) {
		String szFormat = context.getString(R.string.STRING_FORMAT_DATE_DEFAULT);
		SimpleDateFormat dateFormat	= new SimpleDateFormat(szFormat);
		return dateFormat.format(date);
	}
	
	/**
	 * 将字符串转换为日期.
	 * @param date 日期字符串.
	 * @return 日期.
	 */
	public static Date ConvertStringToDate(String date) throws ParseException {
		// Input must follow the default pattern; text the formatter can't parse raises
		// ParseException.
		return StringHelper.g_dateFormat.parse(date);
	}
	
	/**
	 * 获取随机数
	 * @param digits		随机数长度.
	 * @return	随机数字符串.
	 */
    public static String GetRandomHexNumber(int digits) {
        if(digits <= 0){
            throw new IllegalArgumentException();
        }
        StringBuffer buf = new StringBuffer(digits);
        // Each random byte yields two hex digits, so digits / 2 bytes cover the even part; e.g.
        // digits 5 gives 2 bytes and 4 characters, plus one more below.
        if(digits >= 2) {
            byte[] buffer = new byte[digits / 2];
            Random random = new Random();
            random.nextBytes(buffer);
            for (byte b : buffer) {
                buf.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt(b & 0x0F));
            }
        }
        // Odd lengths get one extra random digit from 0 to 15, so the result has exactly digits
        // characters.
        if(digits % 2 != 0) {
        		buf.append(HEXES.charAt(new Random().nextInt(16)));
        }
        return buf.toString();
    }
    static final String HEXES = "0123456789ABCDEF";
    
    public static String getGuid() {
        return UUID.randomUUID().toString();
    }
    
    public static String GetDecimal(long value) {
    		// Groups thousands with no decimals; e.g. 1234567 becomes "1,234,567" where the
    		// default locale uses commas.
    		DecimalFormat df = new DecimalFormat("#,##0"); 
    		return df.format(value); 
    }
    
    public static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        // Two characters per byte; the last character of an odd-length string is ignored, and a
        // pair that isn't hex makes parseInt throw NumberFormatException.
        byte[] ba = new byte[hex.length() / 2];
        for (int i = 0; i < ba.length; i++) {
            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return ba;
    }
    
    public static String byteArrayToHex(byte[] ba) {
        if (ba == null || ba.length == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer(ba.length * 2);
        String hexNumber;
        for (int x = 0; x < ba.length; x++) {
            // Masking with 0xff gives 0..255 instead of a negative int. Prefixing "0" and keeping
            // the last two characters pads to two lowercase digits; e.g. 10 → "0a" stays "0a", and
            // -1 → "0ff" becomes "ff".
            hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }
}
