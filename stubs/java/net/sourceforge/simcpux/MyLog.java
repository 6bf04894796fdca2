/*
 * Stand-in for net.sourceforge.simcpux.MyLog (from the WeChat pay sample, not served): logs through
 * android.util.Log.
 */
package net.sourceforge.simcpux;

import android.util.Log;

public class MyLog {

    private MyLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
