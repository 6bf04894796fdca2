/*
 * Opens FeedBackPaitSaitActivity with an UpSuccItem for a work that was just submitted, then
 * drives it as a user would: it checks the shown texts, starts playback, taps the QQ share and
 * taps home. Before that, it lays down the picture and the Nrecord.wav recording in the app's pps
 * folders. Ending on home must start HomeActivity, finish the screen and delete the local picture.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.raltadex.accentz2.HomeActivity;
import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.UpSuccItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackPaitSaitActivityTest {

    @Test
    public void showsTheSubmittedWorkPlaysItSharesItAndGoesHome() throws Exception {
        PpsTestSupport.student("4001");
        // Every data source gets a 1000 ms length with no preparation delay, so playback can start
        // without a real media file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File picture = new File(PPSConstants.PATH_PPS_PIC, "4001.jpg");
        PpsTestSupport.picture(picture, Color.BLUE, Color.WHITE);
        // Without mkdirs, the FileOutputStream below would fail on a missing folder; the 4096 zero
        // bytes give the recording a nonzero size.
        new File(PPSConstants.PATH_PPS_RECODE).mkdirs();
        try (FileOutputStream voice = new FileOutputStream(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav")) {
            voice.write(new byte[4096]);
        }
        // localPath points at the picture made above, the file that the home tap must delete.
        UpSuccItem item = new UpSuccItem();
        item.localPath = picture.getPath();
        item.tvPpsInfoCh = "Kite";
        item.selectString = "A red kite";
        item.recordId = 9;
        item.picUrl = "http://media.example/ppsfiles/pic/0.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackPaitSaitActivity.class).putExtra("UpSuccItem", item);
        FeedBackPaitSaitActivity activity = Robolectric.buildActivity(FeedBackPaitSaitActivity.class, intent).setup().get();
        assertEquals("Kite", ((TextView) activity.findViewById(R.id.tv_pps_info_ch)).getText().toString());
        assertEquals("A red kite", ((TextView) activity.findViewById(R.id.tv_pps_info_en)).getText().toString());

        activity.findViewById(R.id.btn_play_record).performClick();
        // The player's progress bar shows as soon as play is tapped, with no idling needed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mPro_player).getVisibility());

        // QQ is not installed here: its stand-in answers the share with an error
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.ll_share_qq).performClick();
        // The share's error answer is delivered through the main looper, so the looper is idled
        // before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败请稍后重试", ShadowToast.getTextOfLatestToast());

        // ButterKnife's click debouncing stays off until the main looper runs, so the looper is
        // idled before each tap or the tap would be dropped.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_shouye).performClick();
        ShadowLooper.idleMainLooper();
        // Home must be the next activity started from this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Going home deletes the local picture made for this work.
        assertFalse(picture.exists());
    }
}
