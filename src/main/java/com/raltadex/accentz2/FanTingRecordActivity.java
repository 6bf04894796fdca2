/*
 * Runs one recording session for a homework lesson: the student records a WAV of fixed length, may
 * play it back with a seek bar, and submits it, after which the audio is converted to MP3,
 * uploaded, graded and stored as a local score row. The single currState field drives refreshView,
 * which enables buttons, swaps the record and play panels and sets the play button image.
 * RecordTimer and PlayTimer are CountDownTimers that push progress into the views. Submission is a
 * chain: the click, or a background thread after conversion, posts to mHandler, which calls
 * startUploadFile. The upload callbacks then save or update the score row and post the outcome
 * back to mHandler.
 */
package com.raltadex.accentz2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder.AudioSource;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.accentz2.task.FantingRecordSubmitAnswerTask;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.RecorderUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.test.util.ZipUtils;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.raltadex.ycode.utils.FileUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

public class FanTingRecordActivity extends com.raltadex.accentz2.kazeik.BaseActivity {

    /**
     * Screen states held in currState; the values only need to be distinct, and refreshView maps
     * each one to button and panel settings.
     */
    private static final int state_init = 0;
    private static final int state_recording = 10;
    private static final int state_recorded = 11;
    private static final int state_playing = 20;
    private static final int state_played = 21;
    private static final int state_pause = 22;
    private static final int state_resume = 23;

    /**
     * Shared by the recorder and the WAV-to-MP3 conversion, which keeps the two in agreement on
     * the audio's rate.
     */
    private static final int sampleRate = 22050;

    // 返回
    @InjectView(R.id.back_imgView)
    ImageView backImgView;
    // 标题
    @InjectView(R.id.title_textView)
    TextView titleTextView;

    // 录音内容
    @InjectView(R.id.recordContent_tView)
    TextView recordContentTView;
    // 录音时计时
    @InjectView(R.id.record_startTime_tView)
    TextView recordStartTimeTView;
    /**
     * Shows the full recording length, set once in initWeight.
     */
    @InjectView(R.id.record_endTime_tView)
    TextView recordEndTimeTView;
    /**
     * Counts whole seconds: refreshView sets its max to recordingTimeMillis/1000, and
     * refreshRecordingProgress passes seconds.
     */
    @InjectView(R.id.record_proBar)
    ProgressBar recordProBar;
    // 录音布局
    @InjectView(R.id.record_linLayout)
    RelativeLayout recordLinLayout;
    // 播放时计时
    @InjectView(R.id.play_startTime_tView)
    TextView playStartTimeTView;
    /**
     * Shows the playback duration once the player has prepared.
     */
    @InjectView(R.id.play_endTime_tView)
    TextView playEndTimeTView;
    /**
     * Works in milliseconds: its max is the player's duration, and PlayTimer feeds it
     * getCurrentPosition.
     */
    @InjectView(R.id.play_seekBar)
    SeekBar playSeekBar;
    // 播放布局
    @InjectView(R.id.play_linLayout)
    RelativeLayout playLinLayout;

    // 录音
    @InjectView(R.id.record_Btn)
    Button recordBtn;
    // 播放
    @InjectView(R.id.play_Btn)
    Button playBtn;
    // 提交作业
    @InjectView(R.id.submit_Btn)
    Button submitBtn;

    /**
     * A new player is built for each playRecord; stopPlayRecord releases it and sets it to null,
     * so null means nothing is loaded.
     */
    protected MediaPlayer mRecordPlayer;
    /**
     * Released and set to null after a completed recording and before each new take.
     */
    private RecorderUtil mVoiceRecorder;
    /**
     * Built once from the duration of the first prepared player, then restarted on later plays.
     */
    private PlayTimer playTimer;
    /**
     * Fixed recording length in ms, derived in initBundleData; it is also the RecordTimer's
     * length.
     */
    private long recordingTimeMillis;
    private int currState = state_init;
    private FanTingLessonDownLoadModle fanTingLessInfo;

    /**
     * Every file path is recordFilePath + recordFileName + an extension, .wav for the take and
     * .mp3 for the upload.
     */
    private String recordFilePath;
    private String recordFileName;
    /**
     * Set after a successful recording so the record button asks before starting another take.
     */
    private boolean isRecorded = false;
    private String answer;

    private String TAG = "FanTingRecord";
    /**
     * True when this submit converted the WAV first, false when an .mp3 was already present;
     * startUploadFile uses it to choose between a new score row and updating the earlier one.
     */
    private boolean flag = true;

    /**
     * Created once by startRecording and restarted for each take.
     */
    private RecordTimer recordTimer;

    @Override
    public void onNetSuccess(String tag, String result) {

    }

    @Override
    public void onNetError(String tag, HttpException error, String msg) {

    }

    @Override
    public void initBundleData() {
        // Throws if the intent has no extras; initData dereferences this lesson model.
        fanTingLessInfo = (FanTingLessonDownLoadModle) getIntent().getExtras().getParcelable("result_fantingmodel");
        answer = getIntent().getStringExtra("result_answer");
        // Pads the given length by 10% plus 2 ms: a result_time of 30000 gives 30000*1.1+2 = 33002
        // ms of recording.
        recordingTimeMillis = (long) (getIntent().getIntExtra("result_time", 0) * 1.1 + 2);
    }

    @Override
    public void initData() {
        // Directory on external storage; startRecording creates it if it is missing.
        recordFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/raltadex/accentz/fanting/";
        String domain = AccentZSharedPreferences.getDomain(this);
        String stuId = AccentZSharedPreferences.getStuId(this);
        String time = DateTimeUtils.getCurrentDate3();

        // The timestamp is taken once here, so every take in this activity reuses the same .wav
        // and .mp3 names. fanTingLessInfo must be non-null by this point.
        recordFileName = domain + "_" + stuId + "_" + fanTingLessInfo.homeworkId + "_" + fanTingLessInfo.lessonId + "_" + time;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_fanshiting_record);
        // Fills the @InjectView fields; initWeight and refreshView depend on them.
        ButterKnife.inject(this);
        showHintDialog();
    }

    @Override
    public void initWeight() {

        recordBtn.setEnabled(true);
        titleTextView.setText(R.string.fanTing_record_title);
        if (fanTingLessInfo != null) {
            recordContentTView.setText(fanTingLessInfo.content);
        }

        // Shows the target length before any recording starts, for example 33002 ms as formatted
        // by timeMs2String.
        String recordingTimeString = DateTimeUtils.timeMs2String(recordingTimeMillis);
        recordEndTimeTView.setText(recordingTimeString);

        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in ms, because the bar's max is the player's duration.
                int currentPlay = seekBar.getProgress();

                if (mRecordPlayer != null) {
                    // Dragging to the very end is treated as finished playback rather than as a
                    // seek.
                    if (currentPlay >= mRecordPlayer.getDuration()) {
                        stopPlayRecord();
                    } else {
                        mRecordPlayer.seekTo(currentPlay);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and PlayTimer updates, so the elapsed label follows
                // either one.
                playStartTimeTView.setText(DateTimeUtils.timeMs2String(progress));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the capture when the screen is left but keeps currState at state_recording;
        // onResume uses that mismatch to offer a fresh take.
        if (currState == state_recording && mVoiceRecorder != null && mVoiceRecorder.getState() == RecorderUtil.State.RECORDING) {
            mVoiceRecorder.stop();
            if (recordTimer != null) {
                recordTimer.cancel();
            }
        }
        if (currState == state_playing && mRecordPlayer != null && mRecordPlayer.isPlaying()) {
            pausePlayRecord();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recording was interrupted by onPause: once the non-cancelable dialog is confirmed, the
        // partial WAV is deleted and a new take starts from zero.
        if ((currState == state_recording) && (mVoiceRecorder != null) && (mVoiceRecorder.getState() != RecorderUtil.State.RECORDING)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.notice);
            builder.setMessage(R.string.record_exception);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteRecordFile(".wav");
                    startRecording();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    // 重新录音
    private void rerecordDialog() {
        // Only reached once a take exists; confirming starts a new take under the same file name.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notice);
        builder.setMessage("只保存最新一次录音记录，是否重新录音");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startRecording();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * All four clickable views arrive here, forwarded by the ViewInjector's listeners.
     */
    @OnClick({R.id.record_Btn, R.id.play_Btn, R.id.submit_Btn, R.id.back_imgView})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.record_Btn:
                if (isRecorded) {
                    rerecordDialog();
                } else {
                    startRecording();
                }
                break;
            case R.id.play_Btn:
                // The play button cycles: while playing it pauses, while paused it resumes, and in
                // any other state it loads a new player from the WAV.
                if (currState == state_playing) {
                    pausePlayRecord();
                } else if (currState == state_pause) {
                    resumePlayRecord();
                } else {
                    playRecord();
                }
                break;
            case R.id.submit_Btn:
                // The progress dialog stays up until mHandler receives a failure or a grade
                // success.
                ShowDialogUtil.showProressNotCancel(FanTingRecordActivity.this, "正在提交作业...", false);
                File file = new File(recordFilePath + recordFileName + ".mp3");
                // startRecording deletes the .mp3 for each new take, so an existing one belongs to
                // this take; flag=false then marks a repeat submission and conversion is skipped.
                if (file.exists()) {
                    flag = false;
                    mHandler.obtainMessage(uploadState_compress_success).sendToTarget();
                } else {
                    // Conversion runs off the main thread, and the handler message brings control
                    // back to the main thread for the upload.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            flag = true;
                            ZipUtils.WavToMp3(new File(recordFilePath + recordFileName + ".wav"), sampleRate);
                            mHandler.obtainMessage(uploadState_compress_success).sendToTarget();
                        }
                    }).start();
                }
                break;
            case R.id.back_imgView:
                startPhoneHomeworkActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the score manager and finishes this activity before the default key handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            startPhoneHomeworkActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps currState to button enablement, panel visibility and the play button image; the
     * state_recorded branch leaves panels and images as they were.
     */
    private void refreshView() {
        switch (currState) {
            case state_init:
                recordBtn.setEnabled(true);
                playBtn.setEnabled(false);
                submitBtn.setEnabled(false);
                recordLinLayout.setVisibility(View.VISIBLE);
                playLinLayout.setVisibility(View.GONE);
                recordStartTimeTView.setText("00:00");
                recordProBar.setProgress(0);
                break;
            case state_recording:
                recordBtn.setEnabled(false);
                playBtn.setEnabled(false);
                submitBtn.setEnabled(false);
                recordLinLayout.setVisibility(View.VISIBLE);
                playLinLayout.setVisibility(View.GONE);
                // Max is in whole seconds, matching refreshRecordingProgress: 33002 ms gives 33.
                recordProBar.setMax((int) (recordingTimeMillis / 1000));
                break;
            case state_recorded:
                recordBtn.setEnabled(true);
                playBtn.setEnabled(true);
                submitBtn.setEnabled(true);
                break;
            case state_playing:
                recordBtn.setEnabled(false);
                playBtn.setEnabled(true);
                submitBtn.setEnabled(false);
                playBtn.setBackgroundResource(R.drawable.fanshiting_record_pause_bg);
                recordLinLayout.setVisibility(View.GONE);
                playLinLayout.setVisibility(View.VISIBLE);
                break;
            case state_played:
                recordBtn.setEnabled(true);
                playBtn.setEnabled(true);
                submitBtn.setEnabled(true);
                playBtn.setBackgroundResource(R.drawable.fanshiting_record_play_bg);
                playStartTimeTView.setText("00:00");
                // Seeking stays disabled until onPrepared of the next playback enables it again.
                playSeekBar.setEnabled(false);
                playSeekBar.setProgress(0);
                break;
            case state_resume:
                recordBtn.setEnabled(true);
                playBtn.setEnabled(true);
                submitBtn.setEnabled(true);
                playBtn.setBackgroundResource(R.drawable.fanshiting_record_pause_bg);
                break;
            case state_pause:
                recordBtn.setEnabled(true);
                playBtn.setEnabled(true);
                submitBtn.setEnabled(true);
                playBtn.setBackgroundResource(R.drawable.fanshiting_record_play_bg);
                break;
            default:
                break;
        }
    }

    // 录音计时
    private class RecordTimer extends CountDownTimer {

        public RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time is the total minus the remaining time: with 33002 ms in total and 18002
            // left, this is 15000 ms, shown as 15 on the bar.
            long recordProgressMillis = recordingTimeMillis - millisUntilFinished;
            refreshRecordingProgress(recordProgressMillis);
        }

        @Override
        public void onFinish() {

            File file = new File(recordFilePath + recordFileName + ".wav");
            try {
                // A WAV of 1024 bytes or less counts as a failed capture, and the dialog returns
                // the screen to state_init.
                if (FileUtils.getFileSize(file) <= 1024) {
                    recordFailedDialog(getString(R.string.dialog_record_failed), getString(R.string.dialog_sure));
                } else {
                    // onTick does not run at zero, so this fills the bar and label to the full
                    // length.
                    refreshRecordingProgress(recordingTimeMillis);
                    if (mVoiceRecorder != null) {
                        MyLog.e(TAG, "录音结束");
                        // The recorder is stopped before it is released; setting it to null lets
                        // startRecording and onPause see that no recorder is active.
                        mVoiceRecorder.stop();
                        mVoiceRecorder.release();
                        mVoiceRecorder = null;
                    }
                    isRecorded = true;
                    currState = state_recorded;
                    refreshView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class PlayTimer extends CountDownTimer {

        public PlayTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reads the player's actual position, so pauses and seeks show up on the next tick,
            // 100 ms apart.
            if (mRecordPlayer != null) {
                int position = mRecordPlayer.getCurrentPosition();
                refreshPlayingProgress(position);
            }
        }

        @Override
        public void onFinish() {

        }

    }

    private void refreshRecordingProgress(long progressMillis) {
        // Integer division truncates: 15999 ms shows as 15 on the bar, while the label gets the
        // full milliseconds.
        int recordProgressSecond = (int) (progressMillis / 1000);
        recordProBar.setProgress(recordProgressSecond);
        String recordProgressString = DateTimeUtils.timeMs2String(progressMillis);
        recordStartTimeTView.setText(recordProgressString);
    }

    private void refreshPlayingProgress(int progressMillis) {
        playSeekBar.setProgress(progressMillis);
        String recordProgressString = DateTimeUtils.timeMs2String(progressMillis);
        playStartTimeTView.setText(recordProgressString);
    }

    private void startRecording() {
        // 判断文件夹是否存在，不存在则新建一个
        File dir = new File(recordFilePath);
        // list() returns null when the path does not exist or is not a directory; in that case it
        // is created along with any parents.
        if (dir.list() == null) {
            dir.mkdirs();
        }

        // Frees any previous recorder before a new one is built for the same file.
        if (mVoiceRecorder != null) {
            mVoiceRecorder.release();
            mVoiceRecorder = null;
        }
        // Removes the previous take's MP3 so that the next submit converts this new recording
        // instead of finding an old file.
        deleteRecordFile(".mp3");

        mVoiceRecorder = new RecorderUtil(true, AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mVoiceRecorder.setOutputFile(recordFilePath + "/" + recordFileName + ".wav");
        // The output file is set before prepare and start.
        mVoiceRecorder.prepare();
        mVoiceRecorder.start();

        // The timer's length comes from the fixed recordingTimeMillis, so one instance serves
        // every take; start() runs the full countdown again.
        if (recordTimer == null) {
            recordTimer = new RecordTimer(recordingTimeMillis, 1000);
        }

        recordTimer.start();
        // state_recording disables all buttons until RecordTimer finishes.
        currState = state_recording;
        refreshView();

    }

    private void playRecord() {
        // Listeners are attached before prepareAsync, so onPrepared can start playback, set up the
        // seek bar and move to state_playing.
        mRecordPlayer = new MediaPlayer();
        setOnlistenerOfMediaPlayer();
        try {
            mRecordPlayer.setDataSource(recordFilePath + recordFileName + ".wav");
            mRecordPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync only shows a toast; currState is left
            // unchanged.
            ToastUtils.show(this, getString(R.string.play_record_failed));
        }

    }

    private void stopPlayRecord() {
        if (mRecordPlayer != null) {
            // Because the player is released, the next play click goes through playRecord, since
            // state_played is not state_pause.
            mRecordPlayer.release();
            mRecordPlayer = null;
        }

        if (playTimer != null) {
            playTimer.cancel();
        }
        currState = state_played;
        refreshView();
    }

    private void pausePlayRecord() {
        if (mRecordPlayer != null) {
            // Keeps the player and its position so that resumePlayRecord can continue.
            mRecordPlayer.pause();
        }
        if (playTimer != null) {
            // Cancelling stops the progress updates; a later start() counts again from the full
            // duration.
            playTimer.cancel();
        }
        currState = state_pause;
        refreshView();
    }

    private void resumePlayRecord() {
        if (mRecordPlayer != null) {
            mRecordPlayer.start();
        }
        if (playTimer == null && mRecordPlayer != null) {
            // playTimer normally already exists from onPrepared and is reused here.
            playTimer = new PlayTimer(mRecordPlayer.getDuration(), 100);
        }
        playTimer.start();
        currState = state_playing;
        refreshView();
    }

    private void setOnlistenerOfMediaPlayer() {
        mRecordPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end of the file frees the player and resets the seek bar through
                // state_played.
                stopPlayRecord();
            }
        });

        mRecordPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.show(FanTingRecordActivity.this, "播放出错！");
                stopPlayRecord();
                // Returning true marks the error as handled, so the completion listener is not
                // called as well; stopPlayRecord does the cleanup.
                return true;
            }
        });

        mRecordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is only known after preparation, so the seek bar's max and the end
                // label are set here, in ms.
                String recordPlayTimeString = DateTimeUtils.timeMs2String(mRecordPlayer.getDuration());
                playStartTimeTView.setText("00:00");
                playEndTimeTView.setText(recordPlayTimeString);
                playSeekBar.setMax(mRecordPlayer.getDuration());
                playSeekBar.setProgress(0);
                playSeekBar.setEnabled(true);
                mRecordPlayer.setVolume(1, 1);
                mRecordPlayer.start();

                // Created with the first take's duration and reused afterwards.
                if (playTimer == null) {
                    playTimer = new PlayTimer(mRecordPlayer.getDuration(), 100);
                }
                playTimer.start();
                currState = state_playing;
                refreshView();
            }
        });

    }

    /**
     * The dialog cannot be cancelled, so the user must confirm, which resets to state_init and
     * re-enables recording.
     */
    protected void recordFailedDialog(String content, String sureButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton(sureButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    currState = state_init;
                    refreshView();
                } catch (Exception e) {

                }
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    private void showHintDialog() {
        try {
            // Called from initLayout; the text scrolls inside the dialog, and any exception while
            // building it is swallowed so the screen still opens.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_layout2);
            TextView text = (TextView) dialog.findViewById(R.id.content_tView);
            text.setText(R.string.record_oncreateNotice);
            text.setMovementMethod(ScrollingMovementMethod.getInstance());
            TextView btn = (TextView) dialog.findViewById(R.id.ok_button);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            });
            dialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Message codes for mHandler; it acts only on compress success, file failure, grade success
     * and grade failure.
     */
    private static final int uploadState_compress_success = 100;
    private static final int uploadState_file_success = 200;
    private static final int uploadState_file_fail = 201;
    private static final int uploadState_grade_success = 300;
    private static final int uploadState_grade_fail = 301;

    private void startUploadFile() {
        // On a first submission only: the HHmmss clock time becomes wavid (14:05:09 gives 140509),
        // and the full timestamp is saved so that later updateDatabase calls find this row.
        if (flag) {
            SimpleDateFormat sDateFormat_d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sDateFormat = new SimpleDateFormat("HHmmss");
            String time = sDateFormat.format(Calendar.getInstance().getTime());
            wavid = Integer.parseInt(time);
            AccentZSharedPreferences.setTime(this, sDateFormat_d.format(Calendar.getInstance().getTime()));
        }
        // Uploads the file named by directory and base name; the callbacks run the grading step on
        // success and write a local score row in every outcome.
        FantingRecordSubmitAnswerTask.uploadFile(recordFilePath, recordFileName,
                new RequestCallBack<String>() {

                    // Upload failed: a first submission saves a row holding -1 plus the local
                    // directory and file name in place of a server URL, while a repeat only
                    // updates the existing row.
                    @Override
                    public void onFailure(HttpException arg0, String resultString) {

                        MyLog.e("服务器放回结果 resultString = ", "" + resultString + "======" + arg0.getMessage());
                        //失败上传文件
                        ToastUtils.show(FanTingRecordActivity.this, "提交失败，可再次提交或到“我的成绩”中上传。");
                        if (flag) {
                            saveDatabaseScore(wavid, fanTingLessInfo.homeworkId + "&" + answer + "&" + "-1" + "&" + recordFilePath + "&" + recordFileName, "SCORE:0;VOICE:0,ALL");
                        } else {
                            updateDatabase("SCORE:0;VOICE:0,ALL");
                        }
                        mHandler.sendEmptyMessage(uploadState_file_fail);

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        System.out.println("上传的进度======" + current);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MyLog.e("服务器放回结果 resultString = ", responseInfo.result);
                        // mHandler takes no action on this code, so the progress dialog stays
                        // until the grading outcome or a failure arrives.
                        mHandler.sendEmptyMessage(uploadState_file_success);
                        try {
                            JSONObject obj = new JSONObject(responseInfo.result);
                            String result = obj.optString("result");
                            // Only a SUCCESS result is read for Mp3Url, which is stored in the
                            // lesson model and passed to the answer task.
                            if ("SUCCESS".equals(result)) {
                                // 上传成绩
                                fanTingLessInfo.mp3Url = obj.optString("Mp3Url");

                                FantingRecordSubmitAnswerTask task = new FantingRecordSubmitAnswerTask(FanTingRecordActivity.this, new OnTaskFinishListener() {

                                    @Override
                                    protected void onGetStringTaskResult(String result) {
                                        if (result != null && !TextUtils.isEmpty(result)) {
                                            // A result of "0" counts as accepted; any other value,
                                            // or an empty result, saves a zero score and keeps the
                                            // user on this screen.
                                            if (result.equals("0")) {
                                                ToastUtils.show(FanTingRecordActivity.this, "作业已提交");
                                                if (flag) {
                                                    // Success rows hold homeworkId&answer&1&mp3Url
                                                    // together with the SCORE:1 string.
                                                    saveDatabaseScore(wavid, fanTingLessInfo.homeworkId + "&" + answer + "&" + "1" + "&" + fanTingLessInfo.mp3Url, "SCORE:1;VOICE:ALL,0");
                                                } else {
                                                    updateDatabase("SCORE:1;VOICE:ALL,0");
                                                }
                                                mHandler.sendEmptyMessage(uploadState_grade_success);
                                            } else {
                                                if (flag) {
                                                    saveDatabaseScore(wavid, fanTingLessInfo.homeworkId + "&" + answer + "&" + "1" + "&" + fanTingLessInfo.mp3Url, "SCORE:0;VOICE:0,ALL");
                                                } else {
                                                    updateDatabase("SCORE:0;VOICE:0,ALL");
                                                }
                                                mHandler.sendEmptyMessage(uploadState_grade_fail);
                                            }
                                        } else {
                                            if (flag) {
                                                saveDatabaseScore(wavid, fanTingLessInfo.homeworkId + "&" + answer + "&" + "1" + "&" + fanTingLessInfo.mp3Url, "SCORE:0;VOICE:0,ALL");
                                            } else {
                                                updateDatabase("SCORE:0;VOICE:0,ALL");
                                            }
                                            mHandler.sendEmptyMessage(uploadState_grade_fail);
                                        }
                                    }

                                });
                                // Arguments are domain, student id, the literal "7" (also passed
                                // to saveDatabaseScore), book, lesson, homework, answer and the
                                // uploaded MP3 URL.
                                task.execute(AccentZSharedPreferences.getDomain(FanTingRecordActivity.this), AccentZSharedPreferences.getStuId(FanTingRecordActivity.this),
                                        "7", fanTingLessInfo.bookId, fanTingLessInfo.lessonId, fanTingLessInfo.homeworkId, answer, fanTingLessInfo.mp3Url);

                            } else {
                                obj.optString("errorMsg");
                                ToastUtils.show(FanTingRecordActivity.this, "提交失败，可再次提交或到“我的成绩”中上传。");
                                if (flag) {
                                    saveDatabaseScore(wavid, fanTingLessInfo.homeworkId + "&" + answer + "&" + "-1" + "&" + recordFilePath + "&" + recordFileName, "SCORE:0;VOICE:0,ALL");
                                } else {
                                    updateDatabase("SCORE:0;VOICE:0,ALL");
                                }
                                mHandler.sendEmptyMessage(uploadState_file_fail);
                            }

                        } catch (Exception e) {
                            // A malformed response, a missing field or an error while saving lands
                            // here and is handled like a failed upload.
                            e.printStackTrace();
                            ToastUtils.show(FanTingRecordActivity.this, "提交失败，可再次提交或到“我的成绩”中上传。");
                            if (flag) {
                                saveDatabaseScore(wavid, fanTingLessInfo.homeworkId + "&" + answer + "&" + "-1" + "&" + recordFilePath + "&" + recordFileName, "SCORE:0;VOICE:0,ALL");
                            } else {
                                updateDatabase("SCORE:0;VOICE:0,ALL");
                            }
                            mHandler.sendEmptyMessage(uploadState_file_fail);
                        }
                    }
                });
    }

    /**
     * Row id set by startUploadFile on first submissions and used by saveDatabaseScore.
     */
    private int wavid = 0;

    private void saveDatabaseScore(int waveId, String values, String scoreUpdate) {
        // bookId and lessonId must be numeric strings or Long.parseLong throws; the row also
        // carries the saved time and the student id/domain pair.
        DatabaseUtil.saveStudentScore(((AccentZApplication) getApplication()).getDatabase(), this, Long.parseLong(fanTingLessInfo.bookId), Long.parseLong(fanTingLessInfo.lessonId),
                fanTingLessInfo.bookName, fanTingLessInfo.lessonName, values, 0, scoreUpdate, AccentZSharedPreferences.getTime(this), "7", null, null,
                AccentZSharedPreferences.getStuId(this)+"/"+ AccentZSharedPreferences.getDomain(this), waveId);
    }

    private void updateDatabase(String scoreUpdate) {
        // Matches the row by the time stored in preferences at the first submission.
        DatabaseUtil.updateScoreFaile(((AccentZApplication) getApplication()).getDatabase(), this, scoreUpdate, AccentZSharedPreferences.getTime(this));
    }

    /**
     * Created on the main thread, so messages from the conversion thread and from the upload
     * callbacks are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case uploadState_compress_success:
                    startUploadFile();
                    break;
                case uploadState_file_fail:
                    ShowDialogUtil.closeProgress();
                    break;
                // The uploaded MP3 is deleted only after grading succeeds; the WAV is not touched
                // here.
                case uploadState_grade_success:
                    // 删除录音文件
                    deleteRecordFile(".mp3");
                    ShowDialogUtil.closeProgress();
                    startPhoneHomeworkActivity();
                    break;
                // Failures only close the dialog, leaving the screen open for another submit,
                // which then skips conversion if the .mp3 is still present.
                case uploadState_grade_fail:
                    ShowDialogUtil.closeProgress();
                    break;
                default:
                    break;
            }
        }

    };

    // 删除录音文件
    private void deleteRecordFile(String format) {
        // format includes the dot, for example ".wav"; a missing file is ignored.
        File file = new File(recordFilePath + recordFileName + format);
        if (file.exists()) {
            file.delete();
        }
    }

    // 转到成绩管理页
    private void startPhoneHomeworkActivity() {
        // Finishing removes this screen, so going back from the score manager does not return
        // here.
        Intent intent = new Intent(this, ScoreManagerActivity.class);
        startActivity(intent);
        finish();
    }
}
