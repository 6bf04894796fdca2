/*
 * Sets up a school film match on one clip with status "2". It uploads three match works (Tom 95,
 * Lily 70 and 85) and signs Lily in with the match id stored in the preferences. The ranking
 * screen should show Lily's own row with her better score of 85, the ranking text hidden and the
 * ranking image shown. It should also show the match name and her ranking label, with no
 * empty-state layout. Tapping her row opens UserVoiceActivity with the 85 work under "data".
 */
package com.raltadex.accentz2.dubbing.match;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.UserVoiceActivity;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.start.UserTap;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static com.raltadex.accentz2.FeaturesBackend.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A film dubbing match's ranking: each student's best work, and the student's own place, whose row opens that
 * work when the student taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmDubbingMatchRankingActivityTest {

    /**
     * Upload action for a match work. Each work call passes it with the clip, the student, the
     * score and the match id.
     */
    private static final String UPLOAD = "saveDubbingMatchSoundRecord4Phone.action";

    @Test
    public void ranksBestWorksAndShowsMine() throws Exception {
        String domain = school();
        String lily = student(domain, "Lily");
        String tom = student(domain, "Tom");
        String clipId = clip(domain, "At the station");
        // manage takes key-value pairs. Its answer is the new match's id, used below as "matchId".
        String match = manage("what", "filmMatch", "matchName", "Film week", "domain", domain, "status", "2",
                "dubbingInfoId", clipId);
        work(UPLOAD, clipId, tom, 95, "matchId", match);
        work(UPLOAD, clipId, lily, 70, "matchId", match);
        // Lily's higher work is kept as best. Her row must show this one, not her 70.
        String best = work(UPLOAD, clipId, lily, 85, "matchId", match);
        signIn(lily, domain, "lily");
        // No intent is passed to buildActivity, so the ranking screen must take the match from
        // this preference.
        new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication()).setStringValue("matchId", match);

        FilmDubbingMatchRankingActivity screen = Robolectric.buildActivity(FilmDubbingMatchRankingActivity.class).setup().get();
        final TextView mine = screen.findViewById(R.id.userName_tView);
        // Her row's name is filled in once the ranking has loaded, so its text signals that the
        // data arrived.
        idleUntil(() -> "Lily".equals(mine.getText().toString()));
        // Of Lily's two scores, 85 and 70, the higher is shown, followed by the 分 suffix.
        assertEquals("85分", ((TextView) screen.findViewById(R.id.score_tView)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ranking_tView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ranking_imgView).getVisibility());
        assertEquals("Film week", ((TextView) screen.findViewById(R.id.matchName_tView)).getText().toString());
        assertTrue(screen.findViewById(R.id.myRanking_tView).isShown());
        assertFalse(screen.findViewById(R.id.noDate_reLayout).isShown());

        // The started intent must carry the VoiceItem of Lily's 85-point work, not her 70.
        UserTap.on(screen.findViewById(R.id.rankingItem_reLayout));
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(UserVoiceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(best, ((VoiceItem) opened.getSerializableExtra("data")).id);
    }
}
