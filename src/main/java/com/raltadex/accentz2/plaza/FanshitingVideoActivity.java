/*
 * Plays a lesson video once a server call has turned its stored address into a playable one,
 * pauses or resumes playback as the network changes, and lets the learner submit a yes/no answer
 * after the video ends. A tap on the play or hint button sends the request; onNetSuccess reads the
 * returned address and posts a message to mHandler, which checks the network and either starts
 * playback or shows a mobile-data warning. The fields isPlaying, isUseMobileNetwork and
 * currentPosition are shared by the lifecycle methods, the player listeners and NetWorkReceiver to
 * decide when to pause, resume or retry. Submissions call SubmitAnswerTask, then save a local
 * score row on the first attempt and update it on later ones.
 */
package com.raltadex.accentz2.plaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.model.ExamLesson;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.SubmitAnswerTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.CustomMediaController;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONObject;

/**
 * Every visible state change goes through refreshView, and the fields below carry playback state
 * between callbacks.
 */
public class FanshitingVideoActivity extends BaseActivity implements OnClickListener{
	private ExamLesson examLesson;
	/**
	 * Must hold a number, because saveDatabaseScore parses it with Long.parseLong.
	 */
	private String bookId;
	private String bookName;
	
	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_videoName;
	
	private VideoView videoView_player;
	private CustomMediaController mediaController;
	private ImageView iv_player;
	private RelativeLayout rl_player;
	private TextView tv_hint;
	private Button btn_resumePlay;
	private Button btn_hintOperation;
	private ProgressBar progressBar;
	private RadioButton radioBtn_yes;
	private RadioButton radioBtn_no;
	private Button btn_submitResult;

	/**
	 * Set only from a successful conversion response. startPlay, retry and resumePlay do nothing
	 * useful until it is filled.
	 */
	private String videoUrlPlay;
	
	/**
	 * Set when buffering shows the position moving forward, when the user retries, or when onPause
	 * catches the controller playing. Cleared on error, on completion, and in onPause when no
	 * warning is showing.
	 */
	private boolean isPlaying = false;
	/**
	 * Once the user accepts mobile data, this stays true for the rest of the activity, so later
	 * switches to mobile data resume playback without warning.
	 */
	private boolean isUseMobileNetwork = false;
	
	/**
	 * Milliseconds. Raised only by the buffering listener and used by retry to seek back to where
	 * playback stopped.
	 */
	private int currentPosition;//已播放到的位置
	/**
	 * Taken from the clock on the first submission and passed to saveDatabaseScore as the row's
	 * id.
	 */
	private int wavid = 0;
	/**
	 * Decides whether a submission result inserts a new score row or updates the one saved by the
	 * first submission.
	 */
	private boolean isFristUpload = true;
	
	private NetWorkReceiver  netWorkReceiver;//网路监听广播
	private IntentFilter netWorkReceiverFilter;//广播过滤条件
	
	/**
	 * Only this code goes through mHandler. The 2xx and 300 codes are passed straight to
	 * refreshView.
	 */
	private final int handlerCode_videoTranscodeSuccess = 100;//视频转码成功
	
	private final int refreshViewCode_videoTranscodeFail = 200;//视频转码失败
	private final int refreshViewCode_preparePlayer = 201;//准备播放器
	private final int refreshViewCode_startPlay = 202;//开始播放视频
	private final int refreshViewCode_playError = 203;//播放出错
	private final int refreshViewCode_playCompletion = 204;//播放完成
	private final int refreshViewCode_isUseMobileNetwork = 205;//正在使用移动网络
	private final int refreshViewCode_uploadSuccess = 206;//提交成绩成功
	private final int refreshViewCode_initialize = 207;//播放之前界面初始化
	private final int refreshViewCode_netwrokFail = 300;//网络异常
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_fanshiting_video);
	}
	@Override
	public void initBundleData() {
		examLesson = (ExamLesson) getIntent().getSerializableExtra("ExamLesson");
		bookId = getIntent().getStringExtra("bookId");
		bookName = getIntent().getStringExtra("bookName");
		// A missing lesson or an empty source address leaves nothing to convert, so the screen
		// closes after the toast.
		if (examLesson==null||TextUtils.isEmpty(examLesson.getVideoUrl())) {
			ToastUtils.show(this, "视频地址请求出错,请稍后重试");
			finish();
		}
	}
	@Override
	public void initWeight() {
		img_back = (ImageView) findViewById(R.id.home_sm);
		tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText("泛视听");
		tv_videoName = (TextView) findViewById(R.id.videoName_tv);
		tv_videoName.setText(examLesson.getExamName());
		videoView_player = (VideoView) findViewById(R.id.iv_voice_player);
		iv_player = (ImageView) findViewById(R.id.iv_player_button);
		rl_player = (RelativeLayout) findViewById(R.id.rl_player);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		btn_resumePlay = (Button) findViewById(R.id.btn_resumePlay);
		btn_hintOperation = (Button) findViewById(R.id.btn_hintOperation);
		progressBar = (ProgressBar) findViewById(R.id.secondBar);
		radioBtn_yes = (RadioButton) findViewById(R.id.radioBtn_yes);
		radioBtn_no = (RadioButton) findViewById(R.id.radioBtn_no);
		btn_submitResult = (Button) findViewById(R.id.btn_submitResult);
		img_back.setOnClickListener(new OnClickListener() {//返回
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	
		// Both this button and the hint button send a new conversion request on each tap.
		iv_player.setOnClickListener(new OnClickListener() {//开始播放 或者转码
			@Override
			public void onClick(View v) {
				videoTranscode();
			}
		});
		
		btn_hintOperation.setOnClickListener(new OnClickListener() {//开始播放 或者转码
			@Override
			public void onClick(View v) {
				videoTranscode();

			}
		});

		btn_resumePlay.setOnClickListener(new OnClickListener() {//记录用户正在使用移动网络，并且恢复播放
			@Override
			public void onClick(View v) {
				// Set before resuming so NetWorkReceiver's mobile branch will resume instead of
				// showing the warning again.
				isUseMobileNetwork = true;
				
				// isPlaying true means a stream is already loaded and can carry on from its
				// position. Otherwise playback starts from the address.
				if (isPlaying) {
					resumePlay();
				}else{
					startPlay();
				}
			}
		});
		
		
		btn_submitResult.setOnClickListener(new OnClickListener() {//提交结果
			@Override
			public void onClick(View v) {
				// Anything other than "yes" submits "B", including when neither button is checked.
				if (radioBtn_yes.isChecked()) {
					submitAnswerTask("A", "A");
				}else{
					submitAnswerTask("B", "B");
				}
			}
		});
		
		videoView_player.setOnErrorListener(new OnErrorListener() {//播放错误
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				MyLog.e("wxt", "********泛视听error**********arg1:"+what+"*****arg2:"+extra);
				// Returning true marks the error as handled, so the completion listener does not
				// also run after an error.
				mediaPlayer.reset();
				isPlaying = false;
				refreshView(refreshViewCode_playError);
				return true;
			}
		});
		
		videoView_player.setOnCompletionListener(new OnCompletionListener() {//播放完成
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Completion is what enables the submit button, so an answer can only be sent
				// after the video has played to the end.
				refreshView(refreshViewCode_playCompletion);
				isPlaying = false;
			}
		});
		
		videoView_player.setOnPreparedListener(new OnPreparedListener() {//准备播放
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// The listener is attached on each prepare, so it tracks the stream that is
				// playing now.
				mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// Example: with currentPosition at 5000 and a reading of 5200, the video
						// is treated as playing and the spinner hides. A reading still at 5000
						// shows the spinner as a stall.
						if (percent==100) {
							progressBar.setVisibility(View.GONE);
						}else{
							int curt = mp.getCurrentPosition();
							if(curt > currentPosition){
								progressBar.setVisibility(View.GONE);
								videoView_player.setVisibility(View.VISIBLE);
								isPlaying = true;
								currentPosition = curt;
							}else{
								progressBar.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
		});
	}
	@Override
	public void initData() {
		// Created here but registered in onResume and unregistered in onPause, so the two calls
		// stay paired across the activity's visible lifetime.
		netWorkReceiver = new NetWorkReceiver();
		netWorkReceiverFilter = new IntentFilter();
		netWorkReceiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only when playback was running at onPause and no network warning is on show (the
		// warning stays until the network or the user resumes); otherwise the screen is reset to
		// show the play button.
		if (isPlaying) {
			if (rl_player.getVisibility()!=View.VISIBLE) {
				resumePlay();
			}
		}else{
			refreshView(refreshViewCode_initialize);
		}
		/***注册网络监听广播***/
		registerReceiver(netWorkReceiver, netWorkReceiverFilter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The pause state is read from the controller before pausing, so onResume can tell whether
		// to resume; with no controller playing, isPlaying is cleared unless a network warning shows.
		if (mediaController!=null&&mediaController.isPlaying()) {
			isPlaying = true;
			// Runs only while the controller reports playing, and leaves isPlaying true so
			// onResume will resume.
			mediaController.doPauseResume();
		}else if (rl_player.getVisibility()!=View.VISIBLE){
			isPlaying = false;
		}
		/***取消注册网络监听广播***/
		unregisterReceiver(netWorkReceiver);
	}
	
	@Override
	public void onNetSuccess(String tag, String result) {
		// Matches the tag used in videoTranscode. Responses with other tags are ignored here.
		if ("changeFstingVideoMp4".equals(tag)) {
			try {
				// An empty body, a non-zero status, an empty videoUrl and a parse failure all end
				// in the same conversion-failed view with its retry button.
				if (TextUtils.isEmpty(result)) {
					refreshView(refreshViewCode_videoTranscodeFail);
				}else{
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status==0) {
						videoUrlPlay = jsonObject.getString("videoUrl");
						if (TextUtils.isEmpty(videoUrlPlay)) {
							refreshView(refreshViewCode_videoTranscodeFail);
						}else{
							// Playback is started through mHandler, which was built with the
							// activity, so checkNetWorkStatus and startPlay run on that thread's
							// looper.
							Message message_start = Message.obtain();
							message_start.what = handlerCode_videoTranscodeSuccess;
							mHandler.sendMessage(message_start);
						}
					}else{
						refreshView(refreshViewCode_videoTranscodeFail);
					}
				 }
			} catch (Exception e) {
				e.printStackTrace();
				refreshView(refreshViewCode_videoTranscodeFail);
			}
		}
	}
	@Override
	public void onNetError(String tag, HttpException exception, String errorMsg) {
		// Any HTTP failure for the conversion request shows the conversion-failed view, the same
		// as a bad response.
		if ("changeFstingVideoMp4".equals(tag)) {
			refreshView(refreshViewCode_videoTranscodeFail);
		}
	}
	
	/**
	 * 调用转码接口
	 */
	private void videoTranscode() {
		int netType = Commutil.getNetWorkState(this);
		// 0 is the no-network value, as labelled in NetWorkReceiver.
		if (netType == 0) {
			ToastUtils.show(this, "网络连接不可用！");
		}else{
			LinkedList<String> body = new LinkedList<String>();
			// The request body is the single source address of the lesson video.
			body.add(examLesson.getVideoUrl());
			requestGetNetData("changeFstingVideoMp4",body);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Playback is stopped before finishing. onDestroy calls stopPlay again, which is harmless
		// because the controller is already null by then.
		stopPlay();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlay();
	}
	
	
	
	/**
	 * 开始播放
	 * */
	private void startPlay(){
		// An empty address shows the conversion-failed view, so the user can request the
		// conversion again.
		if (!TextUtils.isEmpty(videoUrlPlay)) {
			// One controller is reused across calls until stopPlay drops it.
			if (mediaController == null) {  
	            mediaController = new CustomMediaController(this, false);
			}
			mediaController.setAnchorView(videoView_player);
			videoView_player.setMediaController(mediaController);
			MyLog.e("wxt", "********videourl********"+videoUrlPlay);
			videoView_player.setVideoURI(Uri.parse(videoUrlPlay));
			videoView_player.requestFocus();
			videoView_player.start();
			// Hides the overlay straight away. The buffering listener then shows or hides the
			// spinner as data arrives.
			refreshView(refreshViewCode_preparePlayer);
		}else{
			refreshView(refreshViewCode_videoTranscodeFail);
		}
	}
	
	/**
	 * 重新播放
	 * */
	private void retry(){
		// Reloads the address and seeks to the last recorded position. For example, a failure
		// after buffering recorded 42000 restarts playback at 42 seconds.
		if (!TextUtils.isEmpty(videoUrlPlay)) {
			MyLog.e("wxt", "********videourl********"+videoUrlPlay);
			videoView_player.setVideoURI(Uri.parse(videoUrlPlay));
			videoView_player.start();
			videoView_player.seekTo(currentPosition);
			refreshView(refreshViewCode_preparePlayer);
		}else{
			refreshView(refreshViewCode_videoTranscodeFail);
		}
	}
	
	
	/**
	 * 不同状态刷新UI
	 * */
	private void refreshView(int refreshViewCode) {
		// Each case sets only the views it names and leaves the rest unchanged. For example,
		// completion keeps the video visible and only enables the submit button.
		switch (refreshViewCode) {   //不同状态刷新UI
		case refreshViewCode_videoTranscodeFail: //视频转码失败
			progressBar.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			tv_hint.setText("视频转码失败，请重试！");
			btn_resumePlay.setVisibility(View.GONE);
			btn_hintOperation.setVisibility(View.VISIBLE);
			break;
		case refreshViewCode_preparePlayer://正在准备播放器并加载视频
			rl_player.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.VISIBLE);
			break;
		case refreshViewCode_startPlay://开始视频播放
			progressBar.setVisibility(View.GONE);
			rl_player.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			break;
		case refreshViewCode_playError://播放错误
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			String htmlStr = "播放错误，点击<u>重试</u>。";
			tv_hint.setText(Html.fromHtml(htmlStr));
			btn_resumePlay.setVisibility(View.GONE);
			btn_hintOperation.setVisibility(View.GONE);
			// A one-shot listener that removes itself, so later hint texts such as the network
			// warnings do not trigger a retry.
			tv_hint.setOnClickListener(new OnClickListener() {//重新播放
				@Override
				public void onClick(View v) {
					retry();
					// Marked as playing so that onPause, onResume and NetWorkReceiver treat the
					// retried stream as running.
					isPlaying = true;
					tv_hint.setOnClickListener(null);
				}
			});
			break;
		case refreshViewCode_playCompletion://播放完成
			progressBar.setVisibility(View.GONE);
			btn_submitResult.setBackgroundResource(R.drawable.round_rectangle_02);
			btn_submitResult.setEnabled(true);
			break;
		case refreshViewCode_isUseMobileNetwork://正在使用移动网络,暂停视频播放
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			tv_hint.setText("您正在使用手机流量观看。");
			btn_resumePlay.setVisibility(View.VISIBLE);
			btn_hintOperation.setVisibility(View.GONE);
			break;
		case refreshViewCode_uploadSuccess://成绩提交成功
			// Reached only for a "0" result, so a failed submission leaves the button enabled for
			// another try.
			btn_submitResult.setBackgroundResource(R.drawable.round_rectangle_03);
			btn_submitResult.setEnabled(false);
			break;
		case refreshViewCode_initialize://播放前界面初始化
			progressBar.setVisibility(View.GONE);
			rl_player.setVisibility(View.GONE);
			iv_player.setVisibility(View.VISIBLE);
			break;
		case refreshViewCode_netwrokFail://网络异常
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			tv_hint.setText("网络异常，请检查网络重试。");
			btn_resumePlay.setVisibility(View.GONE);
			btn_hintOperation.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 停止播放
	 * */
	private void stopPlay(){
		// Dropping the controller means the next startPlay builds a new one.
		if (mediaController != null) {
			mediaController.setVisibility(View.GONE);
			mediaController.setEnabled(false);
			mediaController = null;
		}
		if (videoView_player!=null) {
			videoView_player.setOnTouchListener(null);
			videoView_player.setOnClickListener(null);
			videoView_player.pause();
		}
	}
	
	/**
	 * 暂停视频播放
	 * */
	private void pausePlay(){
		// Pauses only a stream that is actually playing, so calling this while paused or stopped
		// does nothing.
		if (videoView_player!=null&&videoView_player.isPlaying()) {
			videoView_player.pause();
		}
	}
	
	/**
	 * 暂停视频播放后恢复视频播放
	 * */
	private void resumePlay(){
		// Before the first buffering update marks the video as playing, this does nothing. A
		// warning overlay then stays until the user acts.
		if (videoUrlPlay!=null&&isPlaying) {
			refreshView(refreshViewCode_preparePlayer);
			videoView_player.start();
		}
	}
	
	private Handler mHandler = new Handler() {//主线程，刷新UI
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The only message this handler acts on. Any other what value is ignored.
			case handlerCode_videoTranscodeSuccess://视频转码成功，开始播放
				checkNetWorkStatus();
				break;
			}
		}
	};
	
	/**
	 * 视频转码成功，检查网络状态，决定是否播放视频
	 * */
	private void checkNetWorkStatus() {
		int netType = Commutil.getNetWorkState(this);
		// On mobile data (1), only the warning with its resume button is shown, and playback waits
		// for the user. WIFI (2) starts at once.
		if (netType==1) {
			progressBar.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			btn_resumePlay.setVisibility(View.VISIBLE);
			btn_hintOperation.setVisibility(View.GONE);
		} else if (netType==2) {
			startPlay();
		} else {
			ToastUtils.show(this, "网络连接不可用！");
		}
	}

	

	/**
	 * 提交作业
	 * */
	private void submitAnswerTask(String para1,String para2) {
		int netType = Commutil.getNetWorkState(this);
		// With no network, nothing is sent and no local score is written.
		if (netType == 0) {
			ToastUtils.show(this, "网络连接不可用！");
		} else {
			// Only the first submission stamps the attempt. For example, 09:07:05 formats to
			// "090705", which parses to wavid 90705. The full timestamp is stored and later
			// identifies the row for updateDatabase.
			if (isFristUpload) {
				SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
				String time1 = sdf1.format(Calendar.getInstance().getTime());
				wavid = Integer.parseInt(time1);
				AccentZSharedPreferences.setTime(this, sdf.format(Calendar.getInstance().getTime()));
			}
			
			// Only result "0" records SCORE:1, shows the success toast and disables submit. "2",
			// "3", any other value and an empty result all record SCORE:0 with no toast, so the
			// user can submit again.
			new SubmitAnswerTask(this, new OnTaskFinishListener() {
				@Override
				protected void onGetStringTaskResult(String resultStr) {
					if (resultStr!=null&&!TextUtils.isEmpty(resultStr)) {
						if (resultStr.equals("0")) {
							if (isFristUpload) {
								saveDatabaseScore(wavid,examLesson.getHomeWorkId()+"&"+para2,"SCORE:1;VOICE:ALL,0");
								isFristUpload = false;
							} else {
								updateDatabase("SCORE:1;VOICE:ALL,0");
							}
							ToastUtils.show(FanshitingVideoActivity.this, "成绩提交成功");
							refreshView(refreshViewCode_uploadSuccess);
						} else if (resultStr.equals("2")) {
							if (isFristUpload) {
								saveDatabaseScore(wavid,examLesson.getHomeWorkId()+"&"+para2,"SCORE:0;VOICE:0,ALL");
								isFristUpload = false;
							} else {
								updateDatabase("SCORE:0;VOICE:0,ALL");
							}
						} else if (resultStr.equals("3")) {
							if (isFristUpload) {
								saveDatabaseScore(wavid,examLesson.getHomeWorkId()+"&"+para2,"SCORE:0;VOICE:0,ALL");
								isFristUpload = false;
							} else {
								updateDatabase("SCORE:0;VOICE:0,ALL");
							}
						} else {
							if (isFristUpload) {
								saveDatabaseScore(wavid,examLesson.getHomeWorkId()+"&"+para2,"SCORE:0;VOICE:0,ALL");
								isFristUpload = false;
							} else {
								updateDatabase("SCORE:0;VOICE:0,ALL");
							}
						}
					}else{
						if (isFristUpload) {
							saveDatabaseScore(wavid,examLesson.getHomeWorkId()+"&"+para2,"SCORE:0;VOICE:0,ALL");
							isFristUpload = false;
						} else {
							updateDatabase("SCORE:0;VOICE:0,ALL");
						}
						Utils.Logs(getClass(), "网络异常");
					}
				}
			}).execute(AccentZSharedPreferences.getDomain(this),
					AccentZSharedPreferences.getStuId(this), "7", bookId,
					String.valueOf(examLesson.getExamId()), examLesson.getHomeWorkId(),para1);
		}
	}

	/**
	 * 保存作业成绩
	 * **/
	private void saveDatabaseScore(int waveId,String values,String scoreUpdate) {
		// Inserts the first score row, joining the homework id and the chosen answer with "&", and
		// keyed by the stored submission time and wavid.
		DatabaseUtil.saveStudentScore(((AccentZApplication) getApplication()).getDatabase(),
				this, Long.parseLong(bookId), examLesson.getExamId(), bookName,
				examLesson.getExamName(), values, 0, scoreUpdate, 
				AccentZSharedPreferences.getTime(this), "7", null,null, 
				AccentZSharedPreferences.getStuId(this) + "/" + AccentZSharedPreferences.getDomain(this),
				waveId);
	}

	/**
	 * 更新作业成绩
	 * **/
	private void updateDatabase(String scoreUpdate) {
		// Updates the row identified by the timestamp saved on the first submission.
		DatabaseUtil.updateScoreFaile(((AccentZApplication) getApplication()).getDatabase(),
				this, scoreUpdate, AccentZSharedPreferences.getTime(this));
	}


	/**
	 * Registered only between onResume and onPause, so it reacts to connectivity changes only
	 * while the screen is in front.
	 */
	public  class NetWorkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int netType = Commutil.getNetWorkState(context);
			switch (netType) {
			case 0://无网络
				// A drop in connectivity only pauses and warns when a video is playing.
				if (isPlaying) {
					pausePlay();
					refreshView(refreshViewCode_netwrokFail);
				}
				break;
			case 1://移动网络
				if (isPlaying) {
					// Whether to resume or warn on mobile data depends on whether the user has
					// already accepted mobile data with the resume button.
					if (isUseMobileNetwork) {
						resumePlay();
					}else{
						pausePlay();
						refreshView(refreshViewCode_isUseMobileNetwork);
					}
				}
				break;
			case 2://WIFI
				// resumePlay checks isPlaying and the address itself, so arriving on WIFI before
				// playback has begun changes nothing.
				resumePlay();
				break;
			default:
				break;
			}
		}
	}

}
