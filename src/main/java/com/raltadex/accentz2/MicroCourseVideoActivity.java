/*
 * Plays the video of a micro-course assignment, then sends the student's yes/no answer to the
 * server and stores the result locally. A tap on the player icon sends the video address to the
 * server for transcoding. A good reply passes through mHandler to checkNetWorkStatus, which either
 * starts playback or first asks for consent to use mobile data. The fields isPlaying,
 * currentPosition and isUseMobileNetwork are shared by the player callbacks, the lifecycle methods
 * and NetWorkReceiver. When the video completes, the submit button is enabled. refreshView is the
 * one place that switches the overlay, icon, spinner and buttons for each state.
 */
package com.raltadex.accentz2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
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

import com.raltadex.accentz2.model.MicroCourseWorkModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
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
import org.json.JSONTokener;

public class MicroCourseVideoActivity extends
		com.raltadex.accentz2.kazeik.BaseActivity implements OnClickListener {

	/**
	 * Intent extra key under which initBundleData reads the parcelable work model.
	 */
	public static final String KEY_MC = "microcourse";
	public static final int REQUESTCODE_MC = 0x14d;
	private NetWorkReceiver netWorkReceiver;
	private IntentFilter netWorkReceiverFilter;

	private ImageView iv_player, img_back;
	private TextView tv_hint, tv_q, tv_title;
	private TextView tv_videoName;
	private Button btn_hintOperation, btn_resumePlay;
	private RadioButton radioBtn_yes, radioBtn_no;
	private Button btn_submitResult;
	private ProgressBar progressBar;
	private RelativeLayout rl_player;
	private VideoView videoView_player;
	private CustomMediaController mediaController;
	private MicroCourseWorkModle workModle;

	private String videoUrlPlay;
	/**
	 * Furthest playback position seen by the buffering listener, in milliseconds; retry seeks back
	 * to it.
	 */
	private int currentPosition;

	/**
	 * Means a playback session should continue, not that the player is running at this moment. It
	 * is set by the buffering listener, onPause and a retry tap, and cleared on error and
	 * completion.
	 */
	private boolean isPlaying = false;
	/**
	 * Set to true only by btn_resumePlay and never reset in this class, so consent lasts for the
	 * rest of the activity's life.
	 */
	private boolean isUseMobileNetwork = false;
	/**
	 * Local record id taken from the time of the first submission as HHmmss. For example, 14:05:09
	 * gives 140509, and 09:05:01 parses to 90501 because the leading zero is lost.
	 */
	private int wavid = 0;
	/**
	 * The first server reply for this screen inserts a score row; every later reply only updates
	 * that row.
	 */
	private boolean isFristUpload = true;
	private String bookId;
	private String bookName;
	private String answer;
	/**
	 * Value 100 is the only message code for mHandler; the other constants are refreshView cases.
	 * They must stay constant variables, because the switches use them as case labels.
	 */
	private final int handlerCode_videoTranscodeSuccess = 100;
	private final int refreshViewCode_videoTranscodeFail = 200;
	private final int refreshViewCode_preparePlayer = 201;
	private final int refreshViewCode_startPlay = 202;
	private final int refreshViewCode_playError = 203;
	private final int refreshViewCode_playCompletion = 204;
	private final int refreshViewCode_isUseMobileNetwork = 205;
	private final int refreshViewCode_uploadSuccess = 206;
	private final int refreshViewCode_initialize = 207;
	private final int refreshViewCode_netwrokFail = 300;

	/**
	 * Only active between onResume and onPause, where it is registered and unregistered. For
	 * states 0 and 1 it acts only while a session is marked as playing.
	 */
	public class NetWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int netType = Commutil.getNetWorkState(context);
			switch (netType) {
			case 0:
				if (isPlaying) {
					pausePlay();
					refreshView(refreshViewCode_netwrokFail);
				}
				break;
			case 1:
				if (isPlaying) {
					// on mobile data, keep playing only if the user agreed to it
					if (isUseMobileNetwork) {
						resumePlay();
					} else {
						pausePlay();
						refreshView(refreshViewCode_isUseMobileNetwork);
					}
				}
				break;
			case 2:
				// resumePlay checks isPlaying and the URL itself, so this branch does nothing when
				// no session is active.
				resumePlay();
				break;
			}

		}

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_fanshiting_video);
	}

	@Override
	public void initBundleData() {
		// Type-2 videos and a missing model or empty URL both end the activity with a toast.
		workModle = (MicroCourseWorkModle) getIntent().getParcelableExtra(
				KEY_MC);
		if (workModle != null && workModle.videoType == 2) {
			ToastUtils.show(MicroCourseVideoActivity.this,
					"暂不支持该视频播放，您可以在电脑上完成");
			finish();
		} else if (workModle == null
				|| TextUtils.isEmpty(workModle.vedioUrl)) {
			ToastUtils.show(MicroCourseVideoActivity.this, "视频地址请求出错,请稍后重试");
			finish();
		}
	}

	@Override
	public void initWeight() {
		img_back = (ImageView) findViewById(R.id.home_sm);
		tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText(getResources().getString(
				R.string.title_micro_course_work));

		tv_videoName = (TextView) findViewById(R.id.videoName_tv);
		tv_videoName.setText(workModle.videoName);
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

		tv_q = (TextView) findViewById(R.id.tv_q);
		tv_q.setText(getResources().getString(R.string.text_video_question));

		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Both the icon and the hint button send a new transcode request on every tap.
		iv_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoTranscode();
			}
		});
		btn_hintOperation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoTranscode();
			}
		});
		// Stores consent to mobile data, then either continues the paused session or starts
		// playback after a successful transcode.
		btn_resumePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isUseMobileNetwork = true;
				if (isPlaying) {
					resumePlay();
				} else {
					startPlay();
				}
			}
		});
		btn_submitResult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than "yes" checked, including neither radio button checked,
				// submits "B".
				if (radioBtn_yes.isChecked()) {
					submitAnswer("A");
				} else {
					submitAnswer("B");
				}
			}
		});

		// The player is reset and retry is offered. Returning true marks the error as handled, so
		// VideoView shows no error dialog of its own and does not call the completion listener.
		videoView_player
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						MyLog.e("wxt", "********泛视听error**********arg1:" + what
								+ "*****arg2:" + extra);
						mp.reset();
						isPlaying = false;
						refreshView(refreshViewCode_playError);
						return true;
					}
				});
		// Finishing the video is what unlocks the submit button.
		videoView_player
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						refreshView(refreshViewCode_playCompletion);
						isPlaying = false;
					}
				});
		videoView_player
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mediaPlayer) {
						// Installed again on every prepare. A buffering update below 100% counts
						// as progress only if the position moved. For example, with
						// currentPosition at 5000 an update at 5400 hides the spinner and stores
						// 5400, while another update still at 5400 shows the spinner again.
						mediaPlayer
								.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
									@Override
									public void onBufferingUpdate(MediaPlayer mp,
											int percent) {
										if (percent == 100) {
											progressBar.setVisibility(View.GONE);
										} else {
											int curt = mp.getCurrentPosition();
											if (curt > currentPosition) {
												progressBar.setVisibility(View.GONE);
												videoView_player
														.setVisibility(View.VISIBLE);
												isPlaying = true;
												currentPosition = curt;
											} else {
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
		// The receiver and its filter are registered in onResume, so both must exist by the time
		// it runs.
		netWorkReceiver = new NetWorkReceiver();
		netWorkReceiverFilter = new IntentFilter();
		netWorkReceiverFilter
				.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A session marked as playing is resumed; otherwise the play icon is shown.
		if (isPlaying) {
			resumePlay();
		} else {
			refreshView(refreshViewCode_initialize);
		}
		registerReceiver(netWorkReceiver, netWorkReceiverFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// doPauseResume toggles the player, so it is called only when the controller reports
		// playing, which means it pauses. isPlaying records whether onResume should continue.
		if (mediaController != null && mediaController.isPlaying()) {
			isPlaying = true;
			mediaController.doPauseResume();
		} else {
			isPlaying = false;
		}
		unregisterReceiver(netWorkReceiver);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		// The transcode reply must be JSON with status 0 and a non-empty videoUrl. Empty text, any
		// other status, a missing URL or a parse exception all show the transcode-failure overlay.
		if ("changeFstingVideoMp4".equals(tag)) {
			try {
				if (TextUtils.isEmpty(result)) {
					refreshView(refreshViewCode_videoTranscodeFail);
				} else {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						videoUrlPlay = jsonObject.getString("videoUrl");
						if (TextUtils.isEmpty(videoUrlPlay)) {
							refreshView(refreshViewCode_videoTranscodeFail);
						} else {
							// On success the next step goes through mHandler, which runs
							// checkNetWorkStatus in a later pass of the handler's loop.
							Message message_start = Message.obtain();
							message_start.what = handlerCode_videoTranscodeSuccess;
							mHandler.sendMessage(message_start);
						}
					} else {
						refreshView(refreshViewCode_videoTranscodeFail);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				refreshView(refreshViewCode_videoTranscodeFail);
			}
		} else if ("submitMicroCourseOnlineVideo".equals(tag)) {
			// The local row key joins workId and the answer, for example workId 37 with answer "A"
			// gives "37&A". An empty reply and a non-zero status store the failure string; status
			// "0" stores the success string, sets RESULT_OK and locks the submit button. If
			// parsing throws, nothing is stored and no toast is shown.
			MyLog.e("wxt", "submit success:" + result);
			if (result == null || TextUtils.isEmpty(result)) {
				if (isFristUpload) {
					saveDatabaseScore(wavid, workModle.workId + "&" + answer,
							"SCORE:0;VOICE:0,ALL");
					isFristUpload = false;
				} else {
					updateDatabase("SCORE:0;VOICE:0,ALL");
				}
				ToastUtils
						.show(MicroCourseVideoActivity.this, "网络异常，请检查网络");
			} else {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject urlJSONObject = (JSONObject) jsonParser
							.nextValue();
					String status = urlJSONObject.optString("status");
					if ("0".equals(status)) {
						if (isFristUpload) {
							saveDatabaseScore(wavid, workModle.workId + "&"
									+ answer, "SCORE:1;VOICE:ALL,0");
							isFristUpload = false;
						} else {
							updateDatabase("SCORE:1;VOICE:ALL,0");
						}
						ToastUtils.show(MicroCourseVideoActivity.this, "成绩提交成功");
						// RESULT_OK tells the caller that the work was submitted.
						setResult(RESULT_OK);
						refreshView(refreshViewCode_uploadSuccess);
					} else {
						if (isFristUpload) {
							saveDatabaseScore(wavid, workModle.workId + "&"
									+ answer, "SCORE:0;VOICE:0,ALL");
							isFristUpload = false;
						} else {
							updateDatabase("SCORE:0;VOICE:0,ALL");
						}
						ToastUtils.show(MicroCourseVideoActivity.this,
								"服务器繁忙，请稍后重试");
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onNetError(String tag, HttpException exception, String msg) {
		// If the submit request fails, only a toast is shown: nothing is stored and isFristUpload
		// stays unchanged.
		if ("changeFstingVideoMp4".equals(tag)) {
			refreshView(refreshViewCode_videoTranscodeFail);
		} else if ("submitMicroCourseOnlineVideo".equals(tag)) {
			ToastUtils.show(this, "网络异常，请检查网络");
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * State 0 stops the request here; any other state sends the original video address as the only
	 * body element.
	 */
	private void videoTranscode() {
		if (Commutil.getNetWorkState(this) == 0) {
			ToastUtils.show(this, "网络连接不可用！");
		} else {
			LinkedList<String> body = new LinkedList<String>();
			body.add(workModle.vedioUrl);
			requestGetNetData("changeFstingVideoMp4", body);
		}
	}

	@Override
	public void onBackPressed() {
		// Stops playback and finishes directly, without calling the superclass method.
		stopPlay();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopPlay may run twice, after onBackPressed and again here. It copes because it nulls
		// the controller and checks the view.
		stopPlay();
	}

	/**
	 * The controller is created once and reused. An empty transcoded URL shows the failure overlay
	 * instead of starting playback.
	 */
	private void startPlay() {
		if (!TextUtils.isEmpty(videoUrlPlay)) {
			if (mediaController == null) {
				mediaController = new CustomMediaController(this, false);
			}
			mediaController.setAnchorView(videoView_player);
			videoView_player.setMediaController(mediaController);
			MyLog.e("wxt", "********videourl********" + videoUrlPlay);
			videoView_player.setVideoURI(Uri.parse(videoUrlPlay));
			videoView_player.requestFocus();
			videoView_player.start();
			refreshView(refreshViewCode_preparePlayer);
		} else {
			refreshView(refreshViewCode_videoTranscodeFail);
		}

	}

	/**
	 * Unlike startPlay, this reloads the same URL without rebinding the controller, then seeks to
	 * the last position where the buffering listener saw progress.
	 */
	private void retry() {

		if (!TextUtils.isEmpty(videoUrlPlay)) {
			MyLog.e("wxt", "********videourl********" + videoUrlPlay);
			videoView_player.setVideoURI(Uri.parse(videoUrlPlay));
			videoView_player.start();
			videoView_player.seekTo(currentPosition);
			refreshView(refreshViewCode_preparePlayer);
		} else {
			refreshView(refreshViewCode_videoTranscodeFail);
		}
	}

	/**
	 * Each code sets the visibility of the overlay, icon, spinner, video view and buttons; a code
	 * with no case, such as 100, changes nothing.
	 */
	private void refreshView(int code) {
		switch (code) {
		case refreshViewCode_preparePlayer:
			rl_player.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.VISIBLE);

			break;
		case refreshViewCode_videoTranscodeFail:
			progressBar.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			tv_hint.setText("视频转码失败，请重试！");
			btn_resumePlay.setVisibility(View.GONE);
			btn_hintOperation.setVisibility(View.VISIBLE);
			break;
		case refreshViewCode_startPlay:
			progressBar.setVisibility(View.GONE);
			rl_player.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			break;
		case refreshViewCode_playError:
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			String htmlStr = "播放错误，点击<u>重试</u>。";
			tv_hint.setText(Html.fromHtml(htmlStr));
			btn_resumePlay.setVisibility(View.GONE);
			btn_hintOperation.setVisibility(View.GONE);
			// The tap-to-retry listener is attached only for play errors, and it removes itself
			// after one tap so a second tap cannot reload the video.
			tv_hint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					retry();
					// Marking the session as playing lets onResume and the receiver resume it
					// after the retry.
					isPlaying = true;
					tv_hint.setOnClickListener(null);
				}
			});
			break;
		case refreshViewCode_playCompletion:
			progressBar.setVisibility(View.GONE);
			// 设置观看完成后按钮的背景色
			btn_submitResult.setBackgroundResource(R.drawable.round_rectangle_02);
			btn_submitResult.setEnabled(true);
			break;
		case refreshViewCode_uploadSuccess:
			// 设置提交按钮的背景色盒是否可点击
			btn_submitResult.setBackgroundResource(R.drawable.round_rectangle_03);
			btn_submitResult.setEnabled(false);
			break;
		case refreshViewCode_isUseMobileNetwork:
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			tv_hint.setText("您正在使用手机流量观看。");
			btn_resumePlay.setVisibility(View.VISIBLE);
			btn_hintOperation.setVisibility(View.GONE);
			break;
		case refreshViewCode_initialize:
			progressBar.setVisibility(View.GONE);
			rl_player.setVisibility(View.GONE);
			iv_player.setVisibility(View.VISIBLE);
			break;
		case refreshViewCode_netwrokFail:
			iv_player.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoView_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			tv_hint.setText("网络异常，请检查网络重试。");
			btn_resumePlay.setVisibility(View.GONE);
			btn_hintOperation.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Drops the controller so the next startPlay builds a new one, and pauses the view.
	 */
	private void stopPlay() {
		if (mediaController != null) {
			mediaController.setVisibility(View.GONE);
			mediaController.setEnabled(false);
			mediaController = null;
		}
		if (videoView_player != null) {
			videoView_player.setOnTouchListener(null);
			videoView_player.setOnClickListener(null);
			videoView_player.pause();
		}
	}

	private void pausePlay() {
		if (videoView_player != null && videoView_player.isPlaying()) {
			videoView_player.pause();
		}
	}

	/**
	 * The network state is not checked here; callers decide when resuming is allowed.
	 */
	private void resumePlay() {
		if (videoUrlPlay != null && isPlaying) {
			refreshView(refreshViewCode_preparePlayer);
			videoView_player.start();
		}
	}

	/**
	 * This Handler is created with the activity, so its messages run on the thread that created
	 * it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case handlerCode_videoTranscodeSuccess:
				checkNetWorkStatus();
				break;
			}
		}
	};

	/**
	 * State 1 shows the resume button but leaves the hint text as it was, and isUseMobileNetwork
	 * is not checked, so every transcode success on that state asks again.
	 */
	private void checkNetWorkStatus() {
		int netType = Commutil.getNetWorkState(this);
		if (netType == 1) {
			progressBar.setVisibility(View.GONE);
			iv_player.setVisibility(View.GONE);
			rl_player.setVisibility(View.VISIBLE);
			btn_resumePlay.setVisibility(View.VISIBLE);
			btn_hintOperation.setVisibility(View.GONE);
		} else if (netType == 2) {
			startPlay();
		} else {
			ToastUtils.show(this, "网络连接不可用！");
		}
	}

	/**
	 * On the first submission the time is saved to preferences. updateDatabase later finds the row
	 * by that stored time. The request body order is domain, student id, workId, answer.
	 */
	private void submitAnswer(String value) {
		int netType = Commutil.getNetWorkState(this);
		if (netType == 0) {
			ToastUtils.show(this, "网络连接不可用！");
		} else {
			if (isFristUpload) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
				String time1 = sdf1.format(Calendar.getInstance().getTime());
				wavid = Integer.parseInt(time1);
				AccentZSharedPreferences.setTime(this,
						sdf.format(Calendar.getInstance().getTime()));
			}
			answer = value;
			LinkedList<String> list = new LinkedList<String>();
			list.add(AccentZSharedPreferences.getDomain(this));
			list.add(AccentZSharedPreferences.getStuId(this));
			list.add("" + workModle.workId);
			list.add(value);
			// A progress dialog that cannot be cancelled covers the screen while the request runs.
			ShowDialogUtil.showProressNotCancel(this, "提交中...", false);
			requestGetNetData("submitMicroCourseOnlineVideo", list, false);
		}
	}

	/**
	 * 保存学生成绩
	 * 
	 * @param waveId
	 *            记录编号
	 * @param values
	 *            作业编号与答案
	 * @param scoreUpdate
	 *            提交状态
	 * 
	 */
	private void saveDatabaseScore(int waveId, String values, String scoreUpdate) {
		// Fixed arguments are 0L, 0, the type "24" and two nulls; the identity string is
		// studentId/domain.
		DatabaseUtil.saveStudentScore(
				((AccentZApplication) getApplication()).getDatabase(), this,
				workModle.workId, 0L, workModle.bookName,
				workModle.videoName, values, 0, scoreUpdate,
				AccentZSharedPreferences.getTime(this), "24", null, null,
				AccentZSharedPreferences.getStuId(this) + "/"
						+ AccentZSharedPreferences.getDomain(this), waveId);
	}

	/**
	 * Updates the row found by the time saved at the first submission, replacing its status
	 * string.
	 */
	private void updateDatabase(String scoreUpdate) {
		DatabaseUtil.updateScoreFaile(
				((AccentZApplication) getApplication()).getDatabase(), this,
				scoreUpdate, AccentZSharedPreferences.getTime(this));
	}

}
