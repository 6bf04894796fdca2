/*
 * Runs the reading exam screen end to end. It signs in, makes sure the app database schema is
 * current, and publishes a package whose key marks c1=B and k1=cat. The same package is written
 * into a temporary exam directory and parsed into the ExamContent the screen receives. page()
 * reaches into the inner pager's fragments to answer both questions. The test opens the answer
 * card and uploads. It then checks the score dialog, the stored student_score row and the
 * answer.txt written for the sitting.
 */
package com.raltadex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.util.XmlParseUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The job: the text is shown with one answer page a question; a choice and a filled blank
     * mark the answer card, and "upload now" sends the answers, shows the score and keeps it.
     */
    @Test
    public void answersAreMarkedOnTheCardAndUploadedForAScore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // signIn also clears the ExamInfoManage singleton, so its database helper is rebuilt for
        // this test's application.
        ExamTestSupport.signIn(context, "r3", "dr");
        ExamTestSupport.appDatabase(context);
        String examId = ExamTestSupport.newId();
        // One map serves as the server package and as the local exam files, so both hold the same
        // content.
        Map<String, Object> pack = TestDownLoadActivityTest.readingPackage(examId);
        ExamTestSupport.publish("4", ExamTestSupport.newId(), "Reading book", examId, "Text one", 1, "c1=B;k1=cat",
                ExamTestSupport.zip(pack));
        File examDir = tmp.newFolder("exam");
        for (Map.Entry<String, Object> f : pack.entrySet()) {
            Files.write(new File(examDir, f.getKey()).toPath(), String.valueOf(f.getValue()).getBytes(StandardCharsets.UTF_8));
        }
        // examDir ends with "/" because the screen joins file names straight onto it.
        ExamContent exam = XmlParseUtils.parseExam(examDir + "/exam.xml");
        exam.examDir = examDir.getPath() + "/";
        exam.homeWorkId = "0";
        Intent intent = new Intent(context, ReadActivity.class)
                .putExtra("type_exam_content", exam).putExtra("exam_book_content", "Reading book");

        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        // The answer pages exist only after the inner pager creates them, so both are polled for.
        ExamTestSupport.idleUntil(() -> page(activity, 0) != null && page(activity, 1) != null);
        LinearLayout text = activity.findViewById(R.id.ll_content);
        assertTrue(((TextView) text.getChildAt(0)).getText().toString().startsWith("Tom has a cat."));

        View choose = page(activity, 0).getView();
        assertEquals("1. Who?", ((TextView) choose.findViewById(R.id.tv_choose_title)).getText().toString());
        // The second choice is B, which matches the key's c1=B.
        choose.findViewById(R.id.lly_choose_tvItem2Container).performClick();
        ((EditText) page(activity, 1).getView().findViewById(R.id.et_edittext)).setText("cat");

        activity.findViewById(R.id.tv_answercard).performClick();
        GridView card = activity.findViewById(R.id.gv_answerCard);
        // The card has one cell per question: the choice and the blank.
        assertEquals(2, card.getAdapter().getCount());
        activity.findViewById(R.id.tv_now_upload).performClick();
        // The score dialog appears after the upload returns, so the test waits for its score view.
        ExamTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_read_score) != null);

        Dialog result = ShadowDialog.getLatestDialog();
        // Both answers are correct, so the score is 2.0 out of 2.0.
        assertEquals("2.0/2.0分", ((TextView) result.findViewById(R.id.tv_read_score)).getText().toString());
        try (Cursor c = ExamTestSupport.appDatabase(context).rawQuery(
                "select score_update, resultType, dicScore from student_score where book_id=?", new String[]{examId})) {
            assertTrue(c.moveToFirst());
            assertEquals("SCORE:1;VOICE:ALL,0", c.getString(0));
            assertEquals("22", c.getString(1));
        }
        // Answers sit in the first subdirectory of examDir/4, where 4 is the published type. Each
        // line joins four fields with "#@#" and ends with "\r\n".
        String answers = new String(Files.readAllBytes(new File(new File(examDir, "4").listFiles(File::isDirectory)[0],
                "answer.txt").toPath()), StandardCharsets.UTF_8);
        assertEquals("g1#@#1#@#c1#@#B\r\ng2#@#4#@#k1#@#cat\r\n", answers);
    }

    /** The answer page of question n, once the inner pager has made it. */
    private static Fragment page(ReadActivity activity, int n) {
        // Returns the first ReadContentFragment that has a view. The lookup uses the tag
        // FragmentPagerAdapter gives its pages: "android:switcher:", the pager id, ":", and the
        // position.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReadContentFragment && f.getView() != null) {
                FragmentManager inner = f.getChildFragmentManager();
                return inner.findFragmentByTag("android:switcher:" + R.id.vp_answer + ":" + n);
            }
        }
        // Null until the outer fragment has a view; the inner lookup is also null until page n
        // exists. idleUntil relies on both null cases.
        return null;
    }
}
