/*
 * Robolectric tests of the picture-upload screen. pick() opens the screen and checks that the
 * upload button starts disabled. It then opens the photo menu, chooses its second entry, and takes
 * the album request that was started. It sets the picked path in MyAdapter.mSelectedImage and
 * answers the request with RESULT_OK, after which the button must be enabled. PpsTestSupport sets
 * the student, writes two-colour pictures and registers captions for them, and idleUntil runs the
 * looper until a condition holds. The tests check the intent for the next screen, the failure
 * toast, and the size of the compressed copy.
 */
package com.raltadex.pps.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.kouyu.R;
import com.raltadex.pps.PpsTestSupport;
import com.raltadex.pps.model.UpSuccItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaitSaidPicUpActivityTest {

    /** Opens the screen and picks the picture from the album. */
    private PaitSaidPicUpActivity pick(File picture) {
        PaitSaidPicUpActivity activity = Robolectric.buildActivity(PaitSaidPicUpActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.tv_upload_pps).isEnabled());
        activity.findViewById(R.id.need_photo).performClick();
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popupWindows_listView);
        // Position 1 is the second entry of the popup's list, the album choice.
        choices.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // The album start is also queued among plain started activities; draining it here leaves
        // only what the upload starts for the later checks.
        shadow.getNextStartedActivity();
        MyAdapter.mSelectedImage = picture.getPath();
        // The result is matched to the album request by its intent.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent());
        assertTrue(activity.findViewById(R.id.tv_upload_pps).isEnabled());
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void uploadsThePictureAndShowsWhatItSees() throws Exception {
        PpsTestSupport.student("3101");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/wall.jpg");
        // Captions are registered lowercase, but the item is expected to carry them with a capital
        // first letter; the third caption is not checked.
        PpsTestSupport.caption(PpsTestSupport.picture(file, Color.RED, Color.BLUE), "a red wall", "a blue door", "two colours");

        final PaitSaidPicUpActivity activity = pick(file);
        activity.findViewById(R.id.tv_upload_pps).performClick();
        // peekNextStartedActivity does not remove the intent, so getNextStartedActivity below
        // still returns it.
        PpsTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pps_Paid_to_Paid_Activity.class.getName(), next.getComponent().getClassName());
        UpSuccItem item = (UpSuccItem) next.getSerializableExtra("UpSuccItem");
        assertEquals("A red wall", item.first);
        assertEquals("A blue door", item.sencond);
        assertEquals(file.getAbsolutePath(), item.localPath);
        // The URL is passed as the message, so a failed prefix check shows the actual value.
        assertTrue(item.picUrl, item.picUrl.startsWith("http://media.example/ppsfiles/pic/"));
    }

    @Test
    public void aPictureThatIsNotRecognisedFails() throws Exception {
        PpsTestSupport.student("3102");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/unknown.jpg");
        // No captions are registered for this picture, so the upload is expected to show the
        // network toast, re-enable the button and start no screen.
        PpsTestSupport.picture(file, Color.BLACK, Color.WHITE);

        final PaitSaidPicUpActivity activity = pick(file);
        activity.findViewById(R.id.tv_upload_pps).performClick();
        PpsTestSupport.idleUntil(() -> "上传失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.tv_upload_pps).isEnabled());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPictureTwiceTheScreensSizeIsReadAtHalfItsSize() throws Exception {
        PpsTestSupport.student("3103");
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/tall.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is twice the screen's width and height; picking it is expected to write
            // a copy scaled to half that size.
            Bitmap.createBitmap(2 * screen.widthPixels, 2 * screen.heightPixels, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        PaitSaidPicUpActivity activity = pick(file);
        BitmapFactory.Options sent = new BitmapFactory.Options();
        // Decoding bounds only reads the copy's size without loading its pixels.
        sent.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(activity.tempFileCompress.getPath(), sent);
        assertEquals(screen.widthPixels, sent.outWidth);
    }
}
