/*
 * Checks that the pen SDK's managers are not made without a verified licence. Both factories must
 * return null for the app's licence bytes and for a hand-written licence, and no SDK broadcast
 * receiver may be registered on the application.
 */
package com.minobex.digitalpen.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.minobex.digitalpen.MinobexManager;
import com.minobex.digitalpen.crypto.LicenseVerifier;
import com.minobex.digitalpen.main.MinobexSdkReceiver;
import com.raltadex.kouyu.MyLicense;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PenSdkLicenceTest {

    @Test
    public void withoutAVerifiedLicenceTheSdksPenManagersAreNotMade() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is initialised with the application first, so the null results below are seen on
        // an initialised SDK.
        MinobexManager.getInstance().init(app);

        assertNull(PenBLEManager.create(MyLicense.getBytes()));
        assertNull(PenServiceManager.create(MyLicense.getBytes()));
        // A made-up licence string must be refused just like the app's own bytes.
        assertNull(PenBLEManager.create("<license key=\"any\"/>".getBytes()));
        assertFalse(LicenseVerifier.checkExceptionPoint(LicenseVerifier.exceptionCount, 10, 10));
        // nothing of the licensed SDK started: its network receiver is not registered
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof MinobexSdkReceiver);
        }
    }
}
