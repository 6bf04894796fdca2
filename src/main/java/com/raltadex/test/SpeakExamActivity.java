/*
 * Runs a timed speaking exam in which one prerecorded track plays while a list of timed events
 * drives the screen and the microphone. The events come from the event content, are sorted by
 * start second and are flattened into allEvents. mHandler delivers them one at a time, and each
 * delivered event schedules the next one by the gap between their start seconds. The events show
 * questions, switch groups and open recording windows, and two CountDownTimer subclasses track the
 * whole track and the current recording window. Pause, home presses, calls and back presses stop
 * and restore the player, the timers and the pending event together. At the end, answers, logs and
 * recordings in mFilePath are written, WAV recordings are converted to MP3 on a worker thread, and
 * the folder is zipped and uploaded, with outcomes kept in a local database.
 */
package com.raltadex.test;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.data.database.UserLogDBManage;
import com.raltadex.accentz2.model.UserLog;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.raltadex.test.adapter.BlankAdapter;
import com.raltadex.test.adapter.ChooseAdapter;
import com.raltadex.test.adapter.HuaTiAdapter;
import com.raltadex.test.adapter.QuestionAdapter;
import com.raltadex.test.adapter.RepeatAdapter;
import com.raltadex.test.model.Blank;
import com.raltadex.test.model.ChangeTime;
import com.raltadex.test.model.Choose;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.Group;
import com.raltadex.test.model.HuaTi;
import com.raltadex.test.model.Question;
import com.raltadex.test.model.Repeat;
import com.raltadex.test.model.TestScoreResult;
import com.raltadex.test.model.Time;
import com.raltadex.test.util.DepositResult;
import com.raltadex.test.util.RoundCornerProgressBar;
import com.raltadex.test.util.SendPostMessage;
import com.raltadex.test.util.ZipUtils;
import com.raltadex.ycode.utils.DateTimeUtils;
import com.raltadex.ycode.utils.FileUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语测试页面
 */

public class SpeakExamActivity extends AccentZBaseActivity implements
        View.OnClickListener, MediaPlayer.OnCompletionListener {
    private ListView mLvSpeakExam;
    private Button mBtnBack;
    private TextView mTvTitle;
    private Button mBtnPause;

    private TextView mTvGroupName;
    private ImageView mIvGroupImage;
    private TextView mTvGroupDesc;

    private TextView mTvTotalTime;
    private TextView mTvCurrTotalTime;
    private ProgressBar mProTotal;
    private LinearLayout mLlyCurrContainer;
    private ProgressBar mProCurr;
    private TextView mTvCurrTime;
    private TextView mTvStatus;
    private ImageView mIvStatus;

    /**
     * Holds the groups of questions and examDir, the folder that holds the track "0.mp3" and,
     * under "2", the output folders and zip archives.
     */
    public ExamContent mExamContent;
    /**
     * Its times map links each group id to that group's timed events; startSpeak sorts and
     * flattens these lists.
     */
    public EventContent mEventContent;
    private MediaPlayer mMediaPlayer;
    private CurrTimeDown mCurrTimeDown;
    private TotalTimeDown mTotalTimeDown;
    private List<Choose> mChooses;
    private List<Repeat> mRepeats;
    private List<Question> mQuestions;
    private List<HuaTi> mHuaTis;
    private ChooseAdapter mChooseAdapter;
    private BlankAdapter blankadpter;
    private RepeatAdapter mRepeatAdapter;
    private QuestionAdapter mQuestionAdapter;
    private HuaTiAdapter mHuaTiAdapter;
    private Group mCurrGroup;
    /**
     * Index of the group shown before playback starts; later group switches pass their index
     * straight to getGroup.
     */
    private int mCurrGroupPos = 0;
    /**
     * True while a recording window is open. It keeps pauseExam from pausing, and it makes
     * enterFrontPage end the exam instead of resuming it.
     */
    private boolean isRecordering = false;
    private MediaRecorder mMediaRecorder;

    private String fileName;

    /**
     * Length in seconds of the current recording window, taken as end minus start of the event;
     * for example, start "40" and end "60" give 20.
     */
    private int mRecordTime;

    /**
     * Highlight cursor over the questions of a type "6" group. The value -1 means nothing is
     * highlighted yet, and the first display event moves it to 0.
     */
    private int mCurrTitlePos = -1;
    /**
     * Running item number passed to the choice, blank and question adapters so that numbering can
     * continue from earlier groups; SettingThePid advances it.
     */
    private int mChooseSerialNumber = 0;
    /**
     * Highlight cursor over the items of a type "5" group, with the same -1 start as
     * mCurrTitlePos.
     */
    private int mCurrRepeatPos = -1;
    /**
     * Track duration in whole seconds, set in onPrepared and reset to 0 by clear().
     */
    private int mTotalTimeLength;
    private String mStrTotalTimeLength;
    /**
     * Remaining milliseconds saved on each tick of the recording timer and the total timer, so
     * that fresh timers can be built after a pause or a home press.
     */
    private long mCurrToTime;
    private long mTotalToTime;
    private String mExamName;
    /**
     * Output folder for recordings, answer.txt, log.log and examResult.txt. It is named from
     * domain, student id and mEndTime, so each run writes into a folder of its own.
     */
    private String mFilePath;
    /**
     * Set in onCreate before initData, because initData uses it as the default match start time.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;

    /**
     * 是否按了home键
     */
    private boolean isHome = false;

    /**
     * 点击返回键时弹出的对话框
     **/
    private boolean isDialog = false;

    private Toast toast;

    /**
     * 音频处理是否已结束
     */
    private boolean isFinish = false;

    // 添加成绩对话框
    private AlertDialog dialog;

    // 存放大题groupid
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, String> groupPostion = new HashMap<>(); // key位置，value字符

    /**
     * The event that mHandler is handling right now.
     */
    private Time time2; // 用于遍历东西

    /**
     * Index into allEvents of the event that is scheduled or was just delivered; sendMessageEvent
     * and resendPendingEvent both read it.
     */
    private int mCurrposEvent = 0; // 当前事件的时间游标
    /**
     * Log buffer filled by saveCaiji; saveChooseResult writes it to log.log in mFilePath.
     */
    private StringBuilder isNeedCaiji = new StringBuilder(); // 需要别采集的类容

    /**
     * The events of all groups in group order, each group sorted by start second, with type "3"
     * events left out.
     */
    private ArrayList<Time> allEvents = new ArrayList<>(); // 表示所有事件合集
    private AudioRecorderUtil recorder; // 之前录音工具类

    private String mRecorderFileName; // 录音文件对象必须在成绩报告一块用

    /**
     * Set to true by recording events or by isComChooseResult finding an answer. onBackPressed
     * uses it to choose between the halfway-submit dialog and the plain exit dialog.
     */
    private boolean recordedFlag = false; // 没有录过音和选择的是false，有一个就是true
    /**
     * Cleared when the track completes or the total timer finishes, so that back presses after
     * that point go to the exit dialog.
     */
    private boolean isCanQuit = true; // 播放完成不能退出
    private ScreenBroadcastReceiver mScreenReceiver;

    boolean isMock;
    String titleName;

    /**
     * Elapsed seconds of the total timer, refreshed on each tick. The end-of-exam checks compare
     * it with mTotalTimeLength to see whether fewer than 5 seconds remain.
     */
    int secondT = 0; // 当前已播放的秒数
    /**
     * Passed to every saveDataToDatabase call from the upload flow and set to false after the
     * first of them.
     */
    private boolean isFirstUpLoad = true;

    @InjectView(R.id.iv_display)
    ImageView iv_img;// 展示图片
    @InjectView(R.id.rl_img)
    RelativeLayout rl_imgView;// 展示图片背景

    /**
     * Loads the file into the full-screen overlay and shows it; tapping the image or calling
     * removeImage hides the overlay again.
     */
    public void displayImage(String filePath) {
        BitmapUtils bitmapUtil = new BitmapUtils(this);
        bitmapUtil.display(iv_img, filePath);
        rl_imgView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_display)
    public void onImageClick() {
        rl_imgView.setVisibility(View.GONE);
    };

    protected void removeImage() {
        rl_imgView.setVisibility(View.GONE);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. initData fills the intent values before initView reads
        // mExamContent and mExamName. initView sets isMock and titleName, which startSpeak reads
        // for the title. The receiver must exist before registerListener registers it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak_exam);
        ButterKnife.inject(this);
        // Clears the shared archive path so that deleteAnswerFile skips deletion until getZip
        // stores a new path.
        SendPostMessage.filePath = "";
        mStartTime = System.currentTimeMillis();
        initData();
        initView();
        startSpeak();
        mScreenReceiver = new ScreenBroadcastReceiver();
        registerListener();
        getPhoneModel();
    }

    /**
     * 采集信息
     */
    private void getPhoneModel() {
        // Appends OS version, model, brand and storage sizes to the collected log; any failure is
        // only printed.
        try {
            saveCaiji("手机系统版本" + Build.VERSION.RELEASE);
            saveCaiji("手机型号" + Build.MODEL);
            saveCaiji("手机厂商" + Build.BRAND);
            saveCaiji("sd卡的可用/总大小" + Commutil.getSdcardSize(this));
            saveCaiji("内部存储的可用/总大小" + Commutil.getRomSpace(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the exam, its events, the book name and the mode flags from the launching intent.
        // When the "startTime" extra is missing, matchStartTime falls back to mStartTime.
        mExamContent = (ExamContent) getIntent().getSerializableExtra(
                "type_exam_content");
        mEventContent = (EventContent) getIntent().getSerializableExtra(
                "type_event_content");
        mExamName = getIntent().getStringExtra(
                "exam_book_content");
        isMatch = getIntent().getBooleanExtra("isMatch", false);
        isFamiliar =  getIntent().getBooleanExtra("isFamiliar", false);
        matchStartTime = getIntent().getLongExtra("startTime", mStartTime);
    }

    /**
     * 匹配事件与内容，开始口语测试
     */
    private void startSpeak() {
        // Sorts each group's events by start second and records group index to id in groupPostion.
        // Any exception here shows a toast and finishes the activity before the player or any
        // listener starts; examples are a missing group list or a non-numeric start.
        try {
            for (int i = 0; i < mExamContent.group.size(); i++) {
                String id = mExamContent.group.get(i).id;
                List<Time> list = mEventContent.times.get(id);
                // Compares start strings numerically. It returns 0 for equal strings, 1 when arg0
                // starts later, and -1 otherwise, which includes the case where either start is
                // empty. For example, starts "30", "5" and "12" sort as 5, 12, 30.
                java.util.Comparator<Time> compare = new Comparator<Time>() {
                    @Override
                    public int compare(Time arg0, Time arg1) {
                        int i = -1;
                        if (!TextUtils.isEmpty(arg0.start) && !TextUtils.isEmpty(arg1.start)) {
                            if (arg0.start.equals(arg1.start)) {
                                i = 0;
                            } else {
                                if (Integer.valueOf(arg0.start)
                                        > Integer.valueOf(arg1.start)) {
                                    i = 1;
                                }
                            }
                        }
                        return i;
                    }
                };
                // A group with no events, or a null or empty list, is left unsorted and
                // contributes nothing to allEvents.
                if (list != null && !list.isEmpty()) {
                    Collections.sort(list, compare);
                }
                // Group-switch events look up the target group's index through this map.
                groupPostion.put(i, id);
            }
        } catch (Exception e) {
            showToast(getString(R.string.practice_notice5),
                    4000, R.drawable.ic_launcher);
            finish();
            return;
        }

        // Flattens the events in group order; type "3" events stay out of allEvents, so they are
        // never scheduled.
        for (int i = 0; i < groupPostion.size(); i++) {
            List<Time> list = mEventContent.times.get(groupPostion.get(i));
            if (list != null && !list.isEmpty()) {
                for (int j = 0; j < list.size(); j++) {
                    if (!("3".equals(list
                            .get(j).eventType))) // 去掉事件（3）
                    {
                        allEvents.add(list.get(j)); // 添加所有事件（除了事件3）
                    }
                }

            }
        }

        // Prefix for recording file names in the form domain_stuId_homeWorkId_examId_; the
        // recording event appends groupType_groupId_titleId to it.
        mRecorderFileName = AccentZSharedPreferences.getDomain(this)
                + "_" + AccentZSharedPreferences.getStuId(this) + "_"
                + mExamContent.homeWorkId + "_" + mExamContent.examId + "_";

        // -初始化电话监听器
        TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        saveCaiji("startSpeak里面切换的题目，定位到第一题");
        // Shows the first group's questions before the track starts playing.
        getGroup(mCurrGroupPos); // 切换第一道题
        mTvTitle.setText(isMock?titleName:mExamContent.examName);
        mHomeWatcher = new HomeWatcher(this);
        // A home press pauses the player, the timers and the pending event, then reports code "4".
        // onResume brings them back through enterFrontPage.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                // home_key
                isHome = true;
                saveCaiji("在播放时间" + secondT + "点击了home键");
                leaveFrontPage();
                reportServer("quitListenExamScoreNotice", "4");
            }

            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
        mediaPlay(); // 播放音频。当播放结束之后考虑是否显示上传栏
        // Schedules the first event after its own start seconds, counted from now; for example,
        // start "5" gives 5000 ms. messageStartTime marks the moment of scheduling, and pause
        // handling measures from it.
        if (allEvents != null && !allEvents.isEmpty()) {
            Message msg = new Message();
            msg.obj = allEvents.get(mCurrposEvent);
            msg.what = 1;
            messageStartTime = System.currentTimeMillis();
            mHandler.sendMessageDelayed(msg, Long.parseLong(allEvents.get(mCurrposEvent).start) * 1000);

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Posted by CurrTimeDown when one second is left. It shows "0s" and sets the
                    // bar to mRecordTime.
                    mTvCurrTime.setText("0s");
                    mProCurr.setProgress(mRecordTime);
                    break;
                case -1:
                    // Normal end of the exam after the worker thread converted the WAV files. The
                    // isFinishing check avoids showing a dialog on a closing activity. Match mode
                    // zips and uploads at once; other modes ask the user how to submit.
                    saveCaiji("关闭wav转mp3的进度条，弹出上传对话框");
                    ShowDialogUtil.closeProgress(); // 音频转mp3完成，进入提交
                    if (!isFinishing()) {
                        if (isMatch){
                            getZip();
                            upLoading();
                        }else{
                            showDialog();
                        }
                    }
                    break;
                case -2:
                    // Halfway submit, where the worker thread already built the zip, so the upload
                    // dialog follows directly.
                    saveCaiji("中途退出上传转mp3成功");
                    ShowDialogUtil.closeProgress(); // 音频转mp3完成，进入提交
                    upLoading();
                    break;
                case 1: {
                    time2 = (Time) msg.obj;
                    messageStartTime = 0;
                    // Setting messageStartTime to 0 on every event marks that nothing is pending
                    // until sendMessageEvent schedules the next one.
                    switch (time2.eventType) {
                        // The next event is scheduled first, so the work below does not shift the
                        // timeline. Any earlier recording is then released, the window length is
                        // derived, a recorder is started, and setStatus starts the countdown.
                        case "1": // 有录音
                            sendMessageEvent();
                            try {
                                saveCaiji("收到消息eventType为1需要录音，当前倒计时时间为="
                                        + secondT
                                        + ",当前播放时间为"
                                        + mMediaPlayer.getCurrentPosition()
                                        + "内容时间节点的开始时间为"
                                        + time2.start
                                        + "当前系统时间=" + System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            release(); // 停止之前录音
                            mRecordTime = Integer.parseInt(time2.end) // 倒计时录音
                                    - Integer.parseInt(time2.start);
                            // Type "5" with titleId "-1" and type "7" record WAV through
                            // AudioRecorderUtil; other type "5" titles and type "6" record AMR.
                            // For other group types no recorder starts, but the countdown still
                            // runs.
                            if (mCurrGroup.groupType.equals("5")) { // 朗读题
                                fileName = mRecorderFileName + mCurrGroup.groupType + "_"
                                        + mCurrGroup.id + "_" + time2.titleId;
                                if (time2.titleId.equals("-1")) {
                                    mediaRecorder(fileName); // 调用之前的录音，并且保存在之前路径
                                } else {
                                    mediaRecorderAmr(fileName); // 调用本地录音
                                }

                            } else if (mCurrGroup.groupType.equals("7")) {
                                fileName = mRecorderFileName + mCurrGroup.groupType + "_"
                                        + mCurrGroup.id + "_" + time2.titleId;
                                mediaRecorder(fileName); // 调用之前的录音，并且保存在之前路径
                            } else if (mCurrGroup.groupType.equals("6")) {
                                fileName = mRecorderFileName + mCurrGroup.groupType + "_"
                                        + mCurrGroup.id + "_" + time2.titleId;
                                mediaRecorderAmr(fileName); // 调用本地录音
                            }
                            setStatus();
                            recordedFlag = true;
                            break;
                        case "4": // 显示背景
                            sendMessageEvent();
                            try {
                                saveCaiji("收到消息eventType为4需要显示背景的titelid，"
                                        + time2.titleId
                                        + "当前倒计时时间为=" + secondT
                                        + ",当前播放时间为"
                                        + mMediaPlayer.getCurrentPosition()
                                        + "内容时间节点的开始时间为" + time2.start);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Moves the highlight to the next item, but only when its id matches
                            // the event's titleId. The list row is the cursor plus 2, because
                            // getGroup puts two header rows before the items.
                            if (mCurrGroup.groupType.equals("5")) { // 每次显示背景图都更新存储背景图的标号,并设置背景图文件夹
                                // 针对于朗读题
                                mCurrRepeatPos++;
                                if (mCurrGroup.repeats.get(mCurrRepeatPos).id.equals(time2.titleId)) {
                                    mRepeats.get(mCurrRepeatPos).isSelected = true;
                                    if (mCurrRepeatPos > 0) {
                                        mRepeats.get(mCurrRepeatPos - 1).isSelected = false;
                                    }
                                    mRepeatAdapter.notifyDataSetChanged();
                                }
                                mLvSpeakExam.setSelection(mCurrRepeatPos + 2);
                            } else if (mCurrGroup.groupType.equals("6")) {
                                // 选择问答题
                                mCurrTitlePos++;
                                if (mCurrGroup.questions.get(mCurrTitlePos).id.equals(time2.titleId)) {
                                    mQuestions.get(mCurrTitlePos).isSelected = true;
                                    if (mCurrTitlePos > 0) {
                                        mQuestions.get(mCurrTitlePos - 1).isSelected = false;
                                    }
                                    mQuestionAdapter.notifyDataSetChanged();
                                }
                                mLvSpeakExam.setSelection(mCurrTitlePos + 2);
                            }

                            break;
                        case "2": // 切换
                            sendMessageEvent();
                            try {
                                saveCaiji("收到消息eventType为2需要，当前倒计时时间为="
                                        + secondT
                                        + ",当前播放时间为"
                                        + mMediaPlayer.getCurrentPosition()
                                        + "内容时间节点的开始时间为" + time2.start);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stops any open recording, then shows the group whose id matches the
                            // event. When no id matches, the current group stays.
                            release();
                            for (int i = 0; i < groupPostion.size(); i++) {
                                if (time2.groupId.equals(groupPostion.get(i))) {
                                    try {
                                        saveCaiji("内容时间节点的开始时间为"
                                                + time2.start
                                                + "切换的大题groupid为"
                                                + time2.groupId
                                                + "=="
                                                + groupPostion.get(i)
                                                + "这是切换的第"
                                                + i
                                                + "次");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    getGroup(i);
                                    break;
                                }
                            }
                            break;
                        case "3": // 结束
                            // Only logged. No next event is scheduled, so messageStartTime stays 0
                            // and a later pause records nothing to resend.
                            saveCaiji("收到消息eventType为3，当前时间的倒计时时间为" + secondT);
                            break;
                    }
                }
                break;
            }

        }
    };

    /**
     * 初始化界面
     */
    private void initView() {
        // Binds the views and sets the listeners. A non-empty "titleName" extra switches the run
        // into mock mode. userLog's mode and name are set here for every later getUserLog entry.
        mBtnBack = (Button) findViewById(R.id.btn_speakExam_back);
        mTvTitle = (TextView) findViewById(R.id.tv_speakExam_title);
        mTvGroupName = (TextView) findViewById(R.id.tv_speakExam_groupName);
        mLvSpeakExam = (ListView) findViewById(R.id.lv_speakExam);
        mTvTotalTime = (TextView) findViewById(R.id.tv_speakExam_totalTime);
        mTvCurrTotalTime = (TextView) findViewById(R.id.tv_speakExam_currTotalTime);
        mProTotal = (ProgressBar) findViewById(R.id.pro_speakExam_total);
        mProCurr = (ProgressBar) findViewById(R.id.pro_speakExam_curr);
        mTvCurrTime = (TextView) findViewById(R.id.tv_speakExam_currTime);
        mTvStatus = (TextView) findViewById(R.id.tv_speakExam_status);
        mIvStatus = (ImageView) findViewById(R.id.iv_speakExam_status);
        mTvGroupDesc = (TextView) findViewById(R.id.tv_speakExam_groupDesc);
        mIvGroupImage = (ImageView) findViewById(R.id.iv_speakExam_groupImage);
        mLlyCurrContainer = (LinearLayout) findViewById(R.id.lly_speakExam_currContainer);
        mBtnPause = (Button) findViewById(R.id.btn_pause);

        mBtnPause.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        upLoadSuccessListener();
        mTvGroupDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvGroupName.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Clears focus as soon as the user starts dragging the list, for example from a blank's
        // input field.
        mLvSpeakExam.setOnScrollListener(new MyScrollListener());

        titleName = getIntent().getStringExtra("titleName");
        if (!TextUtils.isEmpty(titleName)) {
            mTvTitle.setText(titleName);
            isMock = true;
            userLog.FowlloMode = "听说模考";
            userLog.Name = titleName;
        }else {
            userLog.FowlloMode = "听说测试";
            userLog.Name = "《"+mExamName+"》-" +mExamContent.examName;
        }
    }

    private void mediaPlay() {
        // Releases any earlier player, recorders and timers first, so that no older completion
        // listener or timer can fire into this run.
        clear(); // 先清空之前的播放器，很重要
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mExamContent.examDir
                    + "0.mp3");
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Derives everything from the track length. For example, 245300 ms gives 245
                    // s, a label of "/04:05" and mEndTime = mStartTime + 245000, which then names
                    // the output folder.
                    mTotalTimeLength = mMediaPlayer.getDuration() / 1000;
                    mEndTime = mStartTime + mTotalTimeLength * 1000;
                    mStrTotalTimeLength = calculateTime(mTotalTimeLength);
                    mTvTotalTime.setText("/" + mStrTotalTimeLength);
                    mFilePath = mExamContent.examDir
                            + "2"
                            + File.separator
                            + AccentZSharedPreferences.getDomain(SpeakExamActivity.this)
                            + AccentZSharedPreferences.getStuId(SpeakExamActivity.this)
                            + mEndTime + File.separator;
                    File file = new File(mFilePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The total timer ticks once a second over the whole track; its ticks update
                    // secondT and mTotalToTime.
                    mTotalTimeDown = new TotalTimeDown(
                            mTotalTimeLength * 1000, 1000);
                    mTotalTimeDown.start();
                    mProTotal.setMax(mTotalTimeLength);
                }
            });
            // prepare() is synchronous, so start() follows right away. An IOException is only
            // logged, and the run goes on with no player sound.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            saveCaiji("音频播放的开始的系统时间" + DateTimeUtils.getCurrentDate4());
        } catch (IOException e) {
            saveCaiji("播放器初始化异常");
            e.printStackTrace();
        }
    }

    private void mediaRecorder(String fileName) {
        // Records WAV through AudioRecorderUtil and sets isRecorded, which later makes the
        // end-of-exam flow convert WAV to MP3. The name prefix is the first 10 digits of a
        // 13-digit millisecond time, which is whole seconds; the catch uses the full value when
        // the string is shorter.
        isRecordering = true;
        isRecorded = true;
        recorder = AudioRecorderUtil.getInstanse(false);
        // mFilePath can still be null when an event fires before onPrepared has run; it is then
        // built the same way, from whatever mEndTime holds at that moment.
        if (mFilePath == null) {
            mFilePath = mExamContent.examDir
                    + "2" + File.separator
                    + AccentZSharedPreferences.getDomain(SpeakExamActivity.this)
                    + AccentZSharedPreferences.getStuId(SpeakExamActivity.this)
                    + mEndTime + File.separator;
        }
        String nameMd5;
        try {
            nameMd5 = String.valueOf(System.currentTimeMillis()).substring(0,
                    10);
        } catch (Exception e) {
            nameMd5 = String.valueOf(System.currentTimeMillis());
        }
        recorder.recordChat(mFilePath, nameMd5 + "-" + fileName + ".wav");
    }

    /**
     * 开始录音
     *
     * @param fileName
     */
    private void mediaRecorderAmr(String fileName) {
        // Records AMR-NB from the microphone into mFilePath under the same timestamp-prefixed
        // naming as the WAV recorder. Any older file with that exact name is deleted first. When
        // prepare or start fails, the error is logged and isRecordering is cleared.
        isRecordering = true;
        // An unmounted storage state is only logged; the recorder is still set up.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                throw new IOException("SD Card is not mounted,It is  " + state
                        + ".");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // On a recorder error the recorder is released and rebuilt with the same file name.
        // initCount lets this happen twice, at counts 0 and 1, and CurrTimeDown.onFinish sets it
        // back to 0 for the next window.
        mMediaRecorder
                .setOnErrorListener(new MediaRecorder.OnErrorListener() {

                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        if (initCount < 2) {
                            try {
                                mMediaRecorder.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mMediaRecorder.release();
                            mMediaRecorder = null;
                            mediaRecorderAmr(fileName);
                        }
                        initCount++;
                    }
                });
        if (mFilePath == null) {
            mFilePath = mExamContent.examDir
                    + "2" + File.separator
                    + AccentZSharedPreferences.getDomain(SpeakExamActivity.this)
                    + AccentZSharedPreferences.getStuId(SpeakExamActivity.this)
                    + mEndTime + File.separator;
        }
        File file = new File(mFilePath);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            String nameMd5;
            try {
                nameMd5 = String.valueOf(System.currentTimeMillis()).substring(
                        0, 10);
            } catch (Exception e) {
                nameMd5 = String.valueOf(System.currentTimeMillis());
            }
            file = new File(mFilePath + nameMd5 + "-" + fileName + ".amr");
            if (file.exists()) {
                file.delete();
            }
            mMediaRecorder.setOutputFile(mFilePath + nameMd5 + "-" + fileName
                    + ".amr");
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecordering = true;
        } catch (Exception e) {
            saveCaiji("录音出现了异常==" + e.getMessage());
            isRecordering = false;
            e.printStackTrace();
        }

    }

    /**
     * Error-retry counter for mediaRecorderAmr.
     */
    private int initCount = 0;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_speakExam_back:
                onBackPressed();
                break;
            case R.id.btn_pause:
                // The button label tells the current state: "暂停" pauses the exam and the label
                // becomes "继续", while any other label resumes it.
                if ("暂停".equals(mBtnPause.getText()
                        .toString())) {
                    pauseExam();
                    mBtnPause.setText("继续");
                } else {
                    continueExam();
                    mBtnPause.setText("暂停");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the exam when returning from a home press; enterFrontPage does nothing in other
        // cases. The analytics calls pair with those in onPause.
        enterFrontPage();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 进入该界面后会自动调用的方法---让音频播放和计时器开始运行
     */
    private void enterFrontPage() {
        // Acts only after a home press, with no exit dialog open and the exam not finished. When
        // nothing is recording and the player exists, fresh timers are built from the saved
        // remaining times, and playback and the pending event resume. Otherwise the exam ends
        // through showRelesDialog.
        if (isHome && !isDialog && !isFinish) {
            if (!isRecordering && mMediaPlayer != null) {
                if (mCurrTimeDown != null) {
                    mCurrTimeDown.cancel();
                    mCurrTimeDown = null;
                }
                // A cancelled CountDownTimer cannot continue from where it stopped, so new
                // instances start from mCurrToTime and mTotalToTime.
                mCurrTimeDown = new CurrTimeDown(mCurrToTime, 1000);
                mCurrTimeDown.start();
                mTotalTimeDown = new TotalTimeDown(mTotalToTime, 1000);
                mTotalTimeDown.start();
                mMediaPlayer.start();
                resendPendingEvent();
                saveCaiji("按了home键后重新进入界面开始练习当前时间为" + secondT);

            } else {
                // 释放播放器
                showRelesDialog();

            }
            isHome = false;

        }
    }

    /**
     * 离开当前界面后自动调用的方法--音频停止和计时器都停止运行（home键会自动进入）
     */
    private void leaveFrontPage() {
        // Stops the timers and the player and drops the pending event. The pause moment is stored
        // only when an event was pending and no earlier pause was stored, so a second pause keeps
        // the first moment.
        if (mCurrTimeDown != null) {
            mCurrTimeDown.cancel();
        }
        if (mTotalTimeDown != null) {
            mTotalTimeDown.cancel();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mHandler.removeMessages(1);
        if (messageStartTime != 0 && pauseStartTime == 0) {
            pauseStartTime = System.currentTimeMillis();
        }

    }

    /**
     * 返回键触发的方法
     */
    @Override
    public void onBackPressed() {
        // The halfway dialog appears only while the track is still running and something was
        // recorded or answered. It is built once, in the mock or normal form, and shown again on
        // later presses. In every other case the plain exit confirmation appears.
        isComChooseResult();// 判断是否录过音或者选择过题如果没有，点击返回键直接退出。有的话弹出中途提交对话框，中途提交，继续练习，直接退出
        if (recordedFlag && isCanQuit) {
            // 中途提交对话框，当播放音频完成之后这个对话框不弹出
            if (halfwayQuitDialog == null) {
                saveCaiji("开始弹出点击了返回键的上传框");
                if (isMock){
                    initHalfwayQuitIsMockDialog();
                }else{
                    initHalfwayQuitDialog();
                }

            } else {
                halfwayQuitDialog.show();
            }

        } else {
            saveCaiji("开始弹出点击了返回键的确认退出框");
            exit();
        }
    }

    // 释放播放器同时结束了计时器，取消定时器的时候不会再访问onTick和onFinish两个方法，释放播放器但是
    // 保留了mCurrToTime和mTotalToTime两个参数之后拿这个参数来判断时候弹出上传框，播放器的
    // release()方法实际上是将播放器设置为null
    @Override
    protected void onDestroy() {
        // Releases everything in turn: pending events, the home watcher, the player, the
        // recorders, the timers, the call listener and the screen receiver. Exceptions are
        // swallowed.
        super.onDestroy();
        try {
            mHandler.removeMessages(1);
            mHomeWatcher.stopWatch();
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            release();
            if (mCurrTimeDown != null) {
                mCurrTimeDown.cancel();
            }
            if (mTotalTimeDown != null) {
                mTotalTimeDown.cancel();
            }
            TelephonyManager tmgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            unregisterListener();
        } catch (Exception e) {
        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void exit() {
        // isDialog keeps enterFrontPage from resuming playback behind this confirmation while it
        // is open.
        isDialog = true;

        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes the first back press so that the dialog stays open; the other dialogs
                // in this class use the same key listener.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("提示");
        builder.setMessage("当前操作会导致本次考试无效，请确认！");
        builder.setOnKeyListener(keylistener);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialog = false;
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        // Resumes only if a home press left the exam paused, since enterFrontPage
                        // checks isHome.
                        enterFrontPage();
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirmed quit: reports code "2", logs that the exam is void and closes
                        // without saving.
                        reportServer("quitListenExamScoreNotice", "2");
                        getUserLog(1, 0, "中途退出，考试作废");
                        SpeakExamActivity.this.finish();
                    }
                });
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        dialog.show();
    }

    /**
     * 进行组的切换：mCurrRepeatPos = -1; mCurrTitlePos = -1;mCurrGroup
     *
     * @param currGroup
     */
    private void getGroup(int currGroup) {
        // Resets both highlight cursors and shows the group at the given index. Each list starts
        // with two header rows, the group name and the description with examDir, followed by the
        // items, so item i sits at row i+2. A group with isRestart "1" restarts numbering at 0.
        mCurrRepeatPos = -1;
        mCurrTitlePos = -1;
        mCurrGroup = mExamContent.group.get(currGroup);
        if (TextUtils.equals(mCurrGroup.isRestart, "1")) { // 判断当前组是不是pid从新定义的
            mChooseSerialNumber = 0;
        }

        mTvGroupDesc.setVisibility(View.GONE);
        mIvGroupImage.setVisibility(View.GONE);
        mTvGroupName.setVisibility(View.GONE);
        if (TextUtils.equals(mCurrGroup.groupType,
                "1")) {
            mChooses = mCurrGroup.chooses;
            getUserLog(0, currGroup + 1, "选择题");
            List<Choose> choosesmy = new ArrayList<>();
            Choose choose1 = new Choose();
            choose1.groupName = mCurrGroup.groupName;
            choosesmy.add(choose1);
            Choose blank2 = new Choose();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            choosesmy.add(blank2);
            choosesmy.addAll(mChooses);
            if (TextUtils.equals(mCurrGroup.isRestart, "1")) { // 判断当前组是不是pid从新定义的
                mChooseSerialNumber = 0;
            } else {
                // Without a restart, the numbering offset grows by the item count of the group
                // just before this one.
                SettingThePid(currGroup);
            }
            mChooseAdapter = new ChooseAdapter(SpeakExamActivity.this, choosesmy,
                    mExamContent.examDir, mChooseSerialNumber);
            mLvSpeakExam.setAdapter(mChooseAdapter);
            try {
                // Row 3 is the second real item. A list with fewer than four rows throws, and the
                // catch only prints the exception.
                saveCaiji("设置了选择题的mChooseAdapter==" + choosesmy.get(3).title);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Choice groups have no recording, so the recording countdown area is hidden.
            mLlyCurrContainer.setVisibility(View.GONE);
        }
        if (TextUtils.equals(mCurrGroup.groupType,
                "4")) {
            // --------------------------------填空题------------------------------
            getUserLog(0, currGroup + 1, "填空题");
            // Blank groups: the old adapter is detached before the new list is built.
            mLvSpeakExam.setAdapter(null);
            List<Blank> blanksmy = new ArrayList<>();
            Blank blank1 = new Blank();
            blank1.groupName = mCurrGroup.groupName;
            blanksmy.add(blank1);
            Blank blank2 = new Blank();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            blanksmy.add(blank2);
            blanksmy.addAll(mCurrGroup.blanks);
            blankadpter = new BlankAdapter(SpeakExamActivity.this, blanksmy, mChooseSerialNumber);
            mLvSpeakExam.setAdapter(blankadpter);
            SettingThePid(currGroup);
            try {
                saveCaiji("设置了填空题的blankadpter==" + blanksmy.get(3).title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.equals(mCurrGroup.groupType,
                "5")) {
            // Read-aloud groups keep mRepeats so that display events can highlight items; the
            // recording area is shown.
            mRepeats = mCurrGroup.repeats;
            getUserLog(0, currGroup + 1, "朗读题");
            List<Repeat> repeatsmy = new ArrayList<>();
            Repeat blank1 = new Repeat();
            blank1.groupName = mCurrGroup.groupName;
            repeatsmy.add(blank1);
            Repeat blank2 = new Repeat();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            repeatsmy.add(blank2);
            repeatsmy.addAll(mRepeats);
            mRepeatAdapter = new RepeatAdapter(SpeakExamActivity.this, repeatsmy);
            mLvSpeakExam.setAdapter(mRepeatAdapter);
            mLlyCurrContainer.setVisibility(View.VISIBLE);
            try {
                saveCaiji("设置了朗读题的RepeatAdapter==" + repeatsmy.get(3).title);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (TextUtils.equals(mCurrGroup.groupType,
                "6")) {
            // Question groups keep mQuestions for highlighting and reset the question cursor.
            getUserLog(0, currGroup + 1, "问答题");
            mLvSpeakExam.setAdapter(null);
            mQuestions = mCurrGroup.questions; // 重新赋值当前大题下面的所有小题
            mCurrTitlePos = -1; // 从新赋小题游标的值
            List<Question> questionsmy = new ArrayList<>();
            Question blank1 = new Question();
            blank1.groupName = mCurrGroup.groupName;
            questionsmy.add(blank1);
            Question blank2 = new Question();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            questionsmy.add(blank2);
            questionsmy.addAll(mQuestions);
            if (TextUtils.equals(mCurrGroup.isRestart, "1")) { // 判断当前组是不是pid从新定义的
                mChooseSerialNumber = 0;
            } else {
                SettingThePid(currGroup);
            }
            mQuestionAdapter = new QuestionAdapter(SpeakExamActivity.this, questionsmy,
                    mChooseSerialNumber);
            mLvSpeakExam.setAdapter(mQuestionAdapter);
            mLlyCurrContainer.setVisibility(View.VISIBLE);
            try {
                saveCaiji("设置了话题简述的mQuestionAdapter==" + questionsmy.get(3).title);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (TextUtils.equals(mCurrGroup.groupType,
                "7")) {
            // Picture-talk groups use the same two header rows; the recording area is shown.
            getUserLog(0, currGroup + 1, "看图说话");
            mLvSpeakExam.setAdapter(null);
            mHuaTis = mCurrGroup.huaTis;
            List<HuaTi> huaTismy = new ArrayList<>();
            HuaTi blank1 = new HuaTi();
            blank1.groupName = mCurrGroup.groupName;
            huaTismy.add(blank1);
            HuaTi blank2 = new HuaTi();
            blank2.groupDec = mCurrGroup.groupDesc;
            blank2.dir = mExamContent.examDir;
            huaTismy.add(blank2);
            huaTismy.addAll(mHuaTis);
            mHuaTiAdapter = new HuaTiAdapter(SpeakExamActivity.this, huaTismy);
            mLvSpeakExam.setAdapter(mHuaTiAdapter);
            mLlyCurrContainer.setVisibility(View.VISIBLE);
            try {
                saveCaiji("设置了话题简述的mQuestionAdapter==" + huaTismy.get(3).title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 给选择题设置pid其他不用管，其实pid对其他没什么用
     *
     * @param currGroup
     */
    private void SettingThePid(int currGroup) {
        // Advances the offset by the size of the previous group only. For example, if group 0 has
        // 5 choices, group 1 starts at 5; if group 1 has 3 blanks, a question group after it
        // starts at 8. A previous group of any type other than "1", "4" or "6" resets the offset
        // to 0.
        if (currGroup == 0) {
            mChooseSerialNumber = 0;// 如果是第一大题的话pid就从0开始
        } else {
            if (TextUtils.equals(
                    mExamContent.group.get(currGroup - 1).groupType, "1")) {
                mChooseSerialNumber += mExamContent.group.get(currGroup - 1).chooses
                        .size();
            } else if (TextUtils.equals(
                    mExamContent.group.get(currGroup - 1).groupType, "4")) {
                mChooseSerialNumber += mExamContent.group.get(currGroup - 1).blanks
                        .size();
            } else if (TextUtils.equals(
                    mExamContent.group.get(currGroup - 1).groupType, "6")) {
                mChooseSerialNumber += mExamContent.group.get(currGroup - 1).questions
                        .size();
            } else {
                mChooseSerialNumber = 0;
            }
        }
    }

    /**
     * @param timeLength 总时间长度
     * @return
     */
    private String calculateTime(int timeLength) {
        // Formats seconds as mm:ss with zero-padding. For example, 125 gives "02:05" and 600 gives
        // "10:00". Minutes are not capped, so 6000 gives "100:00".
        int minute = timeLength / 60;// 计算总分钟
        int second = timeLength - minute * 60;
        String min;
        min = minute > 9 ? "" + minute : "0" + minute; // 如果分钟是一位数字就判断加零
        return min
                + ":"
                + (second > 9 ? "" + second : "0" + second);
    }

    /**
     * Counts down the whole track; its ticks drive the elapsed label, the progress bar, secondT
     * and the saved remaining time.
     */
    private class TotalTimeDown extends CountDownTimer {
        public TotalTimeDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Elapsed seconds come from whole remaining seconds. For example, a 300 s track with l
            // = 290400 gives 290 remaining and secondT 10.
            secondT = mTotalTimeLength - (int) (l / 1000L);
            String time = calculateTime(secondT);
            mTvCurrTotalTime.setText(time);
            mProTotal.setProgress(secondT);
            mTotalToTime = l;
            // In mock mode a progress report is sent whenever the elapsed second is a multiple of
            // 30.
            if (isMock && secondT % 30 == 0) {// 听说模考每隔30秒向服务器通知答题进度
                reportServer("listenExamScoreProgressNotice",
                        secondT+"");
            }
        }

        @Override
        public void onFinish() {
            mTvCurrTotalTime.setText(mStrTotalTimeLength);
            mProTotal.setProgress(mTotalTimeLength);
            isCanQuit = false;
            // Ends the exam only when no result flow has started yet, fewer than 5 seconds remain
            // and the player is not playing. onCompletion checks a similar condition, and isShow
            // keeps the recorded branch from running twice.
            if (!isShow && mTotalTimeLength - secondT < 5
                    && !mMediaPlayer.isPlaying()) {
                saveCaiji("定时器的onFinish方法，移除掉所有handler的消息");
                closeOhterDialog(); // 关闭其他可能打开的dialog
                mHandler.removeMessages(1); // 剩余时间不足5秒且不在播放状态时移除所有消息
                if (isRecorded) { // 有录过音
                    isShow = true;
                    ShowDialogUtil.showProressNotCancel(SpeakExamActivity.this,
                            "音频处理中，请耐心等待处理结束...", false);
                    // The conversion uses the WAV recorder's sample rate and runs off the main
                    // thread; message -1 then brings the result flow back onto mHandler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ZipUtils.WavToMp3(new File(mFilePath), recorder
                                    .getSamleRate());
                            isFinish = true;
                            saveCaiji("定时器的onFinish方法，发消息what为-1，告诉mp3转成功了");
                            mHandler.obtainMessage(-1).sendToTarget();
                        }
                    }).start();
                } else if (isMatch){
                    getZip();
                    upLoading();
                } else { // 没有录过音直接弹出上传成绩
                    saveCaiji("定时器的onFinish方法，没有wav录音，直接弹出对话框");
                    showDialog();
                }
            }
        }
    }

    /**
     * Counts down one recording window. Its onFinish closes the recorders and enables the pause
     * button again.
     */
    private class CurrTimeDown extends CountDownTimer {
        public CurrTimeDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // For example, with mRecordTime 20 and l = 14800, the label shows "14s" and the bar
            // shows 6 elapsed seconds.
            int second = mRecordTime - (int) (l / 1000L);
            mTvCurrTime.setText(l / 1000L + "s");
            mCurrToTime = l;
            mProCurr.setProgress(second);
            if ((int) (l / 1000L) == 1) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            // Pause stays disabled for the whole recording window, because pauseExam ignores
            // presses while recording.
            if (isRecordering) {
                mBtnPause.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            // Sets mCurrToTime to 0, so a later resume builds a zero-length recording timer, which
            // finishes at once.
            isRecordering = false;
            mProCurr.setProgress(0);
            mTvCurrTime.setText("-");
            mCurrToTime = 0; // 录音完成的时候计时为空，播放器继续播放
            release();
            isRecordering = false;
            initCount = 0;
            mBtnPause.setEnabled(true);
        }
    }

    /**
     * Only the start of a touch drag matters here; scrolling itself is ignored.
     */
    private class MyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 开始滑动时清除当前焦点
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }
            }
        }
    }

    private void setStatus() {
        // Cancels any running recording timer before starting one for mRecordTime seconds, so two
        // timers never write the same views.
        if (mCurrTimeDown != null) {
            mCurrTimeDown.cancel();
            mCurrTimeDown = null;
        }
        mTvCurrTime.setVisibility(View.VISIBLE);
        mProCurr.setVisibility(View.VISIBLE);
        mIvStatus.setVisibility(View.VISIBLE);
        mTvStatus.setText("录音时间");
        mIvStatus.setImageResource(R.drawable.ic_speak_exam_record);
        mTvCurrTime.setText(mRecordTime + "s");
        mProCurr.setMax(mRecordTime);
        mCurrTimeDown = new CurrTimeDown(mRecordTime * 1000, 1000);
        mCurrTimeDown.start();

    }

    /**
     * 判断是否选择过题或填过空，有一个就将recordedFlag置为true
     */
    private void isComChooseResult() {
        // Sets recordedFlag once any choice has a check or any blank has text. It never clears the
        // flag.
        for (int i = 0; i < mExamContent.group.size(); i++) {
            Group group = mExamContent.group.get(i);
            if (TextUtils.equals(group.groupType, "1")) {

                    // 选择答案保存
                    for (int j = 0; j < group.chooses.size(); j++) {
                        final Choose choose = group.chooses.get(j);
                        if (choose.check != null && !choose.check.equals("")) {
                            recordedFlag = true;
                        }
                    }

            } else if (TextUtils.equals(group.groupType, "4")) {
                for (int j = 0; j < group.blanks.size(); j++) {
                     final Blank blank = group.blanks.get(j);
                    if (blank.info != null && !blank.info.equals("")) {
                        recordedFlag = true;
                    }
                }
            }
        }

    }

    /**
     * 存储单选题和填空题的结果
     */
    private void saveChooseResult() {
        // Writes one line per choice or blank. For example, group "g1", choice "c3" and check "B"
        // give "g1#@#1#@#c3#@#B\r\n"; an unanswered choice writes "null" through
        // StringBuilder.append. The collected log goes to log.log in the same folder.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mExamContent.group.size(); i++) {
            Group group = mExamContent.group.get(i);
            if (TextUtils.equals(group.groupType, "1")) {
                for (int j = 0; j < group.chooses.size(); j++) {
                    Choose choose = group.chooses.get(j);
                    builder.append(group.id).append(FEN_GE).append("1")
                            .append(FEN_GE).append(choose.id).append(FEN_GE)
                            .append(choose.check).append("\r\n");
                }
            } else if (TextUtils.equals(group.groupType, "4")) {
                for (int j = 0; j < group.blanks.size(); j++) {
                    Blank blank = group.blanks.get(j);
                    builder.append(group.id).append(FEN_GE).append("4")
                            .append(FEN_GE).append(blank.id).append(FEN_GE)
                            .append(blank.info).append("\r\n");
                }
            }
        }
        String answer = builder.toString();
        saveCaiji("选择题和填空题的所有答案" + answer);
        saveExamResult(answer, mFilePath, "answer.txt");
        saveExamResult(isNeedCaiji.toString(), mFilePath,
                "log.log");
    }

    /**
     * 存储内容到sd卡指定的文件中
     *
     * @param message
     * @param path    路径
     * @param textName 文件名称
     */
    private void saveExamResult(String message, String path,
                                String textName) {
        DepositResult depositResult = new DepositResult();
        depositResult.writeTxtToFile(message,
                path,
                textName);
    }

    /**
     * Builds the zip first, so that every choice below finds an archive. It then offers three
     * choices: upload now, upload later (with a confirmation) or discard (with a confirmation).
     * isShow marks the result flow as started.
     */
    private void showDialog() {
        isShow = true;
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        getZip();// 数据打包

        View view = this.getLayoutInflater().inflate(
                R.layout.dialog_test_result, null);

        Button btnImmediatelyUpload = (Button) view
                .findViewById(R.id.btn_testResult_immediatelyUpload);
        Button btnAfterUpload = (Button) view
                .findViewById(R.id.btn_test_result_afterUpload);
        Button btnNoUpload = (Button) view
                .findViewById(R.id.btn_testResult_noUpload);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setOnKeyListener(keylistener);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_testResult_immediatelyUpload:
                        upLoading();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.btn_test_result_afterUpload:
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        alterUpload();
                        break;
                    case R.id.btn_testResult_noUpload:
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        noUpload();
                        break;
                    default:
                        break;
                }
            }
        };
        btnImmediatelyUpload.setOnClickListener(listener);
        btnAfterUpload.setOnClickListener(listener);
        btnNoUpload.setOnClickListener(listener);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
    }

    /**
     * Counts getZip calls; upLoading stops building the zip again once this reaches 3.
     */
    int zipCounts = 0;

    private void getZip() {
        // Writes answers, logs and one examResult line into mFilePath, then zips the folder into
        // examDir/2/ and stores the archive path. On failure the path becomes "", which makes
        // deleteAnswerFile skip deletion.
        zipCounts++;
        saveCaiji("开始第" + zipCounts + "次压缩上传的文件");
        saveChooseResult();
        // Fields are joined by "#@#". The mode is 5 for a match, 4 for a mock and 1 otherwise. The
        // end time and seconds used come from the remaining time; for example, a 300 s track with
        // 120000 ms left gives mStartTime + 180000 and 180.
        saveExamResult(AccentZSharedPreferences.getDomain(SpeakExamActivity.this)
                        + "#@#" + mExamContent.homeWorkId
                        + "#@#"
                        + AccentZSharedPreferences.getStuId(SpeakExamActivity.this)
                        + "#@#" + mExamContent.examId
                        + "#@#"
                        + "1" + "#@#"
                        + (isMatch ? "5"
                        : isMock ? "4"
                        : "1")
                        + "#@#" + "2"
                        + "#@#"
                        + (isMatch ? Commutil.formatDate(matchStartTime) : Commutil
                        .formatDate(mStartTime))
                        + "#@#"
                        + Commutil.formatDate(mStartTime + mTotalTimeLength
                        * 1000 - mTotalToTime)
                        + "#@#"
                        + (mTotalTimeLength - mTotalToTime / 1000) + "\n", mFilePath,
                "examResult.txt");
        try {
            SendPostMessage.filePath = ZipUtils.zip(mFilePath, mExamContent.examDir
                    + "2" + "/");

        } catch (Exception e) {
            e.printStackTrace();
            SendPostMessage.filePath = "";
        }
    }

    /**
     * 稍后上传
     */
    private void alterUpload() {
        // Confirms deferring the upload. Cancel reopens showDialog, which builds the zip again.
        // Confirm saves a not-uploaded record (type 10 for mock, 9 otherwise), reports code "7"
        // and closes.
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setOnKeyListener(keylistener);

        builder.setTitle("提示");
        builder.setMessage("是否选择“以后上传”？选择以后上传可在“我的成绩”中选择上传答卷");

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        showDialog();
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        getUserLog(1, 0, "稍后上传考试结果");
                        reportServer("quitListenExamScoreNotice", "7");
                        SendPostMessage.saveDataToDatabase(getDatabase(),SpeakExamActivity.this,
                                true, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examName, "SCORE:0;VOICE:0,ALL", isMock ? "10" : "9",
                                "none", "none", ChangeTime.getCurrentLongTime(), Integer.parseInt(ChangeTime.getCurrentShortTime()));
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        dialog.show();
    }

    /**
     * 不上传
     */
    private void noUpload() {
        // Confirms discarding the run. Confirm reports code "6", deletes the archive and its
        // folder, and closes; cancel returns to showDialog.
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setOnKeyListener(keylistener);

        builder.setTitle("提示");
        builder.setMessage("当前操作会导致本次考试无效，请确认！");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        showDialog();
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        getUserLog(1, 0, "选择不上传考试结果，本次考试作废");
                        reportServer("quitListenExamScoreNotice",
                                "6");
                        deleteAnswerFile();
                        finish();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 上传
     */
    private void upLoading() {
        // The archive name matches the output folder name, domain + stuId + mEndTime + ".zip",
        // under examDir/2/. sWavId and sSaveTime are stamped once per call, and the database saves
        // in this flow reuse them.
        saveCaiji("已经压缩了文件，准备开始上传");
        SendPostMessage.sWavId = Integer
                .parseInt(ChangeTime.getCurrentShortTime());
        SendPostMessage.sSaveTime = ChangeTime.getCurrentLongTime();

        View view = this.getLayoutInflater().inflate(R.layout.dialog_test_upload, null);

        final RoundCornerProgressBar proUpload = (RoundCornerProgressBar) view
                .findViewById(R.id.pro_test_upload);
        final Button btnReUpload = (Button) view
                .findViewById(R.id.btn_test_reUpload);
        final Button btnConfirm = (Button) view
                .findViewById(R.id.btn_test_confirm);
        final Button btnCancel = (Button) view
                .findViewById(R.id.btn_test_cancel);
        final Button btnAfter = (Button) view.findViewById(R.id.btn_test_uploadAfter);
        final TextView tvUploadHint = (TextView) view
                .findViewById(R.id.tv_test_uploadHint);
        final LinearLayout llyCancel = (LinearLayout) view
                .findViewById(R.id.lly_test_cancel);
        final TextView tvLine = (TextView) view.findViewById(R.id.tv_line);

        // 大包名称
        String id = AccentZSharedPreferences.getDomain(SpeakExamActivity.this)
                + AccentZSharedPreferences.getStuId(SpeakExamActivity.this) + mEndTime
                + ".zip";
        final String file = mExamContent.examDir
                + "2" + "/" + id;
        final String size = ""
                + FileOperateUtils.size(mExamContent.examDir
                + "2" + "/", id);

        // A valid archive is uploaded right away, and SendPostMessage drives the progress bar, the
        // hint and the buttons of this dialog.
        if (ZipUtils.isZip(file)) {
            saveCaiji("检查是一个zip文件，开始上传");
            SendPostMessage.upload(
                    "http://examscore.example/examscore/SimplUploadFileServlet",
                    file,
                    AccentZSharedPreferences.getDomain(SpeakExamActivity.this), id,
                    size, proUpload, tvUploadHint, llyCancel, btnConfirm,
                    btnReUpload, tvLine,isMock,isMatch, AccentZSharedPreferences.getVersioncode(this));
        } else {
            // An invalid archive is built again and uploaded while fewer than 3 zips were
            // attempted.
            if (zipCounts < 3) {
                saveCaiji("检查不是一个zip文件，压缩次数为" + zipCounts + "次，小于2，开始重新压缩");
                getZip();
                SendPostMessage.upload(
                        "http://examscore.example/examscore/SimplUploadFileServlet",
                        file,
                        AccentZSharedPreferences.getDomain(SpeakExamActivity.this), id,
                        size, proUpload, tvUploadHint, llyCancel, btnConfirm,
                        btnReUpload, tvLine,isMock,isMatch, AccentZSharedPreferences.getVersioncode(this));
            } else {
                // After that, the result files are written again with mEndTime and the full
                // duration, a failure hint is shown and a record is saved for a later retry. Match
                // records use type "333" and an id from the match start's HHmmss; for example,
                // 14:03:09 gives 140309.
                saveChooseResult();
                saveExamResult(AccentZSharedPreferences.getDomain(SpeakExamActivity.this)
                                + "#@#"
                                + mExamContent.homeWorkId
                                + "#@#"
                                + AccentZSharedPreferences.getStuId(SpeakExamActivity.this)
                                + "#@#"
                                + mExamContent.examId
                                + "#@#"
                                + "1"
                                + "#@#"
                                + (isMatch ? "5"
                                : isMock ? "4"
                                : "1")
                                + "#@#"
                                + "2"
                                + "#@#"
                                + (isMatch ? Commutil.formatDate(matchStartTime)
                                : Commutil.formatDate(mStartTime))
                                + "#@#"
                                + Commutil.formatDate(mEndTime)
                                + "#@#" + mTotalTimeLength
                                + "\n", mFilePath,
                        "examResult.txt");
                tvUploadHint.setVisibility(View.VISIBLE);
                if (isMatch) {
                    tvUploadHint.setText("文件处理失败，请稍后在海选比赛参赛情况页中尝试上传！");
                } else {
                    tvUploadHint.setText("文件处理失败，请稍后在我的成绩页中尝试上传！");
                }
                btnReUpload.setVisibility(View.GONE);
                proUpload.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.VISIBLE);
                llyCancel.setVisibility(View.GONE);
                tvLine.setVisibility(View.VISIBLE);
                if (isMatch) {
                    SimpleDateFormat format = new SimpleDateFormat("HHmmss");
                    String str = format.format(new Date(matchStartTime));
                    SendPostMessage.saveDataToDatabase(getDatabase(), SpeakExamActivity.this,
                            isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examDir
                                    + "2"
                                    + File.separator + id, "SCORE:0;VOICE:0,ALL", "333",
                            "none", "none", matchStartTime + "", Integer.parseInt(str));
                } else {
                    SendPostMessage.saveDataToDatabase(getDatabase(), SpeakExamActivity.this,
                            isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mFilePath, "SCORE:0;VOICE:0,ALL", isMock ? "10" : "9",
                            "none", "none", SendPostMessage.sSaveTime, SendPostMessage.sWavId);
                }

                isFirstUpLoad = false;
            }
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_test_reUpload:
                        llyCancel.setVisibility(View.GONE);
                        btnConfirm.setVisibility(View.GONE);
                        getUserLog(1, 0, "重新上传考试结果");
                        SendPostMessage.upload(
                                "http://examscore.example/examscore/SimplUploadFileServlet",
                                file,
                                AccentZSharedPreferences.getDomain(SpeakExamActivity.this),
                                id, size, proUpload, tvUploadHint, llyCancel,
                                btnConfirm, btnReUpload, tvLine,isMock,isMatch
                                , AccentZSharedPreferences.getVersioncode(SpeakExamActivity.this));
                        break;
                    case R.id.btn_test_confirm:
                        finish();
                        break;
                    case R.id.btn_test_cancel:
                        // Cancel saves a not-uploaded record of type "9" and closes.
                        SendPostMessage.saveDataToDatabase(getDatabase(), SpeakExamActivity.this,
                                isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examName, "SCORE:0;VOICE:0,ALL", "9",
                                "none", "none", SendPostMessage.sSaveTime,
                                SendPostMessage.sWavId);
                        finish();
                        break;
                    case R.id.btn_test_uploadAfter:

                        // The "upload later" button saves a match-style record of type "333",
                        // holding the archive path, and reports code "7".
                        getUserLog(1, 0, "稍后上传考试结果");
                        reportServer("quitListenExamScoreNotice", "7");
                        SimpleDateFormat format = new SimpleDateFormat("HHmmss");
                        String str = format.format(new Date(matchStartTime));
                        SendPostMessage.saveDataToDatabase(getDatabase(), SpeakExamActivity.this,
                                true, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examDir
                                        + "2"
                                        + File.separator + id, "SCORE:0;VOICE:0,ALL", "333",
                                "none", "none", matchStartTime + "", Integer.parseInt(str));
                        finish();

                        break;
                    default:
                        break;
                }
            }
        };
        btnReUpload.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        btnAfter.setOnClickListener(listener);
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
            builder.setOnKeyListener(keylistener);
            Dialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.show();
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        }
    }

    /**
     * 释放录音问题
     */
    private void release() {
        // MediaRecorder.stop throws when recording never started, and the empty catch absorbs
        // that. The WAV recorder is stopped in its own try, so it still stops when the first block
        // fails.
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                mMediaRecorder.setPreviewDisplay(null);
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
        }
        try {
            if (recorder != null) {
                recorder.stopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeOhterDialog() {
        // Dismisses the halfway dialog and the exit dialog before the end-of-exam flow shows its
        // own.
        try {
            if (halfwayQuitDialog != null && halfwayQuitDialog.isShowing()) {
                halfwayQuitDialog.dismiss();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置上传成绩监听器
     */
    private void upLoadSuccessListener() {
        // Registers the upload callback on SendPostMessage. A response with status 0 yields score
        // "score&totalScore", for example 85 and 100 give "85&100", plus status
        // "SCORE:1;VOICE:ALL,0", and the local files are deleted. Any other response shows a
        // server-error toast. Match runs save no record on a successful transfer; a failed
        // transfer saves a not-uploaded record in every mode.
        SendPostMessage.OnUpLoadSuccess loadSuccess = new SendPostMessage.OnUpLoadSuccess() {

            @Override
            public void isUpLoadSuccess(boolean isSuccess,
                                        String socreResultJson) {
                if (isSuccess) {
                    String scoreId = "none";
                    String score = "none";
                    String upLoadStatus = "SCORE:0;VOICE:0,ALL";
                    // //-----------------score----------------------

                    if (!TextUtils.isEmpty(socreResultJson)) {
                        TestScoreResult scoreResult = Commutil
                                .useJsonReader(socreResultJson,
                                        TestScoreResult.class);
                        if (scoreResult != null && scoreResult.status == 0) {
                            getUserLog(1, 0, "上传考试结果成功");
                            scoreId = String.valueOf(scoreResult.scoreId);
                            score = String.valueOf(scoreResult.score) + "&"
                                    + String.valueOf(scoreResult.totalScore);
                            upLoadStatus = "SCORE:1;VOICE:ALL,0";
                            deleteAnswerFile(); // 上传成功删除之后的数据
                        } else {
                            ToastUtils.show(SpeakExamActivity.this, "服务器异常,请稍候再试");
                        }
                    } else {
                        ToastUtils.show(SpeakExamActivity.this, "服务器异常,请稍候再试");
                    }
                    // -------------------------------------------
                    if (!isMatch) {
                        SendPostMessage
                                .saveDataToDatabase(getDatabase(), SpeakExamActivity.this,
                                        isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId),
                                        mExamName, mExamContent.examName, upLoadStatus,
                                        isMock ? "10" : "9", scoreId, score, SendPostMessage.sSaveTime, SendPostMessage.sWavId);
                    }
                } else {
                    getUserLog(1, 0, "上传考试结果失败，网络异常");
                    SendPostMessage.saveDataToDatabase(getDatabase(),
                            SpeakExamActivity.this, isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId),
                            mExamName, mExamContent.examName, "SCORE:0;VOICE:0,ALL",
                            isMock ? "10" : "9", "none", "none", SendPostMessage.sSaveTime, SendPostMessage.sWavId);
                }
                isFirstUpLoad = false;

            }
        };
        SendPostMessage.setOnUpLoadSuccessListener(loadSuccess);
    }

    /**
     * Time at which the pending event was scheduled; 0 means no event is pending. Pause handling
     * measures elapsed delay from it.
     */
    private long messageStartTime;
    private long matchStartTime;
    /**
     * Set only by the WAV recorder; the end-of-exam flows check it to decide whether MP3
     * conversion is needed.
     */
    private boolean isRecorded = false;
    /**
     * Set once a result flow starts; the end checks in onCompletion and TotalTimeDown.onFinish
     * test it.
     */
    private boolean isShow = false;

    /**
     * 发送事件
     */
    private void sendMessageEvent() {
        // Advances the cursor and schedules the next event after the gap between start seconds.
        // For example, starts "5" then "12" give 7000 ms. messageStartTime is stamped for pause
        // handling.
        Long longer2 = 0L;
        if (mCurrposEvent < allEvents.size() - 1 || pauseStartTime != 0) { // 游标最大如果是9那么在9到size-1
            mCurrposEvent++;
            longer2 = Long.parseLong(allEvents.get(mCurrposEvent).start)
                    - Long.parseLong(allEvents.get(mCurrposEvent - 1).start);
            long delayTime = longer2 * 1000;
            messageStartTime = System.currentTimeMillis();
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(1, allEvents.get(mCurrposEvent)),
                    delayTime);
        }

    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Track playback has ended, so quitting mid-way is no longer offered. The same end flow as
        // the timer's runs only when fewer than 5 seconds of the timer remain and no flow has
        // started yet: convert WAV, zip and upload in match mode, or show the choice dialog.
        isCanQuit = false;
        // 剩余时间不足5秒时处理结束
        if (mTotalTimeLength - secondT < 5 && !isShow) {
            saveCaiji("播放器播放完的回调方案onCompletion");
            closeOhterDialog();
            if (isRecorded) { // 有没有录音
                isShow = true;
                ShowDialogUtil.showProressNotCancel(SpeakExamActivity.this,
                        "音频处理中，请耐心等待处理结束...", false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ZipUtils.WavToMp3(new File(mFilePath), recorder
                                .getSamleRate());
                        isFinish = true;
                        saveCaiji("播放器播放完毕的回调方法，发消息what为-1，告诉mp3转成功了");
                        mHandler.obtainMessage(-1).sendToTarget();
                    }
                }).start();
            } else if (isMatch) {
                isShow = true;
                getZip();
                upLoading();
            } else {
                saveCaiji("没有录过mp3，直接弹出上传框");
                showDialog();
            }

        }
    }

    /**
     * 打电话回调 (来电) 处理逻辑
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        // A ringing call reports code "3" and ends the exam through showRelesDialog. The idle and
        // off-hook states do nothing.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 来电结束之后
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 来电中
                    reportServer("quitListenExamScoreNotice", "3");
                    showRelesDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void showRelesDialog() {
        // Stops the pending event, the home watcher, the player, the recorders and both timers,
        // then shows a dialog that cannot be cancelled and whose OK button closes the activity.
        mHandler.removeMessages(1);
        mHomeWatcher.stopWatch();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        release();
        if (mCurrTimeDown != null) {
            mCurrTimeDown.cancel();
        }
        if (mTotalTimeDown != null) {
            mTotalTimeDown.cancel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error_title);
        builder.setMessage(R.string.test_notice8);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpeakExamActivity.this.finish();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 清空播放器
     */
    private void clear() {
        try {
            if (mMediaPlayer != null) {
                // The completion listener is removed first, so stopping this player cannot start
                // the end-of-exam flow.
                mMediaPlayer.setOnCompletionListener(null); // 将播放器的监听对象清空
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            release();
            if (mCurrTimeDown != null) {
                mCurrTimeDown.cancel();
            }
            if (mTotalTimeDown != null) {
                mTotalTimeDown.cancel();
            }
            mTotalTimeLength = 0;
        } catch (Exception e) {
        }
    }

    // ---------------------------以上是关于考试的----------------------------------------
    private boolean isPause; // 判断当前se是否是暂停状态 true代表当前是暂停状态
    /**
     * Moment the pending event was paused; 0 means no pause is stored. resendPendingEvent sets it
     * back to 0.
     */
    private long pauseStartTime;

    private void pauseExam() {
        // Ignored while recording. Otherwise it pauses the player and both timers and drops the
        // pending event, storing the pause moment if an event was pending.
        if (!isRecordering) {
            isPause = true;
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause(); // 暂停播放
            }
            if (mTotalTimeDown != null) { // 取消总时间倒计时
                mTotalTimeDown.cancel();
            }
            if (mCurrTimeDown != null) { // 取消当前可录时间倒计时
                mCurrTimeDown.cancel();
            }
            if (mHandler != null) {
                mHandler.removeMessages(1);
                if (messageStartTime != 0) {
                    pauseStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * 暂停状态下继续考试
     */
    private void continueExam() {
        // Restarts playback and builds both timers from the saved remaining times, then resends
        // any pending event with the delay it had left.
        if (isPause) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start(); // 开启播放
            }
            mTotalTimeDown = new TotalTimeDown(mTotalToTime, 1000); // 将剩余时间在传递过去
            mTotalTimeDown.start();
            mCurrTimeDown = new CurrTimeDown(mCurrToTime, 1000); // 将剩余时间在传递过去
            mCurrTimeDown.start();
            // The pending event, if a pause was noted, is resent with the delay it had left.
            resendPendingEvent(); // 发送下一条消息 创建handler绕过静止状态

        }
    }

    private void resendPendingEvent() {
        // Reschedules the event at the cursor with the part of its gap that had not yet passed.
        // For example, a 7000 ms gap scheduled at 1000 and paused at 4000 leaves 4000 ms.
        // messageStartTime moves back by the elapsed part, so another pause measures from the
        // original schedule. At index 0 the gap is the event's own start, matching how startSpeak
        // scheduled it.
        if (pauseStartTime != 0 && messageStartTime != 0) {
            long elapsed = pauseStartTime - messageStartTime;
            long delayTime = Long.parseLong(allEvents.get(mCurrposEvent).start) * 1000;
            if (mCurrposEvent > 0) {
                delayTime -= Long.parseLong(allEvents.get(mCurrposEvent - 1).start) * 1000;
            }
            messageStartTime = System.currentTimeMillis() - elapsed;
            mHandler.sendMessageDelayed(
                    mHandler.obtainMessage(1, allEvents.get(mCurrposEvent)),
                    Math.max(0, delayTime - elapsed));
        }
        pauseStartTime = 0;
    }

    private HomeWatcher mHomeWatcher;

    /**
     * 通知
     *
     * @param action 类型
     */
    private void reportServer(String action, String value) {
        // Sends a status notice through a GET request with the encoded info. Call sites send "2"
        // on confirmed quit, "3" on a ringing call, "4" on home, "5" on screen off, "6" on discard
        // and "7" on upload-later, plus mock progress seconds. A stored school URL replaces the
        // default host. The response status is read and dropped, and failures are ignored.
        try {
            String tempUrl =AccentZSharedPreferences .getSchoolUrl(this);
            String info = CommonUtil
                    .createSendInfo(this, new String[]{"42", "122", "102",
                            "70:f3:95:c4:21:2d", "23h2", "2fd1", action,
                            AccentZSharedPreferences.getDomain(SpeakExamActivity.this),
                            AccentZSharedPreferences .getStuId(SpeakExamActivity.this),
                            isMatch?"2":mExamContent.examType,
                            mExamContent.examId, mExamContent.homeWorkId,
                            isMatch?"5":(isMock ? "4" : "1"), value});
            String URL;
            if (TextUtils.isEmpty(tempUrl)) {
                URL = "http://webcall.example/webinterface/webcall.action?" + "msg=" + info;
            } else {
                URL = tempUrl + "/webinterface/webcall.action?" + "msg=" + info;
            }
            MyLog.e("SpeakExam", "通知："+URL);
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.GET, URL,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                new JSONObject(arg0.result).optInt("status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 息屏时通知服务器
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                reportServer("quitListenExamScoreNotice", "5");
            }
        }

    }

    /**
     * Pairs with registerListener from onCreate and is called from onDestroy.
     */
    public void unregisterListener() {
        unregisterReceiver(mScreenReceiver);//注销监听器
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);//息屏监听
        registerReceiver(mScreenReceiver, filter); // 注册
    }

    /**
     * Puts the icon above the toast's default view; showtime is passed as the toast duration.
     */
    private void showToast(String msg, int showtime, int imgid) {
        toast = Toast.makeText(this, msg, showtime);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView img = new ImageView(this);
        img.setImageResource(imgid);
        View v = toast.getView();
        lay.addView(img);
        lay.addView(v);
        toast.setView(lay);
        toast.show();
    }

    /**
     * 由于考试角度和成绩有关删除之前的内容
     */
    private void deleteAnswerFile() {
        // Deletes the archive, then the folder named like it without the extension; for example,
        // ".../abc.zip" also removes ".../abc".
        try {
            if (SendPostMessage.filePath != null && SendPostMessage.filePath.length() > 0) {
                FileUtils.deleteFile(SendPostMessage.filePath);
                String folder = null;
                if (SendPostMessage.filePath.contains(".zip")) { // 如果包含zip那么将这个文件也删除掉
                    int endIndex = SendPostMessage.filePath.lastIndexOf(".");
                    folder = SendPostMessage.filePath.substring(0, endIndex);
                }
                FileUtils.delFolder(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once by one of the two init methods and shown again on later back presses.
     */
    Dialog halfwayQuitDialog;

    /**
     * 初始化中途退出的对话框
     */

    private void initHalfwayQuitDialog() {
        // Offers three choices: save and submit, quit without saving, or stay. The back key is
        // consumed, and taps outside do not close it.
        View view = this.getLayoutInflater().inflate(R.layout.sendingmsdialoglayout, null);
        RoundCornerProgressBar progressBar = (RoundCornerProgressBar) view.findViewById(R.id.rcpb);
        progressBar.setVisibility(View.GONE);
        TextView message = (TextView) view.findViewById(R.id.tv_sengdingmessage);
        Button saveBtn = (Button) view.findViewById(R.id.btn_sureorback);
        Button quitBtn = (Button) view.findViewById(R.id.btn_viewNow);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_agin);
        message.setText("您还未完成试卷内容，是否保存并提交已完成的部分？");
        saveBtn.setText("保存提交");
        quitBtn.setText("直接退出");
        cancelBtn.setText("取消退出");
        saveBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        quitBtn.setVisibility(View.VISIBLE);
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        halfwayQuitDialog = builder.create();
        halfwayQuitDialog.show();
        halfwayQuitDialog.setContentView(view);
        halfwayQuitDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        halfwayQuitDialog.setCanceledOnTouchOutside(false);
        halfwayQuitDialog.setOnKeyListener(keylistener);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pauses everything first so that nothing plays during the upload. isFinish keeps
                // onResume from restarting playback. WAV runs convert and zip on a worker thread,
                // then post -2; other runs zip and upload directly.
                try {
                    halfwayQuitDialog.dismiss();
                    leaveFrontPage(); // 避免在上传期间播放器还在播放
                    isFinish = true;
                    release();
                    mHandler.removeMessages(1);
                    getUserLog(1, 0, "考试途中上传成绩");
                    saveCaiji("直接提交返回键提交，考试练习");
                    if (isRecorded) {
                        isShow = true;
                        ShowDialogUtil.showProressNotCancel(SpeakExamActivity.this, "音频处理中，请耐心等待处理结束...", false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                isFinish = true;
                                ZipUtils.WavToMp3(new File(mFilePath), recorder.getSamleRate());
                                getZip();
                                mHandler.obtainMessage(-2).sendToTarget();
                            }
                        }).start();
                    } else {
                        getZip();
                        upLoading();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    getUserLog(1, 0, " 考试途中点击返回键");
                    halfwayQuitDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Quits without saving: reports code "2", logs the exam as void and closes.
        quitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    halfwayQuitDialog.dismiss();
                    getUserLog(1, 0, "中途退出，考试作废");
                    reportServer("quitListenExamScoreNotice", "2");
                    SpeakExamActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initHalfwayQuitIsMockDialog() {
        // Mock variant with only confirm and stay; confirming always submits the finished part and
        // also reports code "2".
        View view = this.getLayoutInflater().inflate(R.layout.sendingmsdialoglayout, null);
        RoundCornerProgressBar progressBar = (RoundCornerProgressBar) view.findViewById(R.id.rcpb);
        progressBar.setVisibility(View.GONE);
        TextView message = (TextView) view.findViewById(R.id.tv_sengdingmessage);
        Button saveBtn = (Button) view.findViewById(R.id.btn_sureorback);
        Button quitBtn = (Button) view.findViewById(R.id.btn_viewNow);
        Button cancelBtn = (Button) view.findViewById(R.id.btn_agin);
        message.setText("退出考试前将为您提交当前已完成的内容，是否确认退出？");
        saveBtn.setText("确认退出");
        cancelBtn.setText("继续完成");
        saveBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        quitBtn.setVisibility(View.GONE);
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        halfwayQuitDialog = builder.create();
        halfwayQuitDialog.show();
        halfwayQuitDialog.setContentView(view);
        halfwayQuitDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
        halfwayQuitDialog.setCanceledOnTouchOutside(false);
        halfwayQuitDialog.setOnKeyListener(keylistener);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    halfwayQuitDialog.dismiss();
                    leaveFrontPage();// 避免在上传期间播放器还在播放
                    isFinish = true;
                    getUserLog(1, 0, "考试途中上传成绩");
                    mHandler.removeMessages(1);
                    release();
                    saveCaiji("考试中途点击了确认退出开始上传成绩");
                    reportServer("quitListenExamScoreNotice", "2");
                    if (isRecorded) {
                        isShow = true;
                        ShowDialogUtil.showProressNotCancel(SpeakExamActivity.this, "音频处理中，请耐心等待处理结束...", false);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                isFinish = true;
                                ZipUtils.WavToMp3(new File(mFilePath), recorder.getSamleRate());
                                getZip();
                                mHandler.obtainMessage(-2).sendToTarget();
                            }
                        }).start();
                    } else {
                        getZip();
                        upLoading();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    getUserLog(1, 0, "考试中途点击返回键");
                    halfwayQuitDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * One shared record: initView fills mode and name, and each getUserLog call overwrites content
     * and date before saving.
     */
    UserLog userLog = new UserLog();
    /**
     * Field separator used in answer.txt lines.
     */
    private String FEN_GE = "#@#"; // 两个由此符号分割
    private boolean isFamiliar;


    private void getUserLog(int state, int i, String errmsg) {
        // State 0 logs a numbered question entry, for example mode + name + "，第2题：选择题"; state 1
        // logs a general entry; other states keep the previous content. Each call stamps the date
        // and saves to the local user-log database.
        try {
            if (state == 0) {
                userLog.content = userLog.FowlloMode + userLog.Name
                        + "，第" + i + "题：" + errmsg;
            } else if (state == 1) {
                userLog.content = userLog.FowlloMode + userLog.Name + "，" + errmsg;
            }
            userLog.date = DateTimeUtils.getCurrentDate4();
            UserLogDBManage.getInstance(this).saveUserLog(userLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于采集数据
     */
    private void saveCaiji(String content) {
        // Appends one CRLF-terminated line to the collected log.
        isNeedCaiji = isNeedCaiji.append(content).append("\r\n");
    }

    /**
     * Match mode, read from the intent. It sets mode code 5 and exam type "2" in reports and
     * results, and it uploads at once instead of showing the choice dialog.
     */
    private boolean isMatch;


}
