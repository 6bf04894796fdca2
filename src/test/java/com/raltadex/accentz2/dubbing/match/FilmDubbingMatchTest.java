package com.raltadex.accentz2.dubbing.match;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.test.model.FilmDubbingMatchListDetail;
import com.raltadex.ycode.ui.VideoPlayerActivity;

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
import static org.junit.Assert.assertEquals;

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
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        rows.performItemClick(null, 1, 1);
        idleUntil(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Intent toDetail = Shadows.shadowOf(list).getNextStartedActivity();
        FilmDubbingMatchListDetail detail = (FilmDubbingMatchListDetail) toDetail.getSerializableExtra("dubbingMatchListDetail");
        assertEquals(match, detail.matchId);
        assertEquals(0, detail.userInfo.rank);

        final FilmDubbingMatchDetailActivity page = Robolectric.buildActivity(FilmDubbingMatchDetailActivity.class, toDetail).setup().get();
        View start = page.findViewById(R.id.start_marth);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        idleUntil(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
        Intent toFilm = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), toFilm.getComponent().getClassName());
        assertEquals("At the station", toFilm.getStringExtra("cname"));
        DubbingSharedPreferencesUtil shared = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());
        assertEquals(5, shared.getDubbingType());
        assertEquals(match, shared.getStringValue("matchId", null));
    }
}
