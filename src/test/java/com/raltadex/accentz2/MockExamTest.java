/*
 * Covers the school's mock exams for a student registered fresh in @Before, whose domain and id
 * are stored where the screens read them. Each test posts a mock through the mock helper and waits
 * for the list to show one row. It then opens that row's sitting with OnlineMockActivity. The
 * first test publishes a real exam package and expects the sitting to start TestRecordActivity.
 * The second uses a window that has not begun and expects the sitting to show its start and end
 * times instead.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;
import com.raltadex.test.TestRecordActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The school's mock exams (OnlineMockListActivity) and a sitting's start (OnlineMockActivity). */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new test instance gets a new domain, so the list holds only the mock posted in that test.
     */
    private final String domain = unique("d");

    @Before
    public void aStudent() throws Exception {
        String user = new JSONObject(message("quickRegister", domain, "Amy", "pw1234", "")).getString("studentId");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, user);
        ExamTestSupport.appDatabase(context);
    }

    /** An open mock downloads its exam package and starts the sitting. */
    @Test
    public void anOpenMockStartsItsSitting() throws Exception {
        String bookId = ExamTestSupport.newId(), examId = ExamTestSupport.newId(), mockId = unique("m");
        // LinkedHashMap keeps the files in the order they are put, so the package's entries follow
        // that order.
        Map<String, Object> files = new LinkedHashMap<>();
        // mp3Size is 4, matching the four bytes of 0.mp3 added below. The groupList and eventlist
        // are left empty.
        files.put("exam.xml", "<exam><examId>" + examId + "</examId><examType>2</examType><mp3Size>4</mp3Size>"
                + "<examName>Mock 1</examName><groupList></groupList></exam>");
        files.put("event.xml", "<event><examid>" + examId + "</examid><media><eventlist></eventlist></media></event>");
        files.put("0.mp3", new byte[] {1, 2, 3, 4});
        ExamTestSupport.publish("2", bookId, "Mock book", examId, "Mock 1", 1, "", ExamTestSupport.zip(files));
        // The window runs from 2000 to 2099, so the mock is open when the test runs.
        mock(mockId, "Spring mock", "2000-01-01 00:00:00", "2099-01-01 00:00:00", examId, bookId);

        OnlineMockListActivity list = Robolectric.buildActivity(OnlineMockListActivity.class).setup().get();
        final ListView mocks = (ListView) list.findViewById(R.id.ls_view);
        idleUntil(() -> mocks.getAdapter() != null && mocks.getAdapter().getCount() == 1);
        View row = mocks.getAdapter().getView(0, null, mocks);
        assertTrue(texts(row).contains("名称：Spring mock"));
        // The 2 matches the totalNumber that the mock helper posts.
        assertTrue(texts(row).contains("0/2"));
        row.findViewById(R.id.hw_access).performClick();
        OnlineMockActivity sitting = Robolectric.buildActivity(OnlineMockActivity.class,
                next(list, OnlineMockActivity.class)).setup().get();
        // Either a confirm dialog with vip_btn appears, or the sitting starts the exam without
        // asking. peekNextStartedActivity leaves the intent in place, so next can still read it
        // later.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.vip_btn) != null
                || org.robolectric.Shadows.shadowOf(sitting).peekNextStartedActivity() != null);
        if (org.robolectric.Shadows.shadowOf(sitting).peekNextStartedActivity() == null) {
            // The dialog is clicked only when no activity has started yet.
            ShadowDialog.getLatestDialog().findViewById(R.id.vip_btn).performClick();   // download on mobile data
        }
        Intent exam = next(sitting, TestRecordActivity.class);
        assertEquals("Spring mock", exam.getStringExtra("mockTitle"));
    }

    /** A mock that has not begun says when it runs, and offers no refresh, as nothing failed. */
    @Test
    public void aMockNotYetBegunSaysWhenItRuns() throws Exception {
        String mockId = unique("m");
        // The window starts in 2098. The exam and book ids "1" are not published, because the
        // sitting is expected to stop before any download.
        mock(mockId, "Summer mock", "2098-06-01 08:00:00", "2098-06-02 08:00:00", "1", "1");
        OnlineMockListActivity list = Robolectric.buildActivity(OnlineMockListActivity.class).setup().get();
        final ListView mocks = (ListView) list.findViewById(R.id.ls_view);
        idleUntil(() -> mocks.getAdapter() != null && mocks.getAdapter().getCount() == 1);
        mocks.getAdapter().getView(0, null, mocks).findViewById(R.id.hw_access).performClick();
        OnlineMockActivity sitting = Robolectric.buildActivity(OnlineMockActivity.class,
                next(list, OnlineMockActivity.class)).setup().get();
        final TextView title = (TextView) sitting.findViewById(R.id.tv_alertTitle);
        idleUntil(() -> "考试尚未开始".contentEquals(title.getText()));
        // The body puts the start time and the end time on two lines, each after its label.
        assertEquals("模考开始时间2098-06-01 08:00:00\n模考结束时间2098-06-02 08:00:00",
                ((TextView) sitting.findViewById(R.id.tv_alertBody)).getText().toString());
        assertTrue(sitting.findViewById(R.id.tv_alertMsg).isShown());
        // upload_lessons is hidden, so no refresh is offered.
        assertFalse(sitting.findViewById(R.id.upload_lessons).isShown());
    }

    /**
     * Posts a mock for this test's domain with a total of 2 and a daily mark of 1, leaving the
     * window and the linked exam and book to the caller.
     */
    private void mock(String id, String name, String start, String end, String examId, String bookId) {
        post("/screensmanage", "what", "mock", "domain", domain, "id", id, "examDefinedName", name, "content", "Unit 1-3",
                "startTime", start, "endtime", end, "totalNumber", "2", "dayNumberMark", "1", "examId", examId,
                "bookId", bookId);
    }
}
