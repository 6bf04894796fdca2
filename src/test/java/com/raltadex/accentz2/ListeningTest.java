/*
 * Covers textbook listening end to end against a school registered fresh for each test. Setup
 * registers a student and stores its domain and id in the preferences the screens read. It
 * publishes a listening book with one lesson whose audio comes from upload, binds the download
 * service, and points Robolectric's storage at the app's fixed path. The first test goes from the
 * book list to the lessons, downloads after the mobile-data prompt, then plays and answers the
 * question. The second reaches the same lesson through Home's website homework, then records a
 * reading and hands it in. Both read back the saved score with DatabaseUtil.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.accentz2.service.DownloadService;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.im.MyWebActivity;
import com.raltadex.kouyu.R;
import com.raltadex.test.ExamTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import static com.raltadex.accentz2.ScreensTestSupport.idleUntil;
import static com.raltadex.accentz2.ScreensTestSupport.message;
import static com.raltadex.accentz2.ScreensTestSupport.next;
import static com.raltadex.accentz2.ScreensTestSupport.post;
import static com.raltadex.accentz2.ScreensTestSupport.texts;
import static com.raltadex.accentz2.ScreensTestSupport.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Textbook listening: the school's listening books, a book's lessons, a lesson's audio and text
 * downloaded, played in the listening player, and the question after it answered to the school.
 */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String user, bookId, examId, mp3Url;

    @Before
    public void aBookWithALesson() throws Exception {
        String domain = unique("listen");
        // quickRegister answers with JSON whose studentId becomes the stored student id.
        user = new JSONObject(message("quickRegister", domain, "Amy", "pw1234", "")).getString("studentId");
        AccentZSharedPreferences.setDomain(context, domain);
        AccentZSharedPreferences.setStuId(context, user);
        ExamTestSupport.appDatabase(context);
        bookId = ExamTestSupport.newId();
        examId = ExamTestSupport.newId();
        // The published package holds one placeholder a.txt; the lesson itself is posted below
        // under the same bookId.
        ExamTestSupport.publish("3", bookId, "Listening " + bookId, ExamTestSupport.newId(), "-", 1, "",
                ExamTestSupport.zip(Collections.singletonMap("a.txt", "-")));
        // The posted examName contains '@', but the screens are expected to show it as "Tom's
        // day". The content ends with the examId, so the download checks match only this test's
        // lesson.
        post("/coremanage", "what", "listening", "bookId", bookId, "examType", "3", "examId", examId,
                "examName", "Tom@s day", "type", "1", "title", "Did Tom go to school?", "homeWorkId", "",
                "mp3Url", mp3Url = upload("tom" + examId + ".mp3", new byte[20000]), "content", "Tom went to school. (" + examId + ")", "imgUrl", "");
        // the service the lessons bind to download
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));
        // the app keeps the storage's path from its first use (CommonUtil.BASE_PATH), as a phone's
        // stays; Robolectric gives each test another folder, so this test's storage is that one
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(CommonUtil.BASE_PATH).toPath());
        // Creates the audio folder under the storage path just set, so the download has a place to
        // write the mp3.
        new File(CommonUtil.SDCARD_FANTING_AUDIO).mkdirs();
        // Every media source reports a 1000 ms duration and no preparation delay, so playback can
        // prepare and finish without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void aLessonIsDownloadedPlayedAndAnswered() throws Exception {
        FantingBookListAcitivty books = Robolectric.buildActivity(FantingBookListAcitivty.class).setup().get();
        ListView bookList = (ListView) books.findViewById(R.id.fanting_book_list);
        idleUntil(() -> bookList.getAdapter() != null);
        // row stays -1 if no row matches; when several match, the last match wins.
        int row = -1;
        for (int i = 0; i < bookList.getAdapter().getCount(); i++) {
            if (texts(bookList.getAdapter().getView(i, null, bookList)).contains("Listening " + bookId)) {
                row = i;
            }
        }
        // performItemClick is given no view, only the position and id, which is all the list's
        // click handler receives here.
        bookList.performItemClick(null, row, row);
        LessonTingliAcitivity lessons = Robolectric.buildActivity(LessonTingliAcitivity.class,
                next(books, LessonTingliAcitivity.class)).setup().get();
        ListView lessonList = (ListView) lessons.findViewById(R.id.lessons_list);
        idleUntil(() -> lessonList.getAdapter() != null);
        assertEquals("Listening " + bookId, ((TextView) lessons.findViewById(R.id.book_name)).getText().toString());
        // The count label reflects the single lesson posted in setup.
        assertEquals("共1课", ((TextView) lessons.findViewById(R.id.book_length)).getText().toString());
        View lesson = lessonList.getAdapter().getView(0, null, lessonList);
        assertEquals("Tom's day", ((TextView) lesson.findViewById(R.id.tv_resouce_name)).getText().toString());

        // not on wifi: the download asks first
        lesson.findViewById(R.id.btn_start).performClick();
        // This is the mobile-data prompt; it is kept so that later waits can tell the question
        // dialog apart from it.
        AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
        mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The finished download is detected when the lesson's content appears in the download JSON
        // kept in preferences.
        idleUntil(() -> AccentZSharedPreferences.getFanTingDownLoadJson2(context).contains("Tom went to school. (" + examId + ")"));
        assertEquals(20000, new File(CommonUtil.SDCARD_FANTING_AUDIO, mp3Url.replaceAll("[^\\w]", "") + ".mp3").length());

        // the downloaded lesson's name opens the player
        lessonList.getAdapter().getView(0, null, lessonList).findViewById(R.id.tv_resouce_name).performClick();
        Intent play = next(lessons, FanTingPlayActivity.class);
        FanTingPlayActivity player = Robolectric.buildActivity(FanTingPlayActivity.class, play).setup().get();
        ListView played = (ListView) player.findViewById(R.id.fanting_lesson_list);
        assertEquals(1, played.getAdapter().getCount());
        assertEquals("Tom's day", ((TextView) player.findViewById(R.id.audio_lesson_name)).getText().toString());
        player.findViewById(R.id.audio_play).performClick();
        // Waits for a showing dialog that is not the earlier mobile-data prompt, meaning the
        // question asked after playback.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog() != mobile);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        List<String> asked = texts(question.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains("Did Tom go to school?"));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the answer reached the school, and my grades keep it as uploaded
        idleUntil(() -> !DatabaseUtil.getStudentScore(ExamTestSupport.appDatabase(context), context).isEmpty());
        ScoreResult kept = DatabaseUtil.getStudentScore(ExamTestSupport.appDatabase(context), context).get(0);
        assertEquals("7", kept.resultType);
        assertEquals("SCORE:1;VOICE:ALL,0", kept.scoreupdate);
        // After the positive answer, the stored info is expected to end with "&A".
        assertTrue(kept.info, kept.info.endsWith("&A"));
    }

    /**
     * A listening homework set on the school's website, to be read aloud: the website homework
     * lists it, it leads to the lesson (downloaded when asked), the player, and after the question
     * to the recording, which is handed in.
     */
    @Test
    public void aListeningHomeworkIsReadAloudAndHandedIn() throws Exception {
        // The domain is the one stored in @Before. The school id, user name and password are set
        // beside it before Home is built.
        String domain = AccentZSharedPreferences.getDomain(context);
        AccentZSharedPreferences.setSchoolId(context, domain);
        AccentZSharedPreferences.setUserName(context, "Amy");
        AccentZSharedPreferences.setUserPwd(context, "pw1234");
        // worktype "3" is expected to show as the "[泛听测试]" label. The examId and bookId point the
        // homework at the lesson published in setup.
        post("/coremanage", "what", "homework", "domain", domain, "alias", "", "title", "Listen: Tom@s day",
                "teacher", "Ms Li", "createtime", "2024-03-01", "endtime", "2024-03-08", "worktype", "3",
                "content", "Listen, then read it aloud", "examId", examId, "bookId", bookId, "bookname", "Listening " + bookId,
                "isFree", "1", "isRead", "1", "isRecord", "1");

        // Home's entry opens the website homework page, whose 查看作业 opens the list
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgView_pcTask).performClick();
        MyWebActivity page = Robolectric.buildActivity(MyWebActivity.class, next(home, MyWebActivity.class)).setup().get();
        TextView more = (TextView) page.findViewById(R.id.more_textView);
        assertEquals("查看作业", more.getText().toString());
        more.performClick();
        HomeWorkPCActivity website = Robolectric.buildActivity(HomeWorkPCActivity.class, next(page, HomeWorkPCActivity.class)).setup().get();
        ListView works = (ListView) website.findViewById(R.id.webhomework_list);
        idleUntil(() -> works.getAdapter() != null);
        List<String> row = texts(works.getAdapter().getView(0, null, works));
        assertTrue(row.toString(), row.contains("[泛听测试]") && row.contains("Listen: Tom's day") && row.contains("2024-03-08"));

        // The homework id is taken from the adapter's item; it must come back as the player's
        // homeWork_ID extra and at the start of the saved info.
        String homework = ((PcHomeWork) works.getAdapter().getItem(0)).id;
        works.getAdapter().getView(0, null, works).performClick();
        // Clicking the row opens a dialog, and its vip_btn leads on to the lessons.
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_btn).performClick();
        LessonTingliAcitivity lessons = Robolectric.buildActivity(LessonTingliAcitivity.class,
                next(website, LessonTingliAcitivity.class)).setup().get();
        // The lessons screen asks before downloading; the test waits for that dialog's text before
        // confirming it.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "确定下载此课件么？".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.vip_btn).performClick();
        // After the download is confirmed, the mobile-data prompt is accepted too.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> AccentZSharedPreferences.getFanTingDownLoadJson2(context).contains("Tom went to school. (" + examId + ")"));
        ListView lessonList = (ListView) lessons.findViewById(R.id.lessons_list);
        lessonList.getAdapter().getView(0, null, lessonList).findViewById(R.id.tv_resouce_name).performClick();
        Intent play = next(lessons, FanTingPlayActivity.class);
        assertEquals(homework, play.getStringExtra("homeWork_ID"));

        FanTingPlayActivity player = Robolectric.buildActivity(FanTingPlayActivity.class, play).setup().get();
        // The current dialog is remembered so that the wait below sees only a dialog opened by the
        // play click.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        player.findViewById(R.id.audio_play).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Answering the question opens the recorder and passes "A" as the chosen answer.
        Intent record = next(player, FanTingRecordActivity.class);
        assertEquals("A", record.getStringExtra(FanTingPlayActivity.KEY_INTENT_ANSWER));

        // the microphone gives silence, a buffer every 5 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Returns size, so every read reports a full buffer. The 5 ms sleep paces the reads as
            // a device would, and a caught interrupt is restored on the thread.
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        FanTingRecordActivity recorder = Robolectric.buildActivity(FanTingRecordActivity.class, record).setup().get();
        assertEquals("Tom went to school. (" + examId + ")", ((TextView) recorder.findViewById(R.id.recordContent_tView)).getText().toString());
        View submit = recorder.findViewById(R.id.submit_Btn);
        recorder.findViewById(R.id.record_Btn).performClick();
        // Submit stays disabled until the recorder has something to hand in.
        idleUntil(submit::isEnabled);
        submit.performClick();
        // Handing in leads to ScoreManagerActivity, after which the saved score is read.
        next(recorder, ScoreManagerActivity.class);
        ScoreResult kept = DatabaseUtil.getStudentScore(ExamTestSupport.appDatabase(context), context).get(0);
        assertEquals("7", kept.resultType);
        assertEquals("SCORE:1;VOICE:ALL,0", kept.scoreupdate);
        // The info is expected to hold the homework id, the answer, "1" and then an address on the
        // media host, which is where the recording goes.
        assertTrue(kept.info, kept.info.startsWith(homework + "&A&1&http://media.example/"));
        // The source is static shadow state, so it is cleared so that later tests do not read this
        // fake microphone.
        ShadowAudioRecord.clearSource();
    }

    /** Puts a file on the core part's file host; answers its address. */
    private static String upload(String name, byte[] data) throws Exception {
        // nanoTime makes the boundary unlikely to appear inside the uploaded bytes.
        String boundary = "----listen" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // ISO-8859-1 turns each header character into exactly one byte, as the multipart format
        // expects.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        // The file name ends the upload path and is also repeated in the form part.
        HttpURLConnection c = (HttpURLConnection) new URL("http://media.example/corefiles/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // The "\A" delimiter makes next() return the whole response at once; the file's address is
        // that JSON's "url" field.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getString("url");
        }
    }
}
