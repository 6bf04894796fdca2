/*
 * Covers the homework screens for a student who is signed in to a fresh domain and class before
 * each test. The tests check that each row of the homework index opens its screen, that a class's
 * dubbing homework opens the video player, and that a micro course is played to its end and
 * answered twice. They also check that website homework is listed after a refresh. Server data is
 * posted through the support classes, and each screen is built with Robolectric from the intent
 * the previous one started. Background loads are awaited with idleUntil.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;
import com.raltadex.ycode.DubbingTestSupport;
import com.raltadex.ycode.ui.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework (WorkIndexActivity) and its kinds: film dubbing, micro courses. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a new domain and class id from
     * these field initialisers.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String domain = unique("d"), classId = unique("c");

    @Before
    public void aStudentOfAClass() throws Exception {
        ScreensTestSupport.signIn(domain, "Amy", classId);
        // Its result is not used here; the call only prepares the app database before any screen
        // opens it. The micro-course test calls it again to query the scores.
        ExamTestSupport.appDatabase(context);
    }

    @Test
    public void theHomeworkIndexLeadsToEachKind() throws Exception {
        // The name extra becomes the title, which the next line expects as the name followed by
        // its suffix.
        Intent open = new Intent(context, WorkIndexActivity.class).putExtra("name", "Amy");
        WorkIndexActivity index = Robolectric.buildActivity(WorkIndexActivity.class, open).setup().get();
        assertEquals("Amy的作业", ((TextView) index.findViewById(R.id.finting_title_name)).getText().toString());
        ListView kinds = (ListView) index.findViewById(R.id.work_index_kinds);
        // The order must match the index's rows, because row i is expected to start screens[i].
        Class<?>[] screens = {ScoreManagerActivity.class, FilmDubbingHomeWorkActivity.class, MicroCourseWorkActivity.class,
                PicViedoWorkActivity.class, OnlineMockListActivity.class, MyGradesActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The row view comes from the adapter, and both the position and the id are i. next
            // then checks that this click started screens[i].
            kinds.performItemClick(kinds.getAdapter().getView(i, null, kinds), i, i);
            next(index, screens[i]);
        }
    }

    /** The class's dubbing homework is listed; its clip opens in the video player. */
    @Test
    public void theClassesDubbingHomeworkOpensItsClip() throws Exception {
        String book = DubbingTestSupport.addBook("Dubbing book", domain);
        String clip = DubbingTestSupport.addClip(book, "Station");
        // The homework is tied to the signed-in student's class id, which is why the list below is
        // expected to hold exactly one row.
        DubbingTestSupport.addHomework(classId, book, clip);
        FilmDubbingHomeWorkActivity list = Robolectric.buildActivity(FilmDubbingHomeWorkActivity.class).setup().get();
        final ListView works = (ListView) list.findViewById(R.id.ls_view);
        idleUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() == 1);
        // The click goes to the lesson-name view inside the row, not to the row itself.
        works.getAdapter().getView(0, null, works).findViewById(R.id.hw_lesson_name).performClick();
        Intent play = next(list, VideoPlayerActivity.class);
        // The clip id returned by addClip appears inside the player's video URL, and the clip's
        // title is passed as the cname extra.
        assertTrue(play.getStringExtra("videourl").contains(clip));
        assertEquals("Station", play.getStringExtra("cname"));
    }

    /** A micro course is watched to its end and answered; an answer given again replaces the first, in one score. */
    @Test
    public void aMicroCourseIsWatchedAndAnswered() throws Exception {
        String video = ExamTestSupport.newId(), work = ExamTestSupport.newId();
        // Publishes a book whose package holds only an empty exam.xml. The video id is used again
        // as the name of the published video file.
        ExamTestSupport.publish("2", ExamTestSupport.newId(), "Video book", video, "Greetings", 1, "",
                ExamTestSupport.zip(java.util.Collections.singletonMap("exam.xml", "<exam/>")));
        ExamTestSupport.publishVideo(video, new byte[] {1, 2, 3});
        // The workId later keys the score row (book_id = work). The end time lies far in the
        // future, so the course is still open.
        post("/screensmanage", "what", "microcourse", "domain", domain, "workId", work, "videoName", "Greetings",
                "bookName", "PEP 4", "workReq", "Watch it", "endTime", "2099-01-01 00:00:00", "videoType", "1",
                "vedioUrl", "http://downloads.example/examvideo/" + video + ".mp4", "createTime", "2024-03-01 08:00:00");
        MicroCourseWorkActivity list = Robolectric.buildActivity(MicroCourseWorkActivity.class).setup().get();
        final PullToRefreshListView works = (PullToRefreshListView) list.findViewById(R.id.lv_content);
        // PullToRefreshListView wraps a ListView, so the adapter is read through
        // getRefreshableView.
        idleUntil(() -> works.getRefreshableView().getAdapter() != null);
        ListView rows = works.getRefreshableView();
        ListAdapter adapter = rows.getAdapter();
        int row = 0;
        // The row is found by its text rather than assumed to be the first one.
        while (!texts(adapter.getView(row, null, rows)).contains("Greetings")) {
            row++;
        }
        adapter.getView(row, null, rows).findViewById(R.id.tv_lesson).performClick();
        // The video screen is started for a result, so its intent is read with
        // getNextStartedActivityForResult instead of next.
        Intent watch = shadowOf(list).getNextStartedActivityForResult().intent;

        MicroCourseVideoActivity screen = Robolectric.buildActivity(MicroCourseVideoActivity.class, watch).setup().get();
        screen.findViewById(R.id.iv_player_button).performClick();
        final VideoView player = (VideoView) screen.findViewById(R.id.iv_voice_player);
        final android.view.View mobileData = screen.findViewById(R.id.btn_resumePlay);
        // Either playback starts, which sets the shadow's URI, or the screen first shows its
        // mobile-data button; the test waits for whichever comes first.
        idleUntil(() -> shadowOf(player).getVideoURIString() != null || mobileData.isShown());
        if (mobileData.isShown()) {
            mobileData.performClick();   // watching on mobile data, as the user agrees
        }
        assertTrue(shadowOf(player).getVideoURIString().endsWith(video + ".mp4"));
        // The shadow player never reaches its end by itself, so completion is fired by hand; after
        // that, submit must be enabled.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertTrue(screen.findViewById(R.id.btn_submitResult).isEnabled());
        screen.findViewById(R.id.btn_submitResult).performClick();
        // Submitting disables the button until the answer is sent, so a disabled button marks the
        // first answer as done.
        idleUntil(() -> !screen.findViewById(R.id.btn_submitResult).isEnabled());
        ((android.widget.RadioButton) screen.findViewById(R.id.radioBtn_no)).setChecked(true);
        // After the other radio answer is checked, the button is enabled again by hand so that a
        // second answer can be submitted.
        screen.findViewById(R.id.btn_submitResult).setEnabled(true);
        screen.findViewById(R.id.btn_submitResult).performClick();
        idleUntil(() -> !screen.findViewById(R.id.btn_submitResult).isEnabled());

        Cursor scores = ExamTestSupport.appDatabase(context).rawQuery(
                "select score_result, score_update from student_score where book_id=? and resultType=?",
                new String[] {work, "24"});
        // One row for this work id and resultType "24" shows that the second answer replaced the
        // first instead of adding a row.
        assertEquals(1, scores.getCount());
        scores.moveToFirst();
        // Column 1 is score_update, the second column selected.
        assertEquals("SCORE:1;VOICE:ALL,0", scores.getString(1));
        scores.close();
    }

    /**
     * The homework set on the school's website: none yet says so; refreshed, the teacher's new
     * homework is listed, newest first, with its kind, what to do and its deadline.
     */
    @Test
    public void theWebsiteHomeworkIsListedWhenRefreshed() throws Exception {
        // The page opens before any homework is posted, so its empty-state text is expected to
        // become visible.
        HomeWorkPCActivity website = Robolectric.buildActivity(HomeWorkPCActivity.class).setup().get();
        TextView none = (TextView) website.findViewById(R.id.webhomework_tv);
        idleUntil(() -> none.getVisibility() == android.view.View.VISIBLE);

        // The two homeworks differ in alias ("" and the signed-in alias), worktype (1 and 9) and
        // createtime. The later createtime is expected at row 0, and each worktype is shown as the
        // bracketed label asserted below.
        post("/coremanage", "what", "homework", "domain", domain, "alias", "", "title", "Unit 1 listening test",
                "teacher", "Ms Li", "createtime", "2024-03-01", "endtime", "2024-03-08", "worktype", "1",
                "content", "Do the whole paper", "examId", "11", "bookId", "12", "bookname", "Tests");
        post("/coremanage", "what", "homework", "domain", domain, "alias", "Amy", "title", "Picture book",
                "teacher", "Ms Li", "createtime", "2024-03-02", "endtime", "2024-03-09", "worktype", "9",
                "content", "Read it with a parent", "examId", "", "bookId", "", "bookname", "");
        // upload_lessons triggers the refresh that reloads the list.
        website.findViewById(R.id.upload_lessons).performClick();
        ListView works = (ListView) website.findViewById(R.id.webhomework_list);
        idleUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() == 2);
        // Once rows are listed, the empty-state text is hidden again.
        assertEquals(android.view.View.GONE, none.getVisibility());
        java.util.List<String> newest = texts(works.getAdapter().getView(0, null, works));
        assertTrue(newest.toString(), newest.contains("[绘本作业]") && newest.contains("Picture book")
                && newest.contains("Read it with a parent") && newest.contains("2024-03-09"));
        assertTrue(texts(works.getAdapter().getView(1, null, works)).contains("[听力测试]"));
    }
}
