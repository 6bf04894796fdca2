/*
 * Plays a locally kept dubbing on the review screen under Robolectric with a fake media player.
 * The test builds one recorded take and a record that points at small files in a temporary folder,
 * passes both as extras, and raises the video surface's creation by hand. It then presses play and
 * moves the main looper's clock forward in two three-second steps. Partway through, the player
 * overlay is hidden, the progress bar has passed about three seconds and the screen is still open.
 * Once the clip's five seconds have run out, the screen is finishing and the take folder is still
 * on disk.
 */
package com.raltadex.ycode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;

import com.raltadex.kouyu.R;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** A dubbing kept on the phone, played back: the clip with the recorded lines over it, from start to end. */
@RunWith(RobolectricTestRunner.class)
public class ReviewRecordYPLocalActivityTest {

    /**
     * A new folder for each test, removed by JUnit afterwards, so the files below never collide
     * between runs.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void playsTheKeptDubbingToItsEnd() throws Exception {
        // Any file the shadow player opens reports a 5000 ms duration with no preparation delay,
        // so playback ends within the six seconds the test advances the clock.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        File takes = dir.newFolder("20260101120000");
        RecordPart take = new RecordPart("7", "2", "2", "To the station.", 2.5, 4.0, "Ann");
        take.setFilePath(file(takes, "7_2_20260101120001.wav").getPath());
        take.setHasRecorded(true);
        ArrayList<RecordPart> parts = new ArrayList<>();
        parts.add(take);
        Record record = new Record();
        record.setDubbingId("7");
        record.setWavUrl(takes.getPath() + "/");
        record.setMp4Path(file(dir.getRoot(), "clip.mp4").getPath());
        record.setWavPath(file(dir.getRoot(), "clip.wav").getPath());

        ReviewRecordYPLocalActivity activity = Robolectric.buildActivity(ReviewRecordYPLocalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReviewRecordYPLocalActivity.class)
                        .putExtra("my_record_list", parts).putExtra("record", record)).setup().get();
        SurfaceView surface = activity.findViewById(R.id.video_surface);
        // The fake surface holder calls no callbacks on its own, so each registered callback gets
        // surfaceCreated here before play is pressed.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Runs the main-thread work posted during setup and surface creation before the button is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_start_play).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_player).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of fake time is 3000 ms; the bound leaves 100 below that for a progress
        // tick that has not landed yet.
        assertTrue(((ProgressBar) activity.findViewById(R.id.play_progress)).getProgress() >= 2900);
        assertFalse(activity.isFinishing());

        // Brings the clock to six seconds, past the 5000 ms duration, so playback has completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        assertTrue(takes.exists());
    }

    /**
     * Writes 4096 zero bytes so the named file exists and is not empty; the content itself is
     * never read as sound.
     */
    private static File file(File folder, String name) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        return f;
    }
}
