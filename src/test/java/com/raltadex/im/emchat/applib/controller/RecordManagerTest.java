/*
 * Runs RecordManager, taken from the application, against three records of user "5". One is type 0
 * with a recorded part, one type 3 with an empty part, and one type 0 with no part. Saving a
 * record again with the same MP4 URL must return the first id, store its paths with spaces encoded
 * and put the new object in the application's record map. CoRecordActivity's unpublished tab must
 * then list only the type 0 record with a part. Deleting that record must remove its parts and the
 * part's audio file.
 */
package com.raltadex.im.emchat.applib.controller;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.CoRecordActivity;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {

    /**
     * Every record belongs to user "5" and gets an MP4 URL built from its name, so two records
     * with the same name share one URL.
     */
    private static Record record(String name, int type) {
        Record r = new Record();
        r.setUserId("5");
        r.setRecordName(name);
        r.setMp4Url("http://files.example/" + name + ".mp4");
        r.setRecordType(type);
        return r;
    }

    /** Unpublished dubbings with recorded lines are listed on my records; a record saved again is merged; a deleted one goes with its files. */
    @Test
    public void keepsTheVoiceRecordsOfMyDubbings() throws Exception {
        AccentZApplication app = (AccentZApplication) RuntimeEnvironment.getApplication();
        // Student id "5" matches the records' user id, so they count as this user's own.
        AccentZSharedPreferences.setStuId(app, "5");
        RecordManager records = app.getRecordManager();
        // A real temporary file, so its deletion with the record can be checked.
        File line = File.createTempFile("line", ".wav");
        RecordPart part = new RecordPart();
        part.setFilePath(line.getPath());
        int mine = records.saveOrUpdate(record("mine", 0));
        records.save(Arrays.asList(part), mine);
        int together = records.saveOrUpdate(record("together", 3));
        // This part has no file path set; the record is type 3, not 0.
        records.save(Arrays.asList(new RecordPart()), together);
        records.saveOrUpdate(record("noLines", 0));

        Record again = record("mine", 0);
        again.setMp4Path("/sdcard/my dub.mp4");
        again.setWavPath("/sdcard/my dub.wav");
        // Same name gives the same MP4 URL, and the save returns the id of the existing record
        // instead of a new one.
        assertEquals(mine, records.saveOrUpdate(again));
        // The stored path has its space written as "%20": "/sdcard/my dub.mp4" becomes
        // "/sdcard/my%20dub.mp4".
        assertEquals("/sdcard/my%20dub.mp4", records.getRecordByid(mine).getMp4Path());
        // The application's map, keyed by MP4 URL, now holds the object from the second save.
        assertSame(again, app.getRecordMap().get(again.getMp4Url()));

        Intent intent = new Intent(app, CoRecordActivity.class).putExtra("dubbingRecordType", "MyDubbingRecord");
        CoRecordActivity screen = Robolectric.buildActivity(CoRecordActivity.class, intent).setup().get();
        // Clicking this tab fills the unpublished list before its adapter is read.
        screen.findViewById(R.id.tv_weifabu).performClick();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view_weifabu)).getRefreshableView();
        ListAdapter a = list.getAdapter() instanceof WrapperListAdapter
                ? ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // One row: "together" is type 3 and "noLines" has no parts, so only "mine" is listed.
        assertEquals(1, a.getCount());
        assertEquals("mine", ((Record) a.getItem(0)).getRecordName());

        records.deleteRecordByRecordId(mine);
        // After deletion the lookup still returns an object, but one with no name.
        assertNull(records.getRecordByid(mine).getRecordName());
        assertEquals(0, records.getRecordPartByRecordId(mine).size());
        assertFalse(line.exists());
        // One record of user "5" remains in the co-dubbing list after the deletion.
        assertEquals(1, records.getCoDubList("5").size());
    }
}
