/*
 * Opens PlaybacktestActivity with an ExamContent, an empty EventContent and a book name. It taps
 * the check clip and lets its 3-second sound run on the looper clock. It checks that the icon
 * switches from the play drawable to the selected one, and that confirming opens SpeakExamActivity
 * with the same exam and book and finishes this screen.
 */
package com.raltadex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.raltadex.kouyu.R;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlaybacktestActivityTest {

    /** The job: the headphone check plays its clip round the ring, then the listening exam opens. */
    @Test
    public void playsTheCheckThenOpensTheListeningExam() {
        Context context = RuntimeEnvironment.getApplication();
        // Every sound the screen prepares reports 3000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ExamContent exam = new ExamContent("5", "Listening unit", "1", "0", "/exam/", null);
        Intent intent = new Intent(context, PlaybacktestActivity.class).putExtra("type_exam_content", exam)
                .putExtra("type_event_content", new EventContent("5", new LinkedHashMap<>()))
                .putExtra("exam_book_content", "Listening book");
        PlaybacktestActivity activity = Robolectric.buildActivity(PlaybacktestActivity.class, intent).setup().get();

        activity.findViewById(R.id.imast_playback).performClick();
        ImageView icon = activity.findViewById(R.id.iv_testRecord_unselected);
        // getCreatedFromResId shows which resource the drawable came from: the play icon before
        // the clip has run.
        assertEquals(R.drawable.ic_playrecord_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Eleven seconds of looper time is well past the 3000 ms clip.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // clicktag is read directly and must be set once the clip has played.
        assertTrue(activity.clicktag);
        assertEquals(R.drawable.ic_playrecord_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.btn_sure).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeakExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Listening unit", ((ExamContent) next.getSerializableExtra("type_exam_content")).examName);
        assertEquals("Listening book", next.getStringExtra("exam_book_content"));
        // Confirming both starts the exam screen and finishes this one.
        assertTrue(activity.isFinishing());
    }
}
