/*
 * Shows a published dubbing's page, with data seeded through DubbingTestSupport under names made
 * unique by System.nanoTime. The first test publishes two works by one dubber on one clip, signs
 * in a new fan, and opens the second work. It then runs the looper until the other-works list has
 * an adapter and checks the clip title and the two works. A first praise raises the count from 0
 * to 1, and a second praise leaves it at 1 and shows a toast. The second test opens an id that was
 * never published and expects the failed-load toast.
 */
package com.raltadex.ycode.ui;

import static com.raltadex.ycode.DubbingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.DubbingTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A published dubbing's page: the work and its dubber's other works from the server, and a praise a day. */
@RunWith(RobolectricTestRunner.class)
public class UserVoiceNoHeadActivityTest {

    @Test
    public void showsTheWorkAndTakesOnePraiseADay() throws Exception {
        // A fresh domain for each run keeps books seeded by earlier runs out of this one.
        String domain = "voice" + System.nanoTime();
        String clip = DubbingTestSupport.addClip(DubbingTestSupport.addBook("Films", domain), "At the station");
        String dubber = "dubber" + System.nanoTime();
        DubbingTestSupport.publish(clip, dubber, 90);
        // Only this second work is opened, but both works belong to the dubber, which is why the
        // list below counts 2.
        String work = DubbingTestSupport.publish(clip, dubber, 70);
        // A new fan id for each run, so no praise given in an earlier run is already tied to this
        // user.
        AccentZSharedPreferences.setStuId(RuntimeEnvironment.getApplication(), "fan" + System.nanoTime());
        VoiceItem item = new VoiceItem();
        item.id = work;

        final UserVoiceNoHeadActivity activity = Robolectric.buildActivity(UserVoiceNoHeadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserVoiceNoHeadActivity.class).putExtra("data", item))
                .setup().get();
        final TextView name = activity.findViewById(R.id.tv_userName);
        final RecyclerView others = activity.findViewById(R.id.hls_listView);
        // The page fills from an asynchronous answer, so the looper is run until the other-works
        // list gets its adapter.
        idleUntil(() -> others.getAdapter() != null);

        assertEquals("At the station", name.getText().toString());
        assertEquals(2, others.getAdapter().getItemCount());
        final TextView praise = activity.findViewById(R.id.tv_zan);
        assertEquals("0", praise.getText().toString());

        praise.performClick();
        // The count changes only after the praise answer comes back, so the test waits for the
        // text rather than reading it at once.
        idleUntil(() -> "1".equals(praise.getText().toString()));
        praise.performClick();
        // The repeated praise on the same day is turned down, and that shows only as a toast; the
        // count stays at 1.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_zan_yidian), ShadowToast.getTextOfLatestToast());
        assertEquals("1", praise.getText().toString());
    }

    /** A work that is no longer on the server: its empty answer is reported, and the page stays open. */
    @Test
    public void aWorkThatIsGoneIsReportedAsAFailedLoad() throws Exception {
        AccentZSharedPreferences.setStuId(RuntimeEnvironment.getApplication(), "fan" + System.nanoTime());
        VoiceItem item = new VoiceItem();
        // A "99" prefix followed by up to nine digits of nanoTime, for example 99123456789, gives
        // an id no seeded work has.
        item.id = "99" + System.nanoTime() % 1000000000;

        final UserVoiceNoHeadActivity activity = Robolectric.buildActivity(UserVoiceNoHeadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserVoiceNoHeadActivity.class).putExtra("data", item))
                .setup().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.get_failed_please_check), ShadowToast.getTextOfLatestToast());
    }
}
