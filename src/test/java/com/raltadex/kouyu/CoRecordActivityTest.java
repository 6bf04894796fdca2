/*
 * Checks that the dubbing-records screen, opened with a dubbingRecordType extra, lists either the
 * signed-in student's own records or the cooperation records made with that student, and that the
 * records menu starts it with each type. The helper open builds the activity through its whole
 * setup with that extra. The helper published pulls the adapter out of the pull-to-refresh list.
 * The backend data and the sign-in are set up before any screen opens, so each screen loads Amy's
 * data.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.accentz2.FeaturesBackend;
import com.raltadex.accentz2.kazeik.bean.PlazeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoRecordActivityTest {

    static ListAdapter published(CoRecordActivity records) {
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.list_view_yifabu)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping leaves only the rows the screen put in, so getCount is the record count.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static CoRecordActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoRecordActivity.class).putExtra("dubbingRecordType", type);
        return Robolectric.buildActivity(CoRecordActivity.class, intent).setup().get();
    }

    @Test
    public void myRecordsAndMyCooperationsAreListedApart() throws Exception {
        String school = FeaturesBackend.school();
        String amy = FeaturesBackend.student(school, "Amy");
        String bob = FeaturesBackend.student(school, "Bob");
        String clip = FeaturesBackend.clip(school, "Zootopia 1");
        // Amy's record goes through the plain save action; Bob's goes through the Co action with
        // ids naming Amy, so Amy's own list should hold only her record and her cooperation list
        // only Bob's.
        FeaturesBackend.work("saveDubbingSoundRecordForPhone.action", clip, amy, 80);
        FeaturesBackend.work("saveDubbingSoundRecordForPhoneCo.action", clip, bob, 70, "ids", amy);
        FeaturesBackend.signIn(amy, school, "amy");

        CoRecordActivity mine = open("MyDubbingRecord");
        // The list loads in the background and published stays null until an adapter is set, so
        // the test waits for one before counting.
        FeaturesBackend.idleUntil(() -> published(mine) != null);
        assertEquals("我的配音记录", ((TextView) mine.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals(1, published(mine).getCount());
        assertEquals(amy, ((PlazeBean.VoiceItemMore) published(mine).getItem(0)).dubbingUserId);

        CoRecordActivity co = open("cooperationDubbingRecord");
        FeaturesBackend.idleUntil(() -> published(co) != null);
        assertEquals(1, published(co).getCount());
        assertEquals(bob, ((PlazeBean.VoiceItemMore) published(co).getItem(0)).dubbingUserId);
    }

    @Test
    public void theRecordsScreenOpensEitherList() {
        // Each click starts an activity whose extra must equal a string that open passes, which
        // ties each menu entry to one of CoRecordActivity's two modes.
        MyDubbingRecordActivity records = Robolectric.buildActivity(MyDubbingRecordActivity.class).setup().get();
        records.findViewById(R.id.co_dubbing_record).performClick();
        assertEquals("cooperationDubbingRecord", shadowOf(records).getNextStartedActivity().getStringExtra("dubbingRecordType"));
        records.findViewById(R.id.my_dubbing_record).performClick();
        assertEquals("MyDubbingRecord", shadowOf(records).getNextStartedActivity().getStringExtra("dubbingRecordType"));
    }
}
