/*
 * Robolectric tests of the word homework. The first test plays two rounds of one word list through
 * WordDanciHomeWork and checks the result screen of each round and where its buttons lead. The
 * second test posts a teacher's homework and opens its practice from the homework list. Words and
 * homework are posted to the backend under ids from ExamTestSupport.newId, and each practice
 * screen is built from an intent carrying the list of HWLessonDownLoad items and the index of the
 * current one. The round helper answers until the practice screen finishes, so it does not need to
 * know how many words a round holds.
 */
package com.raltadex.accentz2;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.CoverActivity;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A word homework's list (WordDanciHomeWork) is practised until every word is got right; each
 * round's result (WordHwFinishActivity) leads on, to its help and to the wrong words.
 */
@RunWith(RobolectricTestRunner.class)
public class WordHomeworkTest {

    /**
     * The Robolectric application, used for the preferences and the intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Chinese word to English answer, in the order the words are posted. The round and option
     * helpers read it to find the right choice.
     */
    private final Map<String, String> words = new LinkedHashMap<>();

    @Test
    public void aWordListIsPractisedUntilEveryWordIsRight() throws Exception {
        // a fresh start: the cover's first run copies the app's files (its sounds among them)
        next(Robolectric.buildActivity(CoverActivity.class).setup().get(), LoginActivity.class);
        // A new student in a fresh domain, so the homework progress starts empty.
        String user = new JSONObject(message("quickRegister", unique("d"), "Amy", "pw1234", "")).getString("studentId");
        AccentZSharedPreferences.setStuId(context, user);
        ExamTestSupport.appDatabase(context);
        HWLessonDownLoad list = new HWLessonDownLoad();
        list.examId = unique("hw");
        list.bookId = ExamTestSupport.newId();
        list.lessonId = ExamTestSupport.newId();
        list.bookName = "PEP 4";
        list.lessonName = "Unit 1 words";
        words.put("苹果", "apple");
        words.put("梨", "pear");
        words.put("李子", "plum");
        words.put("猕猴桃", "kiwi");
        String firstWord = null;
        for (Map.Entry<String, String> w : words.entrySet()) {
            String id = ExamTestSupport.newId();
            firstWord = firstWord == null ? id : firstWord;
            // Each word is tied to the homework's examId and lessonId, which is how the practice
            // finds the words of this list.
            post("/screensmanage", "what", "hwword", "assignmentId", list.examId, "lessonId", list.lessonId,
                    "wordId", id, "word", w.getValue(), "cnText", w.getKey());
        }
        ArrayList<HWLessonDownLoad> homework = new ArrayList<>();
        homework.add(list);
        // The practice starts with the list at index 0 of a one-item homework list; the list
        // travels as a Serializable ArrayList extra.
        Intent start = new Intent(context, WordDanciHomeWork.class).putExtra("mCountWords", "-1")
                .putExtra("isOpenSpeak", false).putExtra("allNuFinishWordlist", (Serializable) homework)
                .putExtra("CurrentHomeWorkIndex", 0);

        Intent result = round(start, true);
        WordHwFinishActivity first = Robolectric.buildActivity(WordHwFinishActivity.class, result).setup().get();
        // Three words were done in the first round, and the one answered wrong is still left in
        // the list.
        assertEquals("您已完成3个单词，当前词表还有1个单词，请点击继续学习完成词表！", text(first, R.id.tv_word_hw1));
        // One wrong word out of four gives 1 / 4 = 25%.
        assertEquals("错误率：25%", text(first, R.id.tv_word_hw2));
        first.findViewById(R.id.iv_help).performClick();
        next(first, HelpWordHwAct.class);
        first.findViewById(R.id.bt_learning_run_cuowuhuigu).performClick();
        // The wrong-word review receives only the id of the first word, the one answered wrong.
        assertEquals(firstWord, next(first, AddWordToBook.class).getStringExtra("PricticeResultWordIds"));
        first.findViewById(R.id.btn_word_finins).performClick();

        // Going on from the result screen restarts the practice for the words that remain.
        Intent again = next(first, WordDanciHomeWork.class);
        WordHwFinishActivity done = Robolectric.buildActivity(WordHwFinishActivity.class, round(again, false)).setup().get();
        assertEquals("您已完成当前作业所有词表，快去作业列表看看其他作业吧！", text(done, R.id.tv_word_hw1));
        // The second round has no wrong answers, so the list reads as fully mastered.
        assertEquals("掌握度：100%", text(done, R.id.tv_word_hw3));
        done.findViewById(R.id.btn_word_finins).performClick();
        assertTrue(done.isFinishing());
    }

    /** Plays the list's round (the first word once wrong where asked) and gives the result screen's intent. */
    private Intent round(Intent start, boolean firstWrong) throws Exception {
        // Builds the practice anew from the given intent each time, so both rounds start from a
        // fresh screen.
        WordDanciHomeWork practice = Robolectric.buildActivity(WordDanciHomeWork.class, start).setup().get();
        final TextView asked = (TextView) practice.findViewById(R.id.word_book_lesson_title);
        idleUntil(() -> words.containsKey(asked.getText().toString()));
        if (firstWrong) {
            option(practice, false);
        }
        while (!practice.isFinishing()) {
            final String word = asked.getText().toString();
            option(practice, true);
            // Waits until the title moves on or the screen finishes, so the next option call reads
            // the new word and not the one just answered.
            idleUntil(() -> practice.isFinishing() || !word.contentEquals(asked.getText()));
        }
        return next(practice, WordHwFinishActivity.class);
    }

    private void option(WordDanciHomeWork practice, boolean right) {
        String english = words.get(text(practice, R.id.word_book_lesson_title));
        for (int id : new int[] {R.id.word_book_option_a, R.id.word_book_option_b, R.id.word_book_option_c,
                R.id.word_book_option_d}) {
            TextView choice = (TextView) practice.findViewById(id);
            // Strips a leading label such as "B. " or "B." before the exact comparison, so "B.
            // pear" matches pear but not another word ending in those letters.
            if (choice.getText().toString().replaceFirst("^[A-D]\\. ?", "").equals(english) == right) {
                choice.performClick();
                return;
            }
        }
        throw new AssertionError("no choice");
    }

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The phone homework (ScoreManagerActivity) lists the teacher's word homework; its list opens the practice. */
    @Test
    public void theHomeworkListOpensAWordListsPractice() throws Exception {
        String domain = unique("d");
        ScreensTestSupport.signIn(domain, "Amy", unique("c"));
        ExamTestSupport.appDatabase(context);
        String homeworkId = ExamTestSupport.newId(), bookId = ExamTestSupport.newId(), lessonId = ExamTestSupport.newId();
        // The homework JSON uses single quotes and gives the book and lesson ids unquoted. Its end
        // time lies far ahead, so the homework is still open when the list loads.
        post("/screensmanage", "what", "homework", "domain", domain, "json", "{'id':'" + homeworkId + "','homeWorkType':'8',"
                + "'content':'Learn the fruit','teacherName':'Ms Li','createtime':'2024-03-01 08:00:00',"
                + "'endtime':'2099-01-01 00:00:00','isFree':'1','finish':'0','homeWork':[{'bookId':" + bookId + ","
                + "'lessonId':" + lessonId + ",'bookName':'PEP 4','lessonName':'Fruit words','examId':'w2m" + homeworkId
                + "','greyMarker':'0'}]}");

        ScoreManagerActivity homework = Robolectric.buildActivity(ScoreManagerActivity.class).setup().get();
        // The pull-to-refresh view wraps the ListView whose adapter holds the homework rows.
        final android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                homework.findViewById(R.id.hw_list)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        android.view.View row = null;
        // Scans the rows for the one that shows this homework's lesson, since other rows may come
        // first.
        for (int i = 0; row == null && i < list.getAdapter().getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            if (v != null && ScreensTestSupport.texts(v).contains("Fruit words")) {
                row = v;
            }
        }
        // The lesson entry inside the row is found by its view tag, and the tap opens the
        // practice.
        row.findViewWithTag("lesson_0_0").performClick();
        Intent practice = next(homework, WordDanciHomeWork.class);
        // The practice receives the lesson as the first item of the Serializable homework list.
        HWLessonDownLoad first = ((java.util.List<HWLessonDownLoad>) practice.getSerializableExtra("allNuFinishWordlist")).get(0);
        assertEquals("w2m" + homeworkId, first.examId);
        assertEquals(lessonId, first.lessonId);
    }
}
