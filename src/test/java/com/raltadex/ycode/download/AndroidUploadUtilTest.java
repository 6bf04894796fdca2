/*
 * Drives AndroidUploadUtil against the school server. The first test builds a clip through
 * DubbingTestSupport and zips two recordings with ZipUtils.zipFiles. It sets the dubbingInfoAll
 * and dubbingZip body parameters and then calls execute. Every Message sent to the main-looper
 * handler is copied into messages, and await runs the looper until a final message arrives, so the
 * assertions can read the whole sequence. The answer is read as an UpServerBack, while a post to a
 * missing servlet must end in the failure code.
 */
package com.raltadex.ycode.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.raltadex.ycode.DubbingTestSupport;
import com.raltadex.ycode.bean.UpServerBack;
import com.raltadex.ycode.utils.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dubbing upload: its zip to the upload servlet, with start, progress and the answer told to a handler. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUploadUtilTest {
    /**
     * Base URL of the school server that both uploads go to.
     */
    private static final String SCHOOL = "http://school.example/";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final List<Message> messages = new ArrayList<>();
    /**
     * The handler is bound to the main looper, so its messages are only delivered while await
     * idles that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the framework may recycle msg after handleMessage returns,
            // which would clear what, arg1 and obj before the assertions read them.
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    @Test
    public void uploadsTheRecordingsAndHandsOnTheNewWork() throws Exception {
        // The clip id comes from the server, so the upload refers to a clip the server knows.
        String clip = DubbingTestSupport.addClip(DubbingTestSupport.addBook("Films", "upload"), "Station");
        File a = recording(clip + "_1_20260101000000.wav");
        File b = recording(clip + "_2_20260101000000.wav");
        File zip = new File(dir.getRoot(), "take.zip");
        ZipUtils.zipFiles(Arrays.asList(a, b), zip.getPath());
        RequestParams params = new RequestParams();
        // dubbingInfoAll holds the clip id, the comma-joined file names, the score and the user
        // id, separated by #. The 81 and stu-up set here must come back in the answer.
        params.addBodyParameter("dubbingInfoAll", clip + "#" + a.getName() + "," + b.getName() + "#81#stu-up");
        params.addBodyParameter("dubbingZip", zip);

        new AndroidUploadUtil(SCHOOL + "saveDubbingSoundRecordForPhone.action?", handler, params).execute();
        Message answer = await();

        // The first message sent has what 999.
        assertEquals(999, messages.get(0).what);
        // The final message carries the server's JSON answer as a String in obj.
        UpServerBack back = new Gson().fromJson((String) answer.obj, UpServerBack.class);
        assertEquals(0, back.getResult());
        assertEquals(clip, back.getDubbingInfoId());
        assertEquals("stu-up", back.getDubbingUserId());
        assertEquals(81f, back.getScore(), 0f);
        for (Message m : messages) {
            // Messages with what 17 must carry an arg1 between 0 and 100.
            if (m.what == 17) {
                assertTrue(m.arg1 >= 0 && m.arg1 <= 100);
            }
        }
    }

    @Test
    public void aRefusedUploadIsReportedAsAFailure() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("dubbingInfoAll", "1#x.wav#80#stu-up");
        params.addBodyParameter("dubbingZip", recording("x.wav"));

        // An unknown servlet path makes the upload end with what 16 rather than 18.
        new AndroidUploadUtil(SCHOOL + "noSuchServlet.action?", handler, params).execute();

        assertEquals(16, await().what);
    }

    /**
     * Writes a 4096-byte file of zeros into the temporary folder and returns it.
     */
    private File recording(String name) throws Exception {
        File f = new File(dir.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        return f;
    }

    /** Runs the main looper until the upload's last message (18 answer, 16 failure). */
    private Message await() throws InterruptedException {
        // Gives up after 20 seconds and puts the messages seen so far into the error.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Delivers the queued handler messages, and the loop sleeps 20 ms between passes while
            // the upload works.
            ShadowLooper.idleMainLooper();
            for (Message m : messages) {
                if (m.what == 18 || m.what == 16) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer: " + messages);
    }
}
