/*
 * Checks the screen that shows a scanned answer card's result. The helper builds an exam with one
 * choice group of three questions, keyed A, C and D at two points each. It also builds a matching
 * homework and a card whose student number is made from a string of digits, and opens the screen
 * with all three as extras. In the first test the signed-in student's number matches the card:
 * three answers are listed, and submitting through the confirm dialog starts the check screen and
 * closes this one. In the second test the card carries the digits reversed, so submit is disabled
 * and a dialog is showing.
 */
package renreno.answercardreader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import renreno.answercardreader.natives.Answer;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    /**
     * Builds the screen for a card carrying the given student number; the exam and homework are
     * the same on every call.
     */
    private static ScanResultActivity open(Context context, String cardNumber) {
        ExamBean exam = new ExamBean();
        exam.examId = ExamTestSupport.newId();
        exam.id = ExamTestSupport.newId();
        // The selected id is the exam's own id, and the homework below reuses it too.
        exam.selectId = exam.id;
        exam.worktype = "3";
        exam.examType = "1";
        exam.title = "Card exam";
        ExamBean.Group group = new ExamBean.Group();
        group.id = "g1";
        group.groupType = "1";
        group.chooseList = new ArrayList<>();
        // Three questions keyed A, C and D, each worth 2 points.
        for (String a : new String[]{"A", "C", "D"}) {
            ExamBean.Choose c = new ExamBean.Choose();
            c.choose_id = "c" + a;
            c.answer = a;
            c.score = "2";
            group.chooseList.add(c);
        }
        exam.allGroup = new ArrayList<>(Arrays.asList(group));
        PcHomeWork work = new PcHomeWork();
        work.id = exam.id;
        work.title = "Card exam";
        short[] number = new short[cardNumber.length()];
        for (int i = 0; i < number.length; i++) {
            // Each digit becomes a one-bit mask 1 << digit, so "12345" gives 2, 4, 8, 16, 32.
            number[i] = (short) (1 << (cardNumber.charAt(i) - '0'));
        }
        Answer card = new Answer();
        card.setVersion(1);
        // The count passed is the number of digits.
        card.setNumber(number, number.length);
        card.setAnswer(new byte[]{0x01, 0x02, 0x00, 0x04}, 4);
        Intent intent = new Intent(context, ScanResultActivity.class)
                .putExtra("exam", exam).putExtra("pcWork", work).putExtra("value", card);
        return Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
    }

    /** The job: a scanned card's answers are shown, submitted, and marked on the next screen. */
    @Test
    public void showsAndSubmitsTheCardsAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Signs in student 12345, which matches the card opened next.
        ExamTestSupport.signIn(context, "12345", "dc");
        ScanResultActivity activity = open(context, "12345");
        ListView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // The third question's answer is shown as "-".
        assertEquals("-", list.getAdapter().getItem(2));
        assertTrue(activity.findViewById(R.id.btn_ex).isEnabled());

        activity.findViewById(R.id.btn_ex).performClick();
        // Pressing submit only opens a confirm dialog; the submission runs when its confirm button
        // is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        // The submission is asynchronous, so the test waits for the next screen's intent to be
        // queued.
        ExamTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckAnswerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("A", "B", "-"), next.getStringArrayListExtra("allValue"));
        assertEquals("12345", next.getStringExtra("stuNum"));
        assertTrue(next.getBooleanExtra("success", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherStudentsCardCannotBeSubmitted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "12345", "dc");
        // The card's digits are reversed, so its number differs from the signed-in student's.
        ScanResultActivity activity = open(context, "54321");
        assertFalse(activity.findViewById(R.id.btn_ex).isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
