/*
 * Tests the dubbing match's entries screen and ranking screen, built from works handed in through
 * the upload action. Setup makes a type 15 match on one clip, hands in two works by Lily (66, 88)
 * and one by Tom (77), and signs Lily in. It then stores the match id and an allowance of three
 * entries in DubbingSharedPreferencesUtil; both screens are opened with an empty intent or only
 * name extras, so the match comes from there. The ranking is expected to hold one row per student
 * with that student's best score, and the tests also cover a pull-up page and the empty message.
 */
package com.raltadex.accentz2.auditions;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.MatchListBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static com.raltadex.accentz2.FeaturesBackend.work;
import static com.raltadex.accentz2.auditions.AuditionsTest.open;
import static org.junit.Assert.assertEquals;

/** An audition's dubbing match (type 15): the student's entries and the match's ranking, from the works handed in. */
@RunWith(RobolectricTestRunner.class)
public class DubbingMatchTest {

    /**
     * Every work() call here hands in through this upload action.
     */
    private static final String UPLOAD = "saveDubbingSoundRecordAudForPhone.action";
    private String lily, domain, clipId;

    @Before
    public void entries() throws Exception {
        domain = school();
        lily = student(domain, "Lily");
        String tom = student(domain, "Tom");
        clipId = clip(domain, "At the station");
        String match = manage("what", "match", "matchName", "Dubbing show", "domain", domain, "stage", "open",
                "type", "15", "dubbingInfoId", clipId);
        work(UPLOAD, clipId, lily, 66, "matchId", match);
        work(UPLOAD, clipId, lily, 88, "matchId", match);
        work(UPLOAD, clipId, tom, 77, "matchId", match);
        signIn(lily, domain, "lily");
        AccentZSharedPreferences.setGradeNum(RuntimeEnvironment.getApplication(), "7");
        DubbingSharedPreferencesUtil shared = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());
        shared.setStringValue("matchId", match);
        // canMatch_number 3 is the allowance shown after the slash in the entries header.
        shared.setIntValue("canMatch_number", 3);
    }

    @Test
    public void myEntriesOutOfTheAttemptsAllowed() throws Exception {
        final DubbingMatchContestantsActivity screen = open(DubbingMatchContestantsActivity.class, new Intent());
        idleUntil(() -> screen.modles.size() == 2);
        // Lily's two works against three allowed give "2/3", followed by the note of one chance a
        // day.
        assertEquals("2/3(注意：1天1次参赛机会)", ((TextView) screen.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void theRankingTakesEachOnesBestWork() throws Exception {
        final DubbingMatchCrunchiesListActivity screen = open(DubbingMatchCrunchiesListActivity.class,
                new Intent().putExtra("intent_matchName", "Dubbing show").putExtra("intent_button", "dubbingMatch_bangdan"));
        idleUntil(() -> screen.matchResultBeans.size() == 2);
        MatchListBean.ListBean first = (MatchListBean.ListBean) screen.matchResultBeans.get(0);
        assertEquals("Lily", first.realName);
        // Lily's best of 66 and 88 ranks above Tom's 77, and her rank row carries 88 rather than
        // 66.
        assertEquals("88", first.score);
    }

    /** A ranking of 20 keeps pull-up on; pulling up shows each one once, not twice. */
    @Test
    public void aPullUpShowsEachOneOnce() throws Exception {
        String match = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication()).getStringValue("matchId", null);
        // Eighteen more students bring the ranking to exactly 20 rows, the size the test expects
        // to keep pull-up on.
        for (int i = 0; i < 18; i++) {
            work(UPLOAD, clipId, student(domain, "Pupil " + i), 50 + i, "matchId", match);
        }
        final DubbingMatchCrunchiesListActivity screen = open(DubbingMatchCrunchiesListActivity.class, new Intent());
        idleUntil(() -> screen.matchResultBeans.size() == 20);
        final boolean[] answered = {false};
        // The observer flags the adapter's next change, so the wait ends once the pull-up answer
        // has been applied.
        screen.rankAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        screen.onPullUpToRefresh(screen.ls_view);
        idleUntil(() -> answered[0]);
        // Still 20 after the pull-up: the answer added no row a second time.
        assertEquals(20, screen.matchResultBeans.size());
    }

    @Test
    public void anEmptyRankingSaysSo() throws Exception {
        // Points the stored match id at a new match that has no works.
        new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication()).setStringValue("matchId", manage("what", "match",
                "matchName", "Quiet show", "domain", domain, "stage", "open", "type", "15", "dubbingInfoId", clipId));
        final TextView empty = (TextView) open(DubbingMatchCrunchiesListActivity.class, new Intent()).findViewById(R.id.tv_bangdanError);
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无排名记录", empty.getText().toString());
    }
}
