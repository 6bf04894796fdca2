/*
 * Checks audition screens that render a match state read from the server: the no-match screen, the
 * ranking, and a stage book's purchase. Setup makes a school with two grade-7 students and an open
 * grade-7 match, signs Lily in and stores grade 7 in preferences. Each test fetches the state with
 * matchQueryMatchForPhone3 and passes it to a screen as the "data" extra through open(), which the
 * other audition tests also import.
 */
package com.raltadex.accentz2.auditions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltadex.accentz2.kazeik.bean.MatchListBean;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleLessonBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.message;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The audition match's screens that stand on the match's state: no match, its ranking, a stage's purchase. */
@RunWith(RobolectricTestRunner.class)
public class AuditionsTest {

    private String domain, lily, tom, match;

    @Before
    public void openMatch() throws Exception {
        domain = school();
        lily = student(domain, "Lily", "grade", "7");
        tom = student(domain, "Tom", "grade", "7");
        match = manage("what", "match", "matchName", "Spring audition", "domain", domain, "stage", "open", "grade", "7");
        signIn(lily, domain, "lily");
        AccentZSharedPreferences.setGradeNum(RuntimeEnvironment.getApplication(), "7");
    }

    @Test
    public void noSuchMatchSaysSoWithoutRetry() throws Exception {
        // 999999 serves as the id of a match that does not exist; the parsed answer is what
        // NoMatchActivity receives.
        MatchStateBean none = new Gson().fromJson(message("matchQueryMatchForPhone3", lily, domain, "999999"), MatchStateBean.class);
        NoMatchActivity screen = open(NoMatchActivity.class, new Intent().putExtra("data", none));
        // For a missing match neither the retry button nor the second notice shows.
        assertEquals(View.GONE, screen.findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.no_audition_tv2).getVisibility());
    }

    @Test
    public void theRankingListsBestFinishedAttempts() throws Exception {
        // Two attempts have state "1", and Tom's higher 95 has state "-1"; the ranking must hold
        // two rows with Lily's 70 first, so the 95 is left out and Tom's 60 stands for him.
        attempt(lily, 70, "1", "1001");
        attempt(tom, 60, "1", "1002");
        attempt(tom, 95, "-1", "1003");
        MatchStateBean state = new Gson().fromJson(message("matchQueryMatchForPhone3", lily, domain, match), MatchStateBean.class);
        final CrunchiesListActivity screen = open(CrunchiesListActivity.class, new Intent().putExtra("data", state));
        idleUntil(() -> screen.matchResultBeans.size() == 2);
        assertEquals("Lily", ((MatchListBean.ListBean) screen.matchResultBeans.get(0)).realName);
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_levelNum)).getText().toString());
    }

    @Test
    public void aStagesBookStaysUnpaid() throws Exception {
        // The product's name appearing on the pay screen shows that its lookup reached this
        // product.
        manage("what", "product", "type", "matchs", "name", "Final stage books", "price", "30", "nontrialPrice", "25");
        MatchStateBean state = new Gson().fromJson(message("matchQueryMatchForPhone3", lily, domain, match), MatchStateBean.class);
        // The stage and the book (id 1, isEx 1) are built by hand rather than read from the
        // server; matchStage 2 and crossServer go with the stage.
        ShuttleItemBean.ShuttleItem stage = new ShuttleItemBean.ShuttleItem();
        stage.crossServer = "estore.example";
        stage.matchStage = 2;
        ShuttleLessonBean.DefinedLessonItemBean book = new ShuttleLessonBean.DefinedLessonItemBean();
        book.id = "1";
        book.isEx = 1;
        final PayLessonActivity screen = open(PayLessonActivity.class, new Intent().putExtra("data", book)
                .putExtra("matchState", state).putExtra("shuttleBean", stage));
        final TextView name = screen.findViewById(R.id.audition_pay_bookname);
        idleUntil(() -> "Final stage books".equals(name.getText().toString()));

        screen.findViewById(R.id.audition_pay_zfb).performClick();
        // Tapping audition_pay_zfb must start an activity for a result, which the test then
        // answers itself.
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent pay = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // the payment (its stand-in) answers unpaid
        Shadows.shadowOf(screen).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // A cancelled result leaves the screen open, and the exercise-book query still reports
        // payStatus 0.
        assertFalse(screen.isFinishing());
        assertEquals("0", new Gson().fromJson(message("etTheExerciseBook", lily, domain, "0", "7"), ShuttleLessonBean.class).payStatus + "");
    }

    /**
     * Enrols who and hands in one score; stamp fills the three stamp arguments of multiScoreV5,
     * and state is the attempt's state.
     */
    private void attempt(String who, int score, String state, String stamp) throws Exception {
        message("matchEnroll2", who, domain, match);
        message("multiScoreV5", who, domain, match, "", String.valueOf(score), state, stamp, stamp, stamp, "2", "");
    }

    /**
     * Builds the screen from an intent on the application context carrying the given extras;
     * setup() runs it through create, start, resume and visible before it is returned.
     */
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
