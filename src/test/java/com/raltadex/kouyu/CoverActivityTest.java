/*
 * Checks where the launch cover screen goes next. On a first run with an older stored version code
 * and no password, it copies the bundled files, stores version code 500 and starts the login.
 * Offline with a stored password, it goes home with the longin extra set to "2". Each test seeds
 * AccentZSharedPreferences before building the activity, and next runs the main looper until a
 * started intent appears.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    /** Runs the cover's main thread (its 2-second checks) until it starts the next screen. */
    static Intent next(CoverActivity cover) throws InterruptedException {
        // Up to 100 rounds of a 20 ms real sleep plus 500 ms of looper time, far past the 2-second
        // checks; the real sleep lets background work such as the file copy move on, and null
        // after the loop means the cover never left.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(cover).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return null;
    }

    @Test
    public void theFirstRunCopiesTheAppsFilesThenAsksForTheLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setFirstRun(app, true);
        AccentZSharedPreferences.setVersioncode(app, 100);
        AccentZSharedPreferences.setUserPwd(app, null);

        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        Intent next = next(cover);

        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty zh/Hi.wav in the files directory shows the first-run copy took place.
        assertTrue(new File(app.getFilesDir(), "zh/Hi.wav").length() > 0);
        assertEquals(500, AccentZSharedPreferences.getVersioncode(app));
        assertTrue(cover.isFinishing());
    }

    @Test
    public void offlineWithAStoredPasswordItGoesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccentZSharedPreferences.setFirstRun(app, false);
        AccentZSharedPreferences.setVersioncode(app, 500);
        AccentZSharedPreferences.setUserPwd(app, "pw");
        // With no active network the device looks offline, so the stored password is the only
        // thing that can send it home.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Intent next = next(Robolectric.buildActivity(CoverActivity.class).setup().get());

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("longin"));
    }
}
