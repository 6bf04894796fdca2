/*
 * Runs a video exam from start to upload. The test fakes the video's preparation and completion
 * and lets the clock pass a timed speaking question while a loud microphone records. It then
 * checks the sitting folder, its archive, the upload and the stored score row. Timing depends on
 * two clocks: the main looper is idled in steps, with a real sleep in between so the recording
 * thread has time to write. loudMicrophone is shared with the record-check test.
 */
package com.raltadex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.Time;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoExamActivityTest {

    /**
     * Holds the exam folder and video file, which are removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The source set by loudMicrophone is static, so it is cleared after each test.
        ShadowAudioRecord.clearSource();
    }

    /** A microphone that hears a loud tone, in real time (20 ms a read). */
    static void loudMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples, low byte first; the loop stops while i + 1
                // is still in range, so a final odd byte is left untouched. The value flips every
                // 10 samples: sample indexes i / 2 of 0 to 9 get 9000 and 10 to 19 get -9000, a
                // square wave with a 20-sample period.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short s = (short) (((i / 2) % 20 < 10) ? 9000 : -9000);
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                try {
                    // The 20 ms sleep paces the reads, so recorded length tracks the wall clock.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * The job: the exam video plays, the answer to a spoken question is recorded in its window,
     * and at the end the sitting (recording, MP3, results) is packed and uploaded, and its score kept.
     */
    @Test
    public void recordsInTheWindowAndUploadsTheSitting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "v1", "dv");
        ExamTestSupport.appDatabase(context);
        String examId = ExamTestSupport.newId();
        ExamTestSupport.publish("2", ExamTestSupport.newId(), "Video book", examId, "Video unit", 1, "",
                ExamTestSupport.zip(Collections.singletonMap("exam.xml", "<exam/>")));
        File examDir = tmp.newFolder("exam");
        File video = new File(examDir, "video/" + examId + ".mp4");
        video.getParentFile().mkdirs();
        // The file only has to exist; its duration comes from the media info registered below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ExamContent exam = new ExamContent(examId, "Video unit", "2", "0", examDir.getPath() + "/", null);
        // The recording's file name later ends in "_7_g7_t1", built from the third, first and
        // second fields of this entry.
        Time talk = new Time("g7", "t1", "7", "1", "3", "1", "");
        LinkedHashMap<String, List<Time>> times = new LinkedHashMap<>();
        // The event content maps group g7 to its single timed entry.
        times.put("g7", Arrays.asList(talk));
        loudMicrophone();

        Intent intent = new Intent(context, VideoExamActivity.class)
                .putExtra("type_exam_content", exam)
                .putExtra("type_event_content", new EventContent(examId, times))
                .putExtra("exam_book_content", "Video book")
                .putExtra("videoPath", video.getPath());
        VideoExamActivity activity = Robolectric.buildActivity(VideoExamActivity.class, intent).setup().get();
        VideoView videoView = activity.findViewById(R.id.videoview_test);
        DataSource clip = DataSource.toDataSource(video.getPath());
        // The clip reports 5000 ms, and the VideoView's prepared listener is then called by hand
        // with a player prepared on that source.
        ShadowMediaPlayer.addMediaInfo(clip, new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);

        // Clock steps: 1 s on the looper, a real 400 ms so the recorder can write audio, then two
        // 2 s steps. That makes 5 s of looper time, the clip's length, before completion is fired.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(400);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        ExamTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_testResult_immediatelyUpload) != null);

        // Sittings live in a subfolder named after the exam type "2", and exactly one is made.
        File[] sittings = new File(examDir, "2").listFiles(File::isDirectory);
        assertEquals(1, sittings.length);
        List<String> files = Arrays.asList(sittings[0].list());
        assertTrue(files.contains("examResult.txt"));
        // Both the WAV recording and its MP3 are present.
        assertTrue(files.stream().anyMatch(f -> f.endsWith("_7_g7_t1.wav")));
        assertTrue(files.stream().anyMatch(f -> f.endsWith("_7_g7_t1.mp3")));
        // The sitting is zipped next to its folder, under the same name.
        File zip = new File(examDir, "2/" + sittings[0].getName() + ".zip");
        assertTrue(zip.exists());

        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btn_testResult_immediatelyUpload).performClick();
        // The upload ends by removing the archive, so its absence marks completion.
        ExamTestSupport.idleUntil(() -> !zip.exists());
        try (Cursor c = ExamTestSupport.appDatabase(context).rawQuery(
                "select score_update, resultType, lesson_name from student_score where book_id=?", new String[]{examId})) {
            assertTrue(c.moveToFirst());
            // The stored row holds the score text, the result type "9a" and the lesson name from
            // the ExamContent.
            assertEquals("SCORE:1;VOICE:ALL,0", c.getString(0));
            assertEquals("9a", c.getString(1));
            assertEquals("Video unit", c.getString(2));
        }
        // The sitting folder is removed after the upload as well.
        assertFalse(sittings[0].exists());
    }
}
