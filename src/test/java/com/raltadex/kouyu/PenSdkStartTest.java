/*
 * Checks that, once the pen SDK manager has the application context, SharedPreferencesUtil's pen
 * address starts empty and returns a saved value. It also checks that the value is stored under
 * the key address in the MINOBEX_SHARED preferences file.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.minobex.digitalpen.MinobexManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PenSdkStartTest {

    @Test
    public void theStartHandsThePenSdkItsContextWhereThePensAddressIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // what AccentZApplication.onCreate does first
        MinobexManager.getInstance().init(app.getApplicationContext());

        assertEquals("", SharedPreferencesUtil.getPenAddress());
        SharedPreferencesUtil.savePenAddress("00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", SharedPreferencesUtil.getPenAddress());
        // Reading the preferences file directly shows where the value is kept, apart from the
        // util's own getter.
        assertEquals("00:11:22:33:44:55", app.getSharedPreferences(SharedPreferencesUtil.MINOBEX_SHARED, 0).getString("address", null));
    }
}
