/*
 * Initializes the MinobexManager singleton with the application context once per process, before
 * any activity is created.
 */
package com.raltadex.kouyu;

import android.app.Application;

import com.minobex.digitalpen.MinobexManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MinobexManager.getInstance().init(getApplicationContext());
    }
}
