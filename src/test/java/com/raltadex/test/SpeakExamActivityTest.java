/*
 * Runs SpeakExamActivity on a two-group exam and its event timeline. start() writes the exam, the
 * events and a short sound file into a temporary directory and parses them into the launch extras.
 * It fixes the sound length at 8000 ms and turns the microphone on. The first test makes a choice
 * and lets the timeline reach and pass the talk window. It then checks the sitting's files, the
 * zip and the stored score after upload. The second test checks that pausing and continuing still
 * lets the timeline reach the talk topic.
 */
package com.raltadex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.util.XmlParseUtils;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeakExamActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the microphone source that start() installs, so it does not reach later tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * One group g1 of type 1 holds choice c1 with two filled items. One group g7 of type 7 holds
     * topic h1. "ID" is replaced by the exam id wherever the text is used.
     */
    static final String EXAM = "<exam><examId>ID</examId><examType>2</examType><examName>Speaking one</examName>"
            + "<groupList><group><id>g1</id><groupType>1</groupType><groupName>Listen and choose</groupName>"
            + "<chooseList><choose><id>c1</id><title>Where is Tom?</title><item1>Home</item1><item2>School</item2>"
            + "<item3></item3><item4></item4><item5></item5></choose></chooseList></group>"
            + "<group><id>g7</id><groupType>7</groupType><groupName>Talk</groupName>"
            + "<huatiList><huati><id>h1</id><title>Your school</title></huati></huatiList></group></groupList></exam>";

    /**
     * The timeline shows g1 at 0 and g7 at 2, then h1 from 3 to 5 with eventtype 1. The test's
     * idles of 3 s and then 5 more are sized to reach and pass these points.
     */
    static final String EVENTS = "<event><examid>ID</examid><media><eventlist>"
            + "<time><groupid>g1</groupid><start>0</start><eventtype>2</eventtype></time>"
            + "<time><groupid>g7</groupid><start>2</start><eventtype>2</eventtype></time>"
            + "<time><groupid>g7</groupid><titleid>h1</titleid><start>3</start><end>5</end><eventtype>1</eventtype></time>"
            + "</eventlist></media></event>";

    /**
     * The job: the exam's sound plays and its timeline switches the questions; a choice is made,
     * the spoken answer is recorded in its window, and at the end the sitting is packed, uploaded,
     * scored and kept.
     */
    @Test
    public void playsRecordsAndSubmitsAnExam() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ExamTestSupport.signIn(context, "k1", "dk");
        ExamTestSupport.appDatabase(context);
        String examId = ExamTestSupport.newId();
        // Only exam.xml is published, with type "2" and key c1=A, so the single choice decides the
        // score.
        ExamTestSupport.publish("2", ExamTestSupport.newId(), "Speaking book", examId, "Speaking one", 1, "c1=A",
                ExamTestSupport.zip(Collections.singletonMap("exam.xml", EXAM.replace("ID", examId))));
        File examDir = tmp.newFolder("exam");
        SpeakExamActivity activity = start(context, examId, examDir);
        // The total time comes from the 8000 ms sound length set in start().
        assertEquals("/00:08", ((TextView) activity.findViewById(R.id.tv_speakExam_totalTime)).getText().toString());
        // 100 ms lets the event at 0 fill the list.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView list = activity.findViewById(R.id.lv_speakExam);
        assertEquals(3, list.getAdapter().getCount());
        // The first item of the choice row is answer A, which matches the key.
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_choose_tvCheckItem1).performClick();

        // Three seconds passes the g7 event at 2 and the h1 event at 3, so position 2 now holds
        // the topic.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Your school", ((com.raltadex.test.model.HuaTi) list.getAdapter().getItem(2)).title);
        // Real time passes here as well as looper time, for work the looper clock does not drive.
        Thread.sleep(400);
        // Five more seconds pass the window end at 5 and the 8 s end of the sound, which ends the
        // sitting.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ExamTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_testResult_immediatelyUpload) != null);

        // The sitting directory is under examDir/2, where 2 is the exam type.
        File[] sittings = new File(examDir, "2").listFiles(File::isDirectory);
        List<String> files = Arrays.asList(sittings[0].list());
        // The spoken answer file name ends with the group type, group id and topic id.
        assertTrue(files.stream().anyMatch(f -> f.endsWith("_7_g7_h1.mp3")));
        // answer.txt holds only the choice line; the spoken answer is kept as its own file.
        assertEquals("g1#@#1#@#c1#@#A\r\n", new String(Files.readAllBytes(new File(sittings[0], "answer.txt").toPath()),
                StandardCharsets.UTF_8));
        // The packed sitting is a zip beside its directory, named after it.
        File zip = new File(examDir, "2/" + sittings[0].getName() + ".zip");
        assertTrue(zip.exists());

        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btn_testResult_immediatelyUpload).performClick();
        // The upload is complete once the zip has been removed.
        ExamTestSupport.idleUntil(() -> !zip.exists());
        try (Cursor c = ExamTestSupport.appDatabase(context).rawQuery(
                "select score_update, resultType, dicScore, totalChar from student_score where book_id=?", new String[]{examId})) {
            assertTrue(c.moveToFirst());
            assertEquals("SCORE:1;VOICE:ALL,0", c.getString(0));
            assertEquals("9", c.getString(1));
            // totalChar holds this exact string after scoring.
            assertEquals("1.0&1.0", c.getString(3));
        }
    }

    /** A pause and a continue before the next event: the timeline goes on from where it stood. */
    @Test
    public void aPauseAndAContinueKeepTheTimelineGoing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This test never publishes and never submits, so it skips appDatabase.
        ExamTestSupport.signIn(context, "k2", "dk");
        String examId = ExamTestSupport.newId();
        File examDir = tmp.newFolder("exam");
        SpeakExamActivity activity = start(context, examId, examDir);
        ListView list = activity.findViewById(R.id.lv_speakExam);
        TextView pause = activity.findViewById(R.id.btn_pause);
        // The pause comes at 1 s, before the g7 event at 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pause.performClick();
        // The button text toggles between continue and pause.
        assertEquals("继续", pause.getText().toString());
        // Three seconds pass on the looper clock while paused; after continue, the h1 event must
        // still arrive.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        pause.performClick();
        assertEquals("暂停", pause.getText().toString());

        // Polls because the remaining timeline runs on after continue.
        ExamTestSupport.idleUntil(() -> list.getAdapter().getItem(2) instanceof com.raltadex.test.model.HuaTi);
        assertEquals("Your school", ((com.raltadex.test.model.HuaTi) list.getAdapter().getItem(2)).title);
    }

    /** Writes the exam and its events into examDir and opens the exam on them. */
    private static SpeakExamActivity start(Context context, String examId, File examDir) throws Exception {
        Files.write(new File(examDir, "exam.xml").toPath(), EXAM.replace("ID", examId).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(examDir, "event.xml").toPath(), EVENTS.replace("ID", examId).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(examDir, "0.mp3").toPath(), new byte[]{(byte) 0xff, (byte) 0xfb, 0, 0});
        ExamContent exam = XmlParseUtils.parseExam(examDir + "/exam.xml");
        // The trailing "/" lets the screen append file names directly.
        exam.examDir = examDir.getPath() + "/";
        exam.homeWorkId = "0";
        EventContent events = XmlParseUtils.parseEvent(examDir + "/event.xml");
        // Every sound reports 8000 ms, which sets the total time and the end of the sitting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Turns on the microphone source; tearDown clears it.
        VideoExamActivityTest.loudMicrophone();

        Intent intent = new Intent(context, SpeakExamActivity.class).putExtra("type_exam_content", exam)
                .putExtra("type_event_content", events).putExtra("exam_book_content", "Speaking book");
        return Robolectric.buildActivity(SpeakExamActivity.class, intent).setup().get();
    }
}
