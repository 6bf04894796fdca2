/*
 * Builds a school with three students and one clip, records three cooperation works through the CO
 * action, then signs Tom in and opens the invitations screen. Lily's work carries Tom's id under
 * "ids", while Ann's and Tom's carry "-1". The test expects exactly one row on the @me page and
 * one row on the school page, so Tom's own open work is not among those waiting for him. The page
 * helper finds each tab's fragment by its class, and each list is searched only inside that
 * fragment's view.
 */
package com.raltadex.accentz2.dubbing.cooperation;

import android.widget.ListView;

import com.raltadex.kouyu.InvitedActivity;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.partWork;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;

/** The cooperations that wait for Tom: the one that invites him by name (@me) and the one open to the whole school. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest {

    /**
     * Upload action for a cooperation work, passed to partWork for each of the three works.
     */
    private static final String CO = "saveDubbingSoundRecordForPhoneCo.action";

    @Test
    public void invitationsToMeAndToTheSchool() throws Exception {
        String domain = school();
        String lily = student(domain, "Lily");
        String ann = student(domain, "Ann");
        String tom = student(domain, "Tom");
        String clipId = clip(domain, "At the station");
        // Lily's work names Tom under "ids", which makes it the invitation to him by name; the two
        // works below pass "-1" instead.
        partWork(CO, clipId, 1, lily, 80, "ids", tom);
        partWork(CO, clipId, 1, ann, 70, "ids", "-1");
        partWork(CO, clipId, 1, tom, 60, "ids", "-1");
        signIn(tom, domain, "tom");

        InvitedActivity screen = Robolectric.buildActivity(InvitedActivity.class).setup().get();
        // the tabs' buttons share the lists' ids, so each list is looked up in its own page
        final ListView toMe = page(screen, AtMeFragment.class).findViewById(R.id.at_me);
        final ListView toSchool = page(screen, AtMatesFragment.class).findViewById(R.id.at_mates);
        // The rows arrive after setup, so this waits through idleUntil until each adapter holds
        // exactly one row.
        idleUntil(() -> toMe.getAdapter().getCount() == 1 && toSchool.getAdapter().getCount() == 1);
        // The named invitation's row shows the starter and the invitee. The open one below shows
        // "Ann " with nothing after the space.
        assertEquals("Lily Tom", ((android.widget.TextView) toMe.getAdapter().getView(0, null, toMe)
                .findViewById(R.id.tv_inviteName)).getText().toString());
        assertEquals("Ann ", ((android.widget.TextView) toSchool.getAdapter().getView(0, null, toSchool)
                .findViewById(R.id.tv_inviteName)).getText().toString());
    }

    /**
     * Returns the view of the first fragment of the given class in the activity's support fragment
     * manager. If no such fragment exists, it fails the test with an AssertionError naming the
     * class, so a missing tab is reported clearly and not as a null lookup.
     */
    private static android.view.View page(InvitedActivity screen, Class<?> kind) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(kind + " not shown");
    }
}
