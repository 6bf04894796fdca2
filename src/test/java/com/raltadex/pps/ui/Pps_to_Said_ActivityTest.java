/*
 * Walks Pps_to_Said_Activity through playing the standard tone, recording, scoring, playback and
 * upload. Sounds get a fixed length and the microphone is faked with a source that reports full
 * buffers. The screen's timing runs on Robolectric's clock, which play() moves forward in 10 ms
 * steps. The recording file fills on the real clock, so the test waits on its size. The upload
 * click should open PPSInfoActivity in "submit" mode with the work built from the item and its
 * score.
 */
package com.raltadex.pps.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.pps.model.Ppsitem;
import com.raltadex.pps.model.UpSuccItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Pps_to_Said_ActivityTest {

    @After
    public void microphoneOff() {
        // The audio source is static Robolectric state; clearing it keeps it from reaching later
        // tests.
        ShadowAudioRecord.clearSource();
    }

    /** Lets the screen's 10 ms steps run, the clock going on with them. */
    private static void play(long millis) {
        // Each step moves the clock 10 ms and runs at most one queued main-looper task. For
        // example, play(1200) makes 120 steps.
        for (long t = 0; t < millis; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void recordsTheSentenceScoresItAndGoesToThePreview() throws Exception {
        PpsTestSupport.student("3401");
        // every sound plays for a second; the microphone gives silence, a buffer every 5 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, so the reading thread can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
                // Returning size reports every read as a full buffer.
                return size;
            }
        });
        new File(PPSConstants.PATH_PPS_RECODE).mkdirs();
        // teacher.mp3 must exist in the record folder before the screen starts, since the standard
        // tone plays from there.
        try (FileOutputStream tone = new FileOutputStream(PPSConstants.PATH_PPS_RECODE + "teacher.mp3")) {
            tone.write(new byte[44]);
        }
        UpSuccItem item = new UpSuccItem();
        item.localPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mat.jpg").getPath();
        PpsTestSupport.picture(new File(item.localPath), Color.GREEN, Color.WHITE);
        item.selectString = "A cat on a mat";
        item.noun = "cat & mat";
        // picUrl is a remote address, yet the preview is expected to use localPath instead.
        item.picUrl = "http://media.example/ppsfiles/pic/0.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pps_to_Said_Activity.class).putExtra("result", item);
        Pps_to_Said_Activity activity = Robolectric.buildActivity(Pps_to_Said_Activity.class, intent).setup().get();
        // The noun field is prefilled from item.noun.
        assertEquals("cat & mat", ((EditText) activity.findViewById(R.id.et_input_noun)).getText().toString());
        // The record indicator stays hidden until the tone has played.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pps_record).getVisibility());

        // the standard tone, then at its end the recording (1.1 times as long, and a second), then its playback
        activity.findViewById(R.id.pps_play_standard).performClick();
        // The tone lasts 1000 ms, so 1200 ms carries the screen past its end into recording.
        play(1200);
        // The play button stays disabled while the recording runs.
        assertFalse(activity.findViewById(R.id.pps_play_standard).isEnabled());
        // the recording has begun; its time runs on the screen's clock, the microphone's sound comes in real time
        com.raltadex.accentz2.FeaturesBackend.waitFor(() -> new File(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav").length() > 2000);
        // The recording lasts 1.1 × 1000 + 1000 = 2100 ms of screen time, so 2400 ms takes it past
        // the end and into scoring.
        play(2400);
        assertTrue(new File(PPSConstants.PATH_PPS_RECODE + "/Nrecord.wav").length() > 2000);
        // the scoring engine stand-in scores nothing: the raw 0 becomes 25, one star
        RatingBar stars = (RatingBar) activity.findViewById(R.id.rb_num);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(1.0f, stars.getRating(), 0.01f);
        // 1200 ms covers playback of the recording, after which upload is enabled.
        play(1200);
        assertTrue(activity.findViewById(R.id.btn_upload).isEnabled());

        activity.findViewById(R.id.btn_upload).performClick();
        // Runs the task the upload click posted, which starts the preview.
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPSInfoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("submit", preview.getStringExtra("type"));
        Ppsitem work = preview.getParcelableExtra("ppsitem");
        assertEquals("cat & mat", work.title);
        assertEquals(25, work.score);
        // The title comes from the noun, the score is 25, and the picture is the local file, not
        // item.picUrl.
        assertEquals(item.localPath, work.picUrl);
    }
}
