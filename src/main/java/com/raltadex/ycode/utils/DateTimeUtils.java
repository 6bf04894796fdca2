package com.raltadex.ycode.utils;

import android.content.Context;

import com.raltadex.ycode.bean.RecordPart;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the app shows and stores them, and the names of the dubbing recordings.
 */
public class DateTimeUtils {

    /** The app's own server, asked for its clock by getNetWorkTime. */
    private static final String TIME_URL = "http://estore.example/";

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Now, to the millisecond, as a book's download step is stored (and sorted) by. */
    public static String getCurrentDate() {
        return getCurrentTime("yyyy年MM月dd日HH:mm:ss.SSS");
    }

    /** Today, yyyy-MM-dd. */
    public static String getCurrentDate2() {
        return getCurrentTime("yyyy-MM-dd");
    }

    /** Now as a file or folder name, yyyyMMddHHmmss. */
    public static String getCurrentDate3() {
        return getCurrentTime("yyyyMMddHHmmss");
    }

    /** Now, yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentDate4() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentTime(String format) {
        // A new format each call, since SimpleDateFormat is not thread-safe. Locale.CHINA keeps
        // the text the same whatever the device's language.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** The weekday name of a yyyy-MM-dd date, or the text itself if it is no such date. */
    public static String getWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            // parse reads from the start of the text and ignores what follows the date.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives indexes 0 to 6.
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Whole days from a time (yyyy-MM-dd, optionally followed by the time of day) to now; 0 when
     * the text is no such time.
     */
    public static long getDaysFromSpeTime(String time) {
        try {
            Date then = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
            // A day is 86400000 ms, and the time of day in the text is dropped. Text from 2.5 days
            // before midnight today gives 2.
            return (System.currentTimeMillis() - then.getTime()) / 86400000L;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The server's clock (its Date header) in milliseconds, which also tells that the network can
     * be reached; 0 when it can't.
     */
    public static long getNetWorkTime() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(TIME_URL).openConnection();
            // Each timeout is 10 s, so a call may block about 20 s; keep it off the main thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            // getDate is 0 also when the answer has no Date header.
            return connection.getDate();
        } catch (Exception e) {
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A duration in milliseconds as mm:ss, e.g. 65000 gives 01:05. */
    public static String timeMs2String(long ms) {
        long seconds = ms / 1000;
        // Minutes are not capped: 6000000 ms gives 100:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A duration in seconds as mm:ss, e.g. 2.5 gives 00:02. */
    public static String timeTodates(double seconds) {
        // Fractions of a millisecond are dropped.
        return timeMs2String((long) (seconds * 1000));
    }

    /** The file name of a new recording of one sentence: dubbing id, sentence index and now. */
    public static String getRecordName(Context context, RecordPart part) {
        // The time, to the second, keeps two recordings of the same sentence apart unless they
        // start in the same second.
        return part.getDubbingId() + "_" + part.getIndex() + "_" + getCurrentDate3() + ".wav";
    }

    /** The name a sentence's recording has in the uploaded zip: its file name. */
    public static String getUploadRecordName(Context context, RecordPart part) {
        // This is unique within the zip only as long as the recordings' file names are.
        return new File(part.getFilePath()).getName();
    }
}
