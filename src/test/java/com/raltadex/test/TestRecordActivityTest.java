/*
 * Checks the microphone test screen. Each test feeds a scripted audio source, lets ten seconds of
 * screen time pass and reads the rating the screen shows. A loud square wave must rate "声音正常" and
 * enable the button that starts the speaking exam. Reads that write no samples must rate "声音太小"
 * and leave that button disabled. setUp builds the screen from a one-exam intent, and tearDown
 * removes the static audio source so it cannot carry into later tests.
 */
package com.raltadex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TestRecordActivityTest {

    private TestRecordActivity activity;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "m1", "dm");
        // Every media source reports 500 ms of duration and no preparation delay, so any sound the
        // screen plays finishes quickly on the idled clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The exam folder is "/exam/", and the event content below has an empty time map.
        ExamContent exam = new ExamContent("1", "Unit", "2", "0", "/exam/", null);
        Intent intent = new Intent(context, TestRecordActivity.class).putExtra("type_exam_content", exam)
                .putExtra("type_event_content", new EventContent("1", new LinkedHashMap<>()))
                .putExtra("exam_book_content", "Book");
        activity = Robolectric.buildActivity(TestRecordActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Ten seconds of recording, then the rating of the microphone's sound. The ten seconds run on the
     * screen's clock while the sound comes in real time, so first some of it is in the recording (more
     * than the header).
     */
    private String recordAndRate() throws InterruptedException {
        activity.findViewById(R.id.ibtn_record_test).performClick();
        // Blocks in real time until the recording file is larger than 44 bytes, the size of a
        // canonical WAV header, so some audio is written before the clock jumps.
        com.raltadex.accentz2.FeaturesBackend.waitFor(() -> activity.recodeFile.length() > 44);
        // Ten seconds on the main looper end the recording, and the extra 400 ms gives the rating
        // time to appear.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return ((TextView) activity.findViewById(R.id.sound_volume)).getText().toString();
    }

    /** The job: the microphone check passes on a clear voice, and the exam opens. */
    @Test
    public void clearRecordingOpensTheExam() throws Exception {
        VideoExamActivityTest.loudMicrophone();
        assertEquals("声音正常", recordAndRate());
        assertTrue(activity.findViewById(R.id.btn_listener_ok).isEnabled());

        activity.findViewById(R.id.btn_listener_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeakExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Book", next.getStringExtra("exam_book_content"));
        // Starting the exam also finishes the check screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silentRecordingKeepsTheExamClosed() throws Exception {
        // This source only sleeps 20 ms per read and reports the full size as read, writing no
        // samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        assertEquals("声音太小", recordAndRate());
        assertFalse(activity.findViewById(R.id.btn_listener_ok).isEnabled());
    }
}
