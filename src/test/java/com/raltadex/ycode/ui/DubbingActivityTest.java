/*
 * Starts DubbingActivity under Robolectric against the test server, using a fresh school domain in
 * each test so that works from other tests do not show up. The first test seeds one clip and one
 * published work and waits for the list header that holds the slide show. It then taps the first
 * function, which opens WorkshopActivity. The second test uses a domain with no works and expects
 * no header once the adapter is set. Both wait through idleUntil because the answers arrive on the
 * main looper.
 */
package com.raltadex.ycode.ui;

import static com.raltadex.ycode.DubbingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.DubbingTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dubbing home: the week's most praised works of the school in its slide show, and the way to dubbing. */
@RunWith(RobolectricTestRunner.class)
public class DubbingActivityTest {

    @Test
    public void showsTheWeeksWorksAndStartsAFilmDubbing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String domain = "home" + System.nanoTime();
        AccentZSharedPreferences.setDomain(app, domain);
        String clip = DubbingTestSupport.addClip(DubbingTestSupport.addBook("Films", domain), "At the station");
        DubbingTestSupport.publish(clip, "stu" + System.nanoTime(), 88);
        // Type 3 is stored before launch, and the assertion after setup shows that the activity
        // sets it back to 1.
        new DubbingSharedPreferencesUtil(app).setDubbingType(3);

        final DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        // One header view means the slide show was added from the week's works.
        idleUntil(() -> list.getHeaderViewsCount() == 1);
        assertEquals(1, new DubbingSharedPreferencesUtil(app).getDubbingType());

        activity.findViewById(R.id.function1_reLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The click starts WorkshopActivity and leaves the dubbing type at 1.
        assertEquals(WorkshopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, new DubbingSharedPreferencesUtil(app).getDubbingType());
    }

    @Test
    public void aSchoolWithoutWorksThisWeekHasNoSlideShow() throws Exception {
        AccentZSharedPreferences.setDomain(RuntimeEnvironment.getApplication(), "quiet" + System.nanoTime());

        final DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        // A set adapter shows that the data has arrived, and only then does a missing header mean
        // anything.
        idleUntil(() -> list.getAdapter() != null);

        assertEquals(0, list.getHeaderViewsCount());
    }
}
