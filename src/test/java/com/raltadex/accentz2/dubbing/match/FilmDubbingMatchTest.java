/*
 * Covers the film match flow in three tests. The first creates a match with status "1" on the
 * backend and opens the match list, then taps row position 1. It follows the started intent into
 * FilmDubbingMatchDetailActivity and taps the start control. It then checks that
 * VideoPlayerActivity opens on the clip, and that dubbing type 5 and the match id are stored. The
 * other two tests skip the list and open the detail page directly, with a
 * FilmDubbingMatchListDetail built by match(). They vary the status and the user info to check
 * what the page shows and hides. tapAsAUser scrolls each control into view before tapping it.
 */
package com.raltadex.accentz2.dubbing.match;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.start.UserTap;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.test.model.FilmDubbingMatchListDetail;
import com.raltadex.ycode.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The school's film dubbing matches: the list, a match's page, and taking part (its film opens to dub). */
@RunWith(RobolectricTestRunner.class)
public class FilmDubbingMatchTest {

    @Test
    public void fromTheListToTheMatchsFilm() throws Exception {
        String domain = school();
        signIn(student(domain, "Lily"), domain, "lily");
        String clipId = clip(domain, "At the station");
        String match = manage("what", "filmMatch", "matchName", "Film week", "domain", domain, "status", "1",
                "dubbingInfoId", clipId, "dubbingInfoName", "At the station", "count", "3", "roleId", "2", "roleNames", "Ann");

        final FilmDubbingMatchActivity list = Robolectric.buildActivity(FilmDubbingMatchActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.match_listView)).getRefreshableView();
        // Rows are counted on the refreshable view, where the match is clicked at position 1, so
        // the wait asks for more than one row.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertFalse(list.findViewById(R.id.noDate_reLayout).isShown());
        rows.performItemClick(null, 1, 1);
        // peek leaves the intent queued, so the next line can take it with getNextStartedActivity.
        idleUntil(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Intent toDetail = Shadows.shadowOf(list).getNextStartedActivity();
        FilmDubbingMatchListDetail detail = (FilmDubbingMatchListDetail) toDetail.getSerializableExtra("dubbingMatchListDetail");
        assertEquals(match, detail.matchId);
        // Lily has no work in this match yet, so her rank arrives as 0.
        assertEquals(0, detail.userInfo.rank);

        // The detail page is built from the same intent the list started, carrying the detail the
        // list sent.
        final FilmDubbingMatchDetailActivity page = Robolectric.buildActivity(FilmDubbingMatchDetailActivity.class, toDetail).setup().get();
        View start = page.findViewById(R.id.start_marth);
        tapAsAUser(start);
        idleUntil(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        Intent toFilm = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), toFilm.getComponent().getClassName());
        assertEquals("At the station", toFilm.getStringExtra("cname"));
        DubbingSharedPreferencesUtil shared = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());
        // Type 5 and the match id stored here carry the match context into the dubbing that
        // follows.
        assertEquals(5, shared.getDubbingType());
        assertEquals(match, shared.getStringValue("matchId", null));
    }

    /** A match that has not begun says so, and offers neither the start nor the ranking. */
    @Test
    public void aMatchNotYetBegunCannotBeEntered() {
        // Status 0 is the not-yet-begun case; the page must show 比赛尚未开始.
        FilmDubbingMatchListDetail notYet = match(0);
        FilmDubbingMatchDetailActivity page = open(notYet);
        TextView state = page.findViewById(R.id.matchStatusString1_tView);
        assertTrue(state.isShown());
        assertEquals("比赛尚未开始", state.getText().toString());
        assertFalse(page.findViewById(R.id.start_marth).isShown());
        // join_math_statu is the control that opens the ranking, as the next test shows; it stays
        // hidden here.
        assertFalse(page.findViewById(R.id.join_math_statu).isShown());
    }

    /** With every chance used, the page shows the grade and no start; 进入排名, under them, opens the ranking. */
    @Test
    public void noChanceLeftStillLeadsToTheRanking() {
        FilmDubbingMatchListDetail used = match(1);
        // userInfo is a non-static inner class, so it is created through the detail instance.
        used.userInfo = used.new userInfo();
        used.userInfo.score = 85;
        used.userInfo.rank = 2;
        // complete equals the count of 3 set in match(), which makes the page say the chances are
        // used up.
        used.userInfo.complete = 3;
        FilmDubbingMatchDetailActivity page = open(used);
        assertTrue(page.findViewById(R.id.tv_grade_paiming).isShown());
        assertEquals("您本次比赛的参赛机会已用完", ((TextView) page.findViewById(R.id.matchStatusString2_tView)).getText().toString());
        assertFalse(page.findViewById(R.id.start_marth).isShown());

        // The control sits below the grade, so it is scrolled to before the tap.
        tapAsAUser(page.findViewById(R.id.join_math_statu));
        assertEquals(FilmDubbingMatchRankingActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The "7" comes from match(). It is stored for the ranking screen, which reads the match
        // id from preferences.
        assertEquals("7", new DubbingSharedPreferencesUtil(page).getStringValue("matchId", null));
    }

    /**
     * Builds a detail with the fixed id "7", names, start and end times, and a count of 3. Only
     * the status varies, and userInfo stays unset unless a test fills it in.
     */
    private static FilmDubbingMatchListDetail match(int status) {
        FilmDubbingMatchListDetail detail = new FilmDubbingMatchListDetail();
        detail.matchId = "7";
        detail.matchName = "Film week";
        detail.dubbingInfoName = "At the station";
        detail.startTime = "2026-12-01 08:00";
        detail.endTime = "2026-12-31 20:00";
        detail.count = 3;
        detail.status = status;
        return detail;
    }

    /**
     * Opens the detail page the way the list does, with the detail under "dubbingMatchListDetail".
     */
    private static FilmDubbingMatchDetailActivity open(FilmDubbingMatchListDetail detail) {
        Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), FilmDubbingMatchDetailActivity.class)
                .putExtra("dubbingMatchListDetail", detail);
        return Robolectric.buildActivity(FilmDubbingMatchDetailActivity.class, toDetail).setup().get();
    }

    /** As a user would: scrolls the page until the control is in sight, then taps its middle. */
    private static void tapAsAUser(View control) {
        // Idles first so posted work and layout are done. The control then has its real size when
        // the rectangle is built from it.
        ShadowLooper.idleMainLooper();
        // Asks the parents to bring the control's own bounds on screen; true makes the scroll
        // immediate.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        UserTap.on(control);
    }
}
