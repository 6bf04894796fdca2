package com.raltadex.accentz2.auditions;

import android.content.Intent;
import android.view.View;

import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static com.raltadex.accentz2.auditions.AuditionsTest.open;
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

        final DubbingMatchResultActivity screen = open(DubbingMatchResultActivity.class, new Intent().putExtra("matchId", match));
        final View enrol = screen.findViewById(R.id.dubbingMatch_baoming);
        idleUntil(() -> enrol.getVisibility() == View.VISIBLE);
        enrol.performClick();
        final View join = screen.findViewById(R.id.dubbingMatch_join);
        idleUntil(() -> join.getVisibility() == View.VISIBLE && enrol.getVisibility() == View.GONE);

        join.performClick();
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent toFilm = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), toFilm.getComponent().getClassName());
        DubbingSharedPreferencesUtil shared = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());
        assertEquals(4, shared.getDubbingType());
        assertEquals(match, shared.getStringValue("matchId", null));
    }
}
