/*
 * Covers the download-all path of AccentZBaseActivity's homework dialog. A lesson package is
 * posted to the test backend, and the dialog is shown for two lessons of book 59, one already
 * downloaded. Confirming must open a progress dialog that counts only the missing lesson and ends
 * with its completion text. The lesson's flag must become "1", and the package bytes must be saved
 * unchanged under a name built from the book and lesson ids.
 */
package com.raltadex.kouyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.raltadex.accentz2.model.HWLessonDownLoad;
import com.raltadex.accentz2.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccentZBaseActivityTest {

    /**
     * All homework shares id "1" and book 59; isDownLoaded is "1" for a fetched lesson and "0" for
     * one still to fetch.
     */
    static HWLessonDownLoad homework(String lessonId, String downloaded) {
        HWLessonDownLoad w = new HWLessonDownLoad();
        w.id = "1";
        w.bookId = "59";
        w.lessonId = lessonId;
        w.bookName = "Book 59";
        w.lessonName = "Lesson " + lessonId;
        w.isDownLoaded = downloaded;
        w.greyMarker = "0";
        return w;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadingAllFetchesOnlyTheLessonsNotYetDownloaded() throws Exception {
        // The lesson id changes with each run, so the saved file name differs from run to run.
        String lessonId = String.valueOf(700 + System.nanoTime() % 200);
        byte[] lessonPackage = ("courseware of lesson " + lessonId).getBytes(StandardCharsets.UTF_8);
        // the school's lesson package on the server (courseware stays locked: the app keeps it as it comes)
        com.raltadex.accentz2.FeaturesBackend.post("http://server.example/coremanage", "what", "lesson", "lessonId", lessonId,
                "data", Base64.getEncoder().encodeToString(lessonPackage));

        AccentZBaseActivity host = Robolectric.buildActivity(AccentZBaseActivity.class).setup().get();
        HWLessonDownLoad todo = homework(lessonId, "0");
        List<HWLessonDownLoad> works = new ArrayList<>(List.of(homework("896", "1"), todo));
        host.showHwDownDialog(works, true, todo, false, "itemOnclick");
        Dialog ask = ShadowDialog.getLatestDialog();
        // The prompt counts 1 missing exercise, the lesson whose flag is "0".
        assertEquals("本次作业还有1条练习没有下载，请选择你是否想下载本次作业的全部练习", text(ask, R.id.tv_content));

        ask.findViewById(R.id.vip_btn).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        // The progress reads "1/1" because lesson "896" is already downloaded and is skipped.
        assertEquals("1/1", text(download, R.id.tv_speed));
        // The download runs in the background, so the looper is run until the completion text is
        // shown.
        StartTestSupport.idleUntil(() -> "已完成下载，现在可以去做作业了！".equals(text(download, R.id.tv_content)));
        assertEquals("1", todo.isDownLoaded);
        // Both ids are padded to three digits: book 59 and lesson 742 give "all059742".
        File saved = new File(CommonUtil.SDCARD_PACKAGE_DIC, String.format("all%03d%03d", 59, Long.parseLong(lessonId)));
        assertArrayEquals(lessonPackage, Files.readAllBytes(saved.toPath()));
    }
}
