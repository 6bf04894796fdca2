/*
 * Publishes a listening video homework with a new exam id, then signs Lily in. It opens
 * FanshitingVideoActivity with an ExamLesson, a book id and a book name in its intent. Tapping
 * play first brings up the mobile-data prompt. Confirming it should make the video view visible
 * and hide rl_player. The test then checks yes and submits, waiting for the success toast, and
 * expects the submit button to be disabled afterwards.
 */
package com.raltadex.accentz2.plaza;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.raltadex.accentz2.model.ExamLesson;
import com.raltadex.kouyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.raltadex.accentz2.FeaturesBackend.idleUntil;
import static com.raltadex.accentz2.FeaturesBackend.school;
import static com.raltadex.accentz2.FeaturesBackend.signIn;
import static com.raltadex.accentz2.FeaturesBackend.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A listening video homework (泛视听): the video the school published plays, and the student's yes is handed in. */
@RunWith(RobolectricTestRunner.class)
public class FanshitingVideoActivityTest {

    @Test
    public void playsThePublishedVideoAndHandsInTheAnswer() throws Exception {
        String domain = school();
        signIn(student(domain, "Lily"), domain, "lily");
        // nanoTime modulo 100000000 gives an id below 100,000,000 that is very likely new on each
        // run, so each run publishes its own exam.
        long examId = System.nanoTime() % 100000000;
        // The package goes first, with the exam's name and book id; the video follows under the
        // same examId.
        publish("examadmin/publish?type=24&bookId=5&examName=At+the+zoo&examId=" + examId, "a package");
        publish("examadmin/video?examId=" + examId, "a video");
        ExamLesson lesson = new ExamLesson();
        lesson.examId = examId;
        lesson.examName = "At the zoo";
        // The video address is built from the same examId as the published exam.
        lesson.videoUrl = "http://downloads.example/examvideo/" + examId + ".mp4";
        lesson.homeWorkId = "31";

        FanshitingVideoActivity screen = Robolectric.buildActivity(FanshitingVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FanshitingVideoActivity.class)
                        .putExtra("ExamLesson", lesson).putExtra("bookId", "5").putExtra("bookName", "Videos"))
                .setup().get();
        screen.findViewById(R.id.iv_player_button).performClick();
        // on mobile data (the host's network) it asks first
        final View onMobile = screen.findViewById(R.id.btn_resumePlay);
        idleUntil(onMobile::isShown);
        onMobile.performClick();
        final View video = screen.findViewById(R.id.iv_voice_player);
        // Playback counts as started once the video view is visible and rl_player is gone.
        idleUntil(() -> video.getVisibility() == View.VISIBLE && screen.findViewById(R.id.rl_player).getVisibility() == View.GONE);

        ((RadioButton) screen.findViewById(R.id.radioBtn_yes)).setChecked(true);
        final View submit = screen.findViewById(R.id.btn_submitResult);
        submit.performClick();
        idleUntil(() -> "成绩提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful hand-in the button is disabled.
        assertFalse(submit.isEnabled());
    }

    /** Publishes to the exam backend (ExamMessages), as the school does. */
    private static void publish(String path, String body) throws Exception {
        // Writing a body after setDoOutput(true) makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes());
        }
        // Any status other than 200 fails the test before a screen is opened.
        assertEquals(200, c.getResponseCode());
    }
}
