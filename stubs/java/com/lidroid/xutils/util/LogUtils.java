/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: logs through android.util.Log
 * with the caller's class, method and line as the tag, as xUtils does.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    public static void i(String content) {
        // xUtils skips this call when allowI is false, but this always logs.
        Log.i(tag(), content);
    }

    public static void v(String content) {
        Log.v(tag(), content);
    }
}
