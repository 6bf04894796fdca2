/*
 * Drives the download screen for one book through three cases: a free reading exam that is
 * downloaded, unpacked and opened; a paid exam refused to a student who is not a member; and a
 * book with no exams. Each test signs in a different student, publishes through the shared support
 * class and starts the screen with an intent carrying an ExamBook and a type string. The download
 * case polls until files appear on the mocked external storage, then taps the row again to open
 * the exam. READING_EXAM and readingPackage supply the package that the first two cases publish.
 */
package com.raltadex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.adapter.TestDownLoadAdapter;
import com.raltadex.test.model.ExamBook;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.ExamInfoManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestDownLoadActivityTest {

    /**
     * Exam template with one choose group of type 1 and one blank group of type 4, the two groups
     * that the opened ExamContent is later counted to hold. The placeholder ID is the only text
     * replaced by the exam id.
     */
    static final String READING_EXAM = "<exam><examId>ID</examId><examType>4</examType><examName>Text one</examName>"
            + "<groupList><group><id>g1</id><groupType>1</groupType><groupName>Read and choose</groupName>"
            + "<chooseList><choose><id>c1</id><title>1. Who?</title><item1>Tom</item1><item2>Ann</item2>"
            + "<item3>Bob</item3><item4></item4><item5></item5></choose></chooseList></group>"
            + "<group><id>g2</id><groupType>4</groupType><groupName>Fill in</groupName>"
            + "<blankList><blank><id>k1</id><title>The ___ sat.</title></blank></blankList></group></groupList></exam>";

    /** A reading exam's package: exam.xml, its (empty) timeline and the text. */
    static Map<String, Object> readingPackage(String examId) {
        // A LinkedHashMap keeps the three entries in insertion order, with exam.xml first.
        Map<String, Object> files = new LinkedHashMap<>();
        files.put("exam.xml", READING_EXAM.replace("ID", examId));
        // The timeline names the same exam id as exam.xml.
        files.put("event.xml", "<event><examid>" + examId + "</examid></event>");
        files.put("0.txt", "Tom has a cat.\nThe cat sat on the mat.\n");
        return files;
    }

    /** The job: a book's exam is downloaded and unpacked, then opened after the server's MD5 check. */
    @Test
    public void downloadsUnpacksAndOpensAnExam() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "r1", "dr");
        // Marks external storage as mounted so the download has somewhere to write; the empty-book
        // case skips this because nothing is downloaded there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String bookId = ExamTestSupport.newId();
        String examId = ExamTestSupport.newId();
        // Published under type "4" with the value 1, which the row label below shows as "[Free]".
        // The key "c1=B;k1=cat" covers the template's choice c1 and blank k1.
        ExamTestSupport.publish("4", bookId, "Reading book", examId, "Text@s one", 1, "c1=B;k1=cat",
                ExamTestSupport.zip(readingPackage(examId)));
        Intent intent = new Intent(context, TestDownLoadActivity.class)
                .putExtra("exam_book", new ExamBook(bookId, "Reading book", "1")).putExtra("type_exam", "4");
        TestDownLoadActivity activity = Robolectric.buildActivity(TestDownLoadActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.downlistlistciew);
        // The adapter is only set once the list arrives, so the wait checks it for null before
        // counting rows.
        ExamTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("共1课", ((TextView) activity.findViewById(R.id.book_length)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        // The "@s" in the published name reads as "'s", and the value 1 published above puts
        // "[Free]" in front.
        assertEquals("[Free]Text's one", ((TextView) row.findViewById(R.id.downloadname)).getText().toString());

        row.findViewById(R.id.fly_download).performClick();
        // Tapping download raises an alert; pressing its negative button lets the download go on,
        // as the wait below shows.
        AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
        mobile.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Expected unpack folder: the external storage root, the fixed exam path, then the student
        // "r1", the book and the exam.
        File dir = new File(Environment.getExternalStorageDirectory(), "kouyu100/exam/r1/" + bookId + "/" + examId);
        TestDownLoadAdapter adapter = (TestDownLoadAdapter) list.getAdapter();
        // Each poll calls getView before checking, then waits for the package's text file to exist
        // and for downLoadIndex to be back at -1.
        ExamTestSupport.idleUntil(() -> {
            adapter.getView(0, null, list);
            return new File(dir, "0.txt").exists() && adapter.downLoadIndex == -1;
        });
        // The downloaded archive stays beside its unpacked files.
        assertTrue(new File(dir, examId + ".zip").exists());
        // The database records the download as "1" for this student, book and exam.
        assertEquals("1", ExamInfoManage.get(context).mDatabaseHelper.getExamDownLoadStatus("r1", bookId, examId));

        adapter.lastClickTime = 0; // the list ignores a second tap within 3.5 s (real time) of the first
        list.performItemClick(row, 0, 0);
        // The exam may open only after background work, so the test polls with peek, which leaves
        // the intent queued for the get below.
        ExamTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        ExamContent content = (ExamContent) read.getSerializableExtra(TestDownLoadActivity.TYPE_EXAM_CONTENT);
        // examDir is the unpack folder with a trailing slash.
        assertEquals(dir.getPath() + "/", content.examDir);
        // Both template groups, choose and blank, reach the reading screen, and the second one
        // carries its blanks.
        assertEquals(2, content.group.size());
        assertEquals("Reading book", read.getStringExtra(TestDownLoadActivity.EXAM_BOOK_CONTENT));
        assertNotNull(content.group.get(1).blanks);
    }

    /** A paid exam stays paid: a student who is not a member is asked to join, and nothing downloads. */
    @Test
    public void paidExamAsksForMembershipAndDownloadsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "r2", "dr");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String bookId = ExamTestSupport.newId();
        String examId = ExamTestSupport.newId();
        // Published as type "1" with the value 2, which this test expects to make the exam paid.
        // The reading package is reused because nothing gets unpacked.
        ExamTestSupport.publish("1", bookId, "Listening book", examId, "Paid one", 2, "",
                ExamTestSupport.zip(readingPackage(examId)));
        Intent intent = new Intent(context, TestDownLoadActivity.class)
                .putExtra("exam_book", new ExamBook(bookId, "Listening book", "1")).putExtra("type_exam", "1");
        TestDownLoadActivity activity = Robolectric.buildActivity(TestDownLoadActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.downlistlistciew);
        ExamTestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        TestDownLoadAdapter adapter = (TestDownLoadAdapter) list.getAdapter();
        // Calls the adapter's download entry directly with the first item and row 0, skipping both
        // the row tap and the alert of the first test.
        adapter.downloadItem(adapter.getItem(0), 0, null, false);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.no_vip_text_prompt),
                ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.vip_btn).performClick();
        // The membership button on the prompt starts the pay screen.
        assertEquals(com.raltadex.accentz2.PayAcitivityNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ExamTestSupport.idleUntil(() -> true);
        // No folder exists for this student, book and exam, so nothing was downloaded.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "kouyu100/exam/r2/" + bookId + "/" + examId).exists());
    }

    /** A book with no exams yet: the list answers empty, "共0课" shows, and the loading dialog goes away. */
    @Test
    public void anEmptyBookShowsNoLessonsAndNoLoadingDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "r3", "dr");
        // Nothing is published for this fresh book id, so the server's list for it is empty.
        String bookId = ExamTestSupport.newId();
        Intent intent = new Intent(context, TestDownLoadActivity.class)
                .putExtra("exam_book", new ExamBook(bookId, "Empty book", "1")).putExtra("type_exam", "4");
        TestDownLoadActivity activity = Robolectric.buildActivity(TestDownLoadActivity.class, intent).setup().get();
        TextView length = activity.findViewById(R.id.book_length);
        // Waits on the label rather than the list, because an empty answer leaves no rows to
        // count.
        ExamTestSupport.idleUntil(() -> "共0课".equals(length.getText().toString()));
        // No ProgressDialogCommon fragment is left, so the loading dialog is also dismissed on an
        // empty answer.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof com.raltadex.test.dialog.ProgressDialogCommon));
    }
}
