/*
 * Exercises the partner chooser for a cooperation, with Tom signed in and dubbing type 3 stored by
 * the shared helper. One test picks the first entry of the chooser's popup, waits for two
 * classmates, checks them all with one tap and presses OK. The other taps refresh on a new screen,
 * taps the second classmate row and presses OK. Both tests expect WorkshopActivity to start. Both
 * also read what OK stored in the preferences: the chosen ids joined by "@" under "ids", and the
 * signed-in name followed by each chosen name, comma-joined, under "coDubbing_name".
 */
package com.raltadex.accentz2.dubbing.cooperation;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raltadex.accentz2.adapter.ChooseStudentAdapter2;
import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.start.UserTap;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.ui.WorkshopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starting a cooperation: the partners are chosen among the classmates (all of them at once, with a tap on the
 * 全选 row where a user taps it), and the film list opens to dub one.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitePartnersActivityTest {

    @Test
    public void choosesClassmatesAndGoesOnToTheFilms() throws Exception {
        String[] lilyAndAnn = tomSignedInAmongLilyAndAnn();
        // Created on the application context, like the one in the helper, so it can read back what
        // OK stores.
        DubbingSharedPreferencesUtil shared = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());

        final InvitePartnersActivity screen = Robolectric.buildActivity(InvitePartnersActivity.class).setup().get();
        screen.findViewById(R.id.select_invitePartners_tView).performClick();
        PopupWindow choices = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = choices.getContentView().findViewById(R.id.popupWindows_listView);
        // Picks position 0 of the popup's list; the wait below shows this loads the classmates
        // into student_listView.
        kinds.performItemClick(null, 0, 0);
        final ListView classmates = screen.findViewById(R.id.student_listView);
        // Two rows are expected because the helper creates Lily and Ann besides Tom, and Tom, the
        // signed-in student, is not listed.
        idleUntil(() -> classmates.getAdapter() != null && classmates.getAdapter().getCount() == 2);

        // Checking all is tapped through UserTap. After it, both the iv_choice checkbox and every
        // student in the adapter's data must be checked.
        UserTap.on(screen.findViewById(R.id.chooseAllStu));
        assertTrue(((CheckBox) screen.findViewById(R.id.iv_choice)).isChecked());
        for (ShareStudent classmate : ((ChooseStudentAdapter2) classmates.getAdapter()).getListData()) {
            assertTrue(classmate.name, classmate.isChecked);
        }
        screen.findViewById(R.id.ok_button).performClick();
        assertEquals(WorkshopActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Lily was created before Ann, and with both chosen the ids come out in that order, Lily
        // then Ann, joined by "@".
        assertEquals(lilyAndAnn[0] + "@" + lilyAndAnn[1], shared.getStringValue("ids", null));
        // The list opens with "tom", the name passed to signIn, followed by each checked
        // classmate.
        assertEquals("tom,Lily,Ann", shared.getStringValue("coDubbing_name", null));
    }

    /** The chooser starts at 同班同学: the classmates come with 刷新, and OK sends the checked one on. */
    @Test
    public void okOnAFreshScreenSendsTheCheckedClassmate() throws Exception {
        String ann = tomSignedInAmongLilyAndAnn()[1];
        DubbingSharedPreferencesUtil shared = new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication());

        final InvitePartnersActivity screen = Robolectric.buildActivity(InvitePartnersActivity.class).setup().get();
        // Refresh loads the classmates without a kind being picked first, since the chooser
        // already starts at 同班同学.
        UserTap.on(screen.findViewById(R.id.refresh_imgView));
        final ListView classmates = screen.findViewById(R.id.student_listView);
        // Waits on the child count, and not only the adapter, because the tap below needs row
        // views that are laid out.
        idleUntil(() -> classmates.getAdapter() != null && classmates.getChildCount() == 2);
        // Child 1 is Ann's row, as the assertions on "ids" and the names confirm.
        UserTap.on(classmates.getChildAt(1));
        UserTap.on(screen.findViewById(R.id.ok_button));
        assertEquals(WorkshopActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ann, shared.getStringValue("ids", null));
        // With a single classmate chosen, "ids" holds one id with no "@" separator.
        assertEquals("tom,Ann", shared.getStringValue("coDubbing_name", null));
    }

    /** Tom, signed in to a cooperation (dubbing type 3), and his classmates Lily and Ann; answers their ids. */
    private static String[] tomSignedInAmongLilyAndAnn() throws Exception {
        String domain = school();
        String lily = student(domain, "Lily");
        String tom = student(domain, "Tom");
        String ann = student(domain, "Ann");
        signIn(tom, domain, "tom");
        // Stored before either test builds its screen, so the type is in place when
        // InvitePartnersActivity starts.
        new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication()).setDubbingType(3);
        // Answers Lily's and Ann's ids in that order. Tom's id is left out because he is the one
        // signed in.
        return new String[] {lily, ann};
    }
}
