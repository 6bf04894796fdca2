/*
 * Robolectric tests that launch CheckAnswerActivity with a scanned card, an exam and a student
 * number in the intent, then check the score and rows it shows, the student_score row it writes
 * and the result it returns. Each test builds its exam in memory and signs in through
 * ExamTestSupport, so the saved row's stuid comes from that sign-in. Each exam also gets a fresh
 * selectId, so the queries read only rows written by that test.
 */
package renreno.answercardreader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheckAnswerActivityTest {

    /**
     * Builds one question with its answer key and its score, both kept as strings.
     */
    private static ExamBean.Choose choose(String answer, String score) {
        ExamBean.Choose c = new ExamBean.Choose();
        c.answer = answer;
        c.score = score;
        return c;
    }

    /** The job: a scanned card is marked against the exam's answers, shown, and its score kept. */
    @Test
    public void marksTheCardAndKeepsTheScore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "s7", "d7");
        ExamTestSupport.appDatabase(context);
        ExamBean exam = new ExamBean();
        exam.title = "Card exam";
        exam.examType = "1";
        exam.selectId = "card" + ExamTestSupport.newId();
        ExamBean.Group g1 = new ExamBean.Group();
        // Questions run in order across groups: g1 gives the first two and g2 the third, lining up
        // with allValue positions 0 to 2.
        g1.chooseList = new ArrayList<>(Arrays.asList(choose("a", "2.5"), choose("B", "3")));
        ExamBean.Group g2 = new ExamBean.Group();
        g2.chooseList = new ArrayList<>(Arrays.asList(choose("C", "1.5")));
        exam.allGroup = new ArrayList<>(Arrays.asList(g1, g2));
        // The scan gives A, B and "-". So lowercase key "a" is set against "A", "B" matches, and
        // "-" does not meet key "C".
        Intent intent = new Intent(context, CheckAnswerActivity.class)
                .putStringArrayListExtra("allValue", new ArrayList<>(Arrays.asList("A", "B", "-")))
                .putExtra("exam", exam).putExtra("stuNum", "12345").putExtra("success", true);

        CheckAnswerActivity activity = Robolectric.buildActivity(CheckAnswerActivity.class, intent).setup().get();

        // Matching subsets can only sum to 2.5, 3 or 5.5, since "-" never equals "C". So the whole
        // 5 needs both "a" and "B" credited, with the half point dropped.
        assertEquals("得分:5分", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        assertEquals("身份编号:12345", ((TextView) activity.findViewById(R.id.number)).getText().toString());
        ListView list = activity.findViewById(R.id.list);
        // One list row for each question over both groups: 2 + 1 = 3.
        assertEquals(3, list.getAdapter().getCount());
        // Row 2 is the third question, and its it4 entry holds the scanned value as given.
        assertEquals("-", ((java.util.Map<?, ?>) list.getAdapter().getItem(2)).get("it4"));
        // The row is found by user_name, which holds the exam's selectId.
        try (Cursor c = ExamTestSupport.appDatabase(context).rawQuery(
                "select total_score, score_update, resultType, stuid from student_score where user_name=?",
                new String[]{exam.selectId})) {
            assertTrue(c.moveToFirst());
            assertEquals(5, c.getInt(0));
            assertEquals("100", c.getString(1));
            assertEquals("11", c.getString(2));
            // stuid joins the two sign-in values with "/".
            assertEquals("s7/d7", c.getString(3));
        }

        // Confirming returns result code 100 and closes the screen.
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** Two students mark the same paper on one phone: the second one's new card leaves the first one's score. */
    @Test
    public void aSecondStudentsCardLeavesTheFirstStudentsScore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.appDatabase(context);
        ExamBean exam = new ExamBean();
        exam.examType = "1";
        exam.selectId = "card" + ExamTestSupport.newId();
        ExamBean.Group g = new ExamBean.Group();
        g.chooseList = new ArrayList<>(Arrays.asList(choose("A", "2"), choose("B", "3")));
        exam.allGroup = new ArrayList<>(Arrays.asList(g));
        // Each card is student, answer 1, answer 2. s8 scores 2 + 3 = 5, then s9 scores 2 and then
        // 0 when rescanned.
        String[][] cards = {{"s8", "A", "B"}, {"s9", "A", "-"}, {"s9", "-", "-"}};
        for (String[] card : cards) {
            ExamTestSupport.signIn(context, card[0], "d8");
            Robolectric.buildActivity(CheckAnswerActivity.class, new Intent(context, CheckAnswerActivity.class)
                    .putStringArrayListExtra("allValue", new ArrayList<>(Arrays.asList(card[1], card[2])))
                    .putExtra("exam", exam).putExtra("stuNum", card[0])).setup();
        }
        // Only s8/d8's row is read. It must still hold 5 after s9's later cards for the same
        // selectId.
        try (Cursor c = ExamTestSupport.appDatabase(context).rawQuery(
                "select total_score from student_score where user_name=? and stuId=?", new String[]{exam.selectId, "s8/d8"})) {
            assertTrue(c.moveToFirst());
            assertEquals(5, c.getInt(0));
        }
    }
}
