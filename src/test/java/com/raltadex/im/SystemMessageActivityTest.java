/*
 * Seeds the message database with one "check" message and two "system" messages, then opens
 * SystemMessageActivity and reads the unread count shown on its rows. Clicking each of those rows
 * must start the matching list screen: TeacherReadActivity for the check message and
 * SystemDynamicActivity for the system messages. Each list screen must show its items and bring
 * its stored count back to zero. The DbManage singleton is cleared before any database use,
 * because the helper it holds decides which database all the later reads and writes reach.
 */
package com.raltadex.im;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.accentz2.HomeActivity;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.model.Msg;
import com.raltadex.im.model.SystemDynamic;
import com.raltadex.im.model.TeacherRead;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.raltadex.im.ImTestSupport.domain;
import static com.raltadex.im.ImTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    /** The notices' new counts lead to the teacher's marks and the system news; a list read is reset. */
    @Test
    public void showsCountsAndOpensTheLists() throws Exception {
        HomeActivity.MSG_OWNER = domain() + "_5";
        // DbManage keeps the helper of the first activity it met: in one process that is this
        // app's database, but each test has an application (and a data folder) of its own
        for (String field : new String[]{"dbManage", "dbHelper"}) {
            java.lang.reflect.Field f = DbManage.class.getDeclaredField(field);
            f.setAccessible(true);
            // Both fields are static, so the target passed to set is null; with them cleared, the
            // getInstance call below builds a new manager on this test's application.
            f.set(null, null);
        }
        // A bare Activity is built only to serve as a Context for DbManage.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MsgDbHelper db = DbManage.getInstance(host).getDbHelper();
        // Type "check" is the one counted as a teacher's mark. The title holds a full-width digit,
        // and the shown title is later expected with an ASCII 1, so the check depends on the
        // screen converting it.
        db.insertMsg(new Msg("", "check", "Miss Wang", "", "t1", "Unit １ reading", "d", 1000L, "0"));
        db.insertMsg(new Msg("", "system", "", "", "s", "school opens", "d", 2000L, "0"));
        // Timestamps 2000 and 3000 give the two system items an order; "exam week" is newer and is
        // expected first in the news list.
        db.insertMsg(new Msg("", "system", "", "", "s", "exam week", "d", 3000L, "0"));

        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.systemMessageActivityListView);
        // Counts are compared as strings; row 1 carries the one check message and row 2 the two
        // system messages, so row 0 is not part of this check.
        assertEquals("1", ((com.raltadex.im.model.Message) rows.getAdapter().getItem(1)).getMessageCount());
        assertEquals("2", ((com.raltadex.im.model.Message) rows.getAdapter().getItem(2)).getMessageCount());

        // The view is null because only the position and id reach the item-click listener.
        rows.performItemClick(null, 1, 1);
        // The shadow records every intent started, and getNextStartedActivity takes the oldest one
        // not yet read.
        Intent teacher = shadowOf(messages).getNextStartedActivity();
        assertEquals(TeacherReadActivity.class.getName(), teacher.getComponent().getClassName());
        TeacherReadActivity read = Robolectric.buildActivity(TeacherReadActivity.class, teacher).setup().get();
        ListView marks = (ListView) read.findViewById(R.id.teacherReadActivityListView);
        // The list may be filled after setup, so the main looper is run until the single mark
        // appears.
        idleUntil(() -> marks.getAdapter().getCount() == 1);
        TextView title = (TextView) marks.getAdapter().getView(0, null, marks).findViewById(R.id.txt_teacherReadActivity_title);
        assertEquals("你的 “Unit 1 reading”作业已批阅", title.getText().toString());
        assertEquals("Miss Wang", ((TeacherRead) marks.getAdapter().getItem(0)).getTeacherName());
        // Opening the list is what reset the check count; it was 1 before the click.
        assertEquals(0, DbManage.getInstance(host).getCheckCount());

        rows.performItemClick(null, 2, 2);
        Intent system = shadowOf(messages).getNextStartedActivity();
        assertEquals(SystemDynamicActivity.class.getName(), system.getComponent().getClassName());
        SystemDynamicActivity news = Robolectric.buildActivity(SystemDynamicActivity.class, system).setup().get();
        // The pull-to-refresh widget wraps a plain ListView, and its adapter may itself be
        // wrapped, so it is unwrapped before items are read.
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.systemDynamicActivityListView)).getRefreshableView();
        idleUntil(() -> items(list) == 2);
        ListAdapter a = list.getAdapter() instanceof WrapperListAdapter
                ? ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        assertEquals("exam week", ((SystemDynamic) a.getItem(0)).getContent());
        // Child 0 of the animator is the one expected once the list has items.
        assertEquals(0, ((ViewAnimator) news.findViewById(R.id.viewAnimator_systemDynamicActivity)).getDisplayedChild());
        assertEquals(0, DbManage.getInstance(host).getSystemCount());
    }

    /**
     * Unwraps the adapter the same way as the inline code; it is used inside the polling lambda,
     * where the adapter is read again on every check.
     */
    private static int items(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }
}
