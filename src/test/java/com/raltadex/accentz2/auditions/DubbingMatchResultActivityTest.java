/*
 * Follows a dubbing match through DubbingMatchResultActivity. A type 15 match is made for a clip,
 * and the screen is built up to visible without being resumed. The test checks which state buttons
 * show before resume, after resume, after enrolling and after joining. Joining must start
 * VideoPlayerActivity and leave the dubbing type and match id in DubbingSharedPreferencesUtil.
 * shown() reads visible labels in a fixed order, so each compared list keeps that order.
 */
package com.raltadex.accentz2.auditions;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;

/** An audition's dubbing match: enrolling, then taking part opens the match's film to dub. */
@RunWith(RobolectricTestRunner.class)
public class DubbingMatchResultActivityTest {

    @Test
    public void enrolsThenJoinsWithTheFilm() throws Exception {
        String domain = school();
        signIn(student(domain, "Lily"), domain, "lily");
        String clipId = clip(domain, "At the station");
        String match = manage("what", "match", "matchName", "Dubbing show", "domain", domain, "stage", "open",
                "type", "15", "dubbingInfoId", clipId, "actorIds", "1", "lnum", "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DubbingMatchResultActivity.class).putExtra("matchId", match);
        // Resume is held back so the screen can be checked before the match is asked for.
        ActivityController<DubbingMatchResultActivity> controller =
                Robolectric.buildActivity(DubbingMatchResultActivity.class, intent).create().start().postCreate(null).visible();
        final DubbingMatchResultActivity screen = controller.get();
        // the match is asked for on resume: until its answer no state's button and no 刷新 shows
        assertEquals(Collections.emptyList(), shown(screen));
        controller.resume();
        final TextView name = screen.findViewById(R.id.dubbingMatch_Name_tv);
        idleUntil(() -> "Dubbing show".equals(name.getText().toString()));
        // Once the answer arrives, only the enrol button (报名) shows.
        assertEquals(Arrays.asList("报名"), shown(screen));

        screen.findViewById(R.id.dubbingMatch_baoming).performClick();
        idleUntil(() -> !shown(screen).contains("报名"));
        // Enrolling replaces it with the join and practice buttons, in that order.
        assertEquals(Arrays.asList("参加比赛", "练习配音"), shown(screen));

        screen.findViewById(R.id.dubbingMatch_join).performClick();
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent toFilm = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), toFilm.getComponent().getClassName());
        DubbingSharedPreferencesUtil shared = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());
        // Joining stores dubbing type 4 and the match id where the film screen can read them.
        assertEquals(4, shared.getDubbingType());
        assertEquals(match, shared.getStringValue("matchId", null));
    }

    /** The words of the state buttons and of 刷新 that the user sees. */
    private static List<String> shown(Activity screen) {
        List<String> words = new ArrayList<>();
        // The order of these ids fixes the order of the labels in the returned list.
        for (int id : new int[] {R.id.dubbingMatch_baoming, R.id.dubbingMatch_performance, R.id.dubbingMatch_bangdan,
                R.id.dubbingMatch_ruwei, R.id.dubbingMatch_join, R.id.dubbingMatch_test, R.id.refresh_btn}) {
            Button button = screen.findViewById(id);
            // isShown() is false when the button or any parent is not visible, so buttons in a
            // hidden group are left out too.
            if (button.isShown()) {
                words.add(button.getText().toString());
            }
        }
        return words;
    }
}
