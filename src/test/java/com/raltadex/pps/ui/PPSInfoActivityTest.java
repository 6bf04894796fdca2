/*
 * Exercises PPSInfoActivity in the modes set by the "type" extra. "normal" plays a work's voice,
 * likes it and opens sharing, and also shows comment counts above 99 as "99+". "submit" hides the
 * like row and uploads a new work before moving on to FeedBackPaitSaitActivity. open packs the
 * Ppsitem, the type and the UpSuccItem into one intent and builds a set-up activity. Results come
 * back through the activity's result intent, which a back press fills with the updated Ppsitem.
 */
package com.raltadex.pps.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.Ppsitem;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PPSInfoActivityTest {

    /**
     * upItem is null in normal mode; submit mode gets an empty UpSuccItem, which the screen fills
     * with the new record's id.
     */
    private static PPSInfoActivity open(Ppsitem item, String type, UpSuccItem upItem) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PPSInfoActivity.class)
                .putExtra("ppsitem", item).putExtra("type", type).putExtra("upitem", upItem);
        return Robolectric.buildActivity(PPSInfoActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheWorksVoiceLikesItOnceAndSharesIt() throws Exception {
        String domain = PpsTestSupport.student("3501");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The voice URL is the server's standard tone for the description, matched out of the JSON
        // text of its answer; find must succeed or there is no URL to play.
        Matcher tone = Pattern.compile("\"soundUrl\":\"([^\"]+)\"")
                .matcher(PpsTestSupport.message("getPaipaisWorksStandardTone", "3502", domain, "A red kite"));
        assertTrue(tone.find());
        Ppsitem item = new Ppsitem();
        item.id = Long.parseLong(PpsTestSupport.work(domain, "3502", "My kite", "A red kite"));
        item.userId = 3502;
        item.title = "My kite";
        item.soundUrl = tone.group(1);
        item.pointNumber = "0";
        item.commentNumber = "0";
        item.thumbUpState = "0";
        final PPSInfoActivity activity = open(item, "normal", null);
        final TextView zan = (TextView) activity.findViewById(R.id.tv_zan);

        activity.findViewById(R.id.btn_play_record).performClick();
        // Playing first downloads the voice, so the progress bar showing means the file is saved.
        // Its name is the URL's last path segment, appended directly to PATH_PPS_RECODE:
        // ".../voice/a.wav" gives PATH_PPS_RECODE + "a.wav".
        PpsTestSupport.idleUntil(() -> activity.findViewById(R.id.mPro_player).getVisibility() == View.VISIBLE);
        assertTrue(new File(PPSConstants.PATH_PPS_RECODE + item.soundUrl.substring(item.soundUrl.lastIndexOf('/') + 1)).exists());

        zan.performClick();
        // The like count changes from "0" to "1" only once the server answers, and the "+1" text
        // shows alongside it.
        PpsTestSupport.idleUntil(() -> "1".equals(zan.getText().toString()));
        assertEquals("+1", ((TextView) activity.findViewById(R.id.tv_jia1)).getText().toString());
        // The idle lets ButterKnife's debounced clicks work again; without it, the second tap
        // would be dropped rather than refused.
        ShadowLooper.idleMainLooper();
        zan.performClick();
        // A second like is refused with a toast, and the count stays at "1".
        PpsTestSupport.idleUntil(() -> activity.getString(R.string.toast_zan_yidian).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", zan.getText().toString());

        activity.findViewById(R.id.iv_share).performClick();
        // The share choices sit in a popup window; its school entry starts PPSShareActivity
        // carrying the same work.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shareSchool_tView).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPSShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("My kite", ((Ppsitem) share.getParcelableExtra("ppsitem")).title);

        // A back press returns the updated item, now with one point and the liked state.
        activity.onBackPressed();
        Ppsitem back = shadowOf(activity).getResultIntent().getParcelableExtra("ppsitem");
        assertEquals("1", back.pointNumber);
        assertEquals("1", back.thumbUpState);
    }

    @Test
    public void aWorkWithMoreThan99CommentsOpensAgainAfterBack() throws Exception {
        String domain = PpsTestSupport.student("3511");
        Ppsitem item = new Ppsitem();
        item.id = Long.parseLong(PpsTestSupport.work(domain, "3512", "Busy kite", "A busy kite"));
        item.userId = 3512;
        item.title = "Busy kite";
        item.pointNumber = "0";
        item.commentNumber = "150";
        item.thumbUpState = "0";
        PPSInfoActivity activity = open(item, "normal", null);
        // 150 is above 99, so the count is shown as "99+".
        assertEquals("99+", ((TextView) activity.findViewById(R.id.tv_comment)).getText().toString());

        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        // If back sets no result, the item opened with is used instead; either way, the count must
        // still be "150" and not the shown text, so opening the item again shows "99+" again.
        Ppsitem back = result == null ? item : (Ppsitem) result.getParcelableExtra("ppsitem");
        assertEquals("150", back.commentNumber);
        PPSInfoActivity again = open(back, "normal", null);
        assertEquals("99+", ((TextView) again.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void submitsTheRecordedWork() throws Exception {
        String domain = PpsTestSupport.student("3601");
        // picUrl is the local picture, and uploadurl is the picture's address on the server.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kite.jpg");
        PpsTestSupport.picture(picture, Color.RED, Color.YELLOW);
        new File(PPSConstants.PATH_PPS_RECODE).mkdirs();
        // A 4096-byte recording is laid down as Nrecord.wav under PATH_PPS_RECODE, the same name
        // the feedback test uses.
        try (FileOutputStream voice = new FileOutputStream(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav")) {
            voice.write(new byte[4096]);
        }
        Ppsitem item = new Ppsitem();
        item.picUrl = picture.getPath();
        item.uploadurl = "http://media.example/ppsfiles/pic/0.jpg";
        item.title = "Kite";
        item.describe = "A red kite";
        item.score = 65;
        item.userId = 3601;
        item.pointNumber = "0";
        item.commentNumber = "0";
        final PPSInfoActivity activity = open(item, "submit", new UpSuccItem());
        // Submit mode hides the like row.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_zan).getVisibility());

        activity.findViewById(R.id.ib_submit).performClick();
        // The upload answers on the main looper, so the test idles until a start is queued; peek
        // leaves that start in place for getNextStartedActivity.
        PpsTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackPaitSaitActivity.class.getName(), feedback.getComponent().getClassName());
        // A positive recordId shows the server stored the work and gave it an id.
        assertTrue(((UpSuccItem) feedback.getSerializableExtra("UpSuccItem")).recordId > 0);
        // The server's list of the student's works must now hold the title, the score of 65 and an
        // uploaded voice URL.
        String mine = PpsTestSupport.message("getPaipaisMyWorks", "3601", domain, "0", "20");
        assertTrue(mine, mine.contains("\"title\":\"Kite\"") && mine.contains("\"score\":65")
                && mine.contains("http://media.example/ppsfiles/voice/"));
    }
}
