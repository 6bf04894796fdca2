/*
 * Writes a freshly registered user's session straight into AccentZSharedPreferences and opens the
 * home screen. It then clicks each home entry in turn and checks both the activity that entry
 * starts and that this activity survives its own setup. Each row of the entries table is read by
 * position, a view id first and the expected screen class second, so every row must keep that
 * order.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raltadex.accentz2.AllBookListActivity;
import com.raltadex.accentz2.HomeActivity;
import com.raltadex.accentz2.WorkIndexActivity;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.MoodActivity;
import com.raltadex.im.MyChallengeActivity;
import com.raltadex.pps.ui.PaitSaidHomeAcitity;
import com.raltadex.test.TestActivity;
import com.raltadex.ycode.ui.DubbingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home screen after a login leads to every part, and each part's screen starts from its entry. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    @Test
    public void eachPartOpensFromItsEntryOnTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String domain = StartTestSupport.domain();
        // quickRegister creates the user on the backend, and its JSON reply carries the studentId
        // stored below; the fresh domain also serves as the school id.
        String id = new JSONObject(StartTestSupport.message("quickRegister", domain, "amy", "secret", "")).getString("studentId");
        AccentZSharedPreferences.setDomain(app, domain);
        AccentZSharedPreferences.setSchoolId(app, domain);
        AccentZSharedPreferences.setStuId(app, id);
        AccentZSharedPreferences.setUserName(app, "amy");
        AccentZSharedPreferences.setStuName(app, "amy");
        AccentZSharedPreferences.setUserPwd(app, "secret");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Object[][] entries = {
                {R.id.home_homePage, WorkIndexActivity.class},              // the accentz2 screens: homework
                {R.id.home_square, AllBookListActivity.class},
                {R.id.home_follow_practice, AllActivity.class},             // features: practice
                {R.id.home_words_exam, TestActivity.class},                 // exam
                {R.id.home_setting, DubbingActivity.class},                 // dubbing
                {R.id.patsaid, PaitSaidHomeAcitity.class},                  // pps
                {R.id.layout_slidingMenuFragment_mood, MoodActivity.class}, // im
                {R.id.layout_slidingMenuFragment_myChallenge, MyChallengeActivity.class},
        };
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // one its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // The screen is built from the very intent home sent, so any extras it reads in setup
            // are present; idling the looper then runs posted work that could close it.
            Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            // A screen that finishes itself straight after setup fails the test, with its class
            // named in the message.
            assertFalse(entry[1] + " closed at once", screen.isFinishing());
        }
    }
}
