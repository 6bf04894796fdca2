/*
 * Plain JUnit checks, with no Robolectric runner, of the helpers the dubbing screens use. The
 * first group covers date text that must parse back in the form its readers expect, and day and
 * time arithmetic. Another covers recording names and zipping under the upload name. The rest
 * cover folder sizes and deletion, including on null or missing paths, and JSON parsing that gives
 * null instead of throwing on a non-JSON answer.
 */
package com.raltadex.ycode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raltadex.accentz2.kazeik.bean.AdBean;
import com.raltadex.accentz2.util.SimpleDateUtil;
import com.raltadex.ycode.bean.DubbingMatchResult;
import com.raltadex.ycode.bean.RecordPart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The rules that the dubbing screens rest on: names and dates, recordings on disk, the answers' parsing. */
public class DubbingUtilsTest {

    /**
     * A new folder for each test, removed by JUnit after it runs.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void datesAreWrittenAsTheirReadersParseThem() throws Exception {
        // the book list sorts by the step date in this form (PullToRefreshBaseActivity)
        new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss.SSS").parse(DateTimeUtils.getCurrentDate());
        assertEquals("今天", SimpleDateUtil.getDayDiff(DateTimeUtils.getCurrentDate2()));
        // 3 × 86400000 ms is three days back, far enough that the day label is a weekday name
        // rather than today's label.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        assertTrue(SimpleDateUtil.getDayDiff(threeDaysAgo).startsWith("星期"));
        // an invitation of 31 days ago is out of time (InvitedAdapter: more than 30 days)
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31 * 86400000L - 60000));
        assertEquals(31, DateTimeUtils.getDaysFromSpeTime(old));
        // Text that is not a date gives 0 rather than an exception.
        assertEquals(0, DateTimeUtils.getDaysFromSpeTime("soon"));
        // 65000 ms is 65 s, which is 1 minute and 5 seconds, giving "01:05".
        assertEquals("01:05", DateTimeUtils.timeMs2String(65000));
        // 4.0 − 1.5 is 2.5 seconds; the fraction is dropped, giving "00:02".
        assertEquals("00:02", DateTimeUtils.timeTodates(4.0 - 1.5));
    }

    @Test
    public void recordingsAreNamedZippedAndUploadedUnderOneName() throws Exception {
        RecordPart part = new RecordPart("12", "1", "3", "Hi.", 1.0, 2.0, "Tom");
        // The name starts with the first and third constructor values, 12 and 3, joined by
        // underscores, and ends in ".wav".
        String name = DateTimeUtils.getRecordName(null, part);
        assertTrue(name, name.startsWith("12_3_") && name.endsWith(".wav"));
        File recording = file(new File(dir.getRoot(), "take"), name, 3000);
        part.setFilePath(recording.getPath());
        File zip = new File(dir.getRoot(), "take.zip");

        // Only the one recording goes into the zip.
        ZipUtils.zipFiles(Arrays.asList(recording), zip.getPath());

        List<String> entries = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : java.util.Collections.list(z.entries())) {
                entries.add(e.getName());
            }
        }
        // The archive's single entry carries the upload name for the part, not the file's own name
        // on disk.
        assertEquals(Arrays.asList(DateTimeUtils.getUploadRecordName(null, part)), entries);
    }

    @Test
    public void recordingFoldersAreMeasuredAndDeleted() throws Exception {
        File folder = new File(dir.getRoot(), "20260101120000");
        // The nested file is counted as well: 1000 + 24 = 1024 bytes, which reads as "1KB".
        file(folder, "a.wav", 1000);
        file(new File(folder, "inner"), "b.wav", 24);
        assertEquals(1024, FileUtils.getFileSize(folder));
        assertEquals("1KB", FileUtils.getAutoFileOrFilesSize(folder.getPath()));
        // a recording that never got written counts as empty (a failed recording), not as an error
        assertEquals(0, FileUtils.getFileSize(new File(folder, "none.wav")));
        assertEquals("0B", FileUtils.getAutoFileOrFilesSize(new File(folder, "none.wav").getPath()));

        // Files are removed throughout the tree, but folders are kept, so the inner folder still
        // exists.
        FileUtils.delAllFileButFolder(folder.getPath());
        assertTrue(new File(folder, "inner").isDirectory());
        assertFalse(new File(folder, "a.wav").exists());
        // checkYuFa gives false for the folder once its recording is gone.
        assertFalse(FileUtils.checkYuFa(folder.getPath()));

        FileUtils.delFolder(folder.getPath());
        // A null path is accepted without an exception, and deleteFile(null) reports false.
        FileUtils.delFolder(null);
        assertFalse(FileUtils.deleteFile(null));
        assertFalse(folder.exists());
    }

    @Test
    public void answersThatAreNotTheExpectedShapeGiveNothing() throws Exception {
        JsonUtils json = JsonUtils.getInstance();
        // A well-formed answer maps into AdBean, including the nested data list.
        AdBean ads = json.parseNewsByGson("{\"data\":[{\"pictureUrl\":\"http://image.example/a.jpg\",\"pictureColumn\":1}]}");
        assertEquals("http://image.example/a.jpg", ads.getData().get(0).getPictureUrl());
        // An HTML error page, like a null answer, yields null rather than an exception.
        assertNull(json.parseNewsByGson("<html>502 Bad Gateway</html>"));
        assertNull(json.parseNewsByGson(null));
        // A field missing from the JSON stays null on the result.
        DubbingMatchResult result = json.getObject("{\"status\":1}", DubbingMatchResult.class);
        assertEquals(1, result.status);
        assertNull(result.data);
    }

    /**
     * Creates the folder if needed and writes the given number of zero bytes, so sizes can be
     * predicted exactly.
     */
    private static File file(File folder, String name, int size) throws Exception {
        folder.mkdirs();
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }
}
