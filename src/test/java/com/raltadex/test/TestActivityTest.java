/*
 * Checks the exam-book screen from end to end. Books of three kinds are published, and the test
 * waits for each tab's list to show its own book. It then reads one row's label, checks the local
 * cache and taps the book to see which screen starts, with which extras. Every wait and click
 * finds rows through the static position helper, so the asserts match rows by book id rather than
 * by list order.
 */
package com.raltadex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamInfoManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /**
     * Scans the adapter from index 0 and returns the first row whose ExamBook carries bookId, or
     * -1 when none does. The waits compare the result against 0, so a row that has not arrived yet
     * just keeps them polling.
     */
    static int position(ListView list, String bookId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (bookId.equals(((ExamBook) list.getAdapter().getItem(i)).bookId)) {
                return i;
            }
        }
        return -1;
    }

    /** The job: each tab lists its exam books from the server; a book opens its exams. */
    @Test
    public void listsTheBooksOfEachKindAndOpensOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "l1", "dl");
        String speakBook = ExamTestSupport.newId();
        String listenBook = ExamTestSupport.newId();
        String readBook = ExamTestSupport.newId();
        byte[] pack = ExamTestSupport.zip(Collections.singletonMap("exam.xml", "<exam/>"));
        // Each book is published under its own type, "2", "1" and "4", and the speaking, listening
        // and reading lists below each pick up one of them; all three share one minimal package.
        ExamTestSupport.publish("2", speakBook, "Speaking " + speakBook, ExamTestSupport.newId(), "S1", 1, "", pack);
        ExamTestSupport.publish("1", listenBook, "Listening@s " + listenBook, ExamTestSupport.newId(), "L1", 1, "", pack);
        ExamTestSupport.publish("4", readBook, "Reading " + readBook, ExamTestSupport.newId(), "R1", 1, "", pack);

        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ListView speak = activity.findViewById(R.id.lv_ts1);
        ExamTestSupport.idleUntil(() -> position(speak, speakBook) >= 0);
        // The speaking list must not show the listening book, so books are split by type.
        assertTrue(position(speak, listenBook) < 0);

        activity.findViewById(R.id.btn_test_listener).performClick();
        ListView listen = activity.findViewById(R.id.lv_ts);
        ExamTestSupport.idleUntil(() -> position(listen, listenBook) >= 0);
        int at = position(listen, listenBook);
        // The "@s" in the published name comes back as "'s" in the row's label.
        assertEquals("Listening's " + listenBook, ((android.widget.TextView) listen.getAdapter().getView(at, null, listen)
                .findViewById(R.id.tv_listener)).getText().toString());
        // The listening list is cached under type "1" and student "l1", the account signed in
        // above.
        assertTrue(ExamInfoManage.get(context).mDatabaseHelper.getCache("1", "l1").stream()
                .anyMatch(b -> listenBook.equals(b.bookId)));

        activity.findViewById(R.id.btn_test_reading).performClick();
        ListView read = activity.findViewById(R.id.lv_read);
        ExamTestSupport.idleUntil(() -> position(read, readBook) >= 0);

        // The click goes to the listening list even after the reading tab is chosen; its row at
        // position at still holds the listening book, so the started screen gets type "1" and that
        // book.
        listen.performItemClick(listen.getAdapter().getView(at, null, listen), at, at);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestDownLoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type_exam"));
        assertEquals(listenBook, ((ExamBook) next.getSerializableExtra("exam_book")).bookId);
    }
}
