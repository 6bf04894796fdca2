/*
 * Plays a bundled raw clip when the progress ring is tapped and fills the ring over an 11-second
 * countdown. clicktag blocks a second start while a run is active, and PlayTime.onFinish releases
 * the player, restores the ring colours and lets a new run begin. The back button, the back key
 * and onDestroy all release the MediaPlayer through stopPlayer.
 */
package com.raltadex.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.test.customview.ProgressWheel;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;

/**
 * Lets the user play a bundled test clip over an 11-second progress ring before going on to the
 * exam screen, SpeakExamActivity, which receives the extras passed through unchanged.
 */
public class PlaybacktestActivity extends Activity implements View.OnClickListener {

    private Button back, sure;
    public ImageView mIvRecordTest;
    private ProgressWheel playback;
    public PlayTime mPlayTime;
    /**
     * True when a new playback may start; cleared when playback starts and set again in
     * PlayTime.onFinish.
     */
    public boolean clicktag = true;
    private ExamContent mExamContent;
    private EventContent mEventContent;
    private MediaPlayer player;
    private boolean isPlaying = false;
    /**
     * Number of player errors seen so far, used to cap re-initialisation attempts.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playbacktest);

        mExamContent = (ExamContent) getIntent().getSerializableExtra("type_exam_content");
        mEventContent = (EventContent) getIntent().getSerializableExtra("type_event_content");
        init();

        back.setOnClickListener(this);
        sure.setOnClickListener(this);
        playback.setOnClickListener(this);
    }

    public void init() {
        mIvRecordTest = (ImageView) findViewById(R.id.iv_testRecord_unselected);
        back = (Button) findViewById(R.id.btn_playbacktest_back);
        sure = (Button) findViewById(R.id.btn_sure);
        playback = (ProgressWheel) findViewById(R.id.imast_playback);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                Intent listener = new Intent(PlaybacktestActivity.this, SpeakExamActivity.class);
                listener.putExtra("type_exam_content", mExamContent);
                listener.putExtra("type_event_content", mEventContent);
                // Read as a String and forwarded unchanged; it is null when the caller did not
                // supply it.
                listener.putExtra("exam_book_content", getIntent().getStringExtra("exam_book_content"));

                startActivity(listener);
                finish();
                break;
            case R.id.btn_playbacktest_back:
                if (isPlaying) {
                    stopPlayer();
                }
                finish();
                break;
            case R.id.imast_playback:
                // Taps during an active run are ignored, so no second player or timer is created.
                if (clicktag) {
                    playback.setBarColor(Color.parseColor("#f7e736"));
                    initPlay();
                    player.start();
                    isPlaying = true;

                    // Runs 11000 ms in total with a tick every 1000 ms, driving the ring progress.
                    mPlayTime = new PlayTime(11000, 1000);
                    mPlayTime.start();

                    mIvRecordTest.setImageResource(R.drawable.ic_playrecord_play);
                    playback.setRimColor(getResources().getColor(R.color.word_book_add_word_eg_font_color));
                    clicktag = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        super.onBackPressed();
        if (isPlaying) {
            stopPlayer();
        }
        finish();
    }

    /**
     * Builds a new player on each call and reads the raw clip through an AssetFileDescriptor with
     * offset and length, since the resource sits inside the APK file. prepare is synchronous, and
     * an IOException is only logged.
     */
    private void initPlay() {
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.hello);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // retry initialisation a limited number of times
                    if (count < 2) {
                        // With count at 0 and then 1 the player is rebuilt, so at most two retries
                        // happen before the toast; returning false marks the error as unhandled,
                        // so MediaPlayer then calls the completion listener.
                        initPlay();
                    } else {
                        ToastUtils.show(PlaybacktestActivity.this, "音频播放器初始化失败，请退出后重试...");
                    }
                    count++;
                    return false;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.v("播放完毕...................");
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After release the field is set to null, so repeated calls only reset isPlaying; exceptions
     * from stop or release are logged and swallowed.
     */
    private void stopPlayer() {

        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPlaying = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player even when the screen closes without using the back button or back
        // key.
        stopPlayer();
    }

    private class PlayTime extends CountDownTimer {

        public PlayTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Maps elapsed time to degrees plus a 36-degree offset: at 10000 ms left, (11000 -
            // 10000) / 10000 gives 0.1, and 0.1 × 360 is 36, plus 36 is 72; at 6000 ms left, 0.5 ×
            // 360 is 180, plus 36 is 216.
            int currProgress = (int) (360 * ((11000 - millisUntilFinished) / 10000f)) + 360 / 10;
            playback.setProgress(currProgress);
        }

        @Override
        public void onFinish() {
            // Forces a full ring, because the last tick may fire before the timer has fully
            // elapsed.
            playback.setProgress(360);
            stopPlayer();
            isPlaying = false;
            clicktag = true;
            mIvRecordTest.setImageResource(R.drawable.ic_playrecord_selected);
            playback.setRimColor(getResources().getColor(R.color.word_book_add_word_eg_font_color));
            playback.setBarColor(Color.parseColor("#006cc9"));
        }
    }


}
