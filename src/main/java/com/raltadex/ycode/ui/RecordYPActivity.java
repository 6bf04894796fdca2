/*
 * Runs a dubbing session: it plays each chosen line's clip from a video, records the microphone
 * over the muted clip, plays the take back, scores it with a speech engine and passes the finished
 * list to a review screen. onCreate builds one RecordPart and one pager page for each sentence
 * with select == 1, so a pager position is also an index into mPartList. Playback always goes
 * startVedio, then asynchronous prepare, then seekTo, then onSeekComplete, which starts a
 * PlayVedioTime countdown; its 10 ms ticks start the recorder or the recorded audio once the clip
 * passes the line's start. When the clip reaches the line's end, message 3 on the handler calls
 * onFinish, which stops everything, scores a fresh take and returns to plain playback.
 * mCurrentPosition, mRecordPart, WhatIsDoing, FileName and mVedioTime are shared by all these
 * steps, and onPause releases every player so the next startVedio rebuilds them.
 */
package com.raltadex.ycode.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.CopyFileUtil;
import com.raltadex.accentz2.util.RecorderUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.kouyu.utils.DubbingSharedPreferencesUtil;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.bean.Sentence;
import com.raltadex.ycode.bean.VideoActiorBean;
import com.raltadex.ycode.bean.VideoPlayerBean;
import com.raltadex.ycode.constant.Constant;
import com.raltadex.ycode.utils.ClassUtil;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.raltadex.ycode.utils.FileUtils;
import com.raltadex.ycode.widget.CustomViewPager;
import com.raltadex.ycode.widget.RecordProgress;
import com.langdi.jni.FlexCourseware;
import com.langdi.jni.TestCourseware;
import com.langdi.jni.model.AnaResult;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MyLog;

/**
 * The activity is its own listener for clicks, surface events and the video player's prepare,
 * seek, error and info events; the surface callbacks stay empty because initVideoPlayer hands the
 * surface holder to the player directly.
 */
public class RecordYPActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener {

    public static final String TAG = "RecordYPActivity";
    /**
     * Semi-transparent help overlays; guide_map can appear when the screen opens, and
     * guide_map_review once every line has a take.
     */
    private RelativeLayout guide_map, guide_map_review;
    private Button mBtnBack;
    private Button btn_start_play;
    /**
     * Round progress shown while a take plays back; onTick maps elapsed time into the range 0 to
     * 360.
     */
    private RecordProgress mProPlayer;

    private ImageButton btn_record_start, image_finish;
    /**
     * Round progress shown while recording, on the same 0 to 360 scale as mProPlayer.
     */
    private RecordProgress mProRecord;

    private FrameLayout btn_play_record;
    private ImageView btnPlayRecord;

    private ImageView mIvScore;
    private LinearLayout btn_finishLayout;
    private TextView tvt_finish_nums;
    private TextView tvt_time_down;
    private TextView btn_listener_rechoose;

    private ImageView btn_toleft, btn_toright;
    private TextView tvt_tip1;
    private ProgressBar mProBar_lin;

    private TextView tvt_current_position;
    private TextView tvt_actors;
    private ImageView iv_bg_player;

    private RelativeLayout rl_player;
    private TestCourseware tc;
    private FlexCourseware tp;
    private CustomViewPager mViewPager;
    /**
     * One inflated page per part, appended in the same order as mPartList, so the pager's adapter
     * positions match part indexes.
     */
    private List<View> viewList = new ArrayList<>();
    private SurfaceView surfaceView;
    protected MediaPlayer mVedioPlayer;
    /**
     * Mode values for WhatIsDoing: in VEDIOPLAYING the clip plays with sound, in RECORDING it is
     * muted while the mic records, and in PLAYRECORD it is muted while the take plays.
     */
    protected final int VEDIOPLAYING = 0;
    protected final int RECORDING = 1;
    protected final int PLAYRECORD = 2;
    protected int WhatIsDoing = 0;
    protected MediaPlayer mRecordPlayer;
    /**
     * Set in onPrepared and cleared in onPause when the player is released; startVedio reads it to
     * choose between seeking and building a new player.
     */
    protected boolean hasPrepared = false;
    protected String vedioPath = "";
    protected String audioPath = "";
    protected VideoPlayerBean playerBean;

    private RecorderUtil mVoiceRecorder;// 录音机
    protected RecordPart mRecordPart = null;
    protected List<RecordPart> mPartList = new ArrayList<>();
    /**
     * The running countdown for the current clip; each path that starts a new one cancels the
     * previous one first, so two never drive the players at once.
     */
    private PlayVedioTime mVedioTime;
    /**
     * FileName is the take that playRecord plays; playNext reloads it from the part, so it always
     * belongs to the line on screen.
     */
    protected String recPath = "", FileName = "";// 录音文件夹路径与当前录音文件名
    protected int mCurrentPosition = 0;
    protected Record mRecord = new Record();

    /**
     * Grammar folder filled by getPlGrammer and passed to the scoring call, so getPlGrammer has to
     * run before tc.playCourseware.
     */
    private String outgrimer;

    public String actorNameStr = "";
    /**
     * Allowed takes per line, read from preferences; 0, the default, turns the limit check in
     * onClick off.
     */
    private int record_count = 0;
    private DubbingSharedPreferencesUtil dubbingShared;
    /**
     * Record-button presses for the current line; it is stored on the part and read back in
     * playNext when the line changes.
     */
    private int counts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i(TAG, "onCreate");
        initLayout();
        // initBundleData must run before initData, because setRecordInfo copies recPath into
        // mRecord.
        initBundleData();
        initData();
        // initWeight dereferences mRecordPart. If initData called finish() because the bean had no
        // line to record, mRecordPart is still null and the rest is skipped.
        if (mRecordPart == null) {
            return;
        }
        initWeight();
        setListener();
        ClassUtil.saveActivity(this);
    }

    public void initLayout() {
        setContentView(R.layout.activity_record_yp);
        // Keeps the screen on for the whole session, since recording and playback run with no
        // touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initBundleData() {
        // Every take of this session goes into one dated folder under the base path;
        // deleteAllRecord removes that folder.
        if (Utils.isExitsSdcard()) {
            recPath = Constant.getBaseFilePath(this) + DateTimeUtils.getCurrentDate3() + "/";
        } else {
            ToastUtils.show(this, getString(R.string.no_sdcard));
            // finish() does not end this method, so the bean and preferences are still read after
            // the toast.
            finish();
        }
        playerBean = (VideoPlayerBean) getIntent().getSerializableExtra("bean");
        dubbingShared = new DubbingSharedPreferencesUtil(RecordYPActivity.this);
        // A missing key gives 0, which means no limit.
        record_count = dubbingShared.getIntValue("recordable_number", 0);
    }

    public void initData() {
        tp = new FlexCourseware();
        tc = new TestCourseware();
        // The activity closes unless the bean has at least one actor and at least one sentence.
        if (playerBean == null || playerBean.getActor() == null || playerBean.getActor().size() <= 0 || playerBean.getSentence() == null || playerBean.getSentence().size() <= 0) {
            finish();
        } else {
            vedioPath = playerBean.getVideoPath();
            audioPath = playerBean.getAudioPath();
            setActorNameStr(playerBean);
            setRoleLines(playerBean);
            setRecordInfo(playerBean);
        }
    }

    /**
     * Builds the actor label from every actor whose select is 1 or 2, joined with commas; for
     * actors A (1), B (0), C (2) the label is "A,C".
     */
    private void setActorNameStr(VideoPlayerBean playerBean) {
        if (null != playerBean && null != playerBean.getActor()) {
            for (int i = 0; i < playerBean.getActor().size(); i++) {
                VideoActiorBean actor = playerBean.getActor().get(i);
                if ((actor.getSelect() == 1) || (actor.getSelect() == 2)) {
                    if (i == playerBean.getActor().size() - 1) {
                        actorNameStr += actor.getActorEName();
                    } else {
                        actorNameStr += actor.getActorEName() + ",";
                    }
                }
            }
        }
    }

    /**
     * Only sentences with select == 1 become parts; start and end are parsed from strings with
     * Double.parseDouble, which throws NumberFormatException on text that is not a number.
     */
    private void setRoleLines(VideoPlayerBean playerBean) {
        if (playerBean != null && playerBean.getSentence() != null && playerBean.getSentence().size() > 0) {
            getLayoutInflater();
            LayoutInflater lf = LayoutInflater.from(this);
            for (Sentence s : playerBean.getSentence()) {
                int selector = s.getSelect();
                if (1 == selector) {
                    RecordPart part = new RecordPart(playerBean.getDubbingId(),
                            s.getActor(),
                            s.getIndex(),
                            s.getText(),
                            Double.parseDouble(s.getStart()),
                            Double.parseDouble(s.getEnd()),
                            s.getActorName()
                    );
                    mPartList.add(part);
                    // The page shows "ActorName:text", and getSpanedSentence colours the name up
                    // to the colon.
                    setViewPage(lf, getSpanedSentence(s.getActorName() + ":" + part.getText()));
                }
            }

            // If no sentence has select == 1, the part list is empty and the activity closes.
            if (mPartList.isEmpty()) {
                finish();
                return;
            }
            // The first selected line becomes the current one, matching the pager's first page.
            mRecordPart = mPartList.get(0);
        }
    }


    /**
     * Each page is appended right after its part is added, which keeps viewList and mPartList
     * aligned.
     */
    private void setViewPage(LayoutInflater lf, SpannableStringBuilder text) {
        View view = lf.inflate(R.layout.layout_text, null);
        TextView tvt_ci = (TextView) view.findViewById(R.id.tvt_taici);
        tvt_ci.setText(text);
        viewList.add(view);
    }

    /**
     * Colours from the start through the first colon. For "Tom:Hi" endIndex is 3, so characters 0
     * to 4 ("Tom:") turn blue; with no colon endIndex is -1 and the span is empty.
     */
    private SpannableStringBuilder getSpanedSentence(String original) {
        int endIndex = original.indexOf(":");
        SpannableStringBuilder span = new SpannableStringBuilder(original);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.py_blue)), 0, endIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * mRecord is the session summary sent to the review screen; its wav URL field holds the
     * recording folder recPath.
     */
    private void setRecordInfo(VideoPlayerBean playerBean) {
        if (playerBean != null) {
            mRecord.setMp4Path(playerBean.getVideoPath());
            mRecord.setWavPath(playerBean.getAudioPath());
            mRecord.setMp4Url(playerBean.getBookId_Id());
            mRecord.setRecordName(playerBean.getDubbingCName());
            mRecord.setImageUrl(playerBean.getImgUrl());
            mRecord.setDubbingId(playerBean.getDubbingId());
            mRecord.setWavUrl(recPath);
            mRecord.setRecordTime(DateTimeUtils.getCurrentDate4());
        }
    }


    /**
     * Binds the views and fills the first screen; it needs initData to have run, since it reads
     * actorNameStr, viewList and mRecordPart.
     */
    public void initWeight() {
        mBtnBack = (Button) findViewById(R.id.back_record);
        btn_start_play = (Button) findViewById(R.id.btn_start_play);
        mProPlayer = (RecordProgress) findViewById(R.id.mPro_player);
        btn_record_start = (ImageButton) findViewById(R.id.btn_record_start);
        mProRecord = (RecordProgress) findViewById(R.id.pro_record);
        btn_play_record = (FrameLayout) findViewById(R.id.framelayout_play_record);
        btnPlayRecord = (ImageView) findViewById(R.id.btn_play_record);
        mIvScore = (ImageView) findViewById(R.id.btn_record_score);
        image_finish = (ImageButton) findViewById(R.id.image_finish);
        btn_finishLayout = (LinearLayout) findViewById(R.id.ibtn_finish_record);
        tvt_finish_nums = (TextView) findViewById(R.id.tvt_finish_num);
        tvt_time_down = (TextView) findViewById(R.id.tvt_time_down);
        tvt_actors = (TextView) findViewById(R.id.tvt_actors);
        tvt_tip1 = (TextView) findViewById(R.id.tvt_tip1);
        btn_listener_rechoose = (TextView) findViewById(R.id.btn_listener_rechoose);
        tvt_current_position = (TextView) findViewById(R.id.tvt_current_position);
        mProBar_lin = (ProgressBar) findViewById(R.id.my_progress);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        guide_map = (RelativeLayout) findViewById(R.id.guide_map);
        guide_map_review = (RelativeLayout) findViewById(R.id.guide_map_review);
        btn_toleft = (ImageView) findViewById(R.id.btn_toleft);
        btn_toright = (ImageView) findViewById(R.id.btn_toright);
        surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        rl_player = (RelativeLayout) findViewById(R.id.rl_player);
        iv_bg_player = (ImageView) findViewById(R.id.iv_bg_player);
        showGuide();
        tvt_actors.setText(actorNameStr);
        // Once roles are saved in preferences the tip text changes and the re-choose button is
        // hidden.
        String roleIds = dubbingShared.getStringValue("roleIds", null);
        if (!TextUtils.isEmpty(roleIds)) {
            tvt_tip1.setText(getResources().getString(R.string.selected_actor));
            btn_listener_rechoose.setVisibility(View.GONE);
        }
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(viewList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The countdown label starts at the length of the first line, end minus start.
        tvt_time_down.setText("" + DateTimeUtils.timeTodates(mRecordPart.getEnd() - mRecordPart.getStart()));
        tvt_finish_nums.setText("0" + "/" + mPartList.size());
        tvt_current_position.setText("(" + (mCurrentPosition + 1) + "/" + mPartList.size() + ")");

    }

    private void setListener() {
        MyLog.i(TAG, "setListener");
        btn_play_record.setOnClickListener(this);
        btn_record_start.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        btn_start_play.setOnClickListener(this);
        btn_finishLayout.setOnClickListener(this);
        btn_listener_rechoose.setOnClickListener(this);
        guide_map.setOnClickListener(this);
        guide_map_review.setOnClickListener(this);
        image_finish.setOnClickListener(this);
        btn_toleft.setOnClickListener(this);
        btn_toright.setOnClickListener(this);
    }

    /**
     * Lets only the first focus gain start playback, once the window and surface are shown; later
     * focus changes do nothing here.
     */
    private boolean fristOpen = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        MyLog.i(TAG, "onWindowFocusChanged   hasFocus=" + hasFocus);
        if (hasFocus && fristOpen) {
            fristOpen = false;
            // No player exists yet at this point, so this call goes to initVideoPlayer and
            // playback starts in onPrepared.
            startVedio(mRecordPart);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        MyLog.e(TAG, "onInfo()");
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        MyLog.i(TAG, "onPrepared()");
        hasPrepared = true;
        startVedio(mPartList.get(mCurrentPosition));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        MyLog.i(TAG, "onSeekComplete()");
        MyLog.i(TAG, "mVedioPlayer.getCurrentPosition()=" + mp.getCurrentPosition());
        // Each seek replaces the countdown timer with a fresh one for the current line. This timer
        // is what starts the video and drives the recording and playback progress.
        if (mVedioTime != null) {
            mVedioTime.cancel();
        }
        mVedioTime = new PlayVedioTime(mRecordPart);
        mVedioTime.start();
    }

    /**
     * 开始播放视频：播放器未准备好时先初始化，否则刷新界面并跳到句子起点
     */
    protected void startVedio(RecordPart recordPart) {
        // The seek finishes asynchronously, and onSeekComplete, not this method, starts the clip
        // through a new countdown.
        MyLog.i(TAG, "startVedio()");
        if (hasPrepared) {
            setView();
            // seekTo takes milliseconds, so getIntStart is the line's start in ms.
            mVedioPlayer.seekTo(recordPart.getIntStart());
            MyLog.i(TAG, "mVedioPlayer.seekTo=" + recordPart.getIntStart());
        } else {
            initVideoPlayer();
        }
    }


    /**
     * Builds the video player and prepares it in the background, and onPrepared continues from
     * there; if vedioPath is empty nothing is built and playback never starts.
     */
    public void initVideoPlayer() {
        MyLog.i(TAG, "initVideoPlayer()");
        try {
            if (!TextUtils.isEmpty(vedioPath)) {
                mVedioPlayer = new MediaPlayer();
                mVedioPlayer.setOnErrorListener(this);
                mVedioPlayer.setOnPreparedListener(this);
                mVedioPlayer.setOnSeekCompleteListener(this);
                mVedioPlayer.setOnInfoListener(this);
                mVedioPlayer.setDataSource(vedioPath);
                mVedioPlayer.setVolume(1f, 1f);
                // The video is drawn on the layout's SurfaceView through its holder.
                mVedioPlayer.setDisplay(surfaceView.getHolder());
                mVedioPlayer.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(this, "初始化视频播放器错误,请检查视频文件是否存在。");
            finish();
        }
    }

    /**
     * 初始化录音机
     */
    public void initRecorder(String FilePath, String FileName) {
        File dir = new File(FilePath);// 录音文件夹路径
        if (dir.list() == null) {
            dir.mkdirs();
        }
        mVoiceRecorder = new RecorderUtil(true, MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        CommonUtil.FILE_RECORD = FileName;
        mVoiceRecorder.setOutputFile(CommonUtil.FILE_RECORD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_play:
                startVedio(mRecordPart);
                break;
            case R.id.back_record:
                // Leaving after any take asks for confirmation; with no takes the session folder
                // is deleted and the activities are closed at once.
                for (RecordPart recordPart : mPartList) {
                    if (recordPart.isHasRecorded()) {
                        giveupDialog();
                        return;
                    }
                }
                deleteAllRecord();
                ClassUtil.deleteAllActivity();
                finish();
                break;
            case R.id.btn_listener_rechoose:
                // Like the back button, but a confirmed re-choose finishes only this activity.
                for (RecordPart recordPart : mPartList) {
                    if (recordPart.isHasRecorded()) {
                        resetDialog();
                        return;
                    }
                }
                deleteAllRecord();
                finish();
                break;
            case R.id.btn_toright:
                // Moving the pager fires onPageSelected and then playNext; the pager keeps the
                // index in range, so at either end the tap does not change the page.
                mViewPager.setCurrentItem(mCurrentPosition + 1);
                break;
            case R.id.btn_toleft:
                mViewPager.setCurrentItem(mCurrentPosition - 1);
                break;

            case R.id.btn_record_start:
                // counts is raised before the limit check, so a refused press still counts. With a
                // limit of 3, the fourth press gives 4 > 3, shows the toast and records nothing.
                counts++;
                mPartList.get(mCurrentPosition).setRecount(counts);
                // mRecordPart is the same object as mPartList.get(mCurrentPosition), so getRecount
                // returns the value just set.
                if (record_count != 0 && mRecordPart.getRecount() > record_count) {
                    Toast.makeText(getApplicationContext(), "根据比赛要求，每句台词只能录音" + record_count + "次", 0).show();
                    return;
                }
                // The old countdown and recorder are stopped before the new take, so the old timer
                // cannot end it early.
                if (mVedioTime != null) {
                    mVedioTime.cancel();
                }
                if (mVoiceRecorder != null) {
                    mVoiceRecorder.release();
                    mVoiceRecorder = null;
                }
                // Each take gets a new file under recPath, named from the part.
                FileName = recPath + DateTimeUtils.getRecordName(this, mRecordPart);
                initRecorder(recPath, FileName);
                // The recorder is only prepared here; onTick starts it once the clip passes the
                // line's start, so the take lines up with the video.
                mVoiceRecorder.prepare();
                // The seek completes later on the main thread, so WhatIsDoing is already RECORDING
                // when onSeekComplete builds the countdown that mutes the clip.
                startVedio(mRecordPart);
                WhatIsDoing = RECORDING;
                setEnable(WhatIsDoing);
                btn_record_start.setImageDrawable(getResources().getDrawable(R.drawable.btn_start_record2));
                mProRecord.setProgress(0);
                mProRecord.setVisibility(View.VISIBLE);
                break;

            case R.id.framelayout_play_record:
                playRecord();
                break;


            // With every line recorded this opens review; otherwise it goes to the next line and
            // wraps from the last to the first.
            case R.id.ibtn_finish_record:
                if (isPYFinish()) {
                    finishRecord();
                } else {
                    if (mCurrentPosition == mPartList.size() - 1) {
                        // With one part, index 0 is also the last, so it becomes -1 and
                        // setCurrentItem(0) does not change the page or call playNext; the check
                        // below then puts it back to 0.
                        mCurrentPosition = -1;
                    }
                    mViewPager.setCurrentItem(mCurrentPosition + 1);
                    if (mCurrentPosition == -1) {
                        mCurrentPosition = 0;
                    }
                }
                break;
            case R.id.image_finish:
                finishRecord();
                break;
            case R.id.guide_map:
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                guide_map.startAnimation(animation);
                guide_map.setVisibility(View.GONE);

                break;
            case R.id.guide_map_review:
                Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                guide_map_review.startAnimation(animation2);
                guide_map_review.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }

    /**
     * Plays the current take against the muted clip. The file is prepared at once, and any
     * failure, such as an empty FileName, only shows a toast; the audio itself starts in onTick
     * once the clip passes the line's start.
     */
    private void playRecord() {
        mRecordPlayer = new MediaPlayer();
        try {
            MyLog.i(TAG, "playRecord()      FileName=" + FileName);
            mRecordPlayer.setDataSource(FileName);
            mRecordPlayer.prepare();
            mRecordPlayer.setOnErrorListener(this);
            WhatIsDoing = PLAYRECORD;
            setEnable(WhatIsDoing);
            if (mVedioTime != null) {
                mVedioTime.cancel();
            }
            // The clip is paused before the seek so it does not run on under the new countdown.
            if (mVedioPlayer != null && mVedioPlayer.isPlaying()) {
                mVedioPlayer.pause();
            }
            startVedio(mRecordPart);
            MyLog.i(TAG, "---click---播放录音" + mRecordPart.getIntStart());
            btnPlayRecord.setImageDrawable(getResources().getDrawable(R.drawable.btn_play_record));
            mProPlayer.setProgress(0);
            mProPlayer.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            ToastUtils.show(this, getString(R.string.play_record_failed));
        }
    }

    /**
     * 按钮的可用状态的设置
     */
    private void setEnable(int whatDoing) {
        MyLog.i(TAG, "setEnable()     whatDoing=" + whatDoing);
        switch (whatDoing) {
            case VEDIOPLAYING:
                btn_record_start.setClickable(true);
                btn_play_record.setClickable(true);
                btn_finishLayout.setClickable(true);
                btn_listener_rechoose.setClickable(true);
                mViewPager.setScanScroll(true);
                btn_toleft.setClickable(true);
                btn_toright.setClickable(true);
                break;
            case RECORDING:
                btn_record_start.setClickable(false);
                btn_play_record.setClickable(false);
                btn_finishLayout.setClickable(false);
                btn_listener_rechoose.setClickable(false);
                mViewPager.setScanScroll(false);
                btn_toleft.setClickable(false);
                btn_toright.setClickable(false);
                hindView();
                break;
            case PLAYRECORD:
                btn_record_start.setClickable(false);
                btn_play_record.setClickable(false);
                btn_finishLayout.setClickable(false);
                btn_listener_rechoose.setClickable(false);
                mViewPager.setScanScroll(false);
                btn_toleft.setClickable(false);
                btn_toright.setClickable(false);
                break;

            default:
                break;
        }
    }

    /**
     * 切换到指定位置的句子并播放
     */

    protected void playNext(int position) {
        WhatIsDoing = VEDIOPLAYING;
        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), replaceShareUrlStr(null, "_big.jpg"), iv_bg_player);
        setEnable(WhatIsDoing);
        if (position < mPartList.size()) {
            if (position == mPartList.size() - 1) {
            }
            mCurrentPosition = position;
            setView();
            mRecordPart = mPartList.get(mCurrentPosition);
            counts = mRecordPart.getRecount();
            FileName = mRecordPart.getFilePath();
            MyLog.e("WXT", "类名===RecordYPActivity===方法名===playNext: ===" + counts);
            // Any running countdown and unfinished recorder are dropped, so a half take is never
            // saved.
            if (mVedioTime != null) {
                mVedioTime.cancel();
            }
            if (mVoiceRecorder != null) {
                mVedioPlayer.pause();
                mVoiceRecorder.release();
                mVoiceRecorder = null;
            }
            // The mode is VEDIOPLAYING, so the new line's clip plays with sound.
            startVedio(mRecordPart);
            mProBar_lin.setProgress(0);
            tvt_time_down.setText(DateTimeUtils.timeTodates(mRecordPart.getEnd() - mRecordPart.getStart()));
        } else {
            ToastUtils.show(this, getString(R.string.toast_the_last));
        }
    }

    /**
     * 设置对应句子的图片等信息的信息
     */
    private void setView() {
        tvt_current_position.setText("(" + (mCurrentPosition + 1) + "/" + mPartList.size() + ")");
        int b = 0;
        for (int i = 0; i < mPartList.size(); i++) {
            if (mPartList.get(i).hasRecorded) {
                b++;
            }
        }
        if (b == mPartList.size()) {
            image_finish.setVisibility(View.VISIBLE);
            showGuideView();
        }

        if (mCurrentPosition == 0) {
            btn_toleft.setImageDrawable(getResources().getDrawable(R.drawable.btn_left));
        } else {
            btn_toleft.setImageDrawable(getResources().getDrawable(R.drawable.btn_left1));
        }
        if (mCurrentPosition == mPartList.size() - 1) {
            btn_toright.setImageDrawable(getResources().getDrawable(R.drawable.btn_right));
        } else {
            btn_toright.setImageDrawable(getResources().getDrawable(R.drawable.btn_right1));
        }
        if (mPartList.get(mCurrentPosition).isHasRecorded()) {
            showView();
        } else {
            hindView();
        }
    }

    private void showView() {
        showmIvScore();
        btn_play_record.setVisibility(View.VISIBLE);
        btn_play_record.setEnabled(true);
        setNums();
    }

    /**
     * Score bands: 75 and above is great, 56 to 74 is ok, and lower is try again. For example 60
     * shows ok and 55 shows try again, and the fallback scores of 10 and 20 from onFinish both
     * show try again; a score of 0 leaves the image unchanged.
     */
    private void showmIvScore() {
        mIvScore.setVisibility(View.VISIBLE);
        int score = mPartList.get(mCurrentPosition).score;
        if (score != 0) {
            if (score >= 75) {
                mIvScore.setImageResource(R.drawable.score_great);
            } else if (score > 55 && score < 75) {
                mIvScore.setImageResource(R.drawable.score_ok);
            } else {
                mIvScore.setImageResource(R.drawable.score_again);
            }
        }
    }

    /**
     * Counts parts with a take, for example 2 of 5 shows "2/5".
     */
    private void setNums() {
        int b = 0;
        for (int i = 0; i < mPartList.size(); i++) {
            if (mPartList.get(i).isHasRecorded()) {
                b++;
            }
        }
        tvt_finish_nums.setText(b + "/" + mPartList.size());
    }

    /**
     * True only if every part has a take.
     */
    private boolean isPYFinish() {
        boolean b = true;
        for (RecordPart recordPart : mPartList) {
            if (!recordPart.isHasRecorded()) {
                b = false;
            }
        }
        return b;
    }

    /**
     * Hides the score and play-back button for a line with no take, and still refreshes the done
     * count.
     */
    private void hindView() {
        mIvScore.setVisibility(View.INVISIBLE);
        btn_play_record.setVisibility(View.INVISIBLE);
        btn_play_record.setEnabled(false);
        setNums();
    }

    /**
     * The overlay is shown with alpha 200 of 255 only when the application asks for it, and
     * saveGuide is called either way.
     */
    @SuppressLint("NewApi")
    private void showGuide() {
        if (AccentZApplication.getInstance().ifShowGuide()) {
            guide_map.getBackground().setAlpha(200);
            guide_map.setVisibility(View.VISIBLE);
        }
        AccentZApplication.getInstance().saveGuide();
    }

    /**
     * Same as showGuide for the review overlay, which setView shows once every line has a take.
     */
    @SuppressLint("NewApi")
    private void showGuideView() {
        if (AccentZApplication.getInstance().ifShowGuideReview()) {
            guide_map_review.getBackground().setAlpha(200);
            guide_map_review.setVisibility(View.VISIBLE);
        }
        AccentZApplication.getInstance().saveGuideReview();
    }

    /**
     * Resets the controls and sets the mode to plain playback but does not play; onPause cleared
     * hasPrepared, so the next startVedio call, from the play button, a page change or a take,
     * builds a new player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyLog.e(TAG, "onResume()");
        surfaceView.getHolder().addCallback(this);
        rl_player.setVisibility(View.VISIBLE);
        mProBar_lin.setProgress(0);
        mProRecord.setVisibility(View.GONE);
        mProPlayer.setVisibility(View.GONE);
        btnPlayRecord.setImageDrawable(getResources().getDrawable(R.drawable.btn_play_record2));
        btn_record_start.setImageDrawable(getResources().getDrawable(R.drawable.btn_start_record1));
        WhatIsDoing = VEDIOPLAYING;
        setEnable(WhatIsDoing);
        GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this), replaceShareUrlStr(mRecord.getImageUrl(), "_big.jpg"), iv_bg_player);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.e(TAG, "onPause()");
        // Cleared before release so that startVedio never seeks a player that no longer exists.
        hasPrepared = false;
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.e(TAG, "onDestroy()");
        releasePlayer();
    }

    /**
     * Each resource is nulled after release, so the call after onPause in onDestroy does nothing
     * twice.
     */
    private void releasePlayer() {
        MyLog.e(TAG, "releasePlayer()");
        if (mVedioPlayer != null) {
            mVedioPlayer.release();
            mVedioPlayer = null;
        }
        if (mRecordPlayer != null) {
            mRecordPlayer.release();
            mRecordPlayer = null;
        }
        if (mVoiceRecorder != null) {
            mVoiceRecorder.release();
            mVoiceRecorder = null;
        }
        if (mVedioTime != null) {
            mVedioTime.cancel();
            mVedioTime = null;
        }
    }

    /**
     * Back first closes a visible help overlay; otherwise it asks for confirmation when there is a
     * take or a non-empty FileName, and if not it deletes the session folder and closes the
     * activities. The back press is always consumed, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MyLog.i(TAG, "onKeyDown");
        boolean b = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (guide_map.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                guide_map.startAnimation(animation);
                guide_map.setVisibility(View.GONE);
            } else if (guide_map_review.getVisibility() == View.VISIBLE) {
                Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
                guide_map_review.startAnimation(animation2);
                guide_map_review.setVisibility(View.GONE);
            } else {
                for (RecordPart recordPart : mPartList) {
                    // With a non-empty FileName the first pass of the loop already shows the
                    // dialog.
                    if (recordPart.isHasRecorded() || !TextUtils.isEmpty(FileName)) {
                        giveupDialog();
                        return true;
                    }
                }
                deleteAllRecord();
                ClassUtil.deleteAllActivity();
                finish();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * The review screen (request code 0) returning OK sends message 1 after 500 ms; the Timer runs
     * on its own thread, so the handler carries the work to the main thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "onActivityResult");
        if (resultCode == RESULT_OK && requestCode == 0) {

            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(task, 500);
        }
    }

    /**
     * 播放当前句子的视频片段，每10毫秒更新录音或回放的进度
     */
    private class PlayVedioTime extends CountDownTimer {
        /**
         * The line this countdown plays; if its end is past the video it is cut down in the
         * constructor.
         */
        private RecordPart recorepart;
        /**
         * Line length in ms, used as the bar's maximum and as the divisor for the round progress:
         * with proInt 3000 and 1500 ms played, 1500 * 360 / 3000 = 180.
         */
        int proInt = 0;

        public PlayVedioTime(RecordPart recordPart) {
            // The countdown is as long as the whole video, with 10 ms ticks; it normally stops
            // sooner, when a tick passes the line's end and sends message 3.
            super(mVedioPlayer.getDuration(), 10);
            // getIntEnd is compared in ms, while setEnd gets seconds: a 62500 ms video gives 62500
            // / 1000 = 62 by integer division.
            if (recordPart.getIntEnd() > mVedioPlayer.getDuration()) {
                recordPart.setEnd(mVedioPlayer.getDuration() / 1000);
            }
            recorepart = recordPart;
            // Hiding the cover layer lets the video surface show during the clip.
            rl_player.setVisibility(View.GONE);
            GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(RecordYPActivity.this), replaceShareUrlStr(null, "_big.jpg"), iv_bg_player);
            proInt = (int) (recordPart.getLong());
            mVedioPlayer.setVolume(1f, 1f);
            // The clip is muted while recording and while a take plays, so only the user's voice
            // is heard.
            switch (WhatIsDoing) {
                case RECORDING:
                    mVedioPlayer.setVolume(0f, 0f);
                    break;
                case PLAYRECORD:
                    mVedioPlayer.setVolume(0f, 0f);
                    break;
                default:
                    // 在视频播放器的时候保持原声
                    break;
            }
            // Playback starts from where the seek left the clip.
            mVedioPlayer.start();
            mProBar_lin.setMax(proInt);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            if ((mVedioPlayer != null) && (recorepart != null)) {
                MyLog.i(TAG, "mVedioPlayer.getCurrentPosition() = " + mVedioPlayer.getCurrentPosition());
                if (mVedioPlayer.getCurrentPosition() > recorepart.getIntStart() && mVedioPlayer.getCurrentPosition() < recorepart.getIntEnd()) {
                    long l = mVedioPlayer.getCurrentPosition() - recorepart.getIntStart();
                    switch (WhatIsDoing) {
                        case RECORDING:
                            if (mVoiceRecorder != null && (mVoiceRecorder.getState() == RecorderUtil.State.RECORDING)) {
                                mProRecord.setProgress((int) (l * 360 / proInt));
                                mProBar_lin.setProgress((int) l);
                            } else {
                                mVoiceRecorder.start();
                                MyLog.e(TAG, "录音开始");
                            }
                            break;
                        case PLAYRECORD:
                            if (mRecordPlayer.isPlaying()) {
                                mProPlayer.setProgress((int) (l * 360 / proInt));
                            } else {
                                mRecordPlayer.setVolume(1f, 1f);
                                mRecordPlayer.start();
                            }
                            break;
                        default:
                            break;
                    }
                } else if (mVedioPlayer.getCurrentPosition() >= recorepart.getIntEnd()) {
                    handler.sendMessage(handler.obtainMessage(3));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(3));
            }
        }

        @Override
        public void onFinish() {
            try {
                if (mVedioTime != null) {
                    mVedioTime.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mVedioPlayer != null && mVedioPlayer.isPlaying()) {
                mVedioPlayer.pause();
                MyLog.e(TAG, "mVedioPlayer.pause()");
            }

            // Recording ends here: the recorder is stopped, and the part is marked as having a
            // take and given the file path.
            if (WhatIsDoing == RECORDING) {
                mProRecord.setVisibility(View.GONE);
                btn_record_start.setImageDrawable(getResources().getDrawable(R.drawable.btn_start_record1));
                mProRecord.setProgress(360);
                mProBar_lin.setProgress(proInt);
                if (mVoiceRecorder != null) {
                    MyLog.e(TAG, "录音结束");
                    mVoiceRecorder.stop();
                    mVoiceRecorder.release();
                    mVoiceRecorder = null;
                    mPartList.get(mCurrentPosition).setHasRecorded(true);
                    mPartList.get(mCurrentPosition).setFilePath(FileName);

                    File file = new File(FileName);
                    try {
                        // A file of 1024 bytes or less counts as a failed take, and the dialog's
                        // dismiss listener then ends the activity.
                        if (FileUtils.getFileSize(file) <= 1024) {
                            recordFailedDialog(getString(R.string.dialog_record_failed), getString(R.string.dialog_sure));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyLog.e("WXT", "类名===PlayVedioTime===方法名===onFinish: ==" + FileName);
                    // getPlGrammer returns 0 when the grammar was built; only then is the take
                    // scored against it in outgrimer, after which the grammar folder is emptied.
                    if (getPlGrammer(mPartList.get(mCurrentPosition).getText()) == 0) {
                        if (!FileUtils.checkYuFa(CommonUtil.SDCARD_GRAMMER_FILE)) {
                            CopyFileUtil.CopyAssets(RecordYPActivity.this, "Data", CommonUtil.SDCARD_GRAMMER_DATA_MODEL);
                        }
                        resulttc = tc.playCourseware(outgrimer + File.separator, FileName, "", 0, "");
                        MyLog.e("WXT", "类名===PlayVedioTime===方法名===onFinish: 识别引擎返回==" + (resulttc != null ? resulttc.logstring : null));
                        FileUtils.delAllFileButFolder(CommonUtil.SDCARD_GRAMMER_FILE);
                        // The score is the text between the last '|' and the last '}'; a log
                        // ending in "|83}" gives 83. An unreadable number or missing markers give
                        // 20, and an empty or null result gives 10.
                        if (resulttc != null && !TextUtils.isEmpty(resulttc.logstring)) {
                            int i = resulttc.logstring.lastIndexOf("|");
                            int j = resulttc.logstring.lastIndexOf("}");
                            if (i > 0 && j > 0) {
                                String substring = resulttc.logstring.substring(resulttc.logstring.lastIndexOf("|") + 1, resulttc.logstring.lastIndexOf("}")).trim();
                                try {
                                    mPartList.get(mCurrentPosition).setScore(Integer.parseInt(substring));
                                } catch (Exception e) {
                                    mPartList.get(mCurrentPosition).setScore(20);
                                }
                            } else {
                                mPartList.get(mCurrentPosition).setScore(20);
                            }
                        } else {
                            mPartList.get(mCurrentPosition).setScore(10);
                        }
                    } else {
                        // When the grammar cannot be built, the take still counts, with a score of
                        // 20.
                        mPartList.get(mCurrentPosition).setScore(20);
                        if (!new File(CommonUtil.BASE_PATH + "/raltadex/accentz/Data").exists()) {
                            CopyFileUtil.CopyAssets(RecordYPActivity.this, "Data", CommonUtil.SDCARD_GRAMMER_DATA_MODEL);
                        }
                    }
                }
                // After a take the screen returns to plain playback, and then playRecord plays the
                // new take straight away.
                refreshPlayView();
                playRecord();

            } else if (WhatIsDoing == PLAYRECORD) {
                // Playback of a take ends here: its player is stopped and released, and the next
                // playRecord builds a new one.
                mProPlayer.setVisibility(View.GONE);
                btnPlayRecord.setImageDrawable(getResources().getDrawable(R.drawable.btn_play_record2));
                mProPlayer.setProgress(360);
                if (mRecordPlayer != null) {
                    mRecordPlayer.stop();
                    mRecordPlayer.release();
                    mRecordPlayer = null;
                }
                refreshPlayView();
            } else {
                refreshPlayView();
            }
        }

        /**
         * Shows the cover layer again, refreshes the line's views and unlocks the controls.
         */
        private void refreshPlayView() {
            rl_player.setVisibility(View.VISIBLE);
            setView();
            WhatIsDoing = VEDIOPLAYING;
            setEnable(WhatIsDoing);
            btn_finishLayout.setClickable(true);
        }
    }

    /**
     * Turns a line into a grammar rule for the speech engine. Punctuation becomes spaces and the
     * text is split on single spaces, so a double space yields an empty token. With more than 7
     * tokens only the first 7 are kept and _FILL_E is added: "Hello world how are you today my
     * friend" becomes "Hello world how are you today my _FILL_E". The method also creates the
     * grammar folder, sets outgrimer, copies the model data if missing and returns the engine's
     * result code.
     */
    private int getPlGrammer(String position) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？?-]";
        Pattern p = Pattern.compile(regEx);
        String grimerstring = p.matcher(position).replaceAll(" ").trim();
        String[] split = grimerstring.split(" ");
        for (int i = 0; i < split.length; i++) {
            if (Commutil.isAcronym(split[i])) {
                split[i] = Commutil.addPlace(split[i]);
            }
        }
        if (split.length > 7) {
            grimerstring = split[0] + " " + split[1] + " " + split[2] + " " + split[3] + " " + split[4] + " " + split[5]
                    + " " + split[6] + " _FILL_E";
        }

        // The rule has the form "start(_S). _S ---> words | _FILL.".
        String grimer = "start(_S). _S --->  " + grimerstring + " | _FILL.";

        MyLog.i("wangxtasrTest", grimer);
        File file = new File(CommonUtil.SDCARD_GRAMMER_FILE);
        if (!file.exists()) {
            file.mkdirs();
        }
        outgrimer = file.toString();
        if (!new File(CommonUtil.BASE_PATH + "/raltadex/accentz/Data").exists()) {
            CopyFileUtil.CopyAssets(RecordYPActivity.this, "Data", CommonUtil.SDCARD_GRAMMER_DATA_MODEL);
        }
        int resultflex = tp.playCoursewareFlex(CommonUtil.BASE_PATH + "/raltadex/accentz/Data", grimer, outgrimer, 0, "Lang");
        return resultflex;
    }

    /**
     * Both players use this listener, so an error from either one resets the video player;
     * returning false marks the error as not handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MyLog.e(TAG, "onError()   what=" + what + "; extra=" + extra);
        if (mVedioPlayer != null) {
            mVedioPlayer.reset();
            MyLog.i(TAG, "mVedioPlayer.reset()");
        }
        return false;
    }

    /**
     * Replaces the part after the last dot, for example "cover.jpg" with "_big.jpg" gives
     * "cover_big.jpg"; null or empty input is returned as it is.
     */
    public String replaceShareUrlStr(String url, String type) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf(".");
            url = url.substring(0, index) + type;
        }
        return url;
    }

    /**
     * Removes the whole session folder and every take in it.
     */
    public void deleteAllRecord() {
        MyLog.i(TAG, "deleteAllRecord()" + "\t\trecPath:" + recPath);
        FileUtils.delFolder(recPath);
    }

    /**
     * 响应完成录音的动作
     */
    protected void finishRecord() {
        MyLog.i(TAG, "finishRecord()");
        int b = 0;
        for (int i = 0; i < mPartList.size(); i++) {
            if (mPartList.get(i).hasRecorded) {
                b++;
            }
        }
        if (b != mPartList.size()) {
            ToastUtils.show(this, "您还没有完成配音！");
        } else {
            Intent intent = new Intent(this, ReviewRecordYPActivity.class);
            Bundle bundle = new Bundle();
            // mPartList is an ArrayList, which is Serializable, so the cast holds.
            bundle.putSerializable("my_record_list", (Serializable) mPartList);
            bundle.putSerializable("record", mRecord);
            bundle.putSerializable("playerBean", playerBean);
            intent.putExtras(bundle);
            intent.putExtra("imgurl", playerBean.getImgUrl());
            intent.putExtra("cname", playerBean.getDubbingCName());
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Confirming deletes the session folder, closes the activities tracked by ClassUtil and then
     * this one; cancelling only closes the dialog.
     */
    protected void giveupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_giveup_record));
        builder.setTitle(getString(R.string.dialog_title));
        builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllRecord();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                ClassUtil.deleteAllActivity();
                finish();
            }
        });

        builder.setNegativeButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        builder.create().show();
    }

    /**
     * Confirming deletes the session folder and finishes only this activity; cancelling only
     * closes the dialog.
     */
    protected void resetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("重新选择角色会放弃当前配音进度，是否确认重选？");
        builder.setTitle("提示");
        builder.setPositiveButton("重选", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    deleteAllRecord();
                    finish();
                } catch (Exception e) {
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        builder.create().show();
    }

    /**
     * Closing the dialog in any way ends the activity, through the dismiss listener.
     */
    protected void recordFailedDialog(String content, String sureButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(content);
        builder.setPositiveButton(sureButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        AlertDialog ad = builder.create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        ad.show();
    }

    /**
     * Only page selection is used, and it is the one route to playNext, so swipes, arrows, the
     * finish button and handler messages all change lines here.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            playNext(position);
        }

    }

    /**
     * The result of the last scoring call, set in onFinish.
     */
    private AnaResult resulttc = null;
    /**
     * Created on the main thread, so messages from the Timer thread and from the countdown are
     * handled there: 1 returns to the first line after review, 2 selects mCurrentPosition again,
     * and 3 ends the current clip.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If the pager is already on page 0 the page does not change, so playNext is
                    // not called.
                    mCurrentPosition = 0;
                    mViewPager.setCurrentItem(mCurrentPosition);
                    break;
                case 2:
                    MyLog.e("RecordYPActivity", "---mCurrentPosition---" + mCurrentPosition);
                    mViewPager.setCurrentItem(mCurrentPosition);
                    break;
                case 3:
                    MyLog.e("RecordYPActivity", "---handler---3");
                    if (mVedioTime != null) {
                        mVedioTime.onFinish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
