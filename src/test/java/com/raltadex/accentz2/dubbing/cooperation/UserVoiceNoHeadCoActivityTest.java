/*
 * Has Lily start a cooperation that names Tom, signs Tom in, and opens UserVoiceNoHeadCoActivity
 * with a VoiceItem under "data" that carries only that work's id. The test waits until the list of
 * the starter's other works has an adapter. It then checks that the title shows the clip's name
 * and that the list holds one work.
 */
package com.raltadex.accentz2.dubbing.cooperation;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.partWork;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;

/** A cooperation's page without the plaza's header: the work, and its starter's works beside it. */
@RunWith(RobolectricTestRunner.class)
public class UserVoiceNoHeadCoActivityTest {

    @Test
    public void showsTheCooperationAndItsStartersWorks() throws Exception {
        String domain = school();
        String lily = student(domain, "Lily");
        String tom = student(domain, "Tom");
        String co = partWork("saveDubbingSoundRecordForPhoneCo.action", clip(domain, "At the station"), 1, lily, 80, "ids", tom);
        signIn(tom, domain, "tom");
        VoiceItem item = new VoiceItem();
        // Only the id is set. The clip name that the screen later shows is not on this item, so
        // the screen must load it.
        item.id = co;

        UserVoiceNoHeadCoActivity screen = Robolectric.buildActivity(UserVoiceNoHeadCoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserVoiceNoHeadCoActivity.class).putExtra("data", item))
                .setup().get();
        final RecyclerView others = screen.findViewById(R.id.hls_listView);
        // The assertions below read from the adapter, so they wait until one has been set.
        idleUntil(() -> others.getAdapter() != null);
        assertEquals("At the station", ((TextView) screen.findViewById(R.id.tv_userName)).getText().toString());
        // One work is expected, because this cooperation is the only work Lily, the starter, has
        // in the school.
        assertEquals(1, others.getAdapter().getItemCount());
    }
}
