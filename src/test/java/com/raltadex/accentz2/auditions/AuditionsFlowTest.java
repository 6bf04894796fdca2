/*
 * Drives the audition screens under Robolectric against the backend helpers. Setup creates a
 * school, a grade-7 student and an open match on book 900, lesson 3 with three attempts, then
 * signs the student in, so each test starts with a session. The tests follow one match from the
 * list into JoinMatchActivity, through enrolment to a refused package, into AuditionsMatchActivity
 * where an attempt is abandoned, and into ContestantsActivity where attempts are counted. Match
 * state is read again through state() after a test's server-side steps, so each screen gets the
 * state those steps produced.
 */
package com.raltadex.accentz2.auditions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.practice.AuditionsMatchActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.db.DbManage;
import com.raltadex.kouyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;

import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.message;
import static com.raltadex.accentz2.FeaturesBackend.post;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static com.raltadex.accentz2.auditions.AuditionsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An open audition match from the list to an attempt: the school's matches, enrolling, the
 * match's lesson package (locked: it cannot be opened here), an attempt left half-way, and the
 * attempts that the student has made.
 */
@RunWith(RobolectricTestRunner.class)
public class AuditionsFlowTest {

    /**
     * BOOK and LESSON go into the match's bookId and lessonId and also into the lesson that
     * auditionLesson saves, so the match and the phone's lesson share the same ids.
     */
    private static final long BOOK = 900, LESSON = 3;
    private String domain, lily, match;

    @Before
    public void openMatch() throws Exception {
        domain = school();
        lily = student(domain, "Lily", "grade", "7");
        // times 3 is the match's attempt limit; anAttemptBeyondTheAllowedOnesStaysNotHandedIn
        // lowers it to 1 by calling manage with this match's id.
        match = manage("what", "match", "matchName", "Spring audition", "domain", domain, "stage", "open",
                "grade", "7", "times", "3", "bookId", String.valueOf(BOOK), "lessonId", String.valueOf(LESSON),
                "lessonName", "Unit 3");
        // Signing in comes after the server-side setup, so the screens a test opens speak to the
        // server as this student.
        signIn(lily, domain, "lily");
    }

    @Test
    public void theListOpensAMatchAtItsState() throws Exception {
        final AuditionsListActivity list = open(AuditionsListActivity.class, new Intent());
        // listBean is filled after a server answer, so the test waits for it rather than asserting
        // straight after setup.
        idleUntil(() -> list.listBean != null);
        // The expected "7" is the grade given to both the student and the match in setup.
        assertEquals("7", AccentZSharedPreferences.getGradeNum(list));
        assertEquals("Spring audition", list.listBean.dms.get(0).matchName);
        // Item 0 is the one match checked above; tapping it must start JoinMatchActivity with the
        // match state as the "data" extra.
        list.onItemEvent(0);
        idleUntil(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(JoinMatchActivity.class.getName(), next.getComponent().getClassName());
        // No enrolment has happened in this test, and the state handed on carries result 0.
        assertEquals(0, ((MatchStateBean) next.getSerializableExtra("data")).result);
    }

    @Test
    public void enrolsAndThenTheLockedPackageCannotBeOpened() throws Exception {
        // Puts a package for LESSON on the server before the screen opens, so that the second
        // click finds a package to fetch.
        coreLesson(LESSON, "a locked courseware package");
        JoinMatchActivity join = open(JoinMatchActivity.class, new Intent().putExtra("data", state()));
        final Button go = join.findViewById(R.id.btn_join);
        // Before enrolment the button reads 我要报名; the wait below ends only once it reads 参加比赛,
        // which shows that the enrolment went to the server and came back.
        assertEquals("我要报名", go.getText().toString());
        go.performClick();
        idleUntil(() -> "参加比赛".equals(go.getText().toString()));

        // Now that the student is enrolled, the same button goes on to the lesson package.
        go.performClick();
        // the refusal once the package is in, not the enrolment's loading dialog (数据加载中..)
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal asks the user to download again or to finish the match on the website.
        assertEquals("课件包暂不可用，请重新下载，或到网站端完成比赛。",
                Shadows.shadowOf(refused).getMessage().toString());
    }

    @Test
    public void anAttemptLeftHalfWayIsKeptAndListed() throws Exception {
        // Enrols on the server directly instead of through JoinMatchActivity, then reads the state
        // so that it includes the enrolment.
        message("matchEnroll2", lily, domain, match);
        MatchStateBean state = state();
        // The lesson is saved locally and marked chosen before the attempt screen is created.
        auditionLesson();
        AuditionsMatchActivity attempt = open(AuditionsMatchActivity.class, new Intent().putExtra("data", state));
        assertTrue(((TextView) attempt.findViewById(R.id.lesson_name)).getText().toString().startsWith("Unit 3"));

        // The package file written by auditionLesson holds only a few text bytes, and starting
        // shows the practice_getCrouseError toast.
        attempt.findViewById(R.id.start).performClick();
        assertEquals(attempt.getString(R.string.practice_getCrouseError), ShadowToast.getTextOfLatestToast());
        // Leaving half-way asks for confirmation; the positive button confirms, and idling the
        // main looper lets the screen finish.
        attempt.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(attempt.isFinishing());
        // The abandoned attempt reaches the server in the background, so the test polls
        // showEntriesForPhone until an entry with complete_state -1 appears; a failed request
        // counts as not yet, and polling goes on.
        idleUntil(() -> {
            try {
                return message("showEntriesForPhone", lily, domain, match).contains("\"complete_state\":\"-1\"");
            } catch (Exception e) {
                return false;
            }
        });

        final ContestantsActivity mine = open(ContestantsActivity.class, new Intent().putExtra("data", state()));
        final ListView rows = mine.findViewById(R.id.ls_view);
        idleUntil(() -> ((TextView) mine.findViewById(R.id.tv_msg)).getText().toString().startsWith("已参赛1次"));
        // There are three rows after one attempt, while the next test, with times lowered to 1,
        // gets one row, so the row count follows the attempt limit.
        assertEquals(3, rows.getAdapter().getCount());
        TextView stateOfFirst = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_state);
        assertEquals("中途退", stateOfFirst.getText().toString());
    }

    @Test
    public void anAttemptBeyondTheAllowedOnesStaysNotHandedIn() throws Exception {
        // Lowers the limit to one before enrolling, then hands in one score, which uses up the
        // only attempt.
        manage("what", "match", "id", match, "times", "1");
        message("matchEnroll2", lily, domain, match);
        message("multiScoreV5", lily, domain, match, "", "80", "1", "1000", "1000", "1000", "2", "");
        MatchStateBean state = state();
        // Result 3 is the state that JoinMatchActivity shows as attempts used up.
        assertEquals(3, state.result);
        JoinMatchActivity join = open(JoinMatchActivity.class, new Intent().putExtra("data", state));
        assertEquals("参赛次数已用完，请等待比赛结束",
                ((TextView) join.findViewById(R.id.audition_look_notice_tv)).getText().toString());

        // one more attempt made on the phone all the same: the server refuses it, the phone keeps it
        auditionLesson();
        // The attempt screen is opened with the used-up state all the same.
        AuditionsMatchActivity attempt = open(AuditionsMatchActivity.class, new Intent().putExtra("data", state));
        attempt.findViewById(R.id.start).performClick();
        attempt.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The header counts both attempts against the one chance, while the list keeps one row.
        final ContestantsActivity mine = open(ContestantsActivity.class, new Intent().putExtra("data", state));
        final ListView rows = mine.findViewById(R.id.ls_view);
        idleUntil(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("已参赛2次，共1次参赛机会", ((TextView) mine.findViewById(R.id.tv_msg)).getText().toString());
    }

    /**
     * Asks matchQueryMatchForPhone3 for the current state of the setup's match as the signed-in
     * student, and parses the JSON into the bean that the screens take as "data".
     */
    private MatchStateBean state() throws Exception {
        return new Gson().fromJson(message("matchQueryMatchForPhone3", lily, domain, match), MatchStateBean.class);
    }

    /** The match's lesson as it is once unpacked on the phone (two sentences), which JoinMatchActivity leaves chosen. */
    private void auditionLesson() throws Exception {
        // This bare activity only supplies a Context for the files dir, the database and the
        // preferences.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        Lesson lesson = new Lesson();
        lesson.id = LESSON;
        lesson.bookId = BOOK;
        lesson.name = "Unit 3";
        lesson.status = 1;
        // The file holds a few text bytes and is not a real package.
        File pack = new File(any.getFilesDir(), "all900003");
        java.nio.file.Files.write(pack.toPath(), "locked".getBytes());
        lesson.packagePath = pack.getAbsolutePath();
        lesson.sentences = new ArrayList<Sentence>();
        for (int i = 1; i <= 2; i++) {
            Sentence s = new Sentence();
            s.id = i;
            s.bookId = BOOK;
            s.lessonId = LESSON;
            // Both sentences are TEACHER_ONLY with empty Chinese text; only their ids, book,
            // lesson and English text are set.
            s.type = Sentence.TEACHER_ONLY;
            s.senText = i == 1 ? "Good morning." : "How are you?";
            s.senCNText = "";
            lesson.sentences.add(s);
        }
        ArrayList<Lesson> lessons = new ArrayList<Lesson>();
        lessons.add(lesson);
        // Stores the lesson under BOOK; the two preference calls after it are what mark this book
        // and lesson chosen.
        DbManage.getInstance(any).getDbHelper().saveAllLessons(any, lessons, BOOK);
        AccentZSharedPreferences.setAuditionBookID(any, BOOK);
        AccentZSharedPreferences.setAuditionsLessonID(any, LESSON);
    }

    /** A lesson package that the shop serves (CoreMessages' /coremanage). */
    private static void coreLesson(long lessonId, String content) throws Exception {
        // The content is Base64-encoded into the data field, so any text can serve as the package
        // body.
        post("http://server.example/coremanage", "what", "lesson", "lessonId", String.valueOf(lessonId),
                "data", Base64.getEncoder().encodeToString(content.getBytes()));
    }
}
