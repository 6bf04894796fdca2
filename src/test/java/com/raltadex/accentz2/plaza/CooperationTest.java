/*
 * Has Lily start a cooperation that names Tom, then signs Tom in. It checks that his cooperation
 * list holds exactly that work, flagged with isCo 1. The item is then marked as invited and opened
 * through PlazaWorksTest.open. The details page should show Ann as the role still waiting and Tom
 * in the role text.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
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
import static com.raltadex.accentz2.plaza.PlazaWorksTest.open;
import static org.junit.Assert.assertEquals;

/** A cooperation that Lily starts (she dubs Tom's line) and invites Tom to: his list of them, and its page. */
@RunWith(RobolectricTestRunner.class)
public class CooperationTest {

    @Test
    public void theInvitedPartnerSeesItAndTheRoleThatWaits() throws Exception {
        String domain = school();
        String lily = student(domain, "Lily");
        String tom = student(domain, "Tom");
        String co = partWork("saveDubbingSoundRecordForPhoneCo.action", clip(domain, "At the station"), 1, lily, 80,
                "ids", tom);
        signIn(tom, domain, "tom");

        final CoDubingListAcitivity list = Robolectric.buildActivity(CoDubingListAcitivity.class).setup().get();
        // allItem is read directly. The wait ends only when the list holds exactly one
        // cooperation.
        idleUntil(() -> list.allItem.size() == 1);
        VoiceItem item = list.allItem.get(0);
        assertEquals(co, item.id);
        assertEquals(1, item.isCo);

        // The page is opened with isInvited set to 1, as it would be for an invited partner.
        item.isInvited = 1;
        final CoDetailsAcitivty page = open(CoDetailsAcitivty.class, "data", item);
        final TextView waiting = page.findViewById(R.id.tv_waitDubingRole);
        // The waiting role is filled in after loading, so its text is awaited before the other
        // role is read.
        idleUntil(() -> "Ann".equals(waiting.getText().toString()));
        assertEquals("Tom", ((TextView) page.findViewById(R.id.tv_DubingRole)).getText().toString());
    }
}
