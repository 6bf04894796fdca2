/*
 * Opens a film clip's screen in a state where downloads can run: external storage is mounted, the
 * active network is a connected Wi-Fi, and a paid student is signed in. A book and clip are
 * seeded, and the screen gets media URLs that share one base path built from the clip id. The test
 * waits for the script list and checks that two lines render as actor, colon, text. It then
 * presses the dubbing button and waits for the actor-choosing screen's intent. The bean in that
 * intent carries the clip id, two actors, and local video and sound paths whose bytes are the
 * served file bodies. The application's record map holds the same video path under the
 * book-and-clip key.
 */
package com.raltadex.ycode.ui;

import static com.raltadex.ycode.DubbingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.DubbingTestSupport;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.VideoPlayerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A film clip: its script from the server, then its video and sound downloaded for dubbing, on to the actors. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void showsTheScriptAndDownloadsTheClipForDubbing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected Wi-Fi network with subtype 0, marked as available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String student = "stu" + System.nanoTime();
        AccentZSharedPreferences.setStuId(app, student);
        // Marks this new student as paid in the seeded data before the screen opens.
        DubbingTestSupport.addPaid(student);
        String book = DubbingTestSupport.addBook("Films", "clips");
        String clip = DubbingTestSupport.addClip(book, "At the station");
        // All five media URLs share this base and differ only by file extension.
        String files = "http://media.example/dubbingfiles/clip/" + clip;
        // The bookId_id extra joins the book and clip ids with an underscore; the record map is
        // read with the same key further down.
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("cname", "At the station")
                .putExtra("imgurl", files + ".jpg").putExtra("wavurl", files + ".wav").putExtra("xmlurl", files + ".xml")
                .putExtra("videourl", files + ".flv").putExtra("bookId_id", book + "_" + clip);

        final VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        final ListView lines = activity.findViewById(R.id.listview);
        idleUntil(() -> lines.getAdapter() != null);
        // Rows are only built once populateItems is called, and only then can a row's text view be
        // read.
        shadowOf(lines).populateItems();
        assertEquals("Tom:Where are you going?", ((TextView) lines.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("Ann:To the station.", ((TextView) lines.getChildAt(1).findViewById(R.id.text)).getText().toString());

        activity.findViewById(R.id.go_voice).performClick();
        // The download runs asynchronously; peek leaves the intent queued, so the next call still
        // gets it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent actors = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectActorsActivity.class.getName(), actors.getComponent().getClassName());
        VideoPlayerBean bean = (VideoPlayerBean) actors.getSerializableExtra("bean");
        assertEquals(clip, bean.getDubbingId());
        assertEquals(2, bean.getActor().size());
        // The served bodies for this clip are these strings, so reading the files back shows that
        // the download wrote them at the paths the bean carries.
        assertEquals("video of At the station", new String(Files.readAllBytes(Paths.get(bean.getVideoPath())), "UTF-8"));
        assertEquals("sound of At the station", new String(Files.readAllBytes(Paths.get(bean.getAudioPath())), "UTF-8"));
        Record kept = ((AccentZApplication) activity.getApplication()).getRecordMap().get(book + "_" + clip);
        assertEquals(bean.getVideoPath(), kept.getMp4Path());
    }
}
