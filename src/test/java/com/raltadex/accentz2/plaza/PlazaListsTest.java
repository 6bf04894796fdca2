/*
 * Checks the plaza's three work lists against a backend seeded in the setup. The setup makes two
 * works of one clip: Lily's, scored 70 and praised twice, and then Tom's, scored 90. It then signs
 * Lily in. Each test builds its screens with Robolectric, and where a list fills asynchronously it
 * waits through listed until the adapter holds both works. The tests check which work each list
 * puts first, that a row of the best list opens UserVoiceActivity with that work as its "data"
 * extra, and that the index's hot entry opens HotVoiceActivity.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;

import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.kouyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.function.Supplier;

import static com.raltadex.accentz2.FeaturesBackend.clip;
import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.message;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static com.raltadex.accentz2.FeaturesBackend.work;
import static org.junit.Assert.assertEquals;

/** The dubbing plaza's lists of a school's works: hottest, newest, best, and the way in to them. */
@RunWith(RobolectricTestRunner.class)
public class PlazaListsTest {

    /**
     * Values returned by the FeaturesBackend helpers in twoWorks, compared later with the ids and
     * names that the lists show.
     */
    private String domain, lily, tom, lilyWork, tomWork;

    /** Two works of one clip: Lily's (score 70, praised twice) and then Tom's (score 90). */
    @Before
    public void twoWorks() throws Exception {
        domain = school();
        lily = student(domain, "Lily");
        tom = student(domain, "Tom");
        String clipId = clip(domain, "Happy Birthday");
        // Both works go through the same upload action on clipId. Tom's is saved second, which is
        // why the newest list is expected to put it first.
        lilyWork = work("saveDubbingSoundRecordForPhone.action", clipId, lily, 70);
        tomWork = work("saveDubbingSoundRecordForPhone.action", clipId, tom, 90);
        // Tom and Ann each praise Lily's work once, so its praiseNum comes to 2. Ann is made only
        // to give the second praise.
        message("ifHasPraiseTodayForPhone", tom, lilyWork);
        message("ifHasPraiseTodayForPhone", student(domain, "Ann"), lilyWork);
        // The screens the tests build run under Lily's session, since she is signed in last.
        signIn(lily, domain, "lily");
    }

    /** Each list puts its own first: the month's most praised, the newest, the best scored. */
    @Test
    public void eachListPutsItsOwnFirst() throws Exception {
        final HotVoiceActivity hot = Robolectric.buildActivity(HotVoiceActivity.class).setup().get();
        final NewVoiceActivity newest = Robolectric.buildActivity(NewVoiceActivity.class).setup().get();
        final BestVoiceActivity best = Robolectric.buildActivity(BestVoiceActivity.class).setup().get();
        // The hot list ranks by praises, so Lily's work, with 2 praises against Tom's 0, comes
        // first despite its lower score.
        VoiceItem hottest = listed(() -> hot.adapter.getListData()).get(0);
        assertEquals(lilyWork, hottest.id);
        assertEquals(2, hottest.praiseNum);
        assertEquals("Lily", hottest.realName);
        // Tom's work is the later of the two saved, so it heads the newest list.
        assertEquals(tomWork, listed(() -> newest.adapter.getListData()).get(0).id);
        // The best list ranks by score, and 90 beats 70, so Tom's work is on top.
        VoiceItem top = listed(() -> best.adapter.getListData()).get(0);
        assertEquals(tomWork, top.id);
        assertEquals(90, top.score);
    }

    @Test
    public void anEntryOfTheBestOpensIt() throws Exception {
        final BestVoiceActivity best = Robolectric.buildActivity(BestVoiceActivity.class).setup().get();
        // Waits until both entries are in, so the click below lands on a filled list.
        listed(() -> best.adapter.getListData());
        // position 0 is the pull-to-refresh list's header
        best.ls_view.getRefreshableView().performItemClick(null, 1, 0);
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so the intent
        // can be read this way only once.
        Intent next = Shadows.shadowOf(best).getNextStartedActivity();
        assertEquals(UserVoiceActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 is the first data row, which is Tom's work, as the best list puts it first.
        assertEquals(tomWork, ((VoiceItem) next.getSerializableExtra("data")).id);
    }

    @Test
    public void theIndexOpensTheHottest() {
        PlazaIndexActivity screen = Robolectric.buildActivity(PlazaIndexActivity.class).setup().get();
        screen.findViewById(R.id.rl_palze_hot).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(HotVoiceActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Polls through idleUntil until the supplier gives a non-null list of exactly two, the number
     * of works seeded, and then returns it. The supplier is called afresh on each check, so a list
     * the adapter replaces is still seen.
     */
    private static List<VoiceItem> listed(Supplier<List<VoiceItem>> items) throws InterruptedException {
        idleUntil(() -> items.get() != null && items.get().size() == 2);
        return items.get();
    }
}
