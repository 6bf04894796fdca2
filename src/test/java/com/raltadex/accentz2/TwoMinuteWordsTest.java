/*
 * Robolectric tests of the two-minute word game, from choosing a book and a word list through the
 * game, its result and a challenge to a friend, which the friend's home then offers. The test
 * posts a list of four words with fresh ids to the backend, registers two users of one domain as
 * friends, and switches between them by rewriting the preferences in signIn. Each screen is built
 * from the intent that next takes from the screen before, so the intent extras carry the state
 * between screens, such as the score, the ids of the wrong words and the challenge id. The helpers
 * choose and option read the live views to find what to tap, so the test does not depend on the
 * order of the rows or the answer choices.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.CoverActivity;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The two-minute words (TowMinutuesHomeAcitivity): a book and a word list are chosen, a target set
 * (ChangeTagetAcitivity), the game played (GameWordsActivity), its result shown
 * (ChangellResultRunActivity) and friends challenged (ChangellAcitivity); the friend's home offers
 * the challenge.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoMinuteWordsTest {

    /**
     * The Robolectric application, used for the preferences and the connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Unique per instance, so this run's book, word list and school never match entries left by
     * another run.
     */
    private final String domain = unique("d"), book = unique("Book "), list = unique("Unit ");
    /**
     * The book id is the last nine digits of nanoTime, and the list id appends "1" to it; for
     * example 123456789 gives a list id of 1234567891.
     */
    private final String bookId = String.valueOf(System.nanoTime() % 1000000000), listId = bookId + "1";
    /**
     * Chinese word to English answer. A LinkedHashMap keeps the order in which the words were
     * posted, which is the order the assertions on firstWord rely on.
     */
    private final Map<String, String> words = new LinkedHashMap<>();

    @Test
    public void aGameOfOnesOwnChallengesAFriend() throws Exception {
        next(Robolectric.buildActivity(CoverActivity.class).setup().get(), LoginActivity.class);   // the first run copies the sounds
        words.put("苹果", "apple");
        words.put("梨", "pear");
        words.put("李子", "plum");
        words.put("猕猴桃", "kiwi");
        String firstWord = null;
        for (Map.Entry<String, String> w : words.entrySet()) {
            String id = unique("w");
            // Keeps the id of the first word posted, which is the word that will be answered
            // wrong.
            firstWord = firstWord == null ? id : firstWord;
            post("/coremanage", "what", "word", "list", list, "listId", listId, "book", book, "bookId", bookId,
                    "bookType", "1", "wordID", id, "wordEN", w.getValue(), "wordCN", w.getKey());
        }
        String li = user("Li"), wang = user("Wang");
        // The friend link pairs the two students as domain_studentId, the form the backend uses
        // for users here.
        post("/im/manage", "what", "friend", "a", domain + "_" + li, "b", domain + "_" + wang);
        signIn(li);

        TowMinutuesHomeAcitivity home = Robolectric.buildActivity(TowMinutuesHomeAcitivity.class).setup().get();
        // Each chooser opens as a dialog, so choose waits for that dialog before picking the row.
        home.findViewById(R.id.my_et_cibiao_book).performClick();
        choose(book);
        home.findViewById(R.id.my_et_cibiao).performClick();
        choose(list);
        assertEquals(list, ((TextView) home.findViewById(R.id.my_et_cibiao)).getText().toString());
        home.findViewById(R.id.iv_start_run).performClick();
        ChangeTagetAcitivity target = Robolectric.buildActivity(ChangeTagetAcitivity.class,
                next(home, ChangeTagetAcitivity.class)).setup().get();
        target.findViewById(R.id.btn_taget_start).performClick();
        Intent play = next(target, GameWordsActivity.class);
        // The target screen passes the score to beat as a string extra.
        assertEquals("200", play.getStringExtra("avgScore"));

        GameWordsActivity game = Robolectric.buildActivity(GameWordsActivity.class, play).setup().get();
        final TextView asked = (TextView) game.findViewById(R.id.game_words_lesson_title);
        // The game loads its words asynchronously; it is ready once the title shows one of the
        // posted Chinese words.
        idleUntil(() -> words.containsKey(asked.getText().toString()));
        option(game, false);   // the first word is got wrong once
        // One right answer per word, four in all, after the one wrong tap: five taps for the
        // round.
        for (int i = 0; i < words.size(); i++) {
            option(game, true);
        }
        Intent result = next(game, ChangellResultRunActivity.class);
        // The score the game gives for this round of four words with one wrong answer.
        assertEquals(30, result.getIntExtra("myScore", -1));
        // Only the word answered wrong is listed, so its single id is the whole string.
        assertEquals(firstWord, result.getStringExtra("wordIds"));

        ChangellResultRunActivity run = Robolectric.buildActivity(ChangellResultRunActivity.class, result).setup().get();
        assertEquals("总分:30", ((TextView) run.findViewById(R.id.changer_total_score)).getText().toString());
        run.findViewById(R.id.change_result_start_leanrn).performClick();
        // The review of the wrong words receives the same id, under another extra name.
        assertEquals(firstWord, next(run, AddWordToBook.class).getStringExtra("GameResultWordIds"));
        run.findViewById(R.id.Challenge_to_people).performClick();
        ChangellAcitivity friends = Robolectric.buildActivity(ChangellAcitivity.class,
                next(run, ChangellAcitivity.class)).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) friends.findViewById(R.id.gv_home);
        idleUntil(() -> grid.getAdapter() != null);
        // Wang is Li's only friend, so the grid holds exactly one entry.
        assertEquals(1, grid.getAdapter().getCount());
        // The tap goes to a row view that the adapter has just created, so the test relies on the
        // adapter attaching its click handler in getView.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ll_view).performClick();
        friends.findViewById(R.id.tv_queding).performClick();
        next(friends, TowMinutuesHomeAcitivity.class);

        // Only the preferences change, with no screen of Li's still open, so the next home screen
        // loads as Wang.
        signIn(wang);
        TowMinutuesHomeAcitivity friendsHome = Robolectric.buildActivity(TowMinutuesHomeAcitivity.class).setup().get();
        final View challenge = friendsHome.findViewById(R.id.challenge_relative);
        idleUntil(() -> challenge.getVisibility() == View.VISIBLE);
        // The challenged friend's home shows the word list of Li's game.
        assertEquals(list, ((TextView) friendsHome.findViewById(R.id.my_et_cibiao)).getText().toString());
        friendsHome.findViewById(R.id.iv_start_agree).performClick();
        Intent answer = next(friendsHome, GameWordsActivity.class);
        // The friend plays against Li's score, which arrives as the target, with Li as the rival's
        // name.
        assertEquals("30", answer.getStringExtra("avgScore"));
        assertEquals("Li", answer.getStringExtra("rename"));
        JSONArray pk = new JSONArray(message("findW2mDemandMessages", domain, wang));
        // The challenge id passed to the game must be the pkId of the first demand that the
        // backend holds for Wang.
        assertEquals(answer.getStringExtra("demandId"), pk.getJSONObject(0).getString("pkId"));
    }

    @Test
    public void aTapOnAgreeAfterComingBackOfflineStartsNothing() throws Exception {
        String li = user("Li"), wang = user("Wang");
        // A challenge is put straight on the backend, without Li playing a game, so this test only
        // needs the home screen to show it.
        post("/im/manage", "what", "challenge", "pkId", list + " $$$w1@@@" + listId, "from", domain + "_" + li,
                "to", domain + "_" + wang, "fromScore", "30", "bookName", list);
        signIn(wang);
        ActivityController<TowMinutuesHomeAcitivity> controller = Robolectric.buildActivity(TowMinutuesHomeAcitivity.class).setup();
        TowMinutuesHomeAcitivity home = controller.get();
        final View challenge = home.findViewById(R.id.challenge_relative);
        idleUntil(() -> challenge.getVisibility() == View.VISIBLE);

        // Leaving the screen and taking the network away before returning means that the resume
        // runs while the device is offline.
        controller.pause().stop();
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.start().resume();   // back on the screen, offline: the challenges are not loaded again
        home.findViewById(R.id.iv_start_agree).performClick();
        // No activity was started, so the tap on agree did nothing while the challenges were not
        // loaded.
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /**
     * Registers a student in this test's domain and returns its studentId.
     */
    private String user(String name) throws Exception {
        return new JSONObject(message("quickRegister", domain, name, "pw1234", "")).getString("studentId");
    }

    /**
     * Writes the preferences the screens read at start, so it must be called before the next
     * screen is built.
     */
    private void signIn(String id) {
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, id);
        AccentZSharedPreferences.setUserPwd(context, "pw1234");
        AccentZSharedPreferences.setClassTrialState(context, "1");
    }

    /** Picks the entry of that name in the chooser that the screen has opened. */
    private static void choose(String name) throws Exception {
        // The chooser is an AlertDialog with a word-list ListView; the test waits until such a
        // dialog is showing before reading its rows.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_words_list) != null);
        ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_words_list);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            if (ScreensTestSupport.texts(row).contains(name)) {
                // Clicks through the ListView with the row's position as its id, so the screen's
                // item listener runs as for a real tap.
                entries.performItemClick(row, i, i);
                return;
            }
        }
        // Fails the test if no row shows the expected name.
        throw new AssertionError(name + " not offered");
    }

    /** Taps the right (or a wrong) choice for the word that the game asks. */
    private void option(GameWordsActivity game, boolean right) {
        // Maps the Chinese word on screen back to its English answer.
        String english = words.get(((TextView) game.findViewById(R.id.game_words_lesson_title)).getText().toString());
        for (int id : new int[] {R.id.game_words_option_a, R.id.game_words_option_b, R.id.game_words_option_c,
                R.id.game_words_option_d}) {
            TextView choice = (TextView) game.findViewById(id);
            // A choice is right when its text ends with a space and the English word. With right
            // false, the first choice that does not match is tapped; with right true, the matching
            // one is.
            if (choice.getText().toString().endsWith(" " + english) == right) {
                choice.performClick();
                return;
            }
        }
        // Reached only if none of the four choices fits the wanted outcome.
        throw new AssertionError("no choice");
    }
}
