/*
 * Robolectric tests of the word study of a list: the statistics screen, a study round, the round's
 * result, and the limit on free rounds per day. The @Before method starts the app from the cover,
 * posts five words with fresh ids under one book and list, registers a student and stores both the
 * student and the chosen book and list in the preferences. The first test goes from home through a
 * round to the statistics again and checks that the round was counted. The second test records
 * three finished rounds on the backend first, so the next start is offered the payment. The third
 * test starts the study from a hand-built intent with the sound effects off.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltadex.accentz2.task.GetPersonWordMessTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.CoverActivity;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;

/**
 * The word study of a list: its statistics (CountExerciseActivity), a round (ChangeActivity), the
 * round's result (Prictice_result_activity); a user without VIP has three rounds a day.
 */
@RunWith(RobolectricTestRunner.class)
public class WordStudyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Unique per instance, so this run's school and word list never meet data from other runs.
     */
    private final String domain = unique("d"), list = unique("Unit ");
    /**
     * Chinese word to English answer, in the order the words are posted; option looks the answer
     * up here.
     */
    private final Map<String, String> words = new LinkedHashMap<>();
    /**
     * Backend ids of the words, in the same order, so the wrong words can be checked by position.
     */
    private final List<String> ids = new ArrayList<>();
    /**
     * The studentId from quickRegister, needed again when the third test records finished rounds
     * for this student.
     */
    private String user;

    @Before
    public void aListAndAUserWithoutVip() throws Exception {
        // a fresh start: the cover's first run copies the app's files (its sounds among them)
        next(Robolectric.buildActivity(CoverActivity.class).setup().get(), LoginActivity.class);
        words.put("苹果", "apple");
        words.put("梨", "pear");
        words.put("李子", "plum");
        words.put("猕猴桃", "kiwi");
        words.put("桃子", "peach");
        // The book id is the last nine digits of nanoTime, and the list id appends "1" to it, as
        // in the preferences below.
        String bookId = String.valueOf(System.nanoTime() % 1000000000);
        for (Map.Entry<String, String> w : words.entrySet()) {
            String id = unique("w");
            ids.add(id);
            post("/coremanage", "what", "word", "list", list, "listId", bookId + "1", "book", "Book", "bookId", bookId,
                    "wordID", id, "wordEN", w.getValue(), "wordCN", w.getKey());
        }
        user = new JSONObject(message("quickRegister", domain, "Li", "pw1234", "")).getString("studentId");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, user);
        AccentZSharedPreferences.setUserPwd(context, "pw1234");
        // The class doc's user without VIP, whose study rounds are limited per day.
        AccentZSharedPreferences.setClassTrialState(context, "0");
        // Selects the book and the list in advance, so the two-minute home opens on them with no
        // chooser.
        AccentZSharedPreferences.setBookInfoSeclect(context, "Book");
        AccentZSharedPreferences.setCibiaoBookInfoSeclectID(context, bookId);
        AccentZSharedPreferences.setCibiaoInfoSeclect(context, list);
        AccentZSharedPreferences.setCibiaoInfoSeclectID(context, bookId + "1");
    }

    @Test
    public void aStudyRoundIsCountedInTheListsStatistics() throws Exception {
        HomeActivity start = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the home's own count of the words has answered: until then the two-minute screen loads nothing (数据正在加载中)
        idleUntil(() -> !HomeActivity.sAsyncMap.containsKey(GetPersonWordMessTask.class.getSimpleName()));
        start.findViewById(R.id.home_words_twomin).performClick();
        TowMinutuesHomeAcitivity home = Robolectric.buildActivity(TowMinutuesHomeAcitivity.class,
                next(start, TowMinutuesHomeAcitivity.class)).setup().get();
        final TextView practised = (TextView) home.findViewById(R.id.tv_my_danci_count);
        // The practised count has loaded once its text is non-empty; the start button is only
        // tapped after that.
        idleUntil(() -> practised.getText().length() > 0);
        home.findViewById(R.id.iv_start_leanrn).performClick();
        Intent count = next(home, CountExerciseActivity.class);
        // No round done yet out of three allowed.
        assertEquals(0, count.getIntExtra("finishStudyTimes", -1));
        assertEquals(3, count.getIntExtra("maxStudyTimes", -1));

        CountExerciseActivity exercise = Robolectric.buildActivity(CountExerciseActivity.class, count).setup().get();
        exercise.findViewById(R.id.satart_learn_really).performClick();
        ChangeActivity study = Robolectric.buildActivity(ChangeActivity.class,
                next(exercise, ChangeActivity.class)).setup().get();
        final TextView asked = (TextView) study.findViewById(R.id.word_book_lesson_title);
        idleUntil(() -> words.containsKey(asked.getText().toString()));
        for (int i = 0; i < words.size(); i++) {
            final String word = asked.getText().toString();
            final int index = i;
            // Words 0 and 1 get one wrong tap before the right one; words 2 to 4 are answered
            // right at once.
            if (i < 2) {
                option(study, false);   // the first two words are got wrong once
            }
            option(study, true);
            // The last word may not change the title before the result screen starts, so the wait
            // is skipped for index 4.
            idleUntil(() -> index == words.size() - 1 || !word.contentEquals(asked.getText()));
        }
        Intent result = next(study, Prictice_result_activity.class);
        // The result screen carries the rounds done so far: one.
        assertEquals(1, result.getIntExtra("finishStudyTimes", -1));
        Prictice_result_activity done = Robolectric.buildActivity(Prictice_result_activity.class, result).setup().get();
        // Three of the five words were right on the first try, the three that had no wrong tap.
        assertEquals("正确：3/5", ((TextView) done.findViewById(R.id.tv_prictice_correct)).getText().toString());
        done.findViewById(R.id.bt_learning_run_cuowuhuigu).performClick();
        // The review receives the ids of the two words answered wrong, comma-joined in the order
        // they were asked.
        assertEquals(ids.get(0) + "," + ids.get(1),
                next(done, AddWordToBook.class).getStringExtra("PricticeResultWordIds"));

        done.findViewById(R.id.prictice_start_run_again).performClick();
        CountExerciseActivity again = Robolectric.buildActivity(CountExerciseActivity.class,
                next(done, CountExerciseActivity.class)).setup().get();
        final View firstRound = again.findViewById(R.id.tab_row_1);
        // The first round's row appears once the statistics have loaded, so its cells are read
        // only then.
        idleUntil(() -> firstRound.getVisibility() == View.VISIBLE);
        assertEquals("第1轮", text(again, R.id.tv_2_1));
        assertEquals("40%", text(again, R.id.tv_2_2));
        assertEquals("5", text(again, R.id.false_shuzi));
        assertEquals("总 5", text(again, R.id.total_danci));
    }

    @Test
    public void theFreeRoundsOfADayRunOutIntoThePayment() throws Exception {
        // Three finished rounds are recorded on the backend for this student and list, which uses
        // up the day's free rounds before the home screen opens.
        for (int i = 0; i < 3; i++) {
            message("getFinishGameResultV2", "0", "4", "60000", "4", "", "", "40", "", user, "",
                    "2024-01-01 10:00:00", "", "", "", "", list);
        }
        TowMinutuesHomeAcitivity home = Robolectric.buildActivity(TowMinutuesHomeAcitivity.class).setup().get();
        final TextView practised = (TextView) home.findViewById(R.id.tv_my_danci_count);
        // Waits until the practised count shows "12", the figure that the three recorded rounds
        // lead to.
        idleUntil(() -> "12".contentEquals(practised.getText()));
        home.findViewById(R.id.iv_start_leanrn).performClick();
        // With no free rounds left, the start opens a dialog whose VIP button leads to the
        // payment.
        View pay = ShadowDialog.getLatestDialog().findViewById(R.id.vip_btn);
        pay.performClick();
        next(home, PayAcitivityNew.class);
    }

    @Test
    public void aRightChoiceMovesOnWithTheSoundEffectsOff() throws Exception {
        AccentZSharedPreferences.setSoundEffect(context, false);
        // Built by hand with none of three rounds done, so the study opens without going through
        // home.
        Intent count = new Intent(context, CountExerciseActivity.class).putExtra("finishStudyTimes", 0)
                .putExtra("maxStudyTimes", 3);
        CountExerciseActivity exercise = Robolectric.buildActivity(CountExerciseActivity.class, count).setup().get();
        exercise.findViewById(R.id.satart_learn_really).performClick();
        ChangeActivity study = Robolectric.buildActivity(ChangeActivity.class,
                next(exercise, ChangeActivity.class)).setup().get();
        final TextView asked = (TextView) study.findViewById(R.id.word_book_lesson_title);
        idleUntil(() -> words.containsKey(asked.getText().toString()));
        final String word = asked.getText().toString();
        option(study, true);
        // With the sound effects off, a right answer must still move on to the next word.
        idleUntil(() -> !word.contentEquals(asked.getText()));
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the right (or a wrong) choice for the word that the study asks. */
    private void option(ChangeActivity study, boolean right) {
        // The label such as "A. " is stripped before the exact comparison. With right false, the
        // first choice that is not the answer is tapped.
        String english = words.get(text(study, R.id.word_book_lesson_title));
        for (int id : new int[] {R.id.word_book_option_a, R.id.word_book_option_b, R.id.word_book_option_c,
                R.id.word_book_option_d}) {
            TextView choice = (TextView) study.findViewById(id);
            if (choice.getText().toString().replaceFirst("^[A-D]\\. ?", "").equals(english) == right) {
                choice.performClick();
                return;
            }
        }
        throw new AssertionError("no choice");
    }
}
