/*
 * Runs a microphone check before a spoken exam. The user records for ten seconds into a WAV file,
 * and the samples are scored as normal, too quiet or noisy; prompt clips and playback of the
 * recording then report the result. Two CountDownTimers drive the record and playback progress
 * wheels. The shared fields recordCount, isPlaying and mAudioFlag order recording, prompt playback
 * and recording playback. Only a normal score enables the confirm button, which opens the exam
 * screen directly or, when a title was passed, first registers the exam start with the server and
 * opens the exam on success.
 */
package com.raltadex.test;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.raltadex.test.customview.ProgressWheel;
import com.raltadex.test.model.EventContent;
import com.raltadex.test.model.ExamContent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestRecordActivity extends AccentZBaseActivity implements View.OnClickListener {
	public static final String TYPE_EXAM_CONTENT = "type_exam_content";
	public static final String TYPE_EVENT_CONTENT = "type_event_content";

	public static final String TAG = "TestRecordActivity";
	/**
	 * Recording directory on external storage, resolved once when the class loads. Every method
	 * that reads or plays the recording appends "RecordTest.wav" to it, and initPlay compares
	 * paths against that exact string to tell the recording from a bundled clip.
	 */
	static String recPath = Environment.getExternalStorageDirectory().getPath() + "/kouyu100/Record/";
	private EventContent mEventContent;
	private ExamContent mExamContent;

	private ProgressWheel mProPlayer; // 播放音频进度条
	private ProgressWheel mProRecord; // 录音进度条
	private TextView mSoundVolumeTv; // 播放音频音量提示(质量)

	private PlayTime mPlayTime;
	private RecordTime mRecordTime;
	private Button mBtnBack;

	private ImageView mIvPlayRecordUnselected;

	private Button btn_ok;
	private ImageButton ibtn_record_test;

	/**
	 * Cleared when a recording starts. It is set back to true only when playback of a recording
	 * ends, when a recording comes out empty, or in onStop, so the record button cannot restart
	 * recording in the middle of the check.
	 */
	public boolean recordCount = true; // 是否可以开始录音

	private boolean isMatch;// 是否为比赛
	private boolean isFamiliar;

	/**
	 * Tick counters for the two timers. Each tick draws counter × 36 degrees, so ten ticks make up
	 * the full 360-degree wheel.
	 */
	int flagA = 0; // 录音进度条标识
	int flagB = 0; // 播放进度条标识

	AudioRecorderUtil recorder;
	private MediaPlayer mediaPlayer;
	private boolean isPlaying = false; // 是否在播放

	/**
	 * Incremented by both failure paths in initPlay and shared by every initPlay call, whichever
	 * clip it loads.
	 */
	int initCount = 0; // 初始化MediaPlayer失败最多重试两次
	/**
	 * Set by getDelayedUI from the recording's score and read by the completion listener and
	 * PlayTime to decide what plays next. PlayTime sets it back to -1 once the closing prompt
	 * starts, so that prompt's completion only clears isPlaying.
	 */
	int mAudioFlag = -1; // 音频质量标识(-1为无、0为正常、1为质量太小、2为噪声太大)
	private String titleName;

	File recodeFile;
	private Dialog rDialog;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_record);
		init();
	}

	/**
	 * Keeps the exam objects and mode flags from the launching intent for the exam screen started
	 * later. The confirm button starts greyed out and disabled; only a normal score in
	 * getDelayedUI enables it.
	 */
	private void init() {
		mExamContent = (ExamContent) getIntent().getSerializableExtra(TYPE_EXAM_CONTENT);
		mEventContent = (EventContent) getIntent().getSerializableExtra(TYPE_EVENT_CONTENT);
		isMatch = getIntent().getBooleanExtra("isMatch", false);
		isFamiliar = getIntent().getBooleanExtra("isFamiliar", false);
		videoPath = getIntent().getStringExtra("videoPath");
		btn_ok = (Button) findViewById(R.id.btn_listener_ok);
		mBtnBack = (Button) findViewById(R.id.back_record);
		mProPlayer = (ProgressWheel) findViewById(R.id.mPro_player);
		ibtn_record_test = (ImageButton) findViewById(R.id.ibtn_record_test);
		mProRecord = (ProgressWheel) findViewById(R.id.pro_record);
		mIvPlayRecordUnselected = (ImageView) findViewById(R.id.iv_playRecord_unselected);
		mSoundVolumeTv = (TextView) findViewById(R.id.sound_volume);

		mIvPlayRecordUnselected.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		ibtn_record_test.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);

		btn_ok.setBackgroundDrawable(null);
		Bitmap bmpGrey = Commutil.grey(
				BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_yes),
				true);
		btn_ok.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bmpGrey));
		btn_ok.setEnabled(false);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		titleName = this.getIntent().getStringExtra("mockTitle");

		// Whether a title was passed also decides, in the confirm handler, between opening the
		// exam directly and registering the start with the server first.
		if (titleName != null && titleName.length() != 0) {
			tv_title.setText(titleName);
		}
	}

	/**
	 * Called for each new recording with the same file name. recodeFile is the file that
	 * RecordTime checks and getSoundVolume reads.
	 */
	private void initRecode() {
		recorder = AudioRecorderUtil.getInstanse(false);
		recodeFile = recorder.recordChat(recPath, "RecordTest.wav");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_record:
			if (mRecordTime != null)
				mRecordTime.cancel();
			if (isPlaying)
				stopPlayer();

			// recorder stays null until the first recording starts, and only a recorder that is
			// actually recording is stopped here.
			if (recorder != null && (recorder.getState() == AudioRecorderUtil.State.RECORDING)) {
				recorder.stopRecord();
			}

			finish();
			break;
		case R.id.ibtn_record_test:
			// 开始录音
			if (recordCount) {
				// Recording is refused while a clip is playing. The ten-second RecordTime then
				// advances the wheel and stops the recorder when it finishes.
				if (mediaPlayer == null || (mediaPlayer != null && !mediaPlayer.isPlaying())) {// 防止重播
					mSoundVolumeTv.setText("");
					initRecode();
					Toast.makeText(this, "正在录音...", Toast.LENGTH_LONG).show();
					ibtn_record_test.setImageResource(R.drawable.ic_record_selected);
					mProRecord.setRimColor(Color.parseColor("#006cc9"));
					mProRecord.setBarColor(Color.parseColor("#f7e736"));
					mRecordTime = new RecordTime(10000, 900);
					mRecordTime.start();
					recordCount = false;
				}
			}
			break;
		case R.id.iv_playRecord_unselected:
			if (recorder == null) {
				Toast.makeText(this, "请先进行录音", Toast.LENGTH_SHORT).show();
				return;
			}
			// Playback is refused while anything is playing or recording, and it needs the file on
			// disk. The same ten-second PlayTime drives the playback wheel.
			if (!isPlaying && (recorder.getState() != AudioRecorderUtil.State.RECORDING)) {
				File flag = new File(recPath + "RecordTest.wav");
				if (!flag.exists()) {
					Toast.makeText(this, "请先准备音频文件", Toast.LENGTH_SHORT).show();
					return;
				}

				isPlaying = true;
				initPlay(recPath + "RecordTest.wav");
				mProRecord.setEnabled(false);
				mIvPlayRecordUnselected.setImageResource(R.drawable.ic_playrecord_play);
				mProPlayer.setRimColor(Color.parseColor("#006cc9"));// 播放进度条rim颜色--蓝色
				mProPlayer.setBarColor(Color.parseColor("#f7e736"));// 播放进度条bar颜色--黄色

				ibtn_record_test.setImageResource(R.drawable.ic_record_unselected);
				mProRecord.setRimColor(getResources().getColor(
						R.color.word_book_add_word_eg_font_color));
				mProRecord
						.setBarColor(android.graphics.Color.parseColor("#383f45"));
				startPlayer();
				mPlayTime = new PlayTime(10000, 900);
				mPlayTime.start();
			}

			break;
		// Reachable only after a normal score enabled the button. Recording, playback and the
		// record timer are stopped first so none of them keeps running behind the next screen.
		case R.id.btn_listener_ok:
			if (mRecordTime != null)
				mRecordTime.cancel();
			stopPlayer();

			if (recorder != null && (recorder.getState() == AudioRecorderUtil.State.RECORDING)) {
				recorder.stopRecord();
			}

			// 没有标题时直接进入考试，不发送开始通知
			if (titleName == null || titleName.length() == 0) {

				// A non-empty videoPath picks the video exam screen, and otherwise the spoken exam
				// screen opens. Both get the same extras, and the video screen also gets the path.
				if (!TextUtils.isEmpty(videoPath)) {
					Intent tmp = new Intent(TestRecordActivity.this, VideoExamActivity.class);
					tmp.putExtra("videoPath", videoPath);
					tmp.putExtra(TYPE_EXAM_CONTENT, mExamContent);
					tmp.putExtra(TYPE_EVENT_CONTENT, mEventContent);
					tmp.putExtra("exam_book_content",
							getIntent().getStringExtra("exam_book_content"));
					tmp.putExtra("isMatch", isMatch);
					tmp.putExtra("isFamiliar", isFamiliar);
					startActivity(tmp);
				} else {
					Intent tmp = new Intent(TestRecordActivity.this, SpeakExamActivity.class);
					tmp.putExtra(TYPE_EXAM_CONTENT, mExamContent);
					tmp.putExtra(TYPE_EVENT_CONTENT, mEventContent);
					tmp.putExtra("exam_book_content",
							getIntent().getStringExtra("exam_book_content"));
					tmp.putExtra("isMatch", isMatch);
					tmp.putExtra("isFamiliar", isFamiliar);
					startActivity(tmp);
				}

				finish();
				return;
			}

			// In match mode the user must confirm in a dialog before the start notice is sent;
			// declining finishes this screen.
			if (isMatch) {
				// 是比赛
				final Dialog dialog = new Dialog(this, R.style.dialog);
				dialog.setContentView(R.layout.follow_pracitce_dialog2);
				Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
				Button vip_btn = (Button) dialog.findViewById(R.id.vip_btn);
				TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
				tv_content.setText("比赛开始后，不可暂停或退出，若有其他原因导致比赛意外中断，今日比赛机会作废");
				ldms_btn.setText("暂不开始");
				vip_btn.setText("开始比赛");
				ldms_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
						dialog.cancel();
						finish();
					}
				});
				vip_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						sendStartInfomation();
					}
				});
				dialog.show();
				return;
			} else {
				// 发送开始通知
				sendStartInfomation();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Runs whenever the screen stops. It deletes the recording, stops the player, recorder and
		// timers, and resets the wheels, icons and recordCount to the not-yet-recorded state.
		if (recodeFile != null && recodeFile.exists()) {
			recodeFile.delete();
		}

		// 退出直接结束录音
		stopPlayer();
		if (recorder != null) {
			recorder.stopRecord();
		}
		if (mRecordTime != null) {
			mRecordTime.cancel();
		}
		if (mPlayTime != null) {
			mPlayTime.cancel();
		}
		flagA = 0;
		flagB = 0;
		mProRecord.setProgress(0);
		mProPlayer.setProgress(0);
		ibtn_record_test.setImageResource(R.drawable.ic_record_unselected);
		mIvPlayRecordUnselected.setImageResource(R.drawable.ic_playrecord_unselected);
		mProRecord.setRimColor(getResources().getColor(
				R.color.word_book_add_word_eg_font_color));
		mProRecord.setBarColor(android.graphics.Color.parseColor("#383f45"));
		mProPlayer.setBarColor(android.graphics.Color.parseColor("#383f45"));
		recordCount = true;

		super.onStop();
	}

	/**
	 * 
	 * @param kind
	 *            1 返回数据为空，0 网络请求失败
	 */
	private void showAlert(int kind) {
		// The dialog and its text are set up only on the first call. Later calls show the cached
		// dialog unchanged, whatever kind they pass. "Retry now" sends the notice again, and
		// "retry later" finishes the screen.
		if (rDialog == null) {
			rDialog = new Dialog(TestRecordActivity.this, R.style.dialog);
			rDialog.setContentView(R.layout.follow_pracitce_dialog);
			Button ldms_btn = (Button) rDialog.findViewById(R.id.ldms_btn);
			Button vip_btn = (Button) rDialog.findViewById(R.id.vip_btn);
			TextView tv_content = (TextView) rDialog.findViewById(R.id.tv_content);
			if (kind == 1) {
				tv_content.setText("开始考试失败，请稍候重试或联系客服。");
			} else if (kind == 0) {
				tv_content.setText("开始考试失败，请检查网络。");
			}

			ldms_btn.setText("稍后重试");
			vip_btn.setText("立即重试");
			ldms_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						rDialog.dismiss();
					} catch (Exception e) {
					}
					rDialog.cancel();
					finish();

				}
			});
			vip_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rDialog.dismiss();
					sendStartInfomation();
				}
			});

		}

		try {
			// The isShowing check keeps a repeated failure from showing the same dialog twice.
			if (!rDialog.isShowing()) {
				rDialog.show();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Sends the start notice as a GET request. The URL is built by getRequestBody from a tag and
	 * an ordered list: domain, student id, "2", exam id and homework id, plus "5" in match mode,
	 * which also switches the tag. The progress dialog opened here is closed in both callbacks.
	 */
	private void sendStartInfomation() {
		Utils.Loge(getClass(), "开始发起 通知消息  ----");
		ShowDialogUtil.showProressNotCancel(this, "加载中...", false);

		LinkedList<String> body = new LinkedList<String>();
		body.add(AccentZSharedPreferences.getDomain(this));
		body.add(AccentZSharedPreferences.getStuId(this));
		body.add("2");
		body.add(mExamContent.examId);
		body.add(mExamContent.homeWorkId);
		String tag = "startExamDefinedNotice";
		if (isMatch) {
			tag = "startListenExamScoreNotice";
			body.add("5");
		}
		String url = getRequestBody(tag, body);

		Utils.Loge(getClass(), " --->>  " + url);

		HttpUtils utils = new HttpUtils();

		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowDialogUtil.closeProgress();
				showAlert(0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ShowDialogUtil.closeProgress();
				// A missing or empty body counts as "no data" (kind 1), unlike a transport failure
				// (kind 0).
				if (arg0 == null || arg0.result == null || arg0.result.length() == 0) {
					// 请求不到信息
					showAlert(1);
					return;
				}
				Utils.Loge(getClass(), arg0.result + " ====================");
				try {
					JSONObject obj = new JSONObject(arg0.result);
					int flag = obj.optInt("status");
					// The server's startTime is multiplied by 1000 before it is passed on, so 90
					// becomes 90000. A missing field gives 0.
					long startTime = obj.optLong("startTime") * 1000;
					// Status 0 opens the exam. Status 2 falls through to 3 and shows a one-button
					// message. Any other status only closes the progress dialog and leaves this
					// screen as it is.
					switch (flag) {
					case 0:
						Intent tmp;

						tmp = new Intent(TestRecordActivity.this, SpeakExamActivity.class);

						mExamContent = (ExamContent) getIntent().getSerializableExtra(
								TYPE_EXAM_CONTENT);
						mEventContent = (EventContent) getIntent().getSerializableExtra(
								TYPE_EVENT_CONTENT);
						tmp.putExtra(TYPE_EXAM_CONTENT, mExamContent);
						tmp.putExtra(TYPE_EVENT_CONTENT, mEventContent);
						tmp.putExtra("exam_book_content",
								getIntent().getStringExtra("exam_book_content"));
						tmp.putExtra("titleName", titleName);
						tmp.putExtra("isMatch", isMatch);
						tmp.putExtra("isFamiliar", isFamiliar);
						tmp.putExtra("startTime", startTime);
						startActivity(tmp);

						finish();
						return;
					case 2:
						// 状态不对 服务器数据异常，请联系客服解决
					case 3:
						showAlert("服务器数据异常，请联系客服解决");
						return;
					}

				} catch (JSONException e) {
					ToastUtils.show(TestRecordActivity.this, "数据解析出错");
					return;
				}
			}
		});

	}

	/**
	 * Builds a new one-button dialog on each call. Confirming only closes it, so the user stays on
	 * this screen.
	 */
	private void showAlert(String msg) {

		final Dialog dialog = new Dialog(TestRecordActivity.this, R.style.dialog);
		dialog.setContentView(R.layout.follow_pracitce_single_dialog);
		Button ldms_btn = (Button) dialog.findViewById(R.id.ldms_btn);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		tv_content.setText(msg);
		ldms_btn.setText("确定");
		ldms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
				dialog.cancel();

			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mRecordTime != null)
			mRecordTime.cancel();
		if (isPlaying)
			stopPlayer();

		if (recorder != null && (recorder.getState() == AudioRecorderUtil.State.RECORDING)) {
			recorder.stopRecord();
		}

		finish();

	}

	// 播放计时
	private class PlayTime extends CountDownTimer {

		public PlayTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// With the 900 ms interval over 10000 ms, the wheel steps 0, 36, 72 and onward, and
			// onFinish then sets it to exactly 360.
			mProPlayer.setProgress(flagB * 36);

			flagB++;
		}

		@Override
		public void onFinish() {
			// Ends playback of the recording: it stops the player, allows recording again and
			// resets the playback wheel.
			flagB = 0;
			mProPlayer.setProgress(360);
			stopPlayer();
			recordCount = true;
			mIvPlayRecordUnselected.setImageResource(R.drawable.ic_playrecord_selected);
			mProPlayer.setRimColor(Color.parseColor("#f7e736"));
			mProPlayer.setBarColor(Color.parseColor("#006cc9"));
			// After 200 ms, plays a closing prompt chosen by mAudioFlag: one clip for score 0 and
			// another for any other value. mAudioFlag is set to -1 after the start, so this
			// prompt's completion does not replay the recording.
			mIvPlayRecordUnselected.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mAudioFlag != 0) {
						initPlay("" + R.raw.kouyu115);
					} else {
						initPlay("" + R.raw.kouyu114);
					}
					startPlayer();
					mAudioFlag = -1;
				}
			}, 200);

		}
	}

	// 录音计时
	private class RecordTime extends CountDownTimer {

		public RecordTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			mProRecord.setProgress(flagA * 36);

			flagA++;
		}

		@Override
		public void onFinish() {
			// Ends recording and checks the file before any scoring is done.
			mProRecord.setProgress(360);
			flagA = 0;
			recorder.stopRecord();

			// A missing file, or one of exactly 44 bytes (only the header that getSoundVolume
			// skips, with no samples), counts as a failed recording. Recording is allowed again
			// and no scoring runs.
			if (recodeFile == null || !recodeFile.exists() || recodeFile.length() == 44) {
				ToastUtils.show(TestRecordActivity.this, "录音文件不正常，请确定是否允许录音权限!");

				ibtn_record_test.setImageResource(R.drawable.ic_record_selected);
				mProRecord.setRimColor(getResources().getColor(
						R.color.word_book_add_word_eg_font_color));
				mProRecord.setBarColor(Color.parseColor("#006cc9"));
				recordCount = true;
				return;
			}

			ToastUtils.show(TestRecordActivity.this, "音频处理中,请稍候...");

			ibtn_record_test.setImageResource(R.drawable.ic_record_unselected);
			mProRecord.setEnabled(false);
			mProRecord.setRimColor(getResources().getColor(
					R.color.word_book_add_word_eg_font_color));
			mProRecord.setBarColor(Color.parseColor("#383f45"));
			// Scoring runs 300 ms later in getDelayedUI, after the "processing" toast has been
			// shown.
			btn_ok.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDelayedUI();
				}
			}, 300);
		}
	}

	/**
	 * Stops the player only while isPlaying, releases it in any case, and clears isPlaying even if
	 * release threw.
	 */
	private void stopPlayer() {
		try {
			if (mediaPlayer != null) {
				if (isPlaying)
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isPlaying = false;
	}

	/**
	 * Does nothing when initPlay left no player, so a failed load plays nothing.
	 */
	private void startPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			isPlaying = true;
		}
	}

	/**
	 * Releases any current player and prepares a new one synchronously. A path equal to the
	 * recording path is played as a file. Any other string must be a decimal resource id such as
	 * "" + R.raw.kouyu119, and it is played through an android.resource URI built from the package
	 * name; a non-numeric string throws into the catch below.
	 */
	private void initPlay(final String audioPath) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			if (audioPath.equals(recPath + "RecordTest.wav")) {
				mediaPlayer.setDataSource(audioPath);
			} else {
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://"
						+ this.getPackageName() + "/" + Integer.parseInt(audioPath)));
			}

			mediaPlayer.prepare();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false from onError makes MediaPlayer also call the completion
					// listener.
					if (initCount < 2) { // 防止播放失败而无限递归
						initPlay(audioPath);
					} else {
						ToastUtils.show(TestRecordActivity.this, "音频播放器初始化失败，请退出后重试...");
					}
					initCount++;
					return false;
				}
			});

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// While a score is pending (mAudioFlag is not -1), the end of a prompt clip
					// starts playback of the recording. The end of the recording itself does
					// nothing here, because PlayTime handles that.
					if (mAudioFlag == -1) {
						isPlaying = false;
					} else {
						if (!audioPath.equals(recPath + "RecordTest.wav")) { // 提示音播完后播放录音
							playAudioFile();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failed attempt increments the counter. If every attempt fails, the player is
			// released and mediaPlayer is left null, so callers skip start().
			initCount++;
			if (initCount < 2) { // 失败后最多重试两次
				initPlay(audioPath);
			} else if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Scores the recording and updates the label, the confirm button and the prompt. Score 0
	 * enables confirm, while 1 and 2 keep it greyed out and disabled. -1, a read error, changes
	 * nothing and plays nothing. When a prompt completes, the listener in initPlay goes on to play
	 * the recording.
	 */
	private void getDelayedUI() {
		mAudioFlag = getSoundVolume(recodeFile);

		// 0为正常、1为质量太小、2为噪声太大
		if (mAudioFlag == 0) {
			mSoundVolumeTv.setText("声音正常");
			btn_ok.setBackgroundDrawable(null);
			btn_ok.setBackgroundResource(R.drawable.ic_yes);
			btn_ok.setEnabled(true);
			initPlay("" + R.raw.kouyu119);
			startPlayer();
		} else if (mAudioFlag == 1) {
			mSoundVolumeTv.setText("声音太小");
			btn_ok.setBackgroundDrawable(null);
			Bitmap bmp = android.graphics.BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_yes);
			Bitmap bmpGrey = Commutil.grey(bmp, true);
			btn_ok.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bmpGrey));
			btn_ok.setEnabled(false);
			initPlay("" + R.raw.kouyu117);
			startPlayer();
		} else if (mAudioFlag == 2) {
			mSoundVolumeTv.setText("噪音太大");
			btn_ok.setBackgroundDrawable(null);
			Bitmap bmp = android.graphics.BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_yes);
			Bitmap bmpGrey = Commutil.grey(bmp, true);
			btn_ok.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bmpGrey));
			btn_ok.setEnabled(false);
			initPlay("" + R.raw.kouyu118);
			startPlayer();
		}
	}

	/**
	 * 播放语音文件
	 */
	private void playAudioFile() {
		// Second step after a score prompt: plays the recording with the same ten-second PlayTime
		// as the manual play button.
		isPlaying = true;
		initPlay(recPath + "RecordTest.wav");
		mIvPlayRecordUnselected.setImageResource(R.drawable.ic_playrecord_play);
		mProPlayer.setRimColor(Color.parseColor("#006cc9"));
		mProPlayer.setBarColor(Color.parseColor("#f7e736"));
		startPlayer();
		mPlayTime = new PlayTime(10000, 900);
		mPlayTime.start();
	}

	/**
	 * @param soundFile
	 * @return 0为正常、1为质量太小、2为噪声太大，出错为-1
	 */
	private int getSoundVolume(File soundFile) {
		// Reads 16-bit samples after the 44-byte header. Fewer than 100 samples beyond ±2000 gives
		// 1. Otherwise the indexes of samples beyond ±20000 go to isMaxSoundVolume, where true
		// gives 2 and false gives 0. Any exception, including one from a null file, leaves -1.
		int mark0 = 0;
		int flag = -1;
		FileInputStream fileIn = null;
		List<Integer> indexs = new ArrayList<Integer>();
		List<Short> shs = null;
		try {
			long fileLen = soundFile.length();
			fileIn = new FileInputStream(soundFile);
			int ret = 0;
			fileIn.skip(44); // 跳过头其他为数据字节
			shs = new ArrayList<Short>((int) ((fileLen - 44) / 2));
			byte[] b = new byte[2];
			while (true) {
				ret = fileIn.read(b, 0, 2);
				// 读完后退出循环
				if (ret == -1)
					break;
				// A single trailing byte reads as 1 and is dropped.
				if (ret == 2) {
					short sh = byteToShort(b);

					if (sh > 2000 || sh < -2000) {
						mark0++; // 幅度超过2000的采样数
					}
					shs.add(sh);
				}
			}
			for (int i = 0; i < shs.size(); i++) {
				short sh = shs.get(i);
				if (sh > 20000 || sh < -20000) {

					indexs.add(i);
				}
			}
			boolean isMaxSoundVolume = isMaxSoundVolume(indexs);
			if ((mark0 < 100)) {
				flag = 1;
			} else {
				if (isMaxSoundVolume) {
					flag = 2;
				} else {
					flag = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * ins holds ascending indexes of loud samples. It is walked in windows of 100 consecutive
	 * entries. A window whose first and last index lie at least 1000 samples apart counts as
	 * noise, and the walk jumps past it; otherwise the walk moves on by one entry. Loud samples
	 * every 20 samples give windows spanning 1980, one noise count each, so 1300 or more such
	 * entries make more than 12 and return true.
	 */
	private boolean isMaxSoundVolume(List<Integer> ins) {
		if (ins.size() < 100) {
			return false;
		}
		int noise = 0;
		for (int i = 0; i < ins.size(); i++) {

			if (100 > (ins.size() - i)) {
				break; // 剩余不足100个
			}

			if (1000 <= ins.get(i + 99) - ins.get(i)) { // 有存在噪音
				i = i + 99;
				noise++;
			}
		}
		if (noise > 12) {
			return true;
		}
		return false;
	}

	/**
	 * byte数组转short
	 * 
	 * @param b
	 *            :byte array
	 * @return :short
	 */
	private short byteToShort(byte[] b) {
		// Reads the two bytes little-endian: b[0] is the low byte and b[1] the high byte, and the
		// casts keep the sign. {0x10, 0x02} gives 0x0210 = 528, and {0xFF, 0xFF} gives 255 | -256
		// = -1.
		short s0 = (short) (b[0] & 0xff);// 最低位
		short s1 = (short) (b[1] & 0xff);
		s1 <<= 8;
		return (short) (s0 | s1);
	}

	@Override
	protected void onDestroy() {
		// Releases the same resources as onStop and deletes the recording again, without the UI
		// resets.
		super.onDestroy();
		if (recodeFile != null && recodeFile.exists()) {
			recodeFile.delete();
		}
		stopPlayer();
		if (recorder != null) {
			recorder.stopRecord();
		}
		if (mRecordTime != null) {
			mRecordTime.cancel();
		}
		if (mPlayTime != null) {
			mPlayTime.cancel();
		}
	}

}
