/*
 * Runs a timed video exam: it plays a video, records the student's spoken answers during scheduled
 * windows, then packs the answer folder and uploads it or stores it for later. initBundleData
 * reads the intent and builds the sorted list of recording windows; initWeight starts playback,
 * and onPrepared starts the countdown that tracks elapsed seconds. sendMessageEvent chains delayed
 * handler messages (1 starts, 2 stops a recording) through mCurrposEvent, shortening delays by the
 * time already waited when the page leaves and re-enters the foreground. Video completion, the
 * timer's finish or a halfway quit runs ZipUtils.WavToMp3 on a worker thread when WAV was
 * recorded, then getZip and upLoading, with outcomes saved through SendPostMessage.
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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.InjectView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.view.FullScreenMediaController;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.test.model.ChangeTime;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.raltadex.test.model.TestScoreResult;
import com.raltadex.test.model.Time;
import com.raltadex.test.util.DepositResult;
import com.raltadex.test.util.RoundCornerProgressBar;
import com.raltadex.test.util.SendPostMessage;
import com.raltadex.test.util.ZipUtils;
import com.raltadex.ycode.utils.FileUtils;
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
import java.util.List;
import java.util.Map;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：视频考试
 */
public class VideoExamActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by the injector from activity_test_videoexam; they are package-visible so the
	 * injector can assign them.
	 */
	@InjectView(R.id.home_sm) ImageView homeSm;
	@InjectView(R.id.tv_right) TextView tvRight;
	@InjectView(R.id.tv_title_text) TextView tvTitleText;
	@InjectView(R.id.title_line) TextView titleLine;
	@InjectView(R.id.top) RelativeLayout top;
	@InjectView(R.id.videoview_test) VideoView videoviewTest;
	@InjectView(R.id.rl_test_video) RelativeLayout rlTestVideo;
	/**
	 * Exam metadata from the intent; examDir, examId and homeWorkId build the answer folder, file
	 * names and report fields, so most methods dereference it without a null check.
	 */
	public ExamContent mExamContent;
	/**
	 * Holds the timing table; only its entries with eventType "1" are copied into allEvents.
	 */
	public EventContent mEventContent;

	private String mExamName; // 考试名称

	private long mStartTime = 0; // 开始时间
	private long mEndTime = 0; // 结束时间
	private int mTotalTimeLength; // 视频总时长（秒）
	/**
	 * Elapsed whole seconds, set on each countdown tick as total length minus remaining whole
	 * seconds; the "under 5 seconds left" checks compare against it.
	 */
	int secondT = 0;

	/**
	 * Sized to the video's length; cancelled on pause and recreated from mTotalToTime on resume,
	 * because a CountDownTimer cannot be resumed.
	 */
	private TotalTimeDown mTotalTimeDown; // 定时器
	/**
	 * Index into allEvents of the window being scheduled or recorded; sendMessageEvent advances it
	 * before every start message except the first.
	 */
	private int mCurrposEvent; // 当前所在位置及最新位置
	private String mFilePath; // 音频存放路径
	private String mStrTotalTimeLength; // 格式化总时长
	/**
	 * Recording windows sorted by start; start and end are offsets in seconds from the start of
	 * the exam and are parsed as numbers.
	 */
	private ArrayList<Time> allEvents = new ArrayList<Time>();
	private String fileName; // 音频文件名字
	private boolean isRecordering = false; // 是否在录音

	private boolean isFullScreen; // 是否全屏播放
	private boolean isRecorded = false; // 是否录音
	/**
	 * Counts MediaRecorder errors across the whole exam; the AMR recorder is rebuilt only on the
	 * first two.
	 */
	private int initCount = 0;

	private String videoPath; // 视频路径
	private boolean isHome = false; // 是否已离开前台
	private boolean isDialog = false; // 是否弹出了退出确认框
	/**
	 * Set once any start message has run; onBackPressed offers the save-and-submit dialog only
	 * after that.
	 */
	private boolean recordedFlag = false; // 是否已开始录音
	/**
	 * While true, enterFrontPage does nothing, so a resume during audio processing or submission
	 * cannot restart playback.
	 */
	private boolean isFinish = false; // 音频是否处理结束
	private boolean isFirstUpLoad = true;
	private boolean isShow = false;

	/**
	 * Cleared when the video completes or the timer finishes; from then on back goes straight to
	 * the exit confirmation.
	 */
	private boolean isCanQuit = true;

	Dialog halfwayQuitDialog; // 中途退出弹出框

	private long matchStartTime; // 海选赛开始时间
	private boolean isMatch; // 是否海选赛
	private boolean isFamiliar;

	private int currentPosition; // 视频停止时位置
	private boolean isPause; // 视频播放是否暂停

	private String mRecorderFileName; // 录音文件名字前缀
	private AudioRecorderUtil recorder; // 录音工具类
	private Time time2; // 事件的内容
	/**
	 * Wall-clock time when the pending message's wait began, or 0 when none; pause handling
	 * measures how long it had waited from this.
	 */
	private long messageStartTime; // 发送消息的开始时间
	/**
	 * what of the pending message (1 or 2), or -1 when none; leaveFrontPage removes exactly this
	 * what from the handler.
	 */
	private int curmessageWhat; // 最近一次发送消息的what值
	/**
	 * Wall-clock time the page left the foreground while a message was pending; the next
	 * sendMessageEvent consumes and clears it.
	 */
	private long pauseStartTime; // 检测到用户操作发生暂停的时间
	private ScreenBroadcastReceiver mScreenReceiver; // 广播接收者，监听屏幕
	private boolean isMock; // 是否是模考--默认为假
	private HomeWatcher mHomeWatcher; // 监听home键
	private AlertDialog dialog;

	private MediaRecorder mMediaRecorder;
	private FullScreenMediaController fullScreenMediaController; // 全屏控制器

	/**
	 * Remaining milliseconds at the last tick; used to restart the timer on resume and to derive
	 * the actual end time and duration in getZip.
	 */
	private long mTotalToTime; // 剩下的总时间
	/**
	 * True only for the first scheduling, whose delay is counted from exam start rather than from
	 * the previous window's end.
	 */
	private boolean isFirstSendMessage; // 是否第一次调用sendMessageEvent()
	private int mRecordTime; // 录音时长

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Database held by the application object, passed to every SendPostMessage.saveDataToDatabase
	 * call.
	 */
	public SQLiteDatabase getDatabase() {
		return ((AccentZApplication) getApplication()).getDatabase();
	}

	@Override
	public void initBundleData() {
		mExamContent = (ExamContent) getIntent().getSerializableExtra("type_exam_content");
		mEventContent = (EventContent) getIntent().getSerializableExtra("type_event_content");
		mExamName = getIntent().getStringExtra("exam_book_content");
		videoPath = getIntent().getStringExtra("videoPath");
		//如果没有视频路径，则退出本页面
		if(TextUtils.isEmpty(videoPath)){
			ToastUtils.show(this, "没视频");
			// finish() does not return from this method; the rest of the setup still runs.
			finish();
		}
		// Resets the archive path shared through SendPostMessage; deleteAnswerFile does nothing
		// while it is empty.
		SendPostMessage.filePath = "";
		mStartTime = System.currentTimeMillis();
		isMatch = getIntent().getBooleanExtra("isMatch", false);
		isFamiliar = getIntent().getBooleanExtra("isFamiliar", false);
		// Falls back to this page's start time, so match report and result lines still carry a
		// time when no startTime extra is passed.
		matchStartTime = getIntent().getLongExtra("startTime", mStartTime);

		if (mEventContent != null && mEventContent.times != null) {
			// 只保留需要录音的时间节点（eventType为1），随后按开始时间排序
			for (Map.Entry<String, List<Time>> entry : mEventContent.times.entrySet()) {
				List<Time> tl = entry.getValue();
				for (Time t : tl) {
					if ("1".equals(t.eventType)) {
						MyLog.e("wxt", "时间节点:" + t.start + " --- " + t.end);
						allEvents.add(t);
					}
				}
			}
		}
		// Orders by numeric start: 0 for equal strings, 1 when s1 starts later, otherwise -1,
		// which is also returned when either start is empty. Example: "30" against "5" gives 1, so
		// order is numeric, not textual.
		Comparator<Time> compare = new Comparator<Time>() {
			@Override
			public int compare(Time s1, Time s2) {
				int flag = -1;
				if (!TextUtils.isEmpty(s1.start) && !TextUtils.isEmpty(s2.start)) {
					if(s1.start.equals(s2.start)){
						flag = 0;
					}else if(Integer.valueOf(s1.start) > Integer.valueOf(s2.start)){
						flag = 1;
					}
				}
				return flag;
			}
		};
		if (allEvents != null && !allEvents.isEmpty()) {
			Collections.sort(allEvents, compare);
		}

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_test_videoexam);

	}

	@Override
	public void initData() {

	}

	@Override
	public void initWeight() {
		// mExamContent is read without a null check, so the intent must carry type_exam_content.
		if (mExamContent.examName != null) {
			tvTitleText.setText(mExamContent.examName);
		}
		// Playback is requested before the other listeners are set; the timer and answer folder
		// wait for onPrepared.
		mediaPlay();
		homeSm.setOnClickListener(this);
		upLoadSuccessListener();

		mScreenReceiver = new ScreenBroadcastReceiver();
		registerListener();
		// Prefix of every recording name, domain_stuId_homeWorkId_examId_; the handler appends
		// titleType, groupId and titleId.
		mRecorderFileName = AccentZSharedPreferences.getDomain(this) + "_" + AccentZSharedPreferences.getStuId(this) + "_" + mExamContent.homeWorkId + "_" + mExamContent.examId + "_";
		TelephonyManager tmgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Call-state listening is turned off in onDestroy with LISTEN_NONE.
		tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				// Only reports the home press with value "4"; pausing happens in onPause.
				reportServer("quitListenExamScoreNotice", "4");
				
			}
			
			@Override
			public void onHomeLongPressed() {
				
			}
		});
		mHomeWatcher.startWatch();
		
		// With no recording windows, no message is scheduled and the exam ends through video
		// completion or the timer.
		if (allEvents != null && !allEvents.isEmpty()) {
			isFirstSendMessage = true;
			sendMessageEvent(false);
		}
	
	}

	@Override
	public void onNetSuccess(String tag, String result) {

	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {

	}

	@Override
	public void onClick(View v) {
		// Only the home icon uses this listener; it acts like the back key.
		switch (v.getId()) {
		case R.id.home_sm:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 视频播放
	 */
	private void mediaPlay() {
		try {
			// Any exception during setup is printed and swallowed, leaving the page without
			// playback.
			Uri uri = Uri.parse(videoPath);
			videoviewTest.setVideoURI(uri);

			fullScreenMediaController = new FullScreenMediaController(this, false);
			fullScreenMediaController.setAnchorView(videoviewTest);
			fullScreenMediaController.setOnFullScreenListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fullScreenChange();
				}
			});
			videoviewTest.setMediaController(fullScreenMediaController);
			// VideoView keeps the start request until the video is prepared, so calling it before
			// the prepared listener is attached still plays.
			videoviewTest.start();
			videoviewTest.requestFocus();

			videoviewTest.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {

					mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
					mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							// 从后台返回时先跳转到暂停时的进度，跳转完成后再继续播放
							if(isPause){
								MyLog.e("wxt", "seekto"+videoviewTest.getCurrentPosition() + " --- " + mTotalToTime);
								videoviewTest.start();
								
								if (fullScreenMediaController != null) {
									fullScreenMediaController.hide();
								}
								
								// Clearing the flag means later seeks made from the media
								// controller do not trigger this restart.
								isPause = false;
							}
						}
					});
					
					
					// Whole seconds; e.g. a 125,400 ms video gives 125, so the partial last second
					// is left out of every timing calculation.
					mTotalTimeLength = mp.getDuration() / 1000;
					MyLog.e("wxt", "视频时长："+mp.getDuration());
					// Planned end rather than the real one; it also names the answer folder and
					// the zip, so it must stay fixed once set. Example folder: examDir + "2/" +
					// domain + stuId + mEndTime + "/".
					mEndTime = mStartTime + mTotalTimeLength * 1000;
					mStrTotalTimeLength = calculateTime(mTotalTimeLength);
					mFilePath = mExamContent.examDir + "2" + File.separator + AccentZSharedPreferences.getDomain(VideoExamActivity.this) + AccentZSharedPreferences.getStuId(VideoExamActivity.this)
							+ mEndTime + File.separator;
					File file = new File(mFilePath);
					if (!file.exists()) {
						file.mkdirs();
					}

					// Keeps a later prepare from starting a second timer alongside the first.
					if (mTotalTimeDown == null) {
						mTotalTimeDown = new TotalTimeDown(mTotalTimeLength * 1000, 1000);
						mTotalTimeDown.start(); // 开始计算总时间
					}
				}
			});
			videoviewTest.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// From here back no longer offers the save-and-submit dialog.
					isCanQuit = false;
					release(); // 录音暂停
					// Drops a pending start; a pending stop message (what 2) stays queued.
					mHandler.removeMessages(1);
					// 如果剩余时间小于5秒则直接跳转到上传界面
					if (mTotalTimeLength - secondT < 5 && !isShow) {
						closeOhterDialog();

						// WAV recordings are converted off the UI thread, which posts -1 when
						// done; exams without WAV go straight to examOver.
						if (isRecorded) {
							isShow = true;
							ShowDialogUtil.showProressNotCancel(VideoExamActivity.this, "音频处理中，请耐心等待处理结束...", false);
							new Thread(new Runnable() {
								@Override
								public void run() {
									// recorder is only assigned in mediaRecorder, which also sets
									// isRecorded, so it is set on this branch.
									ZipUtils.WavToMp3(new File(mFilePath), recorder.getSamleRate());
									isFinish = true;
									mHandler.obtainMessage(-1).sendToTarget(); // 处理结束，考试完成
								}
							}).start();
						} else {
							examOver();
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 小于10的则变为0*
	 */
	private String calculateTime(int mTotalTimeLength2) {
		// Formats seconds as mm:ss, padding each part to two digits: 125 gives "02:05"; minutes
		// above 99 print in full, e.g. 6000 gives "100:00".
		String strMin, strSec;
		int min = mTotalTimeLength2 / 60;
		int sec = mTotalTimeLength2 - min * 60;
		if (min > 9) {
			strMin = "" + min;
		} else {
			strMin = "0" + min;
		}
		if (sec > 9) {
			strSec = "" + sec;
		} else {
			strSec = "0" + sec;
		}

		StringBuffer strBuilder = new StringBuffer();
		strBuilder.append(strMin).append(":").append(strSec);
		return strBuilder.toString();
	}
	
	/**
	 * Dismisses the halfway-quit and exit dialogs before the end-of-exam flow shows its own;
	 * exceptions from a detached window are only printed.
	 */
	private void closeOhterDialog(){
		try{
			if(halfwayQuitDialog != null && halfwayQuitDialog.isShowing()){
				halfwayQuitDialog.dismiss();
			}
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the layout for the orientation fullScreenChange requested: the title bar hides in
	 * landscape full screen and reappears only in portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isFullScreen && this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			top.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (!isFullScreen && this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			top.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	/**
	 * 横竖屏变换
	 */
	public void fullScreenChange() {
		// Flips isFullScreen and requests the matching orientation; the resulting configuration
		// change drives onConfigurationChanged.
		if (isFullScreen) {
			isFullScreen = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			isFullScreen = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
		}

	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 开始录音
				MyLog.e("wxt", "录音");
				
				Time time = (Time) msg.obj;
				// messageStartTime is cleared before rescheduling so sendMessageEvent stamps a
				// fresh wait start for the stop message.
				time2 = time;
				//设置已经执行完，清空
				messageStartTime = 0l;
				curmessageWhat = -1;
				
				if ("1".equals(time.eventType)) { // 事件类型为1时才录音
					release();
					sendMessageEvent(true);
					// Window length in seconds, e.g. start 30 and end 45 give 15.
					mRecordTime = Integer.parseInt(time2.end) - Integer.parseInt(time2.start);// 录音时长
					// Same entry as time2, because every start message carries
					// allEvents.get(mCurrposEvent).
					Time currEvent = allEvents.get(mCurrposEvent);
					// titleType chooses the recorder: "5" uses WAV when titleId is "-1" and AMR
					// otherwise, "7" always WAV, "6" always AMR; any other type records nothing
					// but still sets recordedFlag.
					if (currEvent.titleType.equals("5")) {
						// Example name: prefix + "5_" + groupId + "_" + titleId.
						fileName = mRecorderFileName + currEvent.titleType + "_" + currEvent.groupId + "_" + time2.titleId;
						if (time2.titleId.equals("-1")) {
							mediaRecorder(fileName); // wav
						} else {
							mediaRecorderAmr(fileName); // amr
						}
					} else if (currEvent.titleType.equals("7")) {
						fileName = mRecorderFileName + currEvent.titleType + "_" + currEvent.groupId + "_" + time2.titleId;
						mediaRecorder(fileName); // wav
					} else if (currEvent.titleType.equals("6")) {
						fileName = mRecorderFileName + currEvent.titleType + "_" + currEvent.groupId + "_" + time2.titleId;
						mediaRecorderAmr(fileName); // amr
					}
					recordedFlag = true;
				}
				
				break;
			case 2: // 结束录音
				//设置已经执行完，清空
				messageStartTime = 0l;
				curmessageWhat = -1;
				
				release();
				ToastUtils.show(getApplicationContext(), "结束录音"); 
				// Clearing isFirstSendMessage sends sendMessageEvent down the gap branch; after
				// the last window it schedules nothing.
				if (mCurrposEvent < allEvents.size()) {
					isFirstSendMessage = false;
					sendMessageEvent(false);
				}
				break;
			// Posted by the conversion threads after completion or timer finish; skipped once the
			// activity is finishing.
			case -1: { // 音频处理结束，考试完成
				ShowDialogUtil.closeProgress();
				if (!isFinishing()) {
					examOver();
				}
				break;
			}
			// Posted after a halfway quit once audio is converted and zipped on the worker thread.
			case -2: { // 音频处理结束并已打包，开始上传
				ShowDialogUtil.closeProgress();
				upLoading();
				break;
			}
			default:
				break;
			}
		}
	};
	// 按时间节点安排下一次开始录音或结束录音的消息
	private void sendMessageEvent(boolean isStopRecord) {
		// pauseTime stays 0 unless the page was paused while a message waited.
		long pauseTime = 0;
		// 有过暂停动作
		if(pauseStartTime != 0){
			// How long the pending message had already waited before the pause, e.g. scheduled at
			// 10,000 and paused at 16,000 gives 6,000 ms; messageStartTime is backdated by it so a
			// further pause still measures from the original schedule.
			pauseTime = pauseStartTime - messageStartTime;
			pauseStartTime = 0;
			messageStartTime = System.currentTimeMillis() - pauseTime;
		}
		
		// Stop message: window length minus time already waited, e.g. start 30, end 45, 6,000 ms
		// waited gives 9,000 ms.
		if(isStopRecord){
			curmessageWhat = 2;
			Time time = allEvents.get(mCurrposEvent);
			// Clamps the window to the video length and writes it back into the shared Time, e.g.
			// start 110, end 130, length 125 gives a 15,000 ms delay.
			if(Long.parseLong(time.end) > mTotalTimeLength){
				time.end = mTotalTimeLength + "";
			}
			//根据时间段，算出结束时间与开始时间的差值，然后发送消息
			long delayTime = (Long.parseLong(time.end) - Long.parseLong(time.start))*1000 - pauseTime;
			mHandler.sendMessageDelayed(mHandler.obtainMessage(2, time), delayTime);
		}else{
			// First start is timed from exam start, since playback and this call both begin in
			// initWeight: start 30 gives 30,000 ms.
			if(mCurrposEvent == 0 && isFirstSendMessage){
				curmessageWhat = 1;
				long delayTime = Long.parseLong(allEvents.get(mCurrposEvent).start)*1000;
				//算上暂停的时间 
				delayTime = delayTime - pauseTime;
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1, allEvents.get(mCurrposEvent)), delayTime);
			}else if(mCurrposEvent < allEvents.size()-1){
				curmessageWhat = 1;
				mCurrposEvent++;
				
				Long gapSeconds = Long.parseLong(allEvents.get(mCurrposEvent).start) - Long.parseLong(allEvents.get(mCurrposEvent - 1).end);
				long delayTime = gapSeconds*1000;
				//算上暂停的时间 
				delayTime = delayTime - pauseTime;
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1, allEvents.get(mCurrposEvent)), delayTime);
			}
		}
		
		//发送完毕后记录当前的时间位置
		if(messageStartTime == 0){
			messageStartTime = System.currentTimeMillis();
		}
		
	}
	
	 /**
	  * 开始录音amr
	  * @param fileName
	  */
	private void mediaRecorderAmr(String fileName) {
		// Records AMR-NB from the microphone into the answer folder, named by the seconds
		// timestamp, a dash, fileName and ".amr".
		isRecordering = true;

		String state = android.os.Environment.getExternalStorageState();

		// An unmounted storage state is only logged; recording is still attempted.
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {

			try {
				throw new IOException("SD Card is not mounted,It is  " + state + ".");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
		/**
		 * 设置MediaRecorder的OnErrorListener
		 */
		mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				// On the first two errors the recorder is discarded and recording restarts under
				// the same name; later errors are only counted.
				if (initCount < 2) {
					mMediaRecorder.reset();
					mMediaRecorder.release();
					mMediaRecorder = null;
					mediaRecorderAmr(fileName);
				}
				initCount++;
			}
		});
		// mFilePath is normally set in onPrepared; this builds the same path if a window starts
		// first.
		if (mFilePath == null) {
			mFilePath = mExamContent.examDir + "2" + File.separator + AccentZSharedPreferences.getDomain(this) + AccentZSharedPreferences.getStuId(this) + mEndTime + File.separator;
		}
		try {
			File file = new File(mFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String nameMd5 = "";
			try {
				// First 10 digits of the millisecond clock, i.e. whole seconds, so file names sort
				// by start time; a shorter value is used in full.
				nameMd5 = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			} catch (Exception e) {
				nameMd5 = String.valueOf(System.currentTimeMillis());
			}

			File f = new File(mFilePath + nameMd5 + "-" + fileName + ".amr");
			// A file left with the same name is deleted before recording.
			if (f.exists()) {
				f.delete();
			}

			mMediaRecorder.setOutputFile(mFilePath + nameMd5 + "-" + fileName + ".amr"); // 设置录音文件的输出路径
			mMediaRecorder.prepare(); // 准备录音
			mMediaRecorder.start(); // 开始录音
			isRecordering = true;
		} catch (Exception e) {
			// Resetting the flag on failure lets a later resume continue instead of ending the
			// exam through showRelesDialog.
			isRecordering = false;
			e.printStackTrace();
		}

		MyLog.e("wxt", "开始录音:" + mFilePath);
		ToastUtils.show(this, "开始录音"); 
	}

	 /**
	  * 录音wav
	  * @param fileName
	  */
	private void mediaRecorder(String fileName) {
		// Records WAV through AudioRecorderUtil with the same folder and naming scheme; isRecorded
		// makes the end flow convert audio before zipping.
		isRecordering = true;

		// 录音
		isRecorded = true;
		recorder = AudioRecorderUtil.getInstanse(false);
		if (mFilePath == null) {
			mFilePath = mExamContent.examDir + "2" + File.separator + AccentZSharedPreferences.getDomain(this) + AccentZSharedPreferences.getStuId(this) + mEndTime + File.separator;
		}

		String nameMd5 = "";
		try {
			nameMd5 = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		} catch (Exception e) {
			nameMd5 = String.valueOf(System.currentTimeMillis());
		}
		recorder.recordChat(mFilePath, nameMd5 + "-" + fileName + ".wav");
		MyLog.e("wxt", "开始录音:" + mFilePath);
		ToastUtils.show(this, "开始录音"); 
	}

	/**
	 * 结束录音
	 */
	private void release() {
		// Each recorder is stopped in its own try, so a failure stopping MediaRecorder does not
		// skip the WAV recorder. mMediaRecorder is nulled, making a second call a no-op for it,
		// while recorder stays assigned because conversion later reads its sample rate.
		try {
			if (mMediaRecorder != null) {
				// Listeners are removed before stop so stopping cannot enter the error-retry
				// listener.
				mMediaRecorder.setOnErrorListener(null);
				mMediaRecorder.setOnInfoListener(null);
				mMediaRecorder.setPreviewDisplay(null);
				mMediaRecorder.stop();
				// 先执行reset,避免错误
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		} catch (Exception e) {
		}
		try {
			if (recorder != null) {
				recorder.stopRecord();
				recorder.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isRecordering = false;
	}

	/**
	 * 取消注册
	 */
	public void unregisterListener() {
		// Pairs with registerListener called in initWeight; called from onDestroy.
		unregisterReceiver(mScreenReceiver);
	}
	
	/**
	 * 注册广播
	 */
	private void registerListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenReceiver, filter);
	}
	
	/**
	 * 离开前台
	 * @param home 是否是home键，如果是需要暂停后返回需要处理
	 */
	private void leaveFrontPage(boolean home){
		// Pauses everything tied to the clock: cancels the timer, pauses the video and saves its
		// position, and removes the pending record message while noting when it was paused, so
		// sendMessageEvent can later subtract the time already waited.
		isHome = home;
		if(mTotalTimeDown != null){
			mTotalTimeDown.cancel();
		}
		if(videoviewTest != null){
			// isPause makes onSeekComplete restart playback after the resume seek.
			isPause = true;
			videoviewTest.pause();
			currentPosition = videoviewTest.getCurrentPosition();
		}
		if(mHandler != null){
			// 因为录音执行时间点过后 可能会有延迟，直接清掉
			if(curmessageWhat != -1){
				mHandler.removeMessages(curmessageWhat);
			}
			
			// 更改完毕赋值
			if(messageStartTime != 0){
				//处理暂停
				pauseStartTime = System.currentTimeMillis();
			}
			
		}
	}
	
	/**
	 * 进入前台
	 */
	private void enterFrontPage(){
		// Resumes only after a pause from onPause, and not while the exit dialog is open or after
		// processing has finished. If a recording was running when the page left, the exam cannot
		// continue and showRelesDialog closes it.
		if(isHome && !isDialog && !isFinish){
			if(!isRecordering && videoviewTest != null){
				// Restarts the countdown from the remaining milliseconds saved at the last tick.
				mTotalTimeDown = new TotalTimeDown(mTotalToTime, 1000);
				mTotalTimeDown.start();
				// Playback restarts in onSeekComplete because isPause is still set.
				videoviewTest.seekTo(currentPosition);
				if(mHandler != null && mCurrposEvent != -1){
					if(messageStartTime != 0){
						// 重新发送暂停时被清掉的消息
						if(curmessageWhat == 1 && !isFirstSendMessage){
							// The index was already advanced when this start was scheduled;
							// stepping back lets sendMessageEvent advance it again and recompute
							// the same gap. The first start has no advance to undo.
							mCurrposEvent--;
						}
						// Reschedules the removed message: a stop when what was 2, otherwise a
						// start.
						sendMessageEvent(curmessageWhat == 2);
					}
				}
			}else{
				showRelesDialog();
			}
			isHome = false;
		}
	}
	
	/**
	 * 上报接口
	 * @param action
	 * @param value
	 */
	private void reportServer(String action, String value){
		// Sends an event notice by GET: the fields, including action and value, are encoded by
		// CommonUtil.createSendInfo and appended as msg, using the school URL from preferences
		// when set and a default host otherwise. The response status is read but not used, and
		// failures are ignored. Values used here: 2 quit, 3 incoming call, 4 home, 5 screen off, 6
		// abandon, 7 upload later.
		try{
			// Exam type is "2" for a match; mode is "5" for a match, "4" for a mock, else "1".
			String base64Str = CommonUtil.createSendInfo(this, new String[]{"42", "122", "102", "02:00:00:00:00:00", "23h2", "2fd1", action, AccentZSharedPreferences.getDomain(this), AccentZSharedPreferences.getStuId(this), 
					isMatch ? "2" : mExamContent.examType, mExamContent.examId, mExamContent.homeWorkId, (isMatch ? "5" : (isMock ? "4" : "1")), value});
			String tempUrl = AccentZSharedPreferences.getSchoolUrl(this);
			String serverUrl;
			if (TextUtils.isEmpty(tempUrl)) {
				serverUrl = "http://estore.example/webinterface/webcall.action?";
			} else {
				serverUrl = tempUrl + "/webinterface/webcall.action?";
			}
			serverUrl += "msg=" + base64Str;
			MyLog.e("wxt", "通知：" + serverUrl);
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.GET, serverUrl, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject jsonObj = new JSONObject(arg0.result);  
						jsonObj.optInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @param message 写入的内容
	 * @param path 文件路径
	 * @param textName 文件名字
	 */
	private void saveExamResult(String message, String path, String textName) {
		// 写入文件
		DepositResult depositResult = new DepositResult();
		depositResult.writeTxtToFile(message, path, textName);
	}
	
	/**
	 * Writes empty answer.txt and log.log into the answer folder before each zip.
	 */
	private void saveChooseResult() {
		saveExamResult("", mFilePath, "answer.txt");
		saveExamResult("", mFilePath, "log.log");
	}
	
	/**
	 * Leaves full screen first, then a match uploads straight away while other exams ask how to
	 * submit.
	 */
	private void examOver(){
		if(isFullScreen){
			fullScreenChange();
		}
		if(isMatch){
			//海选赛走单独的上传逻辑
			getZip();
			upLoading();
		}else{
			showDialog();
		}
	}
	
	/**
	 * 是否上传
	 */
	private void showDialog() {
		// Zips the answers and shows the three-way submit dialog; the back key is swallowed, so
		// one of its buttons must be chosen.
		isShow = true;
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else
					return false;

			}
		};
		// Zipping first means every button acts on a finished archive.
		getZip();
		View view = getLayoutInflater().inflate(R.layout.dialog_test_result, null);
		Button btnImmediatelyUpload = (Button) view.findViewById(R.id.btn_testResult_immediatelyUpload);
		Button btnAfterUpload = (Button) view.findViewById(R.id.btn_test_result_afterUpload);
		Button btnNoUpload = (Button) view.findViewById(R.id.btn_testResult_noUpload);
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoExamActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		builder.setOnKeyListener(keylistener);
		// This local dialog shadows the field, so closeOhterDialog does not dismiss it.
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_testResult_immediatelyUpload: // 立即提交
					upLoading();
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					break;
				case R.id.btn_test_result_afterUpload: // 稍后上传
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					alterUpload();
					break;
				case R.id.btn_testResult_noUpload: // 放弃提交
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
		try {
			dialog.setCancelable(true);
			// The content view is set after show(), once the dialog's window exists.
			dialog.show();
			dialog.setContentView(view);
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Shows the upload dialog and uploads domain+stuId+mEndTime+".zip" from examDir + "2/". sWavId
	 * and sSaveTime are set first; the later saveDataToDatabase calls pass them along.
	 */
	private void upLoading() {
		SendPostMessage.sWavId = Integer.parseInt(ChangeTime.getCurrentShortTime());
		SendPostMessage.sSaveTime = ChangeTime.getCurrentLongTime();
		View view = getLayoutInflater().inflate(R.layout.dialog_test_upload, null);
		RoundCornerProgressBar proUpload = (RoundCornerProgressBar) view.findViewById(R.id.pro_test_upload);
		Button btnReUpload = (Button) view.findViewById(R.id.btn_test_reUpload);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_test_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_test_cancel);
		Button btnAfter = (Button) view.findViewById(R.id.btn_test_uploadAfter);
		TextView tvUploadHint = (TextView) view.findViewById(R.id.tv_test_uploadHint);
		LinearLayout llyCancel = (LinearLayout) view.findViewById(R.id.lly_test_cancel);
		TextView tvLine = (TextView) view.findViewById(R.id.tv_line);
		String fileName = AccentZSharedPreferences.getDomain(this) + AccentZSharedPreferences.getStuId(this) + mEndTime + ".zip";
		String file = mExamContent.examDir + "2/" + fileName;
		String size = FileOperateUtils.size(mExamContent.examDir + "2/", fileName) + "";
		// A failed zip check triggers another getZip while fewer than three have run; after that,
		// results are written to examResult.txt, a failure hint is shown and a record is saved for
		// a later upload.
		if (ZipUtils.isZip(file)) {
			SendPostMessage.upload("http://examscore.example/examscore/SimplUploadFileServlet", file, AccentZSharedPreferences.getDomain(this), fileName, size, proUpload, tvUploadHint, llyCancel, btnConfirm, btnReUpload, tvLine,isMock,isMatch,AccentZSharedPreferences.getVersioncode(VideoExamActivity.this));
		} else {
			if (zipCounts < 3) {
				getZip();
				SendPostMessage.upload("http://examscore.example/examscore/SimplUploadFileServlet", file, AccentZSharedPreferences.getDomain(this), fileName, size, proUpload, tvUploadHint, llyCancel, btnConfirm, btnReUpload, tvLine,isMock,isMatch,AccentZSharedPreferences.getVersioncode(VideoExamActivity.this));
			} else {
				saveChooseResult();
				
				saveExamResult(AccentZSharedPreferences.getDomain(this) + "#@#" + mExamContent.homeWorkId + "#@#" + AccentZSharedPreferences.getStuId(this) + "#@#" + mExamContent.examId + "#@#1" + "#@#" 
						+ (isMatch ? "5" : (isMock ? "4" : "1")) + "#@#" + "2" + "#@#" 
						+ (isMatch ? Commutil.formatDate(matchStartTime) : Commutil.formatDate(mStartTime)) + "#@#"
						+ Commutil.formatDate(mEndTime) + "#@#" + mTotalTimeLength + "\n", mFilePath, "examResult.txt");
				tvUploadHint.setVisibility(View.VISIBLE);
				if (isMatch) {
					tvUploadHint.setText("文件处理失败，请稍后在海选赛参赛情况页中尝试上传！");
				} else {
					tvUploadHint.setText("文件处理失败，请稍后在我的成绩页中尝试上传！");
				}
				btnReUpload.setVisibility(View.GONE);
				proUpload.setVisibility(View.GONE);
				btnConfirm.setVisibility(View.VISIBLE);
				llyCancel.setVisibility(View.GONE);
				tvLine.setVisibility(View.VISIBLE);
				// 文件处理失败后存入数据库
				if(isMatch){
					// Match records use the match start's HHmmss as their integer id, e.g.
					// 14:05:09 gives 140509.
					SimpleDateFormat f = new SimpleDateFormat("HHmmss");
					String dateStr = f.format(new Date(matchStartTime));
					SendPostMessage.saveDataToDatabase(getDatabase(), this, isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examDir + "2" + File.separator + fileName, "SCORE:0;VOICE:0,ALL", "333", "none", "none", "" + matchStartTime, Integer.parseInt(dateStr));
				}else{
					SendPostMessage.saveDataToDatabase(getDatabase(), this, isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mFilePath, "SCORE:0;VOICE:0,ALL", isMock?"10a":"9a", "none", "none", SendPostMessage.sSaveTime, SendPostMessage.sWavId);
				}
				// Cleared after the first save here or in the upload callback, so later saves pass
				// false.
				isFirstUpLoad = false;
			}
		}

		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Retries with the same archive path and size.
				case R.id.btn_test_reUpload:
					llyCancel.setVisibility(View.GONE);
					btnConfirm.setVisibility(View.GONE);
					SendPostMessage.upload("http://examscore.example/examscore/SimplUploadFileServlet", file, AccentZSharedPreferences.getDomain(VideoExamActivity.this), fileName, size, proUpload,
							tvUploadHint, llyCancel, btnConfirm, btnReUpload, tvLine,isMock,isMatch,AccentZSharedPreferences.getVersioncode(VideoExamActivity.this));
					break;
				case R.id.btn_test_cancel:
					// Cancels the upload, saves a record with the not-uploaded status and closes.
					SendPostMessage.cancel();
					SendPostMessage.saveDataToDatabase(getDatabase(), VideoExamActivity.this, isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examName, "SCORE:0;VOICE:0,ALL", "9a", "none", "none", SendPostMessage.sSaveTime, SendPostMessage.sWavId);
					finish();
					break;
				case R.id.btn_test_confirm: // 关闭
					finish();
					break;
				// Cancels the upload, reports "7", saves a record under the match start time and
				// closes.
				case R.id.btn_test_uploadAfter: { // 稍后上传
					SendPostMessage.cancel();
					reportServer("quitListenExamScoreNotice", "7");
					SimpleDateFormat f = new SimpleDateFormat("HHmmss");
					String dateStr = f.format(new Date(matchStartTime));
					SendPostMessage.saveDataToDatabase(getDatabase(), VideoExamActivity.this, true, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examDir + "2" + File.separator + fileName, "SCORE:0;VOICE:0,ALL", "333", "none", "none", "" + matchStartTime, Integer.parseInt(dateStr));
					finish();
					break;
				}
				}
			}
		};
		btnReUpload.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		btnAfter.setOnClickListener(listener);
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
		// No upload dialog is shown once the activity is finishing.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoExamActivity.this, android.R.style.Theme_Holo_Light_Dialog);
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
	 * 稍后上传
	 */
	private void alterUpload() {
		// Asks to confirm uploading later: cancel returns to the submit dialog; confirm cancels
		// any upload, reports "7", saves a record stamped with the current time and closes.
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else
					return false;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoExamActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		builder.setOnKeyListener(keylistener);
		builder.setTitle("提示");
		builder.setMessage("是否选择“以后上传”？选择以后上传可在“我的成绩”中选择上传答卷");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				showDialog();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				SendPostMessage.cancel();
				reportServer("quitListenExamScoreNotice", "7");
				SendPostMessage.saveDataToDatabase(getDatabase(), VideoExamActivity.this, true, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examName, "SCORE:0;VOICE:0,ALL", isMock?"10a":"9a", "none", "none", ChangeTime.getCurrentLongTime(), Integer.parseInt(ChangeTime.getCurrentShortTime()));
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
		dialog.show();
	}
	
	/**
	 * 放弃上传
	 */
	private void noUpload() {
		// Asks to confirm abandoning: cancel returns to the submit dialog; confirm reports "6",
		// deletes the zip and its folder, and closes.
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else
					return false;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoExamActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		builder.setOnKeyListener(keylistener);
		builder.setTitle("提示");
		builder.setMessage("当前操作会导致本次考试无效，请确认！");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				showDialog();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				SendPostMessage.cancel();
				reportServer("quitListenExamScoreNotice", "6");
				//刪除文件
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
	 * Registers the callback SendPostMessage invokes after an upload. A result with status 0
	 * supplies the score id and "score&totalScore" (85 and 100 give "85&100"), marks the record
	 * uploaded and deletes local files; any other result shows an error. Non-match exams are saved
	 * on success, and every exam is saved on failure.
	 */
	private void upLoadSuccessListener() {
		SendPostMessage.OnUpLoadSuccess loadSuccess = new SendPostMessage.OnUpLoadSuccess() {

			@Override
			public void isUpLoadSuccess(boolean isSuccess, String socreResultJson) {
				if (isSuccess) {
					String scoreId = "none";
					String score = "none";
					String upLoadStatus = "SCORE:0;VOICE:0,ALL";
					if (!TextUtils.isEmpty(socreResultJson)) {
						TestScoreResult scoreResult = Commutil.useJsonReader(socreResultJson, TestScoreResult.class);
						if (scoreResult != null && scoreResult.status == 0) {
							scoreId = String.valueOf(scoreResult.scoreId);
							score = String.valueOf(scoreResult.score) + "&" + String.valueOf(scoreResult.totalScore);
							upLoadStatus = "SCORE:1;VOICE:ALL,0";

							//刪除文件
							deleteAnswerFile();
						} else {
							ToastUtils.show(VideoExamActivity.this, "服务器异常,请稍候再试");
						}
					} else {
						ToastUtils.show(VideoExamActivity.this, "服务器异常,请稍候再试");
					}
					if(!isMatch){
						SendPostMessage.saveDataToDatabase(getDatabase(), VideoExamActivity.this, isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examName, upLoadStatus, isMock?"10a":"9a", scoreId, score, SendPostMessage.sSaveTime, SendPostMessage.sWavId);
					}
				} else {
					SendPostMessage.saveDataToDatabase(getDatabase(), VideoExamActivity.this, isFirstUpLoad, Long.valueOf(mExamContent.examId), Long.valueOf(mExamContent.homeWorkId), mExamName, mExamContent.examName, "SCORE:0;VOICE:0,ALL", isMock?"10a":"9a", "none", "none", SendPostMessage.sSaveTime, SendPostMessage.sWavId);
				}
				isFirstUpLoad = false;
			}
		};
		SendPostMessage.setOnUpLoadSuccessListener(loadSuccess);
	}

	/**
	 * Counts zip attempts for the whole page; upLoading stops rebuilding after three.
	 */
	int zipCounts = 0;
	/**
	 * Writes answer.txt, log.log and an examResult.txt line, then zips the answer folder into
	 * examDir + "2/", keeping the archive path in SendPostMessage.filePath, or "" when zipping
	 * throws.
	 */
	private void getZip() {
		zipCounts++;
		//保存选择文件
		saveChooseResult();
		
		// End time and duration come from time actually used: length 125 with 20,000 ms left gives
		// start + 105,000 ms and 105 seconds; upLoading's fallback line writes the planned end and
		// full length instead.
		saveExamResult(AccentZSharedPreferences.getDomain(this) + "#@#" + mExamContent.homeWorkId + "#@#" + AccentZSharedPreferences.getStuId(this) + "#@#" + mExamContent.examId + "#@#1" + "#@#" 
		+ (isMatch ? "5" : (isMock ? "4" : "1")) + "#@#" + "2" + "#@#" 
		+ (isMatch ? Commutil.formatDate(matchStartTime) : Commutil.formatDate(mStartTime)) + "#@#"
		+ Commutil.formatDate(mStartTime + mTotalTimeLength * 1000 - mTotalToTime) + "#@#" + (mTotalTimeLength - mTotalToTime / 1000) + "\n", mFilePath, "examResult.txt");
		
		try {
			SendPostMessage.filePath = ZipUtils.zip(mFilePath, mExamContent.examDir + "2/");
		} catch (Exception e) {
			e.printStackTrace();
			SendPostMessage.filePath = "";
		}
	}

	/**
	 * 删除压缩包及对应的答题文件夹
	 */
	private void deleteAnswerFile() {
		// Deletes the archive and, for a ".zip" path, the folder with the extension cut off, e.g.
		// ".../abc.zip" gives ".../abc"; for other paths folder stays null when passed to
		// delFolder.
		try {
			if (SendPostMessage.filePath != null && SendPostMessage.filePath.length() > 0) {
				String folder = null;
				FileUtils.deleteFile(SendPostMessage.filePath);
				if (SendPostMessage.filePath.contains(".zip")) {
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
	 * Non-cancelable notice whose only button closes the exam; shown on an incoming call or when a
	 * recording was interrupted by leaving the page.
	 */
	private void showRelesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error_title);
		builder.setMessage(R.string.test_notice8);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * 来电时退出考试
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Only ringing is handled: it reports "3" and forces the exam to close.
			if (state == TelephonyManager.CALL_STATE_RINGING) { //电话响铃状态
				reportServer("quitListenExamScoreNotice", "3");
				showRelesDialog();
			}
		}
	};
	
	
	/**
	 * 是否保存考试题目(完成部分)
	 */
	private void initHalfwayQuitDialog() {
		// Builds the halfway-quit dialog for normal exams and keeps it in halfwayQuitDialog, so
		// later back presses reshow it. Save pauses and submits the finished part, quit reports
		// "2" and closes, cancel only dismisses.
		View view = getLayoutInflater().inflate(R.layout.sendingmsdialoglayout, null);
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
				} else
					return false;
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
					
					// Passing false keeps isHome unset, and isFinish stops enterFrontPage, so
					// returning to the foreground during the upload does not restart playback.
					leaveFrontPage(false);		//暂停播放，提交时不会再进入enterFrontPage()
					// Set before conversion starts so a resume during processing does nothing.
					isFinish = true;
					release(); // 停止录音
					// A pending stop message (what 2) stays queued.
					mHandler.removeMessages(1); // 清空消息等待
					if (isRecorded) {
						isShow = true;
						ShowDialogUtil.showProressNotCancel(VideoExamActivity.this, "音频处理中，请耐心等待处理结束...", false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								isFinish = true;
								ZipUtils.WavToMp3(new File(mFilePath), recorder.getSamleRate());
								// 提交考试结果
								getZip();
								// -2 closes the progress dialog and starts the upload on the main
								// thread, since getZip ran on this worker thread.
								mHandler.obtainMessage(-2).sendToTarget(); // 打包完成，开始上传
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
					halfwayQuitDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					halfwayQuitDialog.dismiss();
					reportServer("quitListenExamScoreNotice", "2");
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 模考是否保存考试题目
	 */
	private void initHalfwayQuitIsMockDialog() {
		// Mock-exam variant: a confirm button that reports "2" and submits what is finished, and a
		// continue button; the plain quit button is hidden.
		View view = getLayoutInflater().inflate(R.layout.sendingmsdialoglayout, null);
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
				} else
					return false;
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
					// false leaves isHome unset, so a resume during submission does not restart
					// playback.
					leaveFrontPage(false);
					isFinish = true;
					mHandler.removeMessages(1); // 清空消息等待
					release(); // 停止录音
					reportServer("quitListenExamScoreNotice", "2");
					if (isRecorded) {
						isShow = true;
						ShowDialogUtil.showProressNotCancel(VideoExamActivity.this, "音频处理中，请耐心等待处理结束...", false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								isFinish = true;
								ZipUtils.WavToMp3(new File(mFilePath), recorder.getSamleRate());
								// 提交考试结果
								getZip();
								mHandler.obtainMessage(-2).sendToTarget(); // 打包完成，开始上传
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
					halfwayQuitDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 退出考试确认
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "InlinedApi", "NewApi" })
	private void exit() {
		
		// Exit confirmation used when no recording has begun or quitting midway is no longer
		// allowed. isDialog blocks enterFrontPage while it is open; cancel clears it and resumes,
		// confirm reports "2" and closes.
		isDialog = true;
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else
					return false;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(VideoExamActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("提示");
		builder.setMessage("当前操作会导致本次考试无效，请确认！");
		builder.setOnKeyListener(keylistener);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				isDialog = false;
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				enterFrontPage();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				reportServer("quitListenExamScoreNotice", "2");
				finish();
			}
		});
		// Stored in the dialog field so closeOhterDialog can dismiss it when the exam ends.
		dialog = builder.create();
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
		dialog.show();
	}
	
	/**
	 * 停止播放
	 */
	private void stopPlay() {
		// Detaches touch and click listeners and pauses playback; called from onDestroy.
		if (videoviewTest != null) {
			videoviewTest.setOnTouchListener(null);
			videoviewTest.setOnClickListener(null);
			videoviewTest.pause();
		}
	}
	
	@Override
	public void onBackPressed() { 
		// Once a recording has begun and the exam is still running, back offers saving; otherwise
		// it asks to confirm an exit that voids the exam.
		if (recordedFlag && isCanQuit) { // 录音启动时才弹框
			if (halfwayQuitDialog == null) {
				if(isMock){
					initHalfwayQuitIsMockDialog();
				}else{
					initHalfwayQuitDialog();
				}
			} else {
				halfwayQuitDialog.show();
			}
		} else {
			exit();
		}

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// On the first resume isHome is false, so this only acts after a pause.
		enterFrontPage();
		MyLog.e("wxt", "resume");
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// true marks this pause as one enterFrontPage may resume.
		leaveFrontPage(true);
		// videoviewTest is dereferenced here, so the views must be injected before the first
		// pause.
		MyLog.e("wxt", "pause"+videoviewTest.getCurrentPosition() + " --- " + mTotalToTime);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All cleanup shares one try, so an exception in one step skips the rest without notice.
		try{
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHomeWatcher.stopWatch();
			stopPlay();
			release();
			if (mTotalTimeDown != null) {
				mTotalTimeDown.cancel();
			}
			TelephonyManager tmgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			unregisterListener();
			SendPostMessage.cancel();
		}catch(Exception e){}

	}
	
	/**
	 * 监听锁屏
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reports "5" whenever the screen turns off; it does not pause anything itself.
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				reportServer("quitListenExamScoreNotice", "5");
			}
		}
	}
	
	/**
	 * 设置倒计时
	 */
	private class TotalTimeDown extends CountDownTimer {
		/**
		 * Counts down the video length in one-second ticks, tracking elapsed seconds and remaining
		 * time; its finish is a second way into the end-of-exam flow.
		 */
		public TotalTimeDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			 // e.g. length 125 and 119,800 ms left give 125 - 119 = 6.
			 secondT = mTotalTimeLength - (int) (millisUntilFinished / 1000);
			 mTotalToTime = millisUntilFinished;
			 // Progress is reported every 30 elapsed seconds (30, 60, 90) only for mock exams.
			 if(isMock && secondT % 30 == 0){
				 //上报30秒通知
				 reportServer("listenExamScoreProgressNotice", "" + secondT);
			 }
		}

		@Override
		public void onFinish() {
			isCanQuit = false;
			// Acts only when the end dialog is not up, fewer than 5 seconds remained at the last
			// tick and the video has stopped; otherwise the completion listener ends the exam.
			if (!isShow && mTotalTimeLength - secondT < 5 && !videoviewTest.isPlaying()) {
				closeOhterDialog();
				release(); // 录音暂停
				mHandler.removeMessages(1); // 清空消息或者等待
				// 如果剩余时间小于5秒则直接跳转到上传界面
				if (isRecorded) {
					isShow = true;
					ShowDialogUtil.showProressNotCancel(VideoExamActivity.this, "音频处理中，请耐心等待处理结束...", false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							ZipUtils.WavToMp3(new File(mFilePath), recorder.getSamleRate());
							isFinish = true;
							mHandler.obtainMessage(-1).sendToTarget(); // 处理结束，考试完成
						}
					}).start();
				} else {
					examOver();
				}

			}
		}
	}

}
