/*
 * Checks the welcome screen's two routes, chosen by the stored version code. With 100 it shows a
 * three-page pager whose load button appears only on the last page and leads to the cover. With
 * 500 it goes straight to the cover during create. Leaving by the load button stores silentMode as
 * false in PREFS_NAME.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltadex.accentz2.util.AccentZSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void aNewVersionShowsThePagesThenTheCover() {
        AccentZSharedPreferences.setVersioncode(RuntimeEnvironment.getApplication(), 100);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.welcome_viewpager);
        View load = welcome.findViewById(R.id.loadBtn);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, load.getVisibility());

        // Index 2 is the last of the three pages, and moving there shows the load button that was
        // gone.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, load.getVisibility());
        load.performClick();
        assertEquals(CoverActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The default of true makes a missing key fail this check, so the false must really have
        // been written.
        assertFalse(welcome.getSharedPreferences(WelcomeActivity.PREFS_NAME, 0).getBoolean("silentMode", true));
    }

    @Test
    public void theSameVersionGoesStraightToTheCover() {
        AccentZSharedPreferences.setVersioncode(RuntimeEnvironment.getApplication(), 500);
        // Only create is run, which shows that the redirect happens in onCreate, before the screen
        // is ever shown.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).create();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
