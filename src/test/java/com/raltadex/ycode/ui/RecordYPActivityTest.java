package com.raltadex.ycode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.DubbingTestSupport;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.bean.VideoPlayerBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Dubbing the chosen lines: each is recorded over its muted clip, scored, and the takes go on to the review. */
@RunWith(RobolectricTestRunner.class)
public class RecordYPActivityTest {

    /**
     * Each test gets a fresh folder for its clip files.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void recordsTheChosenLineAndHandsTheTakeToTheReview() throws Exception {
        RecordYPActivity activity = start();

        activity.findViewById(R.id.btn_record_start).performClick();
        // the line's recording begins when the clip reaches it (its progress moves); its time runs on
        // the screen's clock, the microphone's sound comes in real time
        ProgressBar line = activity.findViewById(R.id.my_progress);
        // Up to 500 steps of 10 ms, five seconds of screen time at most, stopping as soon as the
        // progress leaves 0.
        for (int i = 0; i < 500 && line.getProgress() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Waits in real time until the record file passes 1024 bytes; advancing the looper alone
        // does not produce microphone data.
        com.raltadex.accentz2.FeaturesBackend.waitFor(() -> new File(CommonUtil.FILE_RECORD).length() > 1024);
        // Five seconds of screen time let the line's recording run out, after which the finish
        // button must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_finish).getVisibility());
        activity.findViewById(R.id.image_finish).performClick();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewRecordYPActivity.class.getName(), review.getComponent().getClassName());
        List<RecordPart> takes = (List<RecordPart>) review.getSerializableExtra("my_record_list");
        assertEquals(1, takes.size());
        RecordPart take = takes.get(0);
        // The text, score 20 and dubbing id "7" are what DubbingTestSupport's clip yields for its
        // second line.
        assertEquals("To the station.", take.getText());
        assertTrue(take.isHasRecorded());
        assertTrue(new File(take.getFilePath()).length() > 1024);
        assertEquals(20, take.getScore());
        Record record = (Record) review.getSerializableExtra("record");
        assertEquals("7", record.getDubbingId());
        // The record's wav URL is the takes' folder with a trailing slash.
        assertEquals(new File(take.getFilePath()).getParent() + "/", record.getWavUrl());
    }

    @Test
    public void aLinePlayedAgainDoesNotCutTheNextTakeShort() throws Exception {
        RecordYPActivity activity = start();
        // the line (2.5 s to 4.0 s of the 5 s clip) is played three times, each again before its end
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_start_play).performClick();
            // 1400 ms is shorter than the 1500 ms line, so each play is pressed again before the
            // line ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        }

        activity.findViewById(R.id.btn_record_start).performClick();
        ProgressBar line = activity.findViewById(R.id.my_progress);
        int recorded = 0;
        for (int i = 0; i < 500 && activity.findViewById(R.id.pro_record).getVisibility() == View.VISIBLE; i++) {
            // Keeps the last progress seen while the record indicator is visible.
            recorded = line.getProgress();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The take must run past 1400, the length each replay was allowed, so an earlier replay
        // does not end it early.
        assertTrue("recorded to " + recorded, recorded > 1400);
    }

    @Test
    public void aClipWithNoLineToRecordClosesTheScreen() throws Exception {
        // Storage is mounted, so missing storage cannot account for the screen closing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordYPActivity.class);
        // With no "bean" extra at all, the screen is expected to finish during create.
        assertTrue(Robolectric.buildActivity(RecordYPActivity.class, intent).create().get().isFinishing());
        // a clip none of whose lines is chosen
        intent.putExtra("bean", DubbingTestSupport.clipBean("7", file("clip.mp4").getPath(), file("clip.wav").getPath()));
        assertTrue(Robolectric.buildActivity(RecordYPActivity.class, intent).create().get().isFinishing());
    }

    /** Opens the screen on the clip's second line, which has played once. */
    private RecordYPActivity start() throws Exception {
        new DubbingSharedPreferencesUtil(RuntimeEnvironment.getApplication()).setDubbingType(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every player reports a 5000 ms duration and no preparation delay, whatever the file
        // holds.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayerBean bean = DubbingTestSupport.clipBean("7", file("clip.mp4").getPath(), file("clip.wav").getPath());
        // Selects the line at index 1, the second line, as the one to record.
        bean.getSentence().get(1).setSelect(1);

        ActivityController<RecordYPActivity> controller = Robolectric.buildActivity(RecordYPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordYPActivity.class).putExtra("bean", bean)).setup();
        // setup() leaves the activity resumed and visible; window focus is then delivered
        // explicitly.
        controller.windowFocusChanged(true);
        // Five seconds let the clip play once through before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return controller.get();
    }

    private File file(String name) throws Exception {
        File f = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 100 zero bytes only make the files exist; the clip's length comes from the media
            // info provider.
            out.write(new byte[100]);
        }
        return f;
    }
}
