/*
 * Base activity that finishes itself when a "close_app" broadcast arrives. It registers the
 * receiver in onCreate and unregisters it in onDestroy, so subclasses overriding either must call
 * super. A subclass that calls setTopActivity gets press-back-twice-to-exit: the first press shows
 * a toast, and a second press within TIME_TO_WAIT milliseconds asks TTApplication to close the
 * app.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltadex.accentz2.data.result.Constant;
import com.raltadex.accentz2.data.result.LastUpdateDao;
import com.raltadex.accentz2.data.result.MiscUtil;
import com.raltadex.kouyu.TTApplication;

public class BaseActivity extends Activity implements Constant {

    /**
     * Window in milliseconds for the second back press; it is also the toast duration.
     */
    private static int TIME_TO_WAIT = 3000;

    protected String mActivityName;

    protected LastUpdateDao mLastUpdateDao;

    protected int mActivityMode;

    private long lastEventTime;

    private boolean mIsTopActivity;


    protected BroadcastReceiver closeAppBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("close_app")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(closeAppBroadcast, new IntentFilter("close_app"));
    }

    /**
     * Marks this activity as the app's top level, so back presses exit the app instead of just
     * finishing this activity.
     */
    protected void setTopActivity() {
        mIsTopActivity = true;
    }

    @Override
    public void onBackPressed() {
        if (mIsTopActivity) {
            long currentEventTime = System.currentTimeMillis();
            // Example: lastEventTime is 0 and the first press comes at 10000, so the toast shows
            // and 10000 is stored; a press at 11500 differs by 1500, which is within 3000, so the
            // app closes.
            if (currentEventTime - lastEventTime > TIME_TO_WAIT) {
                MiscUtil.toastShow(this, "再按一次返回退出应用", TIME_TO_WAIT);
                lastEventTime = currentEventTime;
            } else {
                TTApplication.getInstance().closeApp();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeAppBroadcast);
    }


    /**
     * @param item target need to check
     * @return if item is valid text
     */
    protected boolean isValidText(String item) {
        // Null and empty strings are both rejected.
        if (TextUtils.isEmpty(item)) {
            return false;
        }
        return true;
    }

}
