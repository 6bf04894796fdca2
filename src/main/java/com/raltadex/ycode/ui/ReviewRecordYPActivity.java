/*
 * Lets the user replay a finished dubbing take, then upload it or save it on the device. Playback
 * runs the video, a soundtrack from the record's wav path and, for each recorded segment, that
 * segment's recording. A chain of PlayVedioTime countdowns walks mAllPartList one part at a time
 * and switches volumes, so recorded parts sound the recording and the soundtrack while the other
 * parts sound the video's own audio. Uploading goes from checkWifi to getZipUrl on a worker
 * thread, then through the handler to upLoadFile, which hands the zip and a '#'-joined info string
 * to AndroidUploadUtil. Saving runs DownloadTask, which computes the score and stores the record
 * and its parts through the application's record manager.
 */
package com.raltadex.ycode.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.data.result.HttpUtil;
import com.raltadex.accentz2.dubbing.cooperation.InvitePartnersActivity;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.bean.UpServerBack;
import com.raltadex.ycode.download.AndroidUploadUtil;
import com.raltadex.ycode.utils.ClassUtil;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.raltadex.ycode.utils.FileUtils;
import com.raltadex.ycode.utils.ZipUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.AndroidUtils;
import net.sourceforge.simcpux.MyLog;

/**
 * The activity is the click listener and the surface callback, but only mVedioPlayer registers it
 * for MediaPlayer events, so onPrepared, onCompletion and onSeekComplete always concern the video
 * player.
 */
public class ReviewRecordYPActivity extends BaseActivity implements
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {
    private static String TAG = "ReviewRecordYPActivity";
    public static final String KEY_my_record_list = "my_record_list";
    public static final String KEY_recPath = "recPath";
    public static final String KEY_playerBean = "playerBean";
    /**
     * Recorded segments in play order, read from the intent; playback, scoring, zipping and saving
     * all read this list.
     */
    private List<RecordPart> mPartList = new ArrayList<RecordPart>();
    /**
     * mPartList with filler parts (tag "ss", empty paths) added for the gap before the first
     * recording and each gap between recordings, plus one added in onPrepared that runs to the
     * video end; the part timers step through this list.
     */
    private List<RecordPart> mAllPartList = new ArrayList<RecordPart>();
    private ImageView iv_bg_player;
    private RelativeLayout rl_player;
    private SurfaceView surfaceView;
    private ProgressBar play_progress;
    private MediaPlayer mVedioPlayer;// 管理视频的播放（有效的视频）
    private MediaPlayer mVoicePlayer;// 管理音频播放，取代挂在视频内的音频
    /**
     * Plays one segment's recording; a new one is created for each recorded part and released when
     * that part's timer finishes or playback stops.
     */
    private MediaPlayer mRecordPlayer;
    /**
     * Part whose timer is running; reStartPlay copies its span to resume after a pause.
     */
    private RecordPart mRecordPart;
    /**
     * Index into mAllPartList of the part being played; onFinish advances it.
     */
    private int mCurrentPosition = 0;
    private PlayVedioTime mPlayVedioTime;
    private String recPath = "";// 录音文件路径
    private double mStopPosition = 0;// 播放暂停时的时间点
    // 0：未播放，1：播放中，-1：已暂停
    private int mPlayStatus = 0;
    private Button back_record;
    private Button btn_start_play;
    /**
     * Message code whose obj is a string that the handler shows as a toast when it is not empty,
     * so code on background threads can raise toasts.
     */
    public static final int HANDLER_TOAST = 1028;
    private TextView btn_upload;
    private TextView btn_savedown;
    public static final String KEY_record = "record";
    private Record mRecord = new Record();
    /**
     * True when the next upLoadFile is the first of an upload round; every upload trigger sets it
     * again, and later calls only go on if the previous upload task was cancelled.
     */
    private boolean isFirst = true;

    private TextView btn_back_modify;
    /**
     * Cleared by the cancel button of dialogUp; a progress message that arrives while it is false
     * stops the running upload, and getZipUrl does not hand off its zip.
     */
    private boolean isUp = true;
    /**
     * Upload progress dialog, built once in initWeight and reused for each upload.
     */
    private Dialog dialogUp;
    private Button btnCancle;
    private TextView tvProgress;
    private String imgurl;
    private String cname;
    private TextView btn_invitePartners_dubbing;
    /**
     * The dubbing type read from here picks the button layout, the extra record fields, the upload
     * URL and the extra request fields.
     */
    private DubbingSharedPreferencesUtil mdubbingShared;
    /**
     * Request code for InvitePartnersActivity; whatever result comes back for it starts the
     * upload.
     */
    private final int requestCode_coopDubbing = 100;
    private boolean savedown = false;
    /**
     * True only from onPrepared until the next stopPlay or onPause; startPlay uses it to decide
     * between playing and preparing.
     */
    private boolean hasPrepared = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener and initDubbingView read the views from initWeight and the data from
        // initBundleData, so both of those must have run before them. The activity is then
        // registered with ClassUtil, whose deleteAllActivity runs after a successful upload and on
        // the save dialog.
        super.onCreate(savedInstanceState);
        MyLog.i(TAG, "onCreate()");
        setListener();
        initDubbingView();
        ClassUtil.saveActivity(ReviewRecordYPActivity.this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_record_complete);
    }

    @Override
    public void initBundleData() {
        // The intent must carry the part list and the Record as serializable extras. If either is
        // missing, the value is null and getAllPart or getWavUrl throws.
        mdubbingShared = new DubbingSharedPreferencesUtil(this);
        imgurl = getIntent().getStringExtra("imgurl");
        cname = getIntent().getStringExtra("cname");
        Bundle extras = getIntent().getExtras();
        mPartList = (List) extras.getSerializable(KEY_my_record_list);
        mRecord = (Record) extras.getSerializable(KEY_record);
        // recPath is the folder that gets zipped, and it is deleted after a successful upload.
        recPath = mRecord.getWavUrl();

        getAllPart(mPartList);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initWeight() {
        back_record = (Button) findViewById(R.id.back_record);// 返回按钮
        surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        play_progress = (ProgressBar) findViewById(R.id.play_progress);
        rl_player = (RelativeLayout) findViewById(R.id.rl_player);
        iv_bg_player = (ImageView) findViewById(R.id.iv_bg_player);
        btn_start_play = (Button) findViewById(R.id.btn_start_play);
        btn_invitePartners_dubbing = (TextView) this.findViewById(R.id.btn_invitePartners_dubbing);
        btn_upload = (TextView) findViewById(R.id.btn_upload);
        btn_savedown = (TextView) findViewById(R.id.btn_savedown);
        btn_back_modify = (TextView) findViewById(R.id.btn_back_modify);

        // The dialog view is inflated without a parent; btnCancle is wired in setListener along
        // with the screen's own buttons.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_up_file,
                null);
        tvProgress = (TextView) v.findViewById(R.id.tv_progress);
        btnCancle = (Button) v.findViewById(R.id.btn_cancle);
        dialogUp = new Dialog(this, R.style.dialog);
        dialogUp.setContentView(v);
        // Not cancelable, so the back key can't close it; only btn_cancle or the handler dismisses
        // it.
        dialogUp.setCancelable(false);

    }

    @Override
    public void onNetSuccess(String tag, String result) {
        // Handles only the cooperation state update. The exact body {"result":1} starts the same
        // upload path as the upload button; any other body only shows a toast.
        if ("updateDubbingRecords".equals(tag) && result != null) {
            if (result.equals("{\"result\":1}")) {
                isUp = true;
                isFirst = true;
                stopPlay();
                checkWifi();
            } else {
                Toast.makeText(this, "上传失败，该条合作配音已被别人占用或正在被别人占用。",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onNetError(String tag, HttpException arg0, String arg1) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume()");
        // 必须给SurfaceHolder设置Callback
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onPause() {
        // Releases every player and resets the play state and the overlay, so on return the screen
        // is in its start state and the next play prepares from scratch.
        super.onPause();
        MyLog.i(TAG, "onPause()");
        hasPrepared=false;
        mPlayStatus = 0;
        rl_player.setVisibility(View.VISIBLE);
        iv_bg_player.setVisibility(View.VISIBLE);
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "onDestroy()");
        if (dialogUp != null && dialogUp.isShowing()) {
            try {
                dialogUp.dismiss();
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_upload:
            // Type 11 (cooperation) must first update the accept state on the server; its upload
            // starts only from onNetSuccess.
            if (11 == mdubbingShared.getDubbingType()) {//合作配音
                // 更新每个接受者的状态为已配音
                getCooperationAccept_updateState();
            } else {
                // 直接上传录音
                isUp = true;
                // Resetting isFirst lets upLoadFile start a new task, and stopPlay releases the
                // players before zipping starts.
                isFirst = true;
                stopPlay();
                checkWifi();
            }
            
            break;
        case R.id.video_surface:
        case R.id.btn_start_play:
            // mPlayStatus cycles 0 to 1 (start), 1 to -1 (pause) and -1 to 1 (resume); stopPlay,
            // onPause and onCompletion set it back to 0.
            if (mPlayStatus == 0) {
                // 开始播放
                mPlayStatus = 1;
                rl_player.setVisibility(View.GONE);
                startPlay();
            } else if (mPlayStatus == 1) {
                // 暂停
                mPlayStatus = -1;
                rl_player.setVisibility(View.VISIBLE);
                iv_bg_player.setVisibility(View.GONE);
                pausePlay();
            } else {
                // 继续播放
                mPlayStatus = 1;
                rl_player.setVisibility(View.GONE);
                reStartPlay();
            }
            break;
        case R.id.back_record: // 返回修改
        case R.id.btn_back_modify:
            onBackPressed();
            break;
        case R.id.btn_invitePartners_dubbing://邀请好友配音
            // Users without the required VIP status get a dialog pointing them to payment instead
            // of the invite screen.
            if (Commutil.isVipForCs_Danc_Dubbing(ReviewRecordYPActivity.this)) {
                Intent intent = new Intent(ReviewRecordYPActivity.this,InvitePartnersActivity.class);
                startActivityForResult(intent,requestCode_coopDubbing);
            } else {
                MyDialogUtils.showToPayAcitivityDialog(this,
                        getString(R.string.cancel), getString(R.string.gotopay),
                        getString(R.string.dubbing_dialogString01));
            }
            break;
        case R.id.btn_savedown:
            stopPlay();
            DownloadTask dTask = new DownloadTask();
            dTask.execute();
            break;
        case R.id.btn_cancle:
            // With isUp cleared, the next progress message cancels the upload task, and getZipUrl
            // no longer posts the zip if it is still running.
            isUp = false;
            if (dialogUp != null && dialogUp.isShowing()) {
                dialogUp.dismiss();
            }
            break;
        }
    }
    /**
     * Fills gaps with silent filler parts so that the timers cover the video from the start.
     * Example: recorded parts [2,5] and [8,10] give filler [0,2], [2,5], filler [5,8], [8,10]. A
     * first part starting at 0, or parts that touch, add no filler. The list must be non-empty,
     * since get(0) is read at the end, and sorted by start.
     */
    private void getAllPart(List<RecordPart> mPartList) {
        for (int i = 0; i < mPartList.size(); i++) {
            if (i == 0) {
                if (mPartList.get(i).getIntStart() > 0) {
                    mAllPartList.add(new RecordPart("", "", "", "", 0,
                            mPartList.get(i).getStart(), "ss"));
                }
            } else {
                if (mPartList.get(i).getStart() > mPartList.get(i - 1).getEnd()) {
                    mAllPartList.add(new RecordPart("", "", "", "",
                            mPartList.get(i - 1).getEnd(), mPartList.get(i)
                            .getStart(), "ss"));
                }
            }
            mAllPartList.add(mPartList.get(i));
        }
        mRecordPart = mAllPartList.get(0);

    }
    private void initDubbingView() {
        // 图片
        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), replaceShareUrlStr(mRecord.getImageUrl(), "_big.jpg"), iv_bg_player);
        

        // Types 2, 3, 4, 5 and 11 hide the invite button and relabel upload; type 2 also relabels
        // save, and types 4 and 5 hide save.
        switch (mdubbingShared.getDubbingType()) {
        case 2:
            btn_invitePartners_dubbing.setVisibility(View.GONE);
            btn_upload.setText(getResources().getString(R.string.submitAndShare));
            btn_savedown.setText(getResources().getString(R.string.laterSubmit));
            break;
        case 3:
        case 11:
            btn_invitePartners_dubbing.setVisibility(View.GONE);
            btn_upload.setText(getResources().getString(R.string.submitAndShare));
            break;
        case 4:
        case 5:
            btn_invitePartners_dubbing.setVisibility(View.GONE);  
            btn_upload.setText(getResources().getString(R.string.submitAndShare));
            btn_savedown.setVisibility(View.GONE);
            break;
        default:
            
            // For other types the invite button shows only while roleNum < roleSum; both default
            // to 0, so it stays hidden when neither is stored.
            int roleNum = mdubbingShared.getIntValue("roleNum", 0);
            int roleSum = mdubbingShared.getIntValue("roleSum", 0);
            if(roleNum < roleSum)
            	btn_invitePartners_dubbing.setVisibility(View.VISIBLE);
            else btn_invitePartners_dubbing.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        btn_invitePartners_dubbing.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        btn_savedown.setOnClickListener(this);
        btn_back_modify.setOnClickListener(this);
        btn_start_play.setOnClickListener(this);// 开始播放
        surfaceView.setOnClickListener(this);// 开始播放
        back_record.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
    }

    private void preparePlayer() {
        // prepareAsync returns at once and onPrepared continues playback later. Exceptions are
        // only printed; onPrepared then never runs and nothing starts.
        mVedioPlayer = new MediaPlayer();
        mVedioPlayer.setOnCompletionListener(this);
        mVedioPlayer.setOnErrorListener(this);
        mVedioPlayer.setOnInfoListener(this);
        mVedioPlayer.setOnPreparedListener(this);
        mVedioPlayer.setOnSeekCompleteListener(this);
        mVedioPlayer.setOnVideoSizeChangedListener(this);

        try {
            // 设置要播放的视频
            mVedioPlayer.setDataSource(mRecord.getMp4Path());
            mVedioPlayer.setVolume(1, 1);
            // 设置显示视频的SurfaceHolder
            mVedioPlayer.setDisplay(surfaceView.getHolder());
            mVedioPlayer.prepareAsync();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void soundtrackMediaPlayerPrepare() {
        try {
            // The soundtrack player is prepared asynchronously with no listener; startPlay starts
            // it once the video player reports prepared.
            mVoicePlayer = new MediaPlayer();
            // 设置要音频
            mVoicePlayer.setDataSource(mRecord.getWavPath());
            mVoicePlayer.setVolume(1, 1);
            mVoicePlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setVolume(RecordPart recordPart) {
        // Chooses what is heard for one part. A recorded part whose file exists plays that file
        // and the soundtrack with the video muted. A missing file, or a filler part, plays the
        // video audio with the soundtrack muted.
        if (recordPart.hasRecorded) {
            String filePath = recordPart.filePath;

            File file = new File(filePath);
            if (file.exists()) {
                playRecord(filePath);
            } else {
                mVedioPlayer.setVolume(1, 1);
                mVoicePlayer.setVolume(0, 0);
                System.out.println("--该段录音不存在---");
            }
        } else {
            mVedioPlayer.setVolume(1, 1);
            mVoicePlayer.setVolume(0, 0);
            System.out.println("--该段非录音---");
        }

    }

    private void playRecord(String filePath) {
        // prepare() is synchronous here, so the file is ready before start(). Any failure shows a
        // toast and leaves the earlier volumes in place, because they are set only after start().
        mRecordPlayer = new MediaPlayer();

        try {
            System.out.println("----播放的录音路径---" + filePath);
            mRecordPlayer.setDataSource(filePath);
            mRecordPlayer.prepare();
            mRecordPlayer.setVolume(1, 1);
            mRecordPlayer.start();
            mVedioPlayer.setVolume(0, 0);
            mVoicePlayer.setVolume(1, 1);
        } catch (Exception e) {
            ToastUtils.show(this, getString(R.string.play_false));
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // startPlay's seekTo(0) triggers this; onTick then sets the progress in the video's own
        // positions, so the bar spans the whole video.
        play_progress.setMax(mVedioPlayer.getDuration());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        hasPrepared=true;
        // Adds a trailing filler from the last end to the duration so that the timer chain covers
        // the whole video. Example: last end 40000 and duration 45000 add [40000,45000]. After
        // that the last end equals the duration, so a later prepare adds nothing.
        if (mAllPartList.get(mAllPartList.size() - 1).getEnd() < mVedioPlayer
                .getDuration()) {
            // 该句为非录音
            mAllPartList.add(new RecordPart("", "", "", "", mAllPartList.get(
                    mAllPartList.size() - 1).getEnd(), mVedioPlayer
                            .getDuration(), "ss"));
        }

        // hasPrepared is now true, so this call plays instead of preparing again.
        startPlay();
    }

    /**
     * @param mp
     * @param what
     *            MEDIA_INFO_BAD_INTERLEAVING MEDIA_INFO_BUFFERING_END
     *            MEDIA_INFO_BUFFERING_START
     * @param extra
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns false: no info event is handled here.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, which resets the
        // screen and releases the players.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Fills the bar, shows the start overlay and releases the players, so the next tap
        // prepares again.
        mPlayStatus = 0;
        rl_player.setVisibility(View.VISIBLE);
        play_progress.setProgress(play_progress.getMax());
        stopPlay();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MyLog.i(TAG, "surfaceCreated()");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MyLog.i(TAG, "surfaceDestroyed()");
    }

    private void startPlay() {
        // Works in two steps. The first call prepares both players; onPrepared sets hasPrepared
        // and calls back, and then playback starts from part 0 at position 0.
        if (hasPrepared) {
            mVedioPlayer.seekTo(0);
            mCurrentPosition = 0;
            mRecordPart = mAllPartList.get(mCurrentPosition);
            // The PlayVedioTime constructor sets the volumes for part 0 before the players start.
            mPlayVedioTime = new PlayVedioTime(mRecordPart, false);
            mPlayVedioTime.start();
            
            mVedioPlayer.start();
            mVoicePlayer.start();
        } else {
            soundtrackMediaPlayerPrepare();
            preparePlayer();
        }
    }

    // 暂停播放
    private void pausePlay() {
        // Cancelling the part timer stops the chain, so no next part begins while paused.
        // mStopPosition keeps the last tick's remaining time for reStartPlay.
        if (mPlayVedioTime != null) {
            mPlayVedioTime.cancel();
        }
        if (mVedioPlayer != null) {
            mVedioPlayer.pause();
        }
        if (mVoicePlayer != null) {
            mVoicePlayer.pause();
        }
        if (mRecordPlayer != null) {
            mRecordPlayer.pause();
        }
    }

    private void stopPlay() {
        // Releases and nulls every player, so the next startPlay must prepare again. Each field is
        // null-checked, so repeated calls do nothing extra.
        MyLog.e(TAG, "stopPlay");
        if (mPlayVedioTime != null) {
            mPlayVedioTime.cancel();
        }
        if (mVedioPlayer != null) {
            mVedioPlayer.release();
            mVedioPlayer = null;
        }
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
            mVoicePlayer = null;
        }
        if (mRecordPlayer != null) {
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
		
		play_progress.setProgress(0);
        // With hasPrepared false, the next startPlay prepares fresh players instead of calling
        // start on released ones.
        hasPrepared=false;
        mPlayStatus = 0;
        
    }

    /**
     * Resumes the paused part with a one-off timer for its remaining time. mCurrentPosition is
     * unchanged, so when it finishes, onFinish moves on to the next part as usual.
     */
    private void reStartPlay() {
        RecordPart rp = new RecordPart("", "", "", "", mRecordPart.getStart(),
                mRecordPart.getEnd(), "ss");

        // mStopPosition holds the milliseconds left in the current part when it was paused, set on
        // each tick. Multiplying by 0.001 turns it into seconds, so the copy's end is rewritten to
        // the remaining time; getLong() is then taken to give that span in milliseconds. Only a
        // copy is changed, so the shared RecordPart in mAllPartList keeps its full span.
        rp.setEnd(mStopPosition * 0.001);
        rp.setStart(0);
        // isRestart true skips setVolume, so the volumes in effect at the pause stay, and the
        // existing players, including a recording cut off mid-part, carry on.
        mPlayVedioTime = new PlayVedioTime(rp, true);
        mPlayVedioTime.start();
    }

    /**
     * One timer per part; its length is the part's getLong() and it ticks every 10 ms. The timers
     * form a chain because each onFinish builds the next one.
     */
    private class PlayVedioTime extends CountDownTimer {

        public PlayVedioTime(RecordPart recordPart, boolean isRestart) {
            super((long) recordPart.getLong(), 10);// 每10毫秒回调一次
            // Volumes and player starts happen when the timer is constructed, not when start() is
            // called.
            if (!isRestart) {
                setVolume(recordPart);
            } else {
                mVedioPlayer.start();
                mVoicePlayer.start();
                if (mRecordPlayer != null) {
                    mRecordPlayer.start();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining milliseconds of this part, read by reStartPlay after a pause.
            mStopPosition = millisUntilFinished;
            play_progress.setProgress(mVedioPlayer.getCurrentPosition());
        }

        @Override
        public void onFinish() {
            // The recording of the finished part is released so the next recorded part can create
            // a fresh player.
            if (mRecordPlayer != null) {
                mRecordPlayer.release();
                mRecordPlayer = null;
            }

            // On the last part only the volumes are reset; the video runs on until onCompletion
            // ends playback.
            if (mCurrentPosition < mAllPartList.size() - 1) {
                mCurrentPosition++;
                mRecordPart = mAllPartList.get(mCurrentPosition);
                mPlayVedioTime = new PlayVedioTime(mRecordPart, false);
                mPlayVedioTime.start();
            } else {
                mVoicePlayer.setVolume(0, 0);
                mVedioPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * Saves the take on the device. On a background thread it computes the score and zip with
     * getInfo, stores the record, then stores the parts under the record's id. Failures go through
     * the handler as toasts because a Toast can't be shown from that thread.
     */
    class DownloadTask extends AsyncTask<Integer, Integer, String> {
        public DownloadTask() {
        }

        // 是在doInBackground执行之前调用，做一些初始化的工作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowDialogUtil.showProress(ReviewRecordYPActivity.this, "文件压缩中...");
        }

        // 该方法执行后，会接着执行onPostExecute方法
        @Override
        protected String doInBackground(Integer... params) {
            getInfo();
            AccentZApplication.getInstance().getRecordManager().save(mRecord);
            // A record id of -1 after save is treated as failure, and the parts are then not
            // stored.
            if (mRecord.getRecordId() != -1) {
                int result = AccentZApplication.getInstance().getRecordManager()
                        .save(mPartList, mRecord.getRecordId());
                if (result != -1) {
                    savedown = true;
                } else {
                    handler.sendMessage(handler.obtainMessage(HANDLER_TOAST,
                            getString(R.string.record_save_false)));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(HANDLER_TOAST,
                        getString(R.string.record_false)));
            }

            return "执行完毕";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        // 该方法运行在UI线程中
        @Override
        protected void onPostExecute(String result) {
            // Types 11 and 3 get the cooperation list message. Confirming the dialog closes every
            // activity registered with ClassUtil.
            if (11 == mdubbingShared.getDubbingType() || 3 == mdubbingShared.getDubbingType()) {
                resetDialog(getString(R.string.see_list_coop),
                        getString(R.string.dialog_sure));
            }else {
               resetDialog(getString(R.string.see_list),
                        getString(R.string.dialog_sure));
            } 
            super.onPostExecute(result);
        }

    }

    /**
     * Runs on the main thread. getZipUrl's worker and DownloadTask post to it, and it is handed to
     * AndroidUploadUtil.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 17:
                MyLog.i("textLog", "msg.arg1 = " + msg.arg1);
                // Messages with what 17 carry a percentage in arg1; at 100 the text changes to the
                // video-merging notice.
                tvProgress.setText(String.format(
                        getString(R.string.uping_number), msg.arg1));
                if (msg.arg1 == 100) {
                    tvProgress.setText(getString(R.string.video_hecheng));
                }
                // A cancel takes effect only when a progress message arrives and finds isUp false.
                if (!isUp) {
                    if (androidUploadUtil != null) {
                        androidUploadUtil.forceStop();
                        androidUploadUtil.cancel(true);
                    }

                }

                break;
            case 9:
                try {
                    dialogUp.dismiss();
                } catch (Exception e) {
                }
                // obj "0" means the wav folder was missing; any other value means no part file was
                // found.
                if (((String) msg.obj).equals("0")) {
                    ToastUtils.show(ReviewRecordYPActivity.this, getString(R.string.toast_wav_dismis));
                } else {
                    ToastUtils.show(ReviewRecordYPActivity.this, getString(R.string.toast_wav_nofind));
                }
                break;

            case 8:
                // Zip path posted by getZipUrl.
                String zipUrl = (String) msg.obj;
                upLoadFile(zipUrl);
                break;

            // 提交已录制好的配音信息到服务器
            case 18:
                try {
                    MyLog.i(
                            TAG,
                            "handleMessage() msg.what=" + msg.what
                            + "；配音上传成功。");
                    dialogUp.dismiss();
                    // A UpServerBack result of 0 means success. Spaces in the image URL become
                    // %20, ReleaseActivity opens, the recording folder is deleted and the
                    // registered activities are closed. Any other result shows a failure toast.
                    // Exceptions, such as a null image URL, are printed after the dialog is
                    // already gone.
                    String result = (String) msg.obj;
                    UpServerBack l = Commutil.useJsonReader(result,
                            UpServerBack.class);
                    if (l.getResult() == 0) {
                        l.setImgurl(imgurl.replaceAll(" ", "%20"));
                        l.setCname(cname);
                        Intent intent = new Intent(ReviewRecordYPActivity.this,
                                ReleaseActivity.class);
                        intent.putExtra("upback", l);
                        startActivity(intent);
                        deleteAllRecord();
                        ClassUtil.deleteAllActivity();
                    } else {
                    	 ToastUtils.show(ReviewRecordYPActivity.this, getString(R.string.upload_py_failed));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    ToastUtils.show(ReviewRecordYPActivity.this, "上传失败！由于网络繁忙请稍后重试！");
                    dialogUp.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 999:
                // Turns the upload button back on.
                btn_upload.setEnabled(true);
                break;
            case HANDLER_TOAST:
                String toastString = (String) msg.obj;

                if (!TextUtils.isEmpty(toastString)) {
                    ToastUtils.show(ReviewRecordYPActivity.this, toastString);
                }
                break;
            case 1:
                // 合作配音
                if ((11 == mdubbingShared.getDubbingType()) || (3 == mdubbingShared.getDubbingType())) {
                    resetDialog(getString(R.string.see_list_coop),
                            getString(R.string.dialog_sure));
                } 
                else {
                    resetDialog(getString(R.string.see_list),
                            getString(R.string.dialog_sure));
                }
                break;

            }
        }

        ;
    };

    /**
     * Current upload task. upLoadFile replaces it only when it has been cancelled.
     */
    private AndroidUploadUtil androidUploadUtil;

    /**
     * Builds "dubbingId#recordUrls#totalScore#stuId". For example, id d1, urls a,b, score 89 and
     * student s9 give "d1#a,b#89#s9". getInfo runs first, so the score and urls are up to date; it
     * also zips again. Returns null and shows a toast when the id or urls are empty.
     */
    private String dubbingInfoAll(Record record) {

        String dubbingInfoAll = null;
        getInfo();
        if (!TextUtils.isEmpty(record.getDubbingId())
                && !TextUtils.isEmpty(record.getRecordUrls())) {

            dubbingInfoAll = record.getDubbingId() + "#" + record.getRecordUrls()
            + "#" + record.getTotalScore() + "#"
            + AccentZSharedPreferences.getStuId(ReviewRecordYPActivity.this);

        } else {

            ToastUtils.show(ReviewRecordYPActivity.this, getString(R.string.data_error));
        }
        return dubbingInfoAll;
    }

    /**
     * 获取录音评测信息
     */
    private void getInfo() {
        // Fills mRecord with the score, the comma-joined upload names, the zip path, the user id
        // and the type-specific fields. mPartList must be non-empty, since the integer division by
        // its size would throw.
        int totalScore = 0;
        String recordUrls = "";
        for (int i = 0; i < mPartList.size(); i++) {
            RecordPart part = mPartList.get(i);
            totalScore += part.score;
            System.out.println("第" + i + "句的分数===" + part.score);

            if (i == 0) {
                recordUrls = DateTimeUtils.getUploadRecordName(this,part);
            } else {
                recordUrls = recordUrls
                        + ","
						+ DateTimeUtils.getUploadRecordName(this,part);
            }

        }
        // The integer division runs before the scaling. Scores 80, 91 and 70 sum to 241; 241/3 is
        // 80, times 0.8 is 64.0, plus 25 gives 89. The result is then clamped: below 0 becomes 25,
        // above 100 becomes 100, so an average of 100 gives 105 and is stored as 100.
        totalScore = (int) (totalScore / mPartList.size() * 0.8 + 25);
        System.out.println("总分====" + totalScore);
        if (totalScore < 0) {
            totalScore = 25;
        } else if (totalScore > 100) {
            totalScore = 100;
        }
        // getZip writes the zip on every call when part files exist.
        mRecord.setDubbingZip(getZip());
        mRecord.setTotalScore(String.valueOf(totalScore));
        System.out.println("平均分====" + mRecord.getTotalScore());
        mRecord.setUserId(AccentZSharedPreferences.getStuId(ReviewRecordYPActivity.this));
        mRecord.setRecordUrls(recordUrls);
        int type = mdubbingShared.getDubbingType();
        mRecord.setRecordType(mdubbingShared.getDubbingType());

        // Type 2 stores the homework id, type 3 the cooperation name and partner ids, type 11 the
        // cooperation name and id.
        switch (type) {
        case 2:
            mRecord.setHomeworkId(mdubbingShared.getStringValue(
                    "homeworkId", null));
            break;
        case 3:
            mRecord.setcoDubName(mdubbingShared.getStringValue(
                            "coDubbing_name", null));
            mRecord.setPartnerIds(mdubbingShared.getStringValue(
                            "ids", null));
            break;
         case 11:
            mRecord.setcoDubName(mdubbingShared.getStringValue(
                            "coDubbing_name", null));
            mRecord.setCoDubId(mdubbingShared.getStringValue(
                    "dubbingCo_id", null));
            break;
        default:
            break;
        }

    }

    /**
     * Returns the zip path, or "" when the wav folder is missing or no part file exists; part
     * files that are missing are left out of the zip. The path is recPath minus its last character
     * plus ".zip", so "/sd/rec/" gives "/sd/rec.zip". An IOException is printed and the path is
     * still returned.
     */
    private String getZip() {
        // 存放真正录音的文件
        File fileWavUrl = new File(recPath);// wavUrl路径
        List<File> mList = new ArrayList<>();
        for (int j = 0; j < mPartList.size(); j++) {
            File file = new File(mPartList.get(j).filePath);
            if (file.exists()) {
                mList.add(file);
            }
        }

        String zipUrl = "";
        if (!fileWavUrl.exists()) {
            handler.sendMessage(handler.obtainMessage(HANDLER_TOAST,
                    getString(R.string.toast_wav_dismis)));
        } else {
            zipUrl = recPath.substring(0, recPath.length() - 1) + ".zip";
            if (mList.size() == 0) {
                handler.sendMessage(handler.obtainMessage(HANDLER_TOAST,
                        getString(R.string.toast_wav_nofind)));
                zipUrl = "";
            } else {
                // 压缩文件
                try {
                    ZipUtils.zipFiles(mList, zipUrl);
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        return zipUrl;
    }

    private void upLoadFile(String zipUrl) {
        File fileZipUrl = new File(zipUrl);
        // Without the zip, the dialog is closed and nothing is sent.
        if (!fileZipUrl.exists()) {// 压缩包
            ToastUtils.show(this, getString(R.string.file_yasuo));
            if (dialogUp != null) {
                dialogUp.dismiss();
            }
            return;
        }

        // 生成上传服务器的配音信息
        String dubbingInfoAll = dubbingInfoAll(mRecord);

        if (TextUtils.isEmpty(dubbingInfoAll)) {
            if (dialogUp != null) {
                dialogUp.dismiss();
            }
            return;
        }
        // The first call of a round goes straight on. A later call goes on only if the previous
        // task was cancelled; otherwise it shows task_cancle and returns, so two uploads never run
        // at once.
        if (isFirst) {
            isFirst = false;
        } else {
            if (androidUploadUtil != null && androidUploadUtil.isCancelled()) {
                androidUploadUtil = null;
                System.gc();
            } else {
                ToastUtils.show(this, getString(R.string.task_cancle));
                return;
            }

        }

        // Every type sends the info string and the zip; the switch below adds the type's own
        // fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("dubbingInfoAll", dubbingInfoAll);
        params.addBodyParameter("dubbingZip", new File(zipUrl));

        String upLoadRecordURL;
        // The school URL plus the action picks the endpoint. Type 2 adds hwId; type 3 adds
        // invitedState (default "1") and ids; types 4 and 5 add matchId; type 11 adds
        // dubbingRecoedId taken from dubbingCo_id.
        switch (mdubbingShared.getDubbingType()) {
        case 2:// 作业配音
            upLoadRecordURL = (AccentZSharedPreferences
                    .getSchoolUrl(ReviewRecordYPActivity.this) + "/saveDubbingSoundRecordForPhoneHw.action?");
            params.addBodyParameter("hwId", mdubbingShared
                    .getStringValue("homeworkId", null));
            break;
        case 3:
            upLoadRecordURL = (AccentZSharedPreferences
                    .getSchoolUrl(ReviewRecordYPActivity.this) + "/saveDubbingSoundRecordForPhoneCo.action?");
            params.addBodyParameter("invitedState", mdubbingShared
                    .getStringValue("invitedState", "1"));
            params.addBodyParameter("ids", mdubbingShared
                    .getStringValue("ids", null));
            break;
        case 4:
            upLoadRecordURL = (AccentZSharedPreferences
                    .getSchoolUrl(ReviewRecordYPActivity.this) + "/saveDubbingSoundRecordAudForPhone.action?");
            params.addBodyParameter("matchId", mdubbingShared
                    .getStringValue("matchId", null));
            break;
        case 5:
            upLoadRecordURL= AccentZSharedPreferences.getSchoolUrl(this)+"/saveDubbingMatchSoundRecord4Phone.action?";
            params.addBodyParameter("matchId", mdubbingShared
                    .getStringValue("matchId", null));
            break;
         case 11:
            upLoadRecordURL = AccentZSharedPreferences.getSchoolUrl(this)+"/saveCooperateDubbingForPhoneCo.action?";
            params.addBodyParameter("dubbingRecoedId", mdubbingShared
                            .getStringValue("dubbingCo_id", null));
            break;

        default:
        	 upLoadRecordURL = (AccentZSharedPreferences
                     .getSchoolUrl(ReviewRecordYPActivity.this) + "/saveDubbingSoundRecordForPhone.action?");

            break;
        }
        // The handler is passed in, so the handler cases handle this task's messages.
        androidUploadUtil = new AndroidUploadUtil(upLoadRecordURL, handler,params);

        androidUploadUtil.execute();

    }

    /**
     * Shows a single-button message. Confirming closes every activity registered with ClassUtil.
     * It also closes the ShowDialogUtil progress that DownloadTask opened.
     */
    protected void resetDialog(String res, String button) {

        AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
        dialog1.setMessage(res);

        dialog1.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
                ClassUtil.deleteAllActivity();
            }
        });
        dialog1.show();
        ShowDialogUtil.closeProgress();
    }

    private void checkWifi() {

        // On mobile data the upload starts only if the user confirms, and declining leaves nothing
        // pending. Wi-Fi starts at once, and any other value only shows a network toast.
        switch (AndroidUtils.getNetWorkType(this)) {
        case 0:// 移动网络
            // 提示用户是否考虑打开wifi
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_net_tip_wifi3));
            builder.setTitle(getString(R.string.dialog_title));
            builder.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogUp.show();
                    getZipUrl();
                }
            });
            builder.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            break;
        case 1:// wifi网络
            dialogUp.show();
            getZipUrl();
            break;

        default://没网络
            ToastUtils.show(ReviewRecordYPActivity.this, getString(R.string.check_net));
            break;
        }


    }

    /**
     * 在后台线程中压缩录音文件，完成后通知上传
     */
    private void getZipUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only part files that exist on disk go into the zip, the same rule getZip uses.
                File wavUrl = new File(recPath);
                List<File> mList = new ArrayList<File>();
                for (int j = 0; j < mPartList.size(); j++) {
                    File file = new File(mPartList.get(j).filePath);
                    if (file.exists()) {
                        mList.add(file);
                    }
                }
                if (!wavUrl.exists()) {
                    handler.sendMessage(handler.obtainMessage(9, "0"));

                }

                // Same zip path rule as getZip: recPath minus its last character plus ".zip".
                String zipUrl = recPath.substring(0, recPath.length() - 1)
                        + ".zip";
                if (mList.size() == 0) {
                    handler.sendMessage(handler.obtainMessage(9, "1"));

                }
                File zipFile = new File(zipUrl);
                // An existing zip is reused without rebuilding, so a zip left by getZip or by an
                // earlier attempt is what gets sent.
                if (!zipFile.exists()) {
                    try {
                        ZipUtils.zipFiles(mList, zipUrl);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
                // If the user cancelled while zipping, the zip is not handed on and no upload task
                // starts.
                if (isUp) {
                    handler.sendMessage(handler.obtainMessage(8, zipUrl));
                }
            }
        }).start();
    }

    private void deleteAllRecord() {
        MyLog.i(TAG, "deleteAllRecord()");
        // Removes the whole recPath folder; it runs only after the server reports success.
        FileUtils.delFolder(recPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i(TAG, "onActivityResult()");
        switch (requestCode) {
        // resultCode and data are not checked, so any return from InvitePartnersActivity starts
        // the upload flow.
        case requestCode_coopDubbing:
            isUp = true;
            isFirst = true;
            stopPlay();
            checkWifi();
            break;
        default:
            break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 请求 updateDubbingRecords 更新合作配音接受者的状态
     */
    private void getCooperationAccept_updateState() {
        // Sends the student id and dubbingCo_id, in that order, under the tag
        // "updateDubbingRecords"; onNetSuccess handles the reply.
        if (!HttpUtil.checkNetworkConnectionState(this)) {
            ToastUtils.show(this, getString(R.string.net_close));
        } else {
            LinkedList<String> lis = new LinkedList<String>();
            lis.add(AccentZSharedPreferences.getStuId(ReviewRecordYPActivity.this));
            lis.add(mdubbingShared.getStringValue("dubbingCo_id", null));
            requestGetNetData("updateDubbingRecords", lis);
        }
    }
}
