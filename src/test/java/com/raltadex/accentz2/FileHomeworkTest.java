/*
 * Drives the file-homework screen, PicViedoWorkActivity, through Robolectric against the test
 * server. The setup posts a picture homework for a new domain and signs a student in. It writes a
 * three-byte picture under the external cache and installs HeadPictureTest.Pictures as the media
 * store, so pickers see that one file with id 0. Each test opens the screen, waits for its list
 * and clicks a row. It then builds the picker from the captured for-result intent and feeds the
 * picker's result back with receiveResult before handing in through the latest dialog.
 * Pictures.paths is static and shared with HeadPictureTest, so every test here resets it first.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Context;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltadex.accentz2.model.PicWorkVedieoMode;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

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
import java.util.Collections;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework handed in as a file (PicViedoWorkActivity): an album's picture, a video, a file uploaded before. */
@RunWith(RobolectricTestRunner.class)
public class FileHomeworkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own domain and homework id,
     * and earlier homework never shows in its list.
     */
    private final String domain = unique("d"), work = ExamTestSupport.newId();
    private File photo;

    @Before
    public void aPictureHomework() throws Exception {
        ScreensTestSupport.signIn(domain, "Amy", "");
        ExamTestSupport.appDatabase(context);
        // The tests show the kinds: workType 1 is the picture homework (its row names it), 2 takes
        // a document and 0 takes a video; the past start and far end keep it open.
        post("/screensmanage", "what", "filework", "domain", domain, "workId", work, "workType", "1",
                "workName", "My family", "workReq", "Draw your family", "startTime", "2024-03-01 08:00:00",
                "endTime", "2099-01-01 00:00:00");
        // The file only needs to exist with some bytes; nothing reads it as an image.
        File dir = new File(context.getExternalCacheDir(), "DCIM/Camera");
        dir.mkdirs();
        photo = new File(dir, "family.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        // Clearing first drops paths left by earlier tests, so this photo gets index 0, the id
        // that Pictures gives it.
        HeadPictureTest.Pictures.paths.clear();
        HeadPictureTest.Pictures.paths.add(photo.getPath());
        Robolectric.setupContentProvider(HeadPictureTest.Pictures.class, MediaStore.AUTHORITY);
    }

    /** The album's picture is uploaded and handed in. */
    @Test
    public void aPictureOfTheAlbumIsUploaded() throws Exception {
        PicViedoWorkActivity screen = Robolectric.buildActivity(PicViedoWorkActivity.class).setup().get();
        // row waits for exactly one row, the homework posted in the setup.
        View row = row(screen);
        assertTrue(texts(row).contains("图片作业"));
        row.findViewById(R.id.hw_lesson_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The album screen is started with isShangchuan set to true; the test checks that this
        // flag is on the intent.
        assertTrue(pick.intent.getBooleanExtra("isShangchuan", false));

        // Robolectric does not start the picked activity, so the test builds it from the captured
        // intent.
        SelectAlbumImageActivity album = Robolectric.buildActivity(SelectAlbumImageActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();   // 上传
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The picked file reaches the homework screen only through this delivered result, and that
        // opens the dialog that handIn uses.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        handIn();
    }

    /**
     * Uses whatever dialog was shown last, so it must run right after the result that opened the
     * upload dialog.
     */
    private static void handIn() throws Exception {
        final TextView upload = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploading);
        upload.performClick();
        // The upload runs on other threads and posts back to the main looper, so the test waits
        // until the label reads "上传完成".
        idleUntil(() -> "上传完成".contentEquals(upload.getText()));
    }

    /** A file uploaded before (its address kept when handing it in failed) is handed in again; the homework is then complete. */
    @Test
    public void aFileUploadedBeforeIsHandedIn() throws Exception {
        // Stores the kept-upload list as JSON holding one entry for this homework id, with a
        // remote address and the photo's local path.
        AccentZSharedPreferences.setPicViewhworkJson(context, new Gson().toJson(Collections.singletonList(
                new PicWorkVedieoMode(work, "http://media.example/family.jpg", "", photo.getPath(), ""))));
        PicViedoWorkActivity screen = Robolectric.buildActivity(PicViedoWorkActivity.class).setup().get();
        row(screen).findViewById(R.id.hw_lesson_name).performClick();
        final TextView upload = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploading);
        assertEquals("重新上传", upload.getText().toString());
        // The first click uploads again. The second click, once that upload is done, hands the
        // homework in.
        upload.performClick();
        idleUntil(() -> "上传完成".contentEquals(upload.getText()));
        upload.performClick();
        final ListView works = (ListView) screen.findViewById(R.id.ls_view);
        // Handing in succeeds once the row shows its iscomplete mark, and the kept entry is then
        // removed, leaving "[]".
        idleUntil(() -> row(works).findViewById(R.id.iscomplete).getVisibility() == View.VISIBLE);
        assertEquals("[]", AccentZSharedPreferences.getPicViewhworkJson(context));
    }

    /** A text homework takes a document of the phone (ChooseFileActivity), a video homework a video (ChooseFileListActivity), handed in. */
    @Test
    public void aDocumentIsChosenAndAVideoHandedIn() throws Exception {
        File docs = new File(context.getExternalCacheDir(), "Documents");
        docs.mkdirs();
        File essay = new File(docs, "essay.pdf"), film = new File(docs, "play.mp4");
        for (File f : new File[] {essay, film}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[] {1, 2, 3});
            }
        }
        // The media store now lists only the essay at id 0, so the document chooser finds exactly
        // one file.
        HeadPictureTest.Pictures.paths.clear();
        HeadPictureTest.Pictures.paths.add(essay.getPath());
        post("/screensmanage", "what", "filework", "domain", domain, "workId", ExamTestSupport.newId(), "workType", "2",
                "workName", "Essay", "workReq", "Write it", "startTime", "2024-03-01 08:00:00", "endTime", "2099-01-01 00:00:00");
        post("/screensmanage", "what", "filework", "domain", domain, "workId", ExamTestSupport.newId(), "workType", "0",
                "workName", "Play", "workReq", "Film it", "startTime", "2024-03-01 08:00:00", "endTime", "2099-01-01 00:00:00");
        PicViedoWorkActivity screen = Robolectric.buildActivity(PicViedoWorkActivity.class).setup().get();
        final ListView works = (ListView) screen.findViewById(R.id.ls_view);
        // Three rows: the setup's picture homework at 0, then the essay at 1 and the play at 2, in
        // the order they were posted.
        idleUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() == 3);
        works.getAdapter().getView(1, null, works).findViewById(R.id.hw_lesson_name).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        ChooseFileActivity documents = Robolectric.buildActivity(ChooseFileActivity.class, choose.intent).setup().get();
        ListView list = (ListView) documents.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        documents.findViewById(R.id.btn_upload).performClick();
        // The chooser keeps its choice in the static bean, which the test reads before handing the
        // result back.
        assertEquals(essay.getPath(), ChooseFileActivity.bean.path);
        shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(documents).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Swapping the one entry keeps id 0 but makes it name the film, so the video chooser finds
        // that file.
        HeadPictureTest.Pictures.paths.set(0, film.getPath());
        works.getAdapter().getView(2, null, works).findViewById(R.id.hw_lesson_name).performClick();
        choose = shadowOf(screen).getNextStartedActivityForResult();
        ChooseFileListActivity videos = Robolectric.buildActivity(ChooseFileListActivity.class, choose.intent).setup().get();
        final GridView grid = (GridView) videos.findViewById(R.id.gv_grid);
        // The video grid's adapter is set later, after the media query, so the test waits for it.
        idleUntil(() -> grid.getAdapter() != null);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(videos).getResultCode());
        // The video is picked by its media-store id, which is Pictures' index 0 appended to the
        // video content URI.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/0", ChooseFileListActivity.viewdioUri.toString());
        shadowOf(screen).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(videos).getResultIntent());
        handIn();
    }

    private static View row(PicViedoWorkActivity screen) throws Exception {
        final ListView works = (ListView) screen.findViewById(R.id.ls_view);
        idleUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() == 1);
        return row(works);
    }

    /**
     * A row view built fresh from the adapter, so it shows the row's current state each time it is
     * called.
     */
    private static View row(ListView works) {
        return works.getAdapter().getView(0, null, works);
    }
}
