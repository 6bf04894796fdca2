/*
 * Robolectric tests for screens that show data already held on the device or handed over in an
 * intent, with no backend calls. The user-log test writes entries through UserLogDBManage under
 * two different student ids before the screen opens, then checks the filtering and order of the
 * list. The score test builds a ScoreResult by hand and passes it as the "score_result" extra. The
 * help test compares the WebView's loaded URL with the bundled asset and reads that asset
 * directly.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.data.database.UserLogDBManage;
import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.accentz2.model.UserLog;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that show what the phone keeps: the user's log, a score, the word homework's help. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    /**
     * The Robolectric application, used for the preferences, the log database and the intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** UserLogActivity lists the user's own entries of the last seven days, newest first; older ones are dropped. */
    @Test
    public void theUserLogShowsTheWeeksEntriesOfTheUser() throws Exception {
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, the long suffix keeping the
        // product out of int arithmetic.
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        // The entry below is saved while another student id is current. It therefore belongs to
        // that student, and the screen must leave it out.
        AccentZSharedPreferences.setStuId(context, unique("other"));
        log("someone else's", now);
        AccentZSharedPreferences.setStuId(context, unique("me"));
        // Eight days back lies outside the seven-day window, so this entry must be dropped from
        // the list.
        log("eight days ago", now - 8 * day);
        log("yesterday", now - day);
        log("just now", now);

        UserLogActivity screen = Robolectric.buildActivity(UserLogActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_userlog_content);
        idleUntil(() -> list.getAdapter() != null);
        // Two rows remain: "yesterday" and "just now"; the other student's entry and the
        // eight-day-old one are both excluded.
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest entry, so the list is sorted by date, descending.
        assertEquals("just now", texts(list.getAdapter().getView(0, null, list)).get(0));
        assertEquals("yesterday", texts(list.getAdapter().getView(1, null, list)).get(0));
        screen.findViewById(R.id.back_setting).performClick();
        assertTrue(screen.isFinishing());
    }

    /** ResultActivity shows the score that the grades list hands it, and whether it reached the server. */
    @Test
    public void aScoreShowsItsLessonTotalAndUploadState() {
        ScoreResult score = new ScoreResult();
        score.bookName = "PEP 4";
        score.lessonName = "Unit 2";
        score.totalScore = 86;
        score.time = "2024-03-01 09:30:00";
        // The upload label asserted below is what the result screen derives from this scoreupdate
        // value.
        score.scoreupdate = "SCORE:1;VOICE:ALL,0";
        Intent intent = new Intent(context, ResultActivity.class).putExtra("score_result", score)
                .putExtra("activity", "scoreManger");
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // The book name is wrapped in 《》 and followed directly by the lesson name.
        assertEquals("《PEP 4》Unit 2", text(screen, R.id.result_book));
        assertEquals("总分：86", text(screen, R.id.result_total));
        assertEquals("已上传", text(screen, R.id.result_upload));
    }

    /** HelpWordHwAct shows the help page of the app's own files; its back closes it. */
    @Test
    public void theWordHomeworkHelpShowsTheAppsHelpPage() throws Exception {
        HelpWordHwAct screen = Robolectric.buildActivity(HelpWordHwAct.class).setup().get();
        WebView page = (WebView) screen.findViewById(R.id.webView);
        assertEquals("file:///android_asset/html/help.html", shadowOf(page).getLastLoadedUrl());
        // The delimiter \A matches only at the start of the input, so next() returns the whole
        // asset as one string.
        try (java.util.Scanner help = new java.util.Scanner(screen.getAssets().open("html/help.html"), "UTF-8")) {
            assertTrue(help.useDelimiter("\\A").next().contains("单词作业怎么做"));
        }
        screen.findViewById(R.id.work_count_title_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Stores a log entry for the current student id, with its date formatted as yyyy-MM-dd
     * HH:mm:ss.
     */
    private void log(String content, long time) {
        UserLog log = new UserLog();
        log.content = content;
        log.date = DateFormat.format("yyyy-MM-dd HH:mm:ss", time).toString();
        UserLogDBManage.getInstance(context).saveUserLog(log);
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
