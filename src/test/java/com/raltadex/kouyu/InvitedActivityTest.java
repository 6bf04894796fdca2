/*
 * Checks the invitations screen's two fragments: one lists invitations to the signed-in student
 * and one lists the school's mates. It also checks that the refresh button reloads the mates list.
 * Bob's cooperation record with ids "-1" seeds the mates list, while Amy's own list stays empty.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.raltadex.accentz2.FeaturesBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvitedActivityTest {

    /**
     * Counts a fragment's list rows and treats a list without an adapter as zero, so the test can
     * poll it before loading ends.
     */
    static int rows(Fragment f, int list) {
        ListView v = f.getView().findViewById(list);
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    @Test
    public void theMatesTabListsTheSchoolsInvitationsAndItsRefreshReloadsIt() throws Exception {
        String school = FeaturesBackend.school();
        String amy = FeaturesBackend.student(school, "Amy");
        String bob = FeaturesBackend.student(school, "Bob");
        String clip = FeaturesBackend.clip(school, "Frozen 2");
        FeaturesBackend.work("saveDubbingSoundRecordForPhoneCo.action", clip, bob, 70, "ids", "-1");
        FeaturesBackend.signIn(amy, school, "amy");

        InvitedActivity invited = Robolectric.buildActivity(InvitedActivity.class).setup().get();
        // The fragments are taken by index; index 0 is expected to start shown and index 1 hidden.
        Fragment atMe = invited.fgs[0], atMates = invited.fgs[1];
        FeaturesBackend.idleUntil(() -> rows(atMates, R.id.at_mates) == 1);
        assertFalse(atMe.isHidden());
        assertTrue(atMates.isHidden());
        assertEquals(0, rows(atMe, R.id.at_me));

        ((RadioGroup) invited.findViewById(R.id.rl_center)).check(R.id.at_mates);
        // The tab switch hides and shows fragments through queued transactions; running them now
        // lets isHidden reflect the switch.
        invited.getSupportFragmentManager().executePendingTransactions();
        assertTrue(atMe.isHidden());
        assertFalse(atMates.isHidden());

        // A second record is saved before the click, so the list reaching two rows proves the
        // refresh fetched again.
        FeaturesBackend.work("saveDubbingSoundRecordForPhoneCo.action", clip, bob, 75, "ids", "-1");
        invited.findViewById(R.id.refresh_invitee).performClick();
        FeaturesBackend.idleUntil(() -> rows(atMates, R.id.at_mates) == 2);
    }
}
