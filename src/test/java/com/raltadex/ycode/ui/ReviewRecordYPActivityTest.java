/*
 * Runs ReviewRecordYPActivity from start to end. A clip is created on the test server, and one
 * recorded take plus a Record pointing at temporary files are passed in the intent. The test
 * presses the upload button and waits until the activity starts its next screen. That screen must
 * be ReleaseActivity, with an UpServerBack whose user, clip, score, name and image URL match the
 * input. Beforehand, a Wi-Fi connection is marked active and every media source is given a fixed
 * duration.
 */
package com.raltadex.ycode.ui;

import static com.raltadex.ycode.DubbingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.ycode.DubbingTestSupport;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.bean.UpServerBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The review of a dubbing: its takes zipped and uploaded, and the published work handed to the release screen. */
@RunWith(RobolectricTestRunner.class)
public class ReviewRecordYPActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void uploadsTheTakesAndOpensTheReleaseOfTheWork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new DubbingSharedPreferencesUtil(app).setDubbingType(1);
        AccentZSharedPreferences.setSchoolUrl(app, "http://school.example");
        // A nanoTime suffix gives each run its own student id, and the returned work must carry
        // this same id.
        String student = "stu" + System.nanoTime();
        AccentZSharedPreferences.setStuId(app, student);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks a connected Wi-Fi network as the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every MediaPlayer data source reports a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        String clip = DubbingTestSupport.addClip(DubbingTestSupport.addBook("Films", "review"), "At the station");

        // The takes get their own folder, whose path becomes wavUrl, and the test expects that
        // folder to be gone after the upload.
        File takes = dir.newFolder("20260101120000");
        // This take is of the clip's second line, Ann's line from 2.5 to 4.0 seconds, and it is
        // scored 80.
        RecordPart take = new RecordPart(clip, "2", "2", "To the station.", 2.5, 4.0, "Ann");
        // The take's file name follows the clipId_index_timestamp.wav pattern.
        take.setFilePath(file(takes, clip + "_2_20260101120001.wav").getPath());
        take.setHasRecorded(true);
        take.setScore(80);
        ArrayList<RecordPart> parts = new ArrayList<>();
        parts.add(take);
        Record record = new Record();
        record.setDubbingId(clip);
        record.setWavUrl(takes.getPath() + "/");
        record.setMp4Path(file(dir.getRoot(), "clip.mp4").getPath());
        record.setWavPath(file(dir.getRoot(), "clip.wav").getPath());
        // The image URL contains a space, which must come back as %20.
        Intent intent = new Intent(app, ReviewRecordYPActivity.class).putExtra("my_record_list", parts)
                .putExtra("record", record).putExtra("imgurl", "http://media.example/a b.jpg").putExtra("cname", "At the station");

        final ReviewRecordYPActivity activity = Robolectric.buildActivity(ReviewRecordYPActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_upload).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can take
        // it next.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent release = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        UpServerBack work = (UpServerBack) release.getSerializableExtra("upback");
        assertEquals(0, work.getResult());
        assertEquals(student, work.getDubbingUserId());
        assertEquals(clip, work.getDubbingInfoId());
        // one take of 80: 80 * 0.8 + 25
        assertEquals(89f, work.getScore(), 0f);
        assertEquals("At the station", work.getCname());
        // The space in the image URL has been percent-encoded.
        assertEquals("http://media.example/a%20b.jpg", work.getImgurl());
        // The folder of takes is removed after the upload.
        assertFalse(takes.exists());
    }

    /**
     * Writes a 4096-byte file of zeros into folder and returns it.
     */
    private static File file(File folder, String name) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        return f;
    }
}
