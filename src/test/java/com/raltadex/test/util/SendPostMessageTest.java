/*
 * Tests both upload helpers against the score servlet. A zipped sitting is posted together with
 * the upload dialog's progress views. The score comes back through a static success listener, and
 * the dialog views change state. sitting() builds the archive as the exam screens do, with an
 * answer file and a one-line result file for student s1 under d1. A text file named .zip stands in
 * for a refused upload, so the failure paths can be checked: the dialog offers a later upload, and
 * the reading helper only shows a toast. The last test also writes a score row directly through
 * the reading helper's database method.
 */
package com.raltadex.test.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SendPostMessageTest {

    private static final String SERVLET = "http://examscore.example/examscore/SimplUploadFileServlet";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** A sitting's folder: its answers and whose exam it is, zipped as the exam screens do. */
    private String sitting(String examId, String answers) throws Exception {
        // The folder name joins d1, s1 and the exam id, and the archive is written under the temp
        // folder's "2" subfolder.
        File folder = tmp.newFolder("d1s1" + examId);
        Files.write(new File(folder, "answer.txt").toPath(), answers.getBytes(StandardCharsets.UTF_8));
        // One result line with fields split by "#@#"; d1, s1 and the exam id say whose sitting it
        // is.
        Files.write(new File(folder, "examResult.txt").toPath(),
                ("d1#@#0#@#s1#@#" + examId + "#@#1#@#1#@#2#@#t0#@#t1#@#60\n").getBytes(StandardCharsets.UTF_8));
        // zip returns the path of the archive it writes.
        return ZipUtils.zip(folder.getPath() + "/", tmp.getRoot().getPath() + "/2/");
    }

    /** The job: an exam's answers are uploaded, scored by the server, and the result reported. */
    @Test
    public void uploadsAnswersAndReportsTheScore() throws Exception {
        String examId = ExamTestSupport.newId();
        // Answer key c1=A, c2=B and k1=cat for a type "2" exam.
        ExamTestSupport.publish("2", ExamTestSupport.newId(), "Book", examId, "Unit", 1, "c1=A;c2=B;k1=cat",
                ExamTestSupport.zip(Collections.singletonMap("exam.xml", "<exam/>")));
        // Against that key, c1=A is right and c2=C is wrong. k1=Cat still counts, since case is
        // not compared. That gives the score of 2 out of 3 answers asserted below.
        String zip = sitting(examId, "g1#@#1#@#c1#@#A\r\ng1#@#1#@#c2#@#C\r\ng4#@#4#@#k1#@#Cat\r\n");

        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_test_upload, null);
        AtomicReference<String> result = new AtomicReference<>();
        // The listener is static, so each test sets its own before uploading.
        SendPostMessage.setOnUpLoadSuccessListener((ok, json) -> result.set(ok + " " + json));
        SendPostMessage.upload(SERVLET, zip, "d1", new File(zip).getName(), "" + new File(zip).length(),
                dialog.findViewById(R.id.pro_test_upload), dialog.findViewById(R.id.tv_test_uploadHint),
                dialog.findViewById(R.id.lly_test_cancel), dialog.findViewById(R.id.btn_test_confirm),
                dialog.findViewById(R.id.btn_test_reUpload), dialog.findViewById(R.id.tv_line), 1);
        ExamTestSupport.idleUntil(() -> result.get() != null);

        // The listener got ok as true, and substring(5) strips the five characters of "true " to
        // leave the JSON.
        assertTrue(result.get().startsWith("true "));
        JSONObject score = new JSONObject(result.get().substring(5));
        assertEquals(2, score.getInt("score"));
        assertEquals(3, score.getInt("totalScore"));
        assertEquals("上传成功，预计半小时到一小时后显示成绩", ((TextView) dialog.findViewById(R.id.tv_test_uploadHint)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_test_confirm).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.pro_test_upload).getVisibility());
    }

    /** A match upload the server refuses points the student to the match page and tells no listener. */
    @Test
    public void refusedMatchUploadOffersLater() throws Exception {
        // Plain text under a .zip name, which the server refuses.
        File notAZip = tmp.newFile("broken.zip");
        Files.write(notAZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialog_test_upload, null);
        LinearLayout cancelRow = dialog.findViewById(R.id.lly_test_cancel);
        AtomicReference<String> heard = new AtomicReference<>();
        SendPostMessage.setOnUpLoadSuccessListener((ok, json) -> heard.set(ok + json));
        TextView hint = dialog.findViewById(R.id.tv_test_uploadHint);
        // The overload with two extra flags, false and true, which the test's comment calls a
        // match upload.
        SendPostMessage.upload(SERVLET, notAZip.getPath(), "d1", "broken.zip", "9",
                dialog.findViewById(R.id.pro_test_upload), hint, cancelRow,
                dialog.findViewById(R.id.btn_test_confirm), dialog.findViewById(R.id.btn_test_reUpload),
                dialog.findViewById(R.id.tv_line), false, true, 1);
        ExamTestSupport.idleUntil(() -> hint.getText().toString().startsWith("上传失败"));

        // The cancel row swaps its cancel button for upload-later, and the re-upload button shows.
        assertEquals(View.VISIBLE, cancelRow.findViewById(R.id.btn_test_uploadAfter).getVisibility());
        assertEquals(View.GONE, cancelRow.findViewById(R.id.btn_test_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_test_reUpload).getVisibility());
        // The listener is never called on a refusal.
        assertNull(heard.get());
    }

    /** The reading test's upload: scored answers reach the listener, a refusal only a toast. */
    @Test
    public void readingUploadReportsSuccessOnlyAndStoresTheScore() throws Exception {
        String examId = ExamTestSupport.newId();
        ExamTestSupport.publish("4", ExamTestSupport.newId(), "Reading", examId, "Text 1", 1, "c1=D",
                ExamTestSupport.zip(Collections.singletonMap("exam.xml", "<exam/>")));
        // The key c1=D and the answer D give a score of 1.
        String zip = sitting(examId, "g1#@#1#@#c1#@#D\r\n");
        AtomicReference<String> result = new AtomicReference<>();
        SendPostMessageRead.setOnUpLoadSuccessListener((ok, json) -> result.set(ok + " " + json));
        SendPostMessageRead.upload(context, SERVLET, zip, "d1", new File(zip).getName(), "1", 1);
        ExamTestSupport.idleUntil(() -> result.get() != null);
        assertTrue(result.get().contains("\"score\":1"));

        File notAZip = tmp.newFile("broken.zip");
        // Reset so that the null check below proves the failing upload did not call the listener.
        result.set(null);
        SendPostMessageRead.upload(context, SERVLET, notAZip.getPath(), "d1", "broken.zip", "0", 1);
        // A refusal shows only this toast.
        ExamTestSupport.idleUntil(() -> "服务器异常，请稍后重试。".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(result.get());

        ExamTestSupport.signIn(context, "s1", "d1");
        SendPostMessageRead.filePath = "";
        // Writes a score row directly, after signing in as s1 under d1.
        SendPostMessageRead.saveDataToDatabase(ExamTestSupport.appDatabase(context), context, true,
                Long.parseLong(examId), 0, "Reading", "Text 1", "SCORE:1;VOICE:ALL,0", "22", "7", "1.0&1.0", "2026-01-01 10:00:00", 100000);
        Cursor c = ExamTestSupport.appDatabase(context).rawQuery(
                "select score_result, resultType, stuid from student_score where book_id=?", new String[]{examId});
        assertTrue(c.moveToFirst());
        assertEquals("Text 1", c.getString(0));
        assertEquals("22", c.getString(1));
        // stuid joins the two sign-in values as "s1/d1", and only one row is stored for this exam
        // id.
        assertEquals("s1/d1", c.getString(2));
        assertFalse(c.moveToNext());
        c.close();
    }
}
