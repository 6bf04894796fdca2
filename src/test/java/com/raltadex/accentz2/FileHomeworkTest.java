package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import java.util.Collections;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework handed in as a file (PicViedoWorkActivity): a picture of the album, and a file uploaded before. */
@RunWith(RobolectricTestRunner.class)
public class FileHomeworkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String domain = unique("d"), work = ExamTestSupport.newId();
    private File photo;

    @Before
    public void aPictureHomework() throws Exception {
        String user = new JSONObject(message("quickRegister", domain, "Amy", "pw1234", "")).getString("studentId");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, user);
        ExamTestSupport.appDatabase(context);
        post("/screensmanage", "what", "filework", "domain", domain, "workId", work, "workType", "1",
                "workName", "My family", "workReq", "Draw your family", "startTime", "2024-03-01 08:00:00",
                "endTime", "2099-01-01 00:00:00");
        File dir = new File(context.getExternalCacheDir(), "DCIM/Camera");
        dir.mkdirs();
        photo = new File(dir, "family.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        HeadPictureTest.Pictures.paths.clear();
        HeadPictureTest.Pictures.paths.add(photo.getPath());
        Robolectric.setupContentProvider(HeadPictureTest.Pictures.class, MediaStore.AUTHORITY);
    }

    /** The album's picture goes to the upload, whose host (https) the stand-in does not serve: the failure is shown. */
    @Test
    public void aPictureOfTheAlbumIsUploaded() throws Exception {
        PicViedoWorkActivity screen = Robolectric.buildActivity(PicViedoWorkActivity.class).setup().get();
        View row = row(screen);
        assertTrue(texts(row).contains("图片作业"));
        row.findViewById(R.id.hw_lesson_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("isShangchuan", false));

        SelectAlbumImageActivity album = Robolectric.buildActivity(SelectAlbumImageActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_xiangce).performClick();   // 上传
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

        final TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.work_content);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploading).performClick();
        idleUntil(() -> "上传失败，请检查网络".contentEquals(content.getText()));
    }

    /** A file uploaded before (its address kept when handing it in failed) is handed in again; the homework is then complete. */
    @Test
    public void aFileUploadedBeforeIsHandedIn() throws Exception {
        AccentZSharedPreferences.setPicViewhworkJson(context, new Gson().toJson(Collections.singletonList(
                new PicWorkVedieoMode(work, "http://media.example/family.jpg", "", photo.getPath(), ""))));
        PicViedoWorkActivity screen = Robolectric.buildActivity(PicViedoWorkActivity.class).setup().get();
        row(screen).findViewById(R.id.hw_lesson_name).performClick();
        final TextView upload = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_uploading);
        assertEquals("重新上传", upload.getText().toString());
        upload.performClick();
        idleUntil(() -> "上传完成".contentEquals(upload.getText()));
        upload.performClick();
        final ListView works = (ListView) screen.findViewById(R.id.ls_view);
        idleUntil(() -> row(works).findViewById(R.id.iscomplete).getVisibility() == View.VISIBLE);
        assertEquals("[]", AccentZSharedPreferences.getPicViewhworkJson(context));
    }

    private static View row(PicViedoWorkActivity screen) throws Exception {
        final ListView works = (ListView) screen.findViewById(R.id.ls_view);
        idleUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() == 1);
        return row(works);
    }

    private static View row(ListView works) {
        return works.getAdapter().getView(0, null, works);
    }
}
