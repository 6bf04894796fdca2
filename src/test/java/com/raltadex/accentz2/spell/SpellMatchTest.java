/*
 * Tests the spelling match screens against a backend that the setup fills through manage. It adds
 * a match named Animals with a game time of 2 and the words cat and dog, each with Base64 sound
 * bytes, and then signs Lily in. The home page test waits for the start button and follows it to
 * SpellDicationAcitivity with the match id. The round tests build that round directly with the
 * extras the test gives it, let time pass on the main looper, and read the result intent sent to
 * SpellMartchFinishActivity. The last test adds its own match whose one word holds an apostrophe.
 */
package com.raltadex.accentz2.spell;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.kouyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Base64;

import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.manage;
import static com.raltadex.accentz2.FeaturesBackend.message;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The school's spelling match (拼词达人秀): its page, a timed round on its words, and the round's result. */
@RunWith(RobolectricTestRunner.class)
public class SpellMatchTest {

    private String domain, lily, match;

    @Before
    public void match() throws Exception {
        domain = school();
        lily = student(domain, "Lily");
        // The match id returned here is what the home page must pass on as "matchID". Its gameTime
        // of 2 is also the round's "timeMath" extra below.
        match = manage("what", "spellMatch", "domain", domain, "workName", "Animals", "status", "3", "gameMode", "1",
                "mode", "1", "playTimes", "1", "gameTime", "2", "startTime", "2026-12-01", "endTime", "2026-12-31");
        for (String w : new String[] {"cat", "dog"}) {
            // Each word gets a sound as the Base64 of plain bytes, the form in which the manage
            // helper takes it.
            manage("what", "spellWord", "matchId", match, "wordEN", w, "wordCN", w + " (cn)",
                    "sound", Base64.getEncoder().encodeToString(("sound of " + w).getBytes()));
        }
        signIn(lily, domain, "lily");
    }

    @Test
    public void thePageLeadsToTheRound() throws Exception {
        final SpellHomeActivity home = Robolectric.buildActivity(SpellHomeActivity.class).setup().get();
        final View start = home.findViewById(R.id.start_marth);
        // isShown is true only when the view and all its parents are visible, so this waits until
        // the page's load has revealed the button.
        idleUntil(start::isShown);
        assertEquals("Animals", ((TextView) home.findViewById(R.id.tv_title_martch)).getText().toString());
        // an open match not yet played: no 比赛尚未开始, no score, no 刷新
        for (int id : new int[] {R.id.not_start, R.id.tv_grade_paiming, R.id.join_math_statu, R.id.refresh_btn}) {
            // None of these four views may be shown for an open match that Lily has not yet
            // played.
            assertFalse(home.findViewById(id).isShown());
        }
        start.performClick();
        Intent round = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SpellDicationAcitivity.class.getName(), round.getComponent().getClassName());
        assertEquals(match, round.getStringExtra("matchID"));
    }

    @Test
    public void aTimedRoundIsHandedInAndShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpellDicationAcitivity.class)
                .putExtra("matchID", match).putExtra("MatchName", "Animals").putExtra("timeMath", "2")
                .putExtra("playTimes", "1");
        final SpellDicationAcitivity round = Robolectric.buildActivity(SpellDicationAcitivity.class, intent).setup().get();
        final View start = round.findViewById(R.id.start);
        final TextView letters = round.findViewById(R.id.result_goodSymbol_dic);
        idleUntil(() -> start.isEnabled() && letters.getText().length() > 0);
        // cat and dog have 3 letters each: 3 + 3 = 6.
        assertEquals("字母数：6", letters.getText().toString());

        start.performClick();
        // Three seconds of looper time outrun the 2-second round, with nothing typed.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> Shadows.shadowOf(round).peekNextStartedActivity() != null);
        Intent result = Shadows.shadowOf(round).getNextStartedActivity();
        assertEquals(SpellMartchFinishActivity.class.getName(), result.getComponent().getClassName());
        // Lily is the only player, so she is ranked 1 of 1.
        assertEquals("1", result.getStringExtra("matchRanking"));
        assertEquals("1", result.getStringExtra("matchPersons"));
        // The backend must record the game as finished for Lily, checked in the raw JSON text it
        // returns.
        assertTrue(message("findSpellingBettleMatch", domain, lily).contains("\"gameFinished\":\"1\""));

        SpellMartchFinishActivity shown = Robolectric.buildActivity(SpellMartchFinishActivity.class, result).setup().get();
        // Nothing was typed, so the total score shown holds a 0.
        assertTrue(((TextView) shown.findViewById(R.id.changer_pingxie_total_score)).getText().toString().contains("0"));
    }

    @Test
    public void aWordWithAnApostropheTypedWholeCountsRight() throws Exception {
        String talk = manage("what", "spellMatch", "domain", domain, "workName", "Talk", "status", "3", "gameMode", "1",
                "mode", "1", "playTimes", "1", "gameTime", "60", "startTime", "2026-12-01", "endTime", "2026-12-31");
        manage("what", "spellWord", "matchId", talk, "wordEN", "don't", "wordCN", "不要",
                "sound", Base64.getEncoder().encodeToString("sound of don't".getBytes()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpellDicationAcitivity.class)
                .putExtra("matchID", talk).putExtra("MatchName", "Talk").putExtra("timeMath", "60")
                .putExtra("playTimes", "1");
        final SpellDicationAcitivity round = Robolectric.buildActivity(SpellDicationAcitivity.class, intent).setup().get();
        final View start = round.findViewById(R.id.start);
        final TextView letters = round.findViewById(R.id.result_goodSymbol_dic);
        idleUntil(() -> start.isEnabled() && letters.getText().length() > 0);

        start.performClick();
        // the apostrophe is given; the user types the letters
        EditText typed = round.findViewById(R.id.dic_et);
        // The letters go in one append at a time, each one a change to the field.
        for (char c : "dont".toCharArray()) {
            typed.append(String.valueOf(c));
        }
        // the word ends once the field has stayed the same for 2 s, and the round 1 s later
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> Shadows.shadowOf(round).peekNextStartedActivity() != null);
        Intent result = Shadows.shadowOf(round).getNextStartedActivity();
        assertEquals(SpellMartchFinishActivity.class.getName(), result.getComponent().getClassName());
        // d, o, n and t together with the given apostrophe make don't, so one word counts as
        // right.
        assertEquals("1", result.getStringExtra("right"));
    }
}
