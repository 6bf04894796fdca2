/*
 * Drives the practice host AllActivity and its two tabs on a lesson that the setup writes straight
 * into the app's database. The lesson is book 59, lesson 2, named "Unit 2", with two teacher-only
 * sentences; the setup also signs Lily in and points the shared preferences at that book and
 * lesson with the audition flags off. open starts AllActivity on the tab named by its "moren"
 * extra. tab then builds that tab's own activity from the tab's intent, since the host's TabHost
 * shows none here. The tests check what each tab shows, the toasts and finishing when the
 * courseware cannot be used or the lesson is not downloaded or not saved, and switching between
 * the tabs.
 */
package com.raltadex.accentz2.practice;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.Lesson;
import com.raltadex.accentz2.model.Sentence;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The practice screen's two tabs on a lesson of the test's own (its courseware package is locked:
 * its sound cannot be taken out here): the follow reading and the dictation.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * The same ids go both into the preferences and into the saved rows. They must agree for the
     * tabs to find the lesson.
     */
    private static final long BOOK = 59, LESSON = 2;

    @Before
    public void lesson() throws Exception {
        String domain = school();
        signIn(student(domain, "Lily"), domain, "lily");
        AccentZApplication app = (AccentZApplication) RuntimeEnvironment.getApplication();
        app.setHomeWorks(null);
        AccentZSharedPreferences.setBookID(app, BOOK);
        AccentZSharedPreferences.setLessonID(app, LESSON);
        // With both audition flags off, the tabs take the book and lesson set just above rather
        // than an audition task's.
        AccentZSharedPreferences.setAudions(app, false);
        AccentZSharedPreferences.setAudionsShutle(app, false);
        Lesson lesson = new Lesson();
        lesson.id = LESSON;
        lesson.logid = LESSON;
        lesson.bookId = BOOK;
        lesson.name = "Unit 2";
        // Status 1 is the lesson's normal state. The dictation test later sets it to -1 to make
        // the lesson count as not downloaded.
        lesson.status = 1;
        // The package path only names a place under the app's files dir. No sound is taken out of
        // it here, so starting follow reading ends in the course error toast.
        lesson.packagePath = app.getFilesDir() + "/lesson59002";
        lesson.sentences = new ArrayList<Sentence>();
        String[] texts = {"Good morning.", "How are you?"};
        // Two sentences give the "[1/2]" shown beside the lesson name and the two rows of the
        // follow list.
        for (int i = 0; i < texts.length; i++) {
            Sentence s = new Sentence();
            s.id = i + 1;
            s.bookId = BOOK;
            s.lessonId = LESSON;
            s.type = Sentence.TEACHER_ONLY;
            s.senText = texts[i];
            s.senCNText = "";
            s.role = "A";
            lesson.sentences.add(s);
        }
        ArrayList<Lesson> lessons = new ArrayList<Lesson>();
        lessons.add(lesson);
        SQLiteDatabase db = app.getDatabase();
        // Saves the lesson and its sentences under BOOK, where the tabs look it up when they are
        // created.
        DatabaseUtil.saveAllLessons(db, lessons, new ContentValues(), BOOK);
    }

    @Test
    public void followReadingShowsTheLessonAndStopsOnLockedCourseware() {
        AllActivity all = open("gendu");
        FollowPractice follow = (FollowPractice) tab(all, "gendu");
        // The name view joins the lesson name, three spaces and the position over the sentence
        // count.
        assertEquals("Unit 2   [1/2]", ((TextView) follow.findViewById(R.id.lesson_name)).getText().toString());
        assertEquals(2, ((ListView) follow.findViewById(R.id.follow_list)).getAdapter().getCount());

        follow.findViewById(R.id.start).performClick();
        assertEquals(follow.getString(R.string.practice_getCrouseError), ShadowToast.getTextOfLatestToast());
        // practicestatus is static, so it is read off the class. Its 0 shows that no practice
        // started.
        assertEquals(0, FollowPractice.practicestatus);
        // no practice under way: leaving asks nothing
        all.findViewById(R.id.online_bookstore_back).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void anAuditionTaskWhoseLessonIsNotThereKeepsTheLessonOnShow() {
        AllActivity all = open("gendu");
        FollowPractice follow = (FollowPractice) tab(all, "gendu");
        // the shuttle match's audition task comes (AllActivity.onNewIntent), its lesson not downloaded
        AccentZSharedPreferences.setAudionsShutle(follow, true);
        AccentZSharedPreferences.setAuditionBookID(follow, BOOK);
        AccentZSharedPreferences.setAuditionsLessonID(follow, 999);
        // With the audition lesson set to 999, which has no saved row, this event leads the tab to
        // the notice4 toast.
        follow.onEventMainThread(new EventBusMode("111"));
        assertEquals(follow.getString(R.string.practice_notice4), ShadowToast.getTextOfLatestToast());

        follow.findViewById(R.id.start).performClick();
        // After the refusal, starting still shows the lesson taken from the preferences, Unit 2.
        assertEquals("Unit 2   [1/2]", ((TextView) follow.findViewById(R.id.lesson_name)).getText().toString());
    }

    @Test
    public void dictationTabAndItsSettings() {
        AllActivity all = open("tingxie");
        Activity dictation = tab(all, "tingxie");
        assertTrue(dictation instanceof Dictation);
        assertEquals("Unit 2   [1/2]", ((TextView) dictation.findViewById(R.id.lesson_name)).getText().toString());
        // Only letters are counted: Good 4 + morning 7 + How 3 + are 3 + you 3 = 20. Spaces and
        // punctuation are left out.
        assertEquals("字母数：20", ((TextView) dictation.findViewById(R.id.result_goodSymbol_dic)).getText().toString());

        View panel = all.findViewById(R.id.setting_layout_dic);
        all.findViewById(R.id.setting).performClick();
        // The settings click shows the panel, and while it is shown the gendu switch is disabled.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(!all.findViewById(R.id.gendu).isEnabled());

        // a lesson not downloaded: the tab refuses and closes
        DatabaseUtil.updateLessonStatus(((AccentZApplication) all.getApplication()).getDatabase(), LESSON, BOOK, -1);
        // Built with create only, the fresh Dictation reads the -1 status, shows notice1 and
        // finishes.
        dictation = Robolectric.buildActivity(Dictation.class).create().get();
        assertEquals(dictation.getString(R.string.practice_notice1), ShadowToast.getTextOfLatestToast());
        assertTrue(dictation.isFinishing());

        // no such lesson: refused too
        AccentZSharedPreferences.setLessonID(all, 999);
        // Lesson 999 has no saved row, so a fresh Dictation shows notice4 and finishes.
        dictation = Robolectric.buildActivity(Dictation.class).create().get();
        assertEquals(dictation.getString(R.string.practice_notice4), ShadowToast.getTextOfLatestToast());
        assertTrue(dictation.isFinishing());
    }

    @Test
    public void followReadingAfterDictationSwitchesBack() {
        AllActivity all = open("gendu");
        // Goes to tingxie and back. The host's current tab must then build a FollowPractice again.
        all.findViewById(R.id.tingxie).performClick();
        tab(all, "tingxie");
        all.findViewById(R.id.gendu).performClick();
        assertTrue(tab(all, "gendu") instanceof FollowPractice);
    }

    /**
     * The current tab's screen (it must be the one asked for). The host's TabHost shows no
     * activity in a tab, so the tab's own intent is started here as the TabHost would.
     */
    @SuppressWarnings("unchecked")
    private static Activity tab(AllActivity all, String tag) {
        TabHost tabs = all.findViewById(android.R.id.tabhost);
        assertEquals(tag, tabs.getCurrentTabTag());
        // The tab's content intent comes from the shadow of the current TabSpec. A missing spec
        // gives a null intent.
        Intent intent = Shadows.shadowOf(tabs).getCurrentTabSpec() == null ? null
                : Shadow.<ShadowTabHost.ShadowTabSpec>extract(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        // The tab's activity is built through setup with that same intent, so it sees the tab's
        // extras.
        return Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // An unknown class name is turned into an AssertionError, so the test fails and
            // callers need not handle a checked exception.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static AllActivity open(String tab) {
        // The "moren" extra names the tab the host shows first, which tab asserts is current.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllActivity.class).putExtra("moren", tab);
        AllActivity all = Robolectric.buildActivity(AllActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so the host's deferred work is done before the
        // test reads its views.
        ShadowLooper.idleMainLooper();
        return all;
    }
}
