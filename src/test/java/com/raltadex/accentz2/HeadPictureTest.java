/*
 * Tests choosing a head picture from the album. Pictures serves as the media store, answering
 * queries from a static list of file paths where each path's index is its id. The setup writes
 * three files, two in the camera folder and one in Download, and registers the provider. The test
 * registers a student and opens HomeShowHeadImage, then follows its album pick and crop requests
 * by delivering results by hand. Finally it checks that the saved picture is served for the
 * student's domain and id.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.raltadex.accentz2.adapter.MyAdapter;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album (SelectAlbumImageActivity) and the head picture chosen from it (HomeShowHeadImage). */
@RunWith(RobolectricTestRunner.class)
public class HeadPictureTest {

    /** The phone's media store: the files that a test has put on the phone (one by its id: .../media/<id>). */
    public static class Pictures extends ContentProvider {
        /**
         * Static so that FileHomeworkTest can fill it too; each user clears it first, since list
         * order sets the ids.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // When a projection is given, RowBuilder.add ignores values for columns that it lacks.
            MatrixCursor c = new MatrixCursor(projection != null ? projection
                    : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            for (int i = 0; i < paths.size(); i++) {
                if (uri.getPathSegments().size() < 4 || uri.getLastPathSegment().equals(String.valueOf(i))) {
                    c.newRow().add(MediaStore.MediaColumns._ID, i).add(MediaStore.MediaColumns.DATA, paths.get(i));
                }
            }
            return c;
        }

        /**
         * The remaining operations change nothing: no type, no insert, and zero rows deleted or
         * updated.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private File camera, downloads;

    @Before
    public void picturesOnThePhone() throws Exception {
        // Camera ends up with a.jpg and b.jpg and Download with c.png, so camera is the folder
        // that holds the most pictures.
        Pictures.paths.clear();
        camera = new File(context.getExternalCacheDir(), "DCIM/Camera");
        downloads = new File(context.getExternalCacheDir(), "Download");
        picture(camera, "a.jpg");
        picture(camera, "b.jpg");
        picture(downloads, "c.png");
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    @Test
    public void aPictureOfTheAlbumBecomesTheSavedHeadPicture() throws Exception {
        String domain = unique("d");
        // An empty phone number is passed; the answer's studentId becomes the signed-in student.
        String id = new JSONObject(message("quickRegister", domain, "Amy", "pw1234", "")).getString("studentId");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, id);
        AccentZSharedPreferences.setSchoolUrl(context, "http://school.example/");

        Intent open = new Intent(context, HomeShowHeadImage.class).putExtra("isUpdateImg", "").putExtra("sex", "1");
        HomeShowHeadImage head = Robolectric.buildActivity(HomeShowHeadImage.class, open).setup().get();
        head.findViewById(R.id.tv_select_head_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.re_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(SelectAlbumImageActivity.class.getName(), pick.intent.getComponent().getClassName());

        SelectAlbumImageActivity album = Robolectric.buildActivity(SelectAlbumImageActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        // Two, the camera folder's a.jpg and b.jpg; c.png in Download is not shown.
        assertEquals(2, grid.getAdapter().getCount());   // the folder that holds most pictures
        // The grid's item order is not fixed, so the test finds where b.jpg sits.
        int b = "b.jpg".equals(grid.getAdapter().getItem(0)) ? 0 : 1;
        grid.getAdapter().getView(b, null, grid).findViewById(R.id.id_item_image).performClick();
        // One click both picks and finishes the album, leaving the path in MyAdapter's static
        // mSelectedImage.
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(new File(camera, "b.jpg").getPath(), MyAdapter.mSelectedImage);

        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // The chosen file's URI then goes to the system crop action.
        ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File(camera, "b.jpg")), crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        // The crop result carries the cropped bitmap as the "data" extra, as that action returns
        // it.
        shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertTrue(head.findViewById(R.id.tv_srue).isShown());
        head.findViewById(R.id.tv_srue).performClick();
        // The screen uploads and closes itself; finishing marks the save as done.
        idleUntil(head::isFinishing);

        // The head picture is served under the domain and student id; 200 shows that it was
        // stored.
        HttpURLConnection saved = (HttpURLConnection) new URL(
                "http://head.speech-school.example/" + domain + "/" + id + ".jpg").openConnection();
        assertEquals(200, saved.getResponseCode());
    }

    /**
     * Three bytes are enough, since only the path is used; adding the path makes its list index
     * the file's media id.
     */
    private static void picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        }
        Pictures.paths.add(f.getPath());
    }
}
