package com.raltadex.ycode.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
    public static int TO_DOUBLE_EXCEPTION = -10;

    /**
     * 正则表达式拆分串
     * 
     * @param split
     *            正则表达式
     * @param orString
     *            源字符串
     * @return
     */
    public static String[] getSplitedString(String split, String orString) {
        // The pattern is compiled on every call, and Pattern.split drops trailing empty strings,
        // so "a,b,," split on "," gives two items.
        Pattern pat = Pattern.compile(split);
        String[] rs = pat.split(orString);
        return rs;
    }

    public static boolean isHttp(String url) {
        if (url == null || url.length() <= 0) {
            return false;
        }
        // A pure prefix test: any string that begins with http, including https, returns true.
        if (url.startsWith("http") || url.startsWith("https")) {
            return true;
        }
        return false;
    }

    /**
     * 字符串是否为空
     * 
     * @param text
     * @return
     */
    public static boolean isEmpty(String text) {
        // The literal "null", as produced by String.valueOf on a null reference, also counts as
        // empty; whitespace-only text does not.
        return text == null || text.length() <= 0 || text.equals("null");
    }

    /**
     * 检测Email
     * 
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        if ((email != null) && (!"".equals(email))) {
            Pattern p = Pattern
                    .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            Matcher m = p.matcher(email);
            return m.matches();
        }
        return false;
    }

    /**
     * 检查图片名称，剔除URL
     * 
     * @param path
     * @return
     */
    public static String replaceStr(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Keeps only the text after the last slash, so "img/a/b.png" becomes "b.png". A path
            // with no slash, or a null or empty path, is returned unchanged, and a trailing slash
            // yields an empty name.
            int index = path.lastIndexOf("/");
            if (-1 != index) {
                String name = path.substring(index + 1, path.length());
                path = name;
            }
        }
        return path;
    }

    /**
     * 检查手机号码
     * 
     * @param phone
     * @return
     */
    public static boolean isPhone(String phone) {
        if ((phone != null) && (!"".equals(phone))) {
            // Eleven digits starting with 1 followed by 3, 4, 5, 6, 7, 8 or 9.
            Pattern p = Pattern.compile("[1][3456789]\\d{9}");
            Matcher m = p.matcher(phone);
            return m.matches();

        }
        return false;
    }

    /**
     * 检测密码规范
     * 
     * @param phone
     * @return
     */
    public static boolean isPassword(String phone) {
        // The 8 to 16 length check does most of the filtering. The pattern only needs one word
        // character or hyphen anywhere, so "!!!!!!!a" passes.
        if (phone != null && !"".equals(phone) && phone.length() >= 8
                && phone.length() <= 16) {
            Pattern p = Pattern.compile("^.*[A-Za-z0-9\\w_-]+.*$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
        return false;
    }

    /**
     * 格式： yyyy-MM-dd 转换 Long型时间
     * 
     * @param str_time
     * @return
     */
    public static String getTime(String str_time) {
        String re_time = "";
        // Parses in the default time zone and keeps the first ten digits of the millisecond value,
        // which for a 13-digit value are the whole seconds: 1500000000123 becomes "1500000000".
        // Unparsable text returns an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(str_time);
            long l = d.getTime();
            re_time = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    public static String getDateToString(long time) {
        Date d = new Date(time);
        // Formats in the default time zone; a new SimpleDateFormat is created on each call because
        // that class is not thread-safe to share.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * 判断是否为文件
     * 
     * @param value
     * @return
     */
    public static boolean isFile(String value) {
        boolean result = false;
        // Text that isEmpty rejects never touches the file system, and directories return false.
        if (!isEmpty(value)) {
            File file = new File(value);
            if (file.exists() && file.isFile()) {
                result = true;
            }
        }
        return result;
    }

    public String formatString2Json(final String src) {
        try {
            String s = "";
            // Null or empty input returns an empty string.
            if (src != null && src.length() > 0) {
                // Picks the outer span of either braces or brackets; brackets win if there is no
                // opening brace, or if they start earlier and end later.
                int start = src.indexOf("{");
                int start1 = src.indexOf("[");
                int end = src.lastIndexOf("}");
                int end1 = src.lastIndexOf("]");
                if ((start < 0 || start > start1) && end < end1) {
                    start = start1;
                    end = end1;
                }
                s = src;
                // If neither brace nor bracket is found, start is -1 and substring throws, which
                // yields the error text below.
                if (start >= 0 || end < src.length() - 1) {
                    // Example: for "x{"a":1}y", start is 1 and end is 7, so the result is {"a":1}.
                    s = src.substring(start, end + 1);
                }
            }
            return s;
        } catch (Exception e) {
            Log.e("json错误", "exception ", e);
            return "json解析错误";
        }
    }

    /**
     * 密码是否为6-8位
     * 
     * @param pass
     * @return
     */
    public static boolean isPasswordSize(final String pass) {
        boolean result = false;
        // Accepts lengths 6 through 8 only; null input throws NullPointerException because there
        // is no null check.
        if (pass.length() > 5 && pass.length() < 9) {
            result = true;
        }
        return result;
    }

    public static double toDoule(final String sjiachun) {
        BigDecimal db = new BigDecimal(sjiachun);
        String ii = db.toPlainString();
        double result = Double.valueOf(ii);
        return result;
    }

    /**
     * String转int
     * 
     * @param value
     * @return
     */
    public static int toInt(final String value) {
        int result = 0;
        try {
            // Null, empty or "null" text returns 0, and text that is not an integer, such as
            // "1.5", is caught and also returns 0.
            if (!StringUtils.isEmpty(value)) {
                result = Integer.valueOf(value);
            }
        } catch (Exception e) {
            System.err.println("String转Int发生异常！");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * String转double
     * 
     * @param value
     * @return
     */
    public static double toDoule2(final String value) {
        double result = 0f;
        try {
            if (!StringUtils.isEmpty(value)) {
                // Empty input returns 0, while unparsable input returns TO_DOUBLE_EXCEPTION.
                result = Double.valueOf(value);
            }
        } catch (Exception e) {
            result = StringUtils.TO_DOUBLE_EXCEPTION;
            System.err.println("String转double发生异常！");
            e.printStackTrace();
        }
        return result;
    }

    public static String hindmidle(String phone) {
        return phone;
    }

    /**
     * 手机号隐藏中间几位
     * 
     * @param phone
     * @return
     */
    public static String hindmidles(String phone) {
        if (phone != null && phone.length() >= 3) {
            StringBuffer buffer = new StringBuffer(phone);
            // Keeps the first and last characters and replaces everything between them with three
            // stars: "abcde" becomes "a***e". Null input or input shorter than 3 becomes just
            // "***".
            return buffer.replace(1, buffer.length() - 1, "***").toString();
        } else {

            return "***";
        }
    }

    public void JsonStrTrim(String jsonStr) {
        JSONObject reagobj = null;

        try {
            reagobj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String key;
        Iterator itt = reagobj.keys();
        while (itt.hasNext()) {
            key = itt.next().toString();
            reagobj.optString(key);
        }
    }

    /**
     * 判断是否为html或XML文件
     * 
     * @param string
     * @return
     */
    public static boolean isContainsHtmlLable(String string) {
        // Uses find rather than matches, so a single tag-like span such as "a <b> c" is enough; a
        // lone "<" without ">" is not.
        Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(string);
        return m_html.find();
    }

    /**
     * 根据配置文件中内容，格式化试题标题 格式 &nbsp 规则为""
     * 
     * @return
     */
    public static String formatExamTitle(String titleStirng) {
        if (!TextUtils.isEmpty(titleStirng)) {
            // Removal is literal: "&nbsp" without a semicolon and "&amp;" with one are deleted,
            // and each ### becomes a newline.
            titleStirng = titleStirng.replaceAll("&nbsp", "");
            titleStirng = titleStirng.replaceAll("&amp;", "");
            titleStirng = titleStirng.replace("###", "\n");
        }
        return titleStirng;
    }

    public static String generateTime(long time) {
        // Converts milliseconds to minutes and seconds with no hour field: 65000 gives "01:05",
        // and 6000000 gives 100 minutes, printed unpadded as "100:00".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;

        return minutes > 99 ? String.format("%d:%02d", minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    public static String formatXmlString(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Tags are removed first, then runs of ### become one newline, then &nbsp runs become
            // one space.
            value = value.replaceAll("<[^>]*>", "");
            value = value.replaceAll("###+", "\n");
            value = value.replaceAll("(&nbsp)+", " ");
        }
        return value;
    }

    public static boolean isImage(String imageName) {
        boolean isImage = false;
        if (!TextUtils.isEmpty(imageName)) {
            // The suffix check is case-sensitive, so ".PNG" or ".jpeg" return false.
            if (imageName.endsWith(".png") || imageName.endsWith(".jpg")) {
                isImage = true;
            }
        }
        return isImage;
    }

    /**
     * 分享url默认 返回一张 小图地址
     * 
     * @return
     */
    public static String replaceShareUrlStr(String str, String type) {
        if (!TextUtils.isEmpty(str)) {
            // Replaces everything from the last dot onward with type, so "a/b.jpg" with "_s.jpg"
            // gives "a/b_s.jpg"; type must carry its own dot.
            int index = str.lastIndexOf(".");
            str = str.substring(0, index) + type;
        }
        return str;
    }

    /**
     * 合作配音演员点名未发布成功的
     * 
     * @return
     */
    public static SpannableStringBuilder getDubbingActorsSpannableString(
            String dubbingActorName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(dubbingActorName)) {
            // Spaces become commas and one trailing comma is dropped, so "A B " becomes "A,B".
            String s = dubbingActorName.replace(" ", ",");
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            MyLog.e("合作配音未发布的名字:", s);
            builder.append(s);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            // Only the first name, up to the first comma, is colored red; with a single name the
            // whole text is red. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
            // outside the span.
            builder.setSpan(redSpan, 0, s.indexOf(',') == -1 ? s.length() : s
                    .indexOf(','), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
