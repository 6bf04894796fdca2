/*
 * Checks that the settings screen's pen entry starts MainActivity, and that with a pen address
 * saved, MainActivity's state field shows the refused-licence string.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.raltadex.accentz2.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void thePenScreenFromTheSettingsIsHeldByThePenSdksLicence() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_writepen).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The address is saved before the screen is built, so the screen starts with a known pen,
        // and its state text must then be the refused-licence string.
        SharedPreferencesUtil.savePenAddress("00:11:22:33:44:66");
        MainActivity pen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(pen.getString(R.string.pen_license_refused), ((TextView) pen.findViewById(R.id.pen_state)).getText().toString());
    }
}
