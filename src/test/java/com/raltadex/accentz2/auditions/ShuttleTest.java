/*
 * Tests a shuttle match: a parent match whose two stage matches share one book type, each stage on
 * a cross server. Setup makes the stages and enrols Lily in both. It hands in a score in the first
 * stage and publishes that stage, then adds two books of the type, one with isEx 0 and one with
 * isEx 1, and one lesson in the first book. Last, it signs Lily in and stores her grade and school
 * name. The tests walk from the stages screen into JoinMatchActivity, and from a stage's books
 * into the pay screen and the book's lessons.
 */
package com.raltadex.accentz2.auditions;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.message;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static com.raltadex.accentz2.auditions.AuditionsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A shuttle match (穿梭赛): its stages, a stage's books (the extra ones for sale) and a book's
 * lessons, on the stage's server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShuttleTest {

    private String domain, lily, parent, finalStage;

    @Before
    public void stages() throws Exception {
        domain = school();
        // A per-run number between 100 and 100099 taken from the clock ties both stages and the
        // books together; the books' webBookIds append 7 and 8 to it.
        String type = String.valueOf(100 + System.nanoTime() % 100000);
        lily = student(domain, "Lily", "grade", "7", "className", "Class 2");
        // The stages point to this parent through parentId in the two stage records below.
        parent = manage("what", "match", "matchName", "Province cup", "domain", domain, "stage", "open", "shuttle", "1");
        String first = manage("what", "match", "matchName", "Province cup: school round", "domain", domain,
                "stage", "open", "shortlist", "1", "type", type);
        finalStage = manage("what", "match", "matchName", "Province cup: final", "domain", domain, "stage", "open", "type", type);
        manage("what", "stage", "parentId", parent, "matchId", first, "matchStage", "1", "crossServer", "estore.example");
        manage("what", "stage", "parentId", parent, "matchId", finalStage, "matchStage", "2", "crossServer", "estore.example");
        for (String m : new String[] {first, finalStage}) {
            message("matchEnroll2", lily, domain, m);
        }
        // Only the first stage gets a score, and it is then published.
        message("multiScoreV5", lily, domain, first, "", "90", "1", "2001", "2001", "2001", "2", "");
        manage("what", "match", "id", first, "stage", "published");
        manage("what", "book", "type", type, "webBookId", type + "7", "name", "Final reader", "isEx", "0");
        manage("what", "book", "type", type, "webBookId", type + "8", "name", "Extra reader", "isEx", "1");
        manage("what", "lesson", "webBookId", type + "7", "phoneLessonId", "5", "name", "Lesson 5");
        signIn(lily, domain, "lily");
        AccentZSharedPreferences.setGradeNum(RuntimeEnvironment.getApplication(), "7");
        AccentZSharedPreferences.setSchoolName(RuntimeEnvironment.getApplication(), "No. 2 School");
    }

    @Test
    public void theStagesLeadToTheOneTheStudentReached() throws Exception {
        String answer = message("matchQueryMatchForPhone3", lily, domain, parent);
        final ShuttleActivity screen = open(ShuttleActivity.class, new Intent().putExtra("data", answer));
        assertEquals(2, screen.shuttleItem.mongoScheduleForm.size());
        // The second stage, the one the student reached, is marked isMatch "1".
        assertEquals("1", screen.shuttleItem.mongoScheduleForm.get(1).isMatch);
        // Tapping stage 1, the final, must start JoinMatchActivity with the final's state, whose
        // result is 2 after the enrolment in setup.
        screen.onItemClick(null, 1);
        idleUntil(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(JoinMatchActivity.class.getName(), next.getComponent().getClassName());
        MatchStateBean state = (MatchStateBean) next.getSerializableExtra("data");
        assertEquals("Province cup: final", state.definedMatch.matchName);
        assertEquals(2, state.result);
    }

    @Test
    public void aStagesBooksAndTheirLessons() throws Exception {
        ShuttleItemBean.ShuttleItem stage = stage();
        MatchStateBean state = currency(stage);
        final ShuttleLessonActivity books = open(ShuttleLessonActivity.class, new Intent().putExtra("data", state)
                .putExtra("shuttleBean", stage));
        idleUntil(() -> books.bean != null);
        assertEquals(2, books.bean.definedBookList.size());
        // Position 2 opens PayLessonActivity and position 1 opens ShuttleBookActivity; the
        // positions go to onItemClick as they stand.
        books.onItemClick(null, null, 2, 0);
        assertEquals(PayLessonActivity.class.getName(),
                Shadows.shadowOf(books).getNextStartedActivity().getComponent().getClassName());
        books.onItemClick(null, null, 1, 0);
        Intent toBook = Shadows.shadowOf(books).getNextStartedActivity();
        assertEquals(ShuttleBookActivity.class.getName(), toBook.getComponent().getClassName());

        // The book screen gets the same extras that the books screen put into its intent.
        final ShuttleBookActivity lessons = open(ShuttleBookActivity.class, new Intent().putExtras(toBook));
        idleUntil(() -> lessons.adapter.getCount() == 1);
        assertEquals("Lesson 5", lessons.adapter.getListData().get(0).name);
        // the row offers its download; a progress bar shows only once a download runs
        final ListView rows = lessons.ls_view.getRefreshableView();
        // The row's download button shows only once the list has laid the row out, hence the wait.
        idleUntil(() -> rows.findViewById(R.id.btn_lesson_items) != null
                && rows.findViewById(R.id.btn_lesson_items).isShown());
        assertFalse(rows.findViewById(R.id.course_download_pb_process).isShown());
    }

    private ShuttleItemBean.ShuttleItem stage() throws Exception {
        ShuttleItemBean shuttle = new Gson().fromJson(message("matchQueryMatchForPhone3", lily, domain, parent), ShuttleItemBean.class);
        // Index 1 is the second stage, the final.
        return shuttle.mongoScheduleForm.get(1);
    }

    private MatchStateBean currency(ShuttleItemBean.ShuttleItem stage) throws Exception {
        // Joins the stage's match id, the cross server, the parent, the student, the domain, grade
        // 7 and "mmm" into one comma-separated argument for matchQueryCurrencyForPhone.
        String ids = stage.matchId + ",estore.example," + parent + "," + lily + "," + domain + ",7,mmm";
        return new Gson().fromJson(message("matchQueryCurrencyForPhone", ids, "1", "", "", ""), MatchStateBean.class);
    }

}
