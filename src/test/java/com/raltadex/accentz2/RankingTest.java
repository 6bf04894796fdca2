/*
 * Checks the word game's school rankings in BangDanAcitivity. Players are registered in one fresh
 * domain, game results are sent for them as the app sends them, and the screen is opened again for
 * each ranking kind. A preference flag picks the kind before each opening, best score or words
 * practised, and rows reads back each row's texts. A second test taps the title and the small
 * title and expects a popup chooser from each.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.start.UserTap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The word game's rankings of a school (BangDanAcitivity): best game score, and words practised. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One domain for all users of a test, fresh per test instance.
     */
    private final String domain = unique("d");

    @Test
    public void bestGameScoresAndWordsPractisedAreRankedWithinTheSchool() throws Exception {
        String li = user("Li"), wang = user("Wang");
        // Li's game round: 12 words, score 120.
        round(li, "request", "12", "120");
        round(li, "", "30", "300");   // a study round: words practised, but no game score
        // Wang's only round: 15 words, score 150.
        round(wang, "request", "15", "150");
        AccentZSharedPreferences.setStuId(context, li);
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setRightllSmallType2(context, "0");

        // False selects the best-score ranking, where Wang's 150 ranks above Li's 120.
        AccentZSharedPreferences.setisCIHUIDAREN(context, false);
        List<List<String>> best = rows();
        assertEquals(2, best.size());
        assertTrue(best.get(0).containsAll(Arrays.asList("Wang", "1", "150分")));
        assertTrue(best.get(1).containsAll(Arrays.asList("Li", "2", "120分")));

        // True selects words practised, summed over rounds: Li has 12 + 30 = 42 and Wang 15, so Li
        // leads.
        AccentZSharedPreferences.setisCIHUIDAREN(context, true);
        List<List<String>> words = rows();
        assertTrue(words.get(0).containsAll(Arrays.asList("Li", "1", "42个")));
        assertTrue(words.get(1).containsAll(Arrays.asList("Wang", "2", "15个")));
    }

    @Test
    public void aTapOnTheTitleOrTheSmallTitleOpensItsChooser() throws Exception {
        AccentZSharedPreferences.setStuId(context, user("Li"));
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setisCIHUIDAREN(context, false);
        BangDanAcitivity screen = Robolectric.buildActivity(BangDanAcitivity.class).setup().get();

        // The title's popup is expected to contain the cihui_super_men item.
        UserTap.on(screen.findViewById(R.id.rl_center_btn));
        PopupWindow kinds = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(kinds.isShowing());
        assertTrue(kinds.getContentView().findViewById(R.id.cihui_super_men) != null);
        kinds.dismiss();

        // The small title on the right opens a second popup, holding the all_people item.
        UserTap.on(screen.findViewById(R.id.ll_right_btn));
        PopupWindow scopes = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(scopes.isShowing());
        assertTrue(scopes.getContentView().findViewById(R.id.all_people) != null);
    }

    /** The ranking's rows as name, place and value. */
    private List<List<String>> rows() throws Exception {
        // Each call opens a new screen, so it reads whichever ranking the preference now selects.
        BangDanAcitivity screen = Robolectric.buildActivity(BangDanAcitivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.my_bandan_info);
        // Waits for the adapter to be set and to hold more than one entry, which both rankings
        // here reach with two players.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ListAdapter rows = list.getAdapter();
        List<List<String>> shown = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Entries with a negative view type, as list headers and footers report, or with no
            // item are left out, so only player rows remain.
            if (rows.getItemViewType(i) >= 0 && rows.getItem(i) != null) {
                shown.add(texts(rows.getView(i, null, list)));
            }
        }
        return shown;
    }

    private String user(String name) throws Exception {
        // Registers a player in the test's domain and returns the new student id.
        return new JSONObject(message("quickRegister", domain, name, "pw", "")).getString("studentId");
    }

    /**
     * Sends one finished-game result for the user; the word count fills two fields and the score
     * one, and a demand id of request marks a game round.
     */
    private void round(String user, String demandId, String words, String score) throws Exception {
        message("getFinishGameResultV2", "0", words, "120000", words, "", "", score, "0", user, demandId,
                "2024-01-01 10:00:00", "1", "Book", "1", "7", "Unit 1");
    }
}
