/*
 * Launches ReleaseActivity with an UpServerBack built from JSON, adds a clip name and image URL,
 * and checks what the screen shows and where its two links lead. The work travels in the upback
 * extra. Sharing starts ShareActivity with a VoiceItem made from the work. The records link starts
 * CoRecordActivity, and the screen then finishes itself.
 */
package com.raltadex.ycode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.plaza.ShareActivity;
import com.raltadex.kouyu.CoRecordActivity;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.bean.UpServerBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The published dubbing: its name and stars, sharing it in the school, and the way to the dubbing records. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    @Test
    public void showsTheWorkAndLeadsOnToSharingAndTheRecords() {
        new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication()).setDubbingType(2);
        // Gson fills the fields from a JSON answer. cname and imgurl are set by hand because that
        // JSON does not contain them.
        UpServerBack work = new Gson().fromJson("{\"result\":0,\"id\":\"41\",\"score\":89,\"createTime\":\"2026-01-01 12:00:00\","
                + "\"dubbingInfoId\":\"7\",\"dubbingUserId\":\"stu1\"}", UpServerBack.class);
        work.setCname("At the station");
        work.setImgurl("http://media.example/dubbingfiles/clip/7.jpg");
        // The work is passed under the upback extra key, and setup runs the activity through to
        // its resumed state.
        ReleaseActivity activity = Robolectric.buildActivity(ReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class).putExtra("upback", work)).setup().get();

        assertEquals("At the station", ((TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());
        // A score of 89 shows as 4 stars on the rating bar.
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.seekbar_company_star)).getRating(), 0f);
        // The success panel is visible, and its hint shows the submit-success text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hwSuccess_reLayout).getVisibility());
        assertEquals(activity.getString(R.string.hint_submitSuccess),
                ((TextView) activity.findViewById(R.id.hint_submitSuccess_tv)).getText().toString());

        activity.findViewById(R.id.shareSchool_tView).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The VoiceItem handed to ShareActivity takes its id, 41, from the work and its cname from
        // the clip name.
        VoiceItem item = (VoiceItem) share.getSerializableExtra("item");
        assertEquals("41", item.id);
        assertEquals("At the station", item.cname);

        // The records link is clicked after sharing, so getNextStartedActivity returns the records
        // intent next.
        activity.findViewById(R.id.look_homeWork_record_tv).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoRecordActivity.class.getName(), records.getComponent().getClassName());
        // The records screen opens in MyDubbingRecord mode, and ReleaseActivity is finishing after
        // it starts.
        assertEquals("MyDubbingRecord", records.getStringExtra("dubbingRecordType"));
        assertTrue(activity.isFinishing());
    }
}
