/*
 * Drives the actor-choosing screen with a two-actor clip bean from the shared test support, after
 * storing dubbing type 1 in preferences. With no actor chosen, the next button starts nothing.
 * Choosing the second actor updates the summary line, and next then starts the recording screen.
 * The bean handed on flags the chosen actor's line with select 1 and the other line with 0. The
 * chosen and total role counts are left in preferences.
 */
package com.raltadex.ycode.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.DubbingTestSupport;
import com.raltadex.ycode.bean.VideoPlayerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the actors to dub: the chosen actors' lines are marked for recording and handed on. */
@RunWith(RobolectricTestRunner.class)
public class SelectActorsActivityTest {

    @Test
    public void theChosenActorsLinesGoOnToTheRecording() {
        // Stored before the activity is built, so the value is already in preferences when the
        // screen starts.
        new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication()).setDubbingType(1);
        VideoPlayerBean bean = DubbingTestSupport.clipBean("7", "/v.mp4", "/a.wav");
        SelectActorsActivity activity = Robolectric.buildActivity(SelectActorsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectActorsActivity.class).putExtra("bean", bean))
                .setup().get();
        ListView actors = activity.findViewById(R.id.listview);
        // Robolectric lays out no list rows until populateItems is called; the two rows are the
        // clip's two actors.
        shadowOf(actors).populateItems();
        assertEquals(2, actors.getChildCount());

        activity.findViewById(R.id.go_next).performClick();
        // Pressing next with no actor chosen must not start another screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Row 1 is the second actor, whose single line is the second sentence checked below.
        actors.getChildAt(1).performClick();
        assertEquals("已选角色共1句台词，时长约1秒", ((TextView) activity.findViewById(R.id.tv_select_count)).getText().toString());
        activity.findViewById(R.id.go_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordYPActivity.class.getName(), next.getComponent().getClassName());
        VideoPlayerBean chosen = (VideoPlayerBean) next.getSerializableExtra("bean");
        assertEquals(0, chosen.getSentence().get(0).getSelect());
        assertEquals(1, chosen.getSentence().get(1).getSelect());
        DubbingSharedPreferencesUtil prefs = new DubbingSharedPreferencesUtil(activity);
        // One role chosen out of the two the clip has.
        assertEquals(1, prefs.getIntValue("roleNum", 0));
        assertEquals(2, prefs.getIntValue("roleSum", 0));
    }
}
