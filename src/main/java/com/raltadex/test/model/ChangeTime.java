package com.raltadex.test.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock values that a saved exam result carries: the save time shown in the score list, and a
 * wave id taken from the time of day (14:05:09 gives "140509").
 */
public class ChangeTime {

    public static String getCurrentLongTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentShortTime() {
        // Holds only the time of day, so saves in the same second, even on different days, get the
        // same id.
        return new SimpleDateFormat("HHmmss", Locale.getDefault()).format(new Date());
    }
}
