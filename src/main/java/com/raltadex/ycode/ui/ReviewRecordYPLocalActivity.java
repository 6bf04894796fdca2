/*
 * Plays a recorded dubbing back locally: a video player, a player for the original WAV audio and
 * per-segment recording players run side by side while a chain of countdown timers walks through
 * the segment list. getData builds that list from the intent extras and fills the gaps between
 * recorded segments with placeholder parts. onPrepared then adds a tail part that runs to the end
 * of the video. Clicks on the surface or the play button move mPlayStatus through start, pause and
 * resume. Each timer's onFinish starts the next segment's timer. onPause releases every player and
 * closes the screen.
 */
package com.raltadex.ycode.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.raltadex.ycode.bean.Record;
import com.raltadex.ycode.bean.RecordPart;
import com.raltadex.ycode.utils.ClassUtil;
import com.raltadex.ycode.utils.FileUtils;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 回顾本地录音
 */
public class ReviewRecordYPLocalActivity extends BaseActivity implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		View.OnClickListener {

	/**
	 * Intent extra keys: KEY_my_record_list carries the recorded RecordPart list and KEY_record
	 * the Record. KEY_record is also used for the bundle handed on to ReleaseActivity.
	 */
	public static final String KEY_my_record_list = "my_record_list";
	private static final String TAG = "ReviewRecordYPActivity";
	public static final String KEY_recPath = "recPath";

	public static final String KEY_record = "record";

	private SurfaceView surfaceView;
	private TextView btn_upload, btn_savedown, btn_back_modify;
	private Button btn_start_play, back_record;
	private ProgressBar play_progress;
	/**
	 * Every segment in play order: the recorded parts from the intent plus placeholder parts of
	 * type "ss" covering the gaps. mCurrentPosition indexes into it, and mRecordPart is the entry
	 * currently being timed.
	 */
	private List<RecordPart> mAllPartList = new ArrayList<RecordPart>();
	List<RecordPart> mPartList = new ArrayList<RecordPart>();
	private RecordPart mRecordPart;

	/**
	 * Taken from the record's WAV URL; deleteAllRecord removes this folder after a successful
	 * upload.
	 */
	private String recPath = "";
	private MediaPlayer mVedioPlayer, mRecordPlayer, mVoicePlayer;
	private PlayVedioTime mPlayVedioTime;
	private SurfaceHolder holder;
	private int mCurrentPosition = 0;
	/**
	 * Milliseconds left on the running timer at its last tick, kept so that a pause can resume the
	 * segment where it stopped.
	 */
	private double mStopPosition = 0;
	/**
	 * 播放状态：
	 * -1.停止播放
	 * 0.从头开始播放
	 * 1.正在播放
	 */
	private int mPlayStatus = 0;
	private Display currDisplay;
	private int vWidth, vHeight;

	private Record mRecord = new Record();
	private RelativeLayout rl_player;
	private ImageView iv_bg_player;
	/**
	 * Stays true until the first click. While it is true, reaching the end of the video reloads
	 * the screen; afterwards it closes the screen.
	 */
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_local);
		init();
	}

	private void init() {
		// getData must run first, because findView reads the image URL from mRecord.
		getData();
		findView();
	}

	private void getData() {

		Bundle bundle = getIntent().getExtras();
		// Both extras must be present, since mRecord is dereferenced at once.
		mPartList = (List<RecordPart>) bundle.getSerializable(KEY_my_record_list);
		mRecord = (Record) bundle.getSerializable(KEY_record);
		recPath = mRecord.getWavUrl();
		getAllPart(mPartList);

	}

	/**
	 * 获取全部的段落信息
	 * 
	 * @param mPartList
	 */
	private void getAllPart(List<RecordPart> mPartList) {

		// Times are in seconds. For parts [2–5 s, 8–10 s] the result is [ss 0–2, 2–5, ss 5–8,
		// 8–10]. A part that starts exactly at the previous end gets no filler.
		for (int i = 0; i < mPartList.size(); i++) {
			if (i == 0) {
				if (mPartList.get(i).getIntStart() > 0) {
					mAllPartList.add(new RecordPart("", "", "", "", 0, mPartList.get(i)
							.getStart(), "ss"));
				}
			} else {
				if (mPartList.get(i).getStart() > mPartList.get(i - 1).getEnd()) {
					mAllPartList.add(new RecordPart("", "", "", "", mPartList.get(i - 1)
							.getEnd(), mPartList.get(i).getStart(), "ss"));
				}
			}

			mAllPartList.add(mPartList.get(i));
		}

		// An empty list from the intent makes this get(0) throw, so at least one part is required.
		mRecordPart = mAllPartList.get(0);
	}

	private void findView() {
		surfaceView = (SurfaceView) findViewById(R.id.video_surface);
		btn_upload = (TextView) findViewById(R.id.btn_upload);
		btn_savedown = (TextView) findViewById(R.id.btn_savedown);
		btn_back_modify = (TextView) findViewById(R.id.btn_back_modify);
		btn_start_play = (Button) findViewById(R.id.btn_start_play);
		back_record = (Button) findViewById(R.id.back_record);
		play_progress = (ProgressBar) findViewById(R.id.play_progress);
		rl_player = (RelativeLayout) findViewById(R.id.rl_player);
		iv_bg_player = (ImageView) findViewById(R.id.iv_bg_player);

		// 加载图片

		 GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this),replaceShareUrlStr(mRecord
		 .getImageUrl(),"_big.jpg"),iv_bg_player);
	}

	private void setListener() {
		// Runs on every onResume. The surface callback's surfaceCreated prepares this player, so
		// the data source has to be set here first. A failed setDataSource is only printed; the
		// later prepareAsync then throws IllegalStateException, which closes the screen.
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mVedioPlayer = new MediaPlayer();
		mVedioPlayer.setOnCompletionListener(this);
		mVedioPlayer.setOnErrorListener(this);
		mVedioPlayer.setOnInfoListener(this);
		mVedioPlayer.setOnPreparedListener(this);
		mVedioPlayer.setOnSeekCompleteListener(this);
		mVedioPlayer.setOnVideoSizeChangedListener(this);
		try {
			mVedioPlayer.setDataSource(mRecord.getMp4Path());
			mVedioPlayer.setVolume(1, 1);// 视频播放的声音
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		btn_upload.setOnClickListener(this);
		btn_savedown.setOnClickListener(this);
		btn_back_modify.setOnClickListener(this);
		btn_start_play.setOnClickListener(this);
		surfaceView.setOnClickListener(this);
		back_record.setOnClickListener(this);

		currDisplay = getWindowManager().getDefaultDisplay();
	}

	/***
	 * @Description:设置哪个播放器播放声音
	 */
	private void setVolume(RecordPart mRecordPart) {

		// Chooses which audio is heard for one segment. A recorded segment whose file exists
		// starts its own player. Otherwise the recording player is dropped, video sound is turned
		// on and the original-audio player is muted. mVoicePlayer must already exist, and
		// startPlay creates it before building the first timer.
		if (mRecordPart.hasRecorded) {// 说明该段有录音

			String filePath = mRecordPart.filePath;
			File file = new File(filePath);
			if (file.exists()) {
				playRecord(filePath);
			} else {
				mRecordPlayer = null;
				mVedioPlayer.setVolume(1, 1);// 视频播放声音
				mVoicePlayer.setVolume(0, 0);// 原声播放声音
				System.out.println("--该段录音不存在---");
			}
		} else {// 说明该段没有录音
			mRecordPlayer = null;
			mVedioPlayer.setVolume(1, 1);// 视频播放声音
			mVoicePlayer.setVolume(0, 0);// 原声播放声音
			System.out.println("--该段非录音---");
		}
	}

	/**
	 * 
	 * @param filePath
	 * @Description:播放对应段落录音
	 */
	private void playRecord(String filePath) {

		// A new player is made for each segment, and onFinish releases it when the segment's timer
		// ends. prepare is synchronous, so playback starts at once, then the video is muted and
		// the original-audio player is set to full volume. Any failure shows a toast and leaves
		// the volumes as they were.
		mRecordPlayer = new MediaPlayer();

		try {
			System.out.println("----播放的录音路径---" + filePath);
			mRecordPlayer.setDataSource(filePath);
			mRecordPlayer.prepare();
			mRecordPlayer.setVolume(1.0f, 1.0f);// 设置音量
			mRecordPlayer.start();
			mVedioPlayer.setVolume(0, 0);
			mVoicePlayer.setVolume(1, 1);
		} catch (Exception e) {
			ToastUtils.show(this, getString(R.string.play_record_failed));

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setListener();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The progress bar works in milliseconds, the same unit as getCurrentPosition in onTick.
		play_progress.setMax(mVedioPlayer.getDuration());
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		// Starting and then pausing leaves the player ready for the seekTo and start calls in
		// startPlay.
		mVedioPlayer.start();
		mVedioPlayer.pause();
		// 视频末尾剩余的部分补上一段
		if (mAllPartList.get(mAllPartList.size() - 1).getEnd() * 1000 < mVedioPlayer.getDuration()) {
			// Compares seconds × 1000 with milliseconds. For example, a last end of 12.5 s against
			// a 15000 ms video gives 12500 < 15000, so a placeholder part from 12.5 s to 15.0 s is
			// appended.
			mAllPartList.add(new RecordPart("", "", "", "", mAllPartList.get(mAllPartList.size() - 1)
					.getEnd(), mVedioPlayer.getDuration() * 0.001, "ss"));
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false makes MediaPlayer call onCompletion, which then reloads or closes the
		// screen.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(isFirst){
			// Resets the state so the next click starts playback from the beginning.
			mPlayStatus = 0;
			rl_player.setVisibility(View.VISIBLE);
			GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this),replaceShareUrlStr(mRecord.getImageUrl(), "_big.jpg"),iv_bg_player);
			play_progress.setProgress(play_progress.getMax());
			reload();
		}else {
			finish();
		}

	}

	/*** 重载函数 */
	public void reload() {
		// Finishes this screen and restarts it with the same intent and extras, with the
		// transition animations suppressed.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The data source was set in setListener during onResume. Preparation ends in onPrepared.
		mVedioPlayer.setDisplay(holder);
		try {
			mVedioPlayer.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// If preparing fails in this state, the screen is closed.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void initWeight() {
	}

	@Override
	public void initBundleData() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initLayout() {
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		// Deletes the local recording folder first. Tag 1 then sends the user on to
		// ReleaseActivity once the dialog goes away.
		deleteAllRecord();

		resetDialog(getString(R.string.dialog_see_record_uploaded), getString(R.string.dialog_sure), 1);

	}

	@Override
	public void onNetError(String tag, HttpException arg0, String arg1) {
	}

	/**
	 * 删除录音文件
	 **/
	private void deleteAllRecord() {
		FileUtils.delFolder(recPath);
	}

	/***
	 * @param content
	 *            内容
	 * @param sureButton
	 *            确认按钮文字
	 */

	protected void resetDialog(String content, String sureButton, final int tag) {
		// The positive click and any dismissal run the same steps. The click clears the dismiss
		// listener before dismissing, so the steps run only once. Any tag other than 1 just closes
		// this screen.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setPositiveButton(sureButton, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					((AlertDialog) dialog).setOnDismissListener(null);
					dialog.dismiss();
				} catch (Exception e) {
				}
				ClassUtil.deleteAllActivity();
				if (tag == 1) {

					// 上传成功，进入发布页面

					Intent i = new Intent(ReviewRecordYPLocalActivity.this, ReleaseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(KEY_record, mRecord);
					i.putExtras(bundle);
					startActivity(i);
				}
				ReviewRecordYPLocalActivity.this.finish();

			}
		});

		android.app.AlertDialog ad = builder.create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				ClassUtil.deleteAllActivity();

				if (tag == 1) {

					// 上传成功，进入发布页面

					Intent i = new Intent(ReviewRecordYPLocalActivity.this, ReleaseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(KEY_record, mRecord);
					i.putExtras(bundle);
					startActivity(i);
				}
				ReviewRecordYPLocalActivity.this.finish();

			}
		});
		ad.show();

	}

	@Override
	public void onClick(View v) {
		// Any click, including back, clears isFirst, so a later completion closes the screen
		// instead of reloading it.
		isFirst=false;
		switch (v.getId()) {
		// The surface and the play button behave the same way: status 0 goes to 1 with startPlay,
		// 1 goes to -1 with stopPlay, and -1 goes to 1 with reStartPlay.
		case R.id.video_surface:

			if (mPlayStatus == 0) {// 从头开始播放
				mPlayStatus = 1;
				rl_player.setVisibility(View.INVISIBLE);
				GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this),replaceShareUrlStr(null, null),iv_bg_player);
				startPlay();
			} else if (mPlayStatus == 1) {// 正在播放
				mPlayStatus = -1;

				rl_player.setVisibility(View.VISIBLE);
				stopPlay();
			} else {// 继续播放
				mPlayStatus = 1;

				rl_player.setVisibility(View.INVISIBLE);
				reStartPlay();
			}
			break;
		case R.id.btn_start_play:
			if (mPlayStatus == 0) {// 从头开始播放
				mPlayStatus = 1;
				rl_player.setVisibility(View.INVISIBLE);
				GlideUtils.loadImageWhitoutError(GlideUtils.getRequestManager(this),replaceShareUrlStr(null, null),iv_bg_player);
				startPlay();
			} else if (mPlayStatus == 1) {// 正在播放
				mPlayStatus = -1;

				rl_player.setVisibility(View.VISIBLE);
				stopPlay();
			} else {// 继续播放
				mPlayStatus = 1;

				rl_player.setVisibility(View.INVISIBLE);
				reStartPlay();
			}
			break;
		case R.id.back_record:// 然后重新录音

			finish();
			break;
		case R.id.btn_back_modify: // 返回重新编辑

			finish();
			break;
		}

	}

	/**
	 * @Description:开始播放
	 */
	private void startPlay() {
		// Rewinds the video and prepares the original WAV synchronously. It then builds the first
		// timer, whose constructor runs setVolume before the video and original-audio players
		// start.
		mVedioPlayer.seekTo(0);
		mVoicePlayer = new MediaPlayer();
		try {
			mVoicePlayer.setDataSource(mRecord.getWavPath());
			mVoicePlayer.prepare();
			mVoicePlayer.setVolume(1, 1);// 原声播放的声音

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mPlayVedioTime = new PlayVedioTime(mRecordPart, false);
		mPlayVedioTime.start();
		mVedioPlayer.start();// 开始播放视频
		mVoicePlayer.start();// 开始播放原始录音

	}

	/***
	 * @Description:暂停播放
	 */
	private void stopPlay() {

		// Cancelling the timer keeps mStopPosition at the remaining time of the last tick, which
		// reStartPlay reads.
		mPlayVedioTime.cancel();
		mVedioPlayer.pause();
		mVoicePlayer.pause();

		if (null != mRecordPlayer)
			mRecordPlayer.pause();
	}

	/***
	 * @Description:继续播放
	 */
	private void reStartPlay() {
		// Rewrites the current part in place, including its entry in mAllPartList, so that it
		// spans from 0 to the time that was left. For example, 3400 ms left gives start 0 and end
		// 3.4.
		mRecordPart.setEnd(mStopPosition * 0.001);
		mRecordPart.setStart(0);
		// Passing true makes the timer resume the paused players instead of choosing the audio
		// again.
		mPlayVedioTime = new PlayVedioTime(mRecordPart, true);

		mPlayVedioTime.start();
	}

	/**
	 * One countdown per segment. It lasts mPart.getLong() milliseconds and ticks every 10 ms. With
	 * false, the constructor sets up audio for a new segment; with true, it resumes the paused
	 * players.
	 */
	private class PlayVedioTime extends CountDownTimer {

		public PlayVedioTime(RecordPart mPart, boolean Bool) {
			super(mPart.getLong(), 10);
			if (!Bool) {
				setVolume(mPart);
			} else {
				mVedioPlayer.start();
				mVoicePlayer.start();
				if (null != mRecordPlayer)
					mRecordPlayer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Saved so that a pause during this segment can resume with the time that is left.
			mStopPosition = millisUntilFinished;
			play_progress.setProgress(mVedioPlayer.getCurrentPosition());
		}

		@Override
		public void onFinish() {// 结束

			// 把播放的录音关闭，播放下一段录音
			if (null != mRecordPlayer) {
				mRecordPlayer.pause();
				mRecordPlayer.release();
				mRecordPlayer = null;
			}

			// Moves to the next part and chains a new timer. After the last part there is nothing
			// to chain, and the video plays on to its end, where onCompletion fires.
			if (mCurrentPosition < mAllPartList.size() - 1) {
				mCurrentPosition++;// 播放的位置加1

				mRecordPart = mAllPartList.get(mCurrentPosition);// 从列表中取出录音段落信息

				mPlayVedioTime = new PlayVedioTime(mRecordPart, false);
				mPlayVedioTime.start();

			} else {// 播放完毕
				// After the last segment only the video's own sound is heard.
				mVoicePlayer.setVolume(0, 0);// 关闭原声播放器声音
				mVedioPlayer.setVolume(1, 1);// 打开视频播放器声音
			}
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Each player is released here, and stopped first if it is still playing.
		if (mVedioPlayer != null) {
			if (mVedioPlayer.isPlaying()) mVedioPlayer.stop();
			mVedioPlayer.release();
			mVedioPlayer = null;
		}
		// 停止录音播放器
		if (null != mRecordPlayer) {
			if (mRecordPlayer.isPlaying()) mRecordPlayer.stop();
			mRecordPlayer.release();
			mRecordPlayer = null;
		}
		if (mVoicePlayer != null) {
			if (mVoicePlayer.isPlaying()) mVoicePlayer.stop();
			mVoicePlayer.release();
			mVoicePlayer = null;
		}
		if (null != mPlayVedioTime) {
			mPlayVedioTime.cancel();
			mPlayVedioTime = null;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After onPause these fields are already null, so these blocks only act on a player that
		// is still set and playing.
		if (mVedioPlayer != null && mVedioPlayer.isPlaying()) {
			mVedioPlayer.stop();
			mVedioPlayer.release();
			mVedioPlayer = null;
		}
		// 停止录音播放器
		if (null != mRecordPlayer && mRecordPlayer.isPlaying()) {
			mRecordPlayer.stop();
			mRecordPlayer.release();
			mRecordPlayer = null;
		}
		if (mVoicePlayer != null && mVoicePlayer.isPlaying()) {
			mVoicePlayer.stop();
			mVoicePlayer.release();
			mVoicePlayer = null;
		}
		if (null != mPlayVedioTime) {
			mPlayVedioTime.cancel();
			mPlayVedioTime = null;
		}
	}

}
