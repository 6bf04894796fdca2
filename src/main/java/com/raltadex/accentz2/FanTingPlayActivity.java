/*
 * Shows the downloaded listening lessons, plays the chosen lesson's MP3 with a seek bar, restart
 * and five-second rewind, and lets the user pin or delete lessons, open the book list to add more,
 * or scan a QR code to download an MP3. getDatas reads the lesson JSON from shared preferences and
 * splits it into pinned (headArr) and normal (normalArr) lessons, which are joined into resultArr,
 * the list the adapter shows. Playback is asynchronous: initMediaPlayer sets the data source and
 * calls prepareAsync, and onPrepared either starts playback or only shows a restored position.
 * While isPlay is true, AudioPlayThred posts message 4 every 200 ms and the handler copies the
 * player position to the seek bar on the UI thread. onPause saves "path&position" and onStart
 * restores it. When a non-QR lesson finishes, a YES/NO dialog either opens the record screen or
 * submits the answer and records the score in the local database.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.adapter.FanTingLessonAdapter;
import com.raltadex.accentz2.model.FanTingLessonDownLoadModle;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.SubmitAnswerTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.Downloader;
import com.raltadex.accentz2.util.FileOperateUtils;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.accentz2.view.MyCustomDialog;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import google.zxing.sacn.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import net.sourceforge.simcpux.MyLog;

public class FanTingPlayActivity extends Activity implements View.OnClickListener{
	
	private Context mContext;//上下文
	private ImageView mBack;//返回
	private ImageView mCheckLesson;//添加练习
	private View mLessonEmptyLayout;//练习题列表为空时显示
	private TextView mLessonName;//练习名
	private TextView mBookName;//书名
	private ListView mFanTingLesonList;//练习题列表
	private TextView mZhiDing,mDel;//置顶，删除
	private RelativeLayout mZhiDingBottomLayout,mAudioPlayBottomLayout;//功能布局区域,批量置顶、删除,音频控制
	private FanTingLessonAdapter mFanTingLeesonAdapter;//数据适配器
	private ImageButton mPlayerOrPause,mInit,mBackFiveM;//播放、初始化、倒退
	private TextView mAudioStartTime,mAudioEndTime;//音频开始时间、结束时间
	private SeekBar mAudioSeekBar;//音频进度显示
	private View mPopuWindowView;//弹出所在的view
	
	private TextView mAddExam,mArrangeExam;//添加练习、编排练习
	private PopupWindow mPopupWindow;//弹出功能选择框
	
	/**
	 * Lessons parsed from the stored JSON. resultArr is the same list object the adapter was built
	 * with, so it is refilled in place with clear() and addAll().
	 */
	private List<FanTingLessonDownLoadModle> mFanTingLessonBean = new ArrayList<FanTingLessonDownLoadModle>();//练习列表
	private ArrayList<FanTingLessonDownLoadModle> resultArr = new ArrayList<FanTingLessonDownLoadModle>();//Item列表
	private ArrayList<FanTingLessonDownLoadModle> headArr = new ArrayList<FanTingLessonDownLoadModle>();//置顶列表
	private ArrayList<FanTingLessonDownLoadModle> normalArr = new ArrayList<FanTingLessonDownLoadModle>();//正常列表
	
	/**
	 * Filled in getDatas from the stored download-ID string. del removes the IDs of deleted
	 * lessons from it.
	 */
	private List<String> examIdList = new ArrayList<String>();
	
	/**
	 * Path of the audio that is loaded. An empty value means nothing is selected: the play button
	 * then does nothing and the handler stops moving the seek bar.
	 */
	private String filePath = "";//临时存放当前点击的地址
	/**
	 * Saved as "path&position". getDatas clears it when the file is no longer in the download
	 * list.
	 */
	private String lastMsg;//临时封存上次播放状态
	/**
	 * Loop condition of AudioPlayThred. Setting it to false ends that thread after its current 200
	 * ms sleep.
	 */
	private boolean isPlay = false;//是否正在播放
	private MediaPlayer mediaPlayer;//播放工具类
	private int mMusicDuration;//总时间
	/**
	 * Updated by onProgressChanged for both user drags and handler updates. onPrepared seeks to it
	 * and onPause saves it.
	 */
	private int mSeekBarPosition = 0;//滑动条播放的位置
	private boolean isTouching = false;//是否处于拖动状态
	private AudioPlayThred mAudioPlayThred;//播放线程
	/**
	 * Milliseconds that the rewind button goes back.
	 */
	private int mBackTime = 5000;//退5秒
	/**
	 * True while the list is in arrange mode, where rows can be checked and the bottom bar shows
	 * pin and delete instead of playback.
	 */
	private boolean isZhiDing = false;//是否是置顶状态
	private FanTingLessonDownLoadModle mCurrentLessonBean;//当前播放的模型
	
	private File mFanTingAudioCacheDir = null;//缓存文件夹
	MyCustomDialog.Builder dialog;//自定义的dialog
	private int progress;//临时存放下载进度
	/**
	 * Sent with each submitted answer and stored with each score row.
	 */
	private String examType = "7";
	/**
	 * When true, onPrepared does not start playback and only shows lastIndex on the seek bar. The
	 * next press of the play button starts it through playMusic.
	 */
	private boolean isLastMsg = false;//是否是上次的播放，还是当前点击的
	private int lastIndex = 0;//上次播放的位置
	/**
	 * Set when playback completes, so that the re-prepare started from onCompletion neither seeks
	 * nor auto-starts. It is cleared when a new lesson is picked or play is pressed.
	 */
	private boolean isEnd = false;//是否播放结束
	
	View dialogView;//提交对话框的view
	TextView examName,bookName,examQuesation;//练习名，书名，问题文本

	/**
	 * Cleared in onPause. The next initMediaPlayer then skips reset() once and sets it back to
	 * true.
	 */
	private boolean isHasFocus = true;//是否已获得焦点
	
	/**
	 * Runs on the main thread. Message 4 from AudioPlayThred copies the player position to the
	 * seek bar, except while the user drags it or when no file is loaded. setProgress then
	 * triggers onProgressChanged, which updates mSeekBarPosition and the elapsed-time label.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:{
				if(mediaPlayer != null&&mAudioSeekBar!=null&&!isTouching&&!TextUtils.isEmpty(filePath)){
					mAudioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
				}
			}
				break;

			default:
				break;
			}
		}
	};
	private HttpHandler<File> httpHandler;
	private RequestCallBack<File> callBack;
	private String isRead;

	private String isRecord;

	private String qrCodePath;
	HttpUtils finalHttp = null;
	
	/**
	 * Keeps the screen on while this screen is visible. initView runs before the download callback
	 * is built because it sets mContext.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.fanting_play_layout);
		isRead = getIntent().getStringExtra("isread");
		isRecord = getIntent().getStringExtra("isrecord");
		initView();
		callBack = new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Percent of bytes received. For example, 512000 of 2048000 gives 25. Equal counts
				// give 100 without dividing, and this also covers a total of 0.
				if (current != total) {
					progress = (int) (((float) current / total) * 100);
				} else {
					progress = 100;
				}
				Utils.Logs(getClass(),progress + " == ");
				if (dialog.pb_loading != null) {
					dialog.pb_loading.setProgress(progress);
					dialog.tv_loading.setText("正在下载中.. " + progress + "%");
					// Total bytes are divided by 1048576 to show megabytes. For example, 3670016
					// bytes is shown as "3.5".
					dialog.tv_fileSize.setText("大小："+parserString(((double)total /( 1024 * 1024)))+"mb");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				dialog.satate = MyCustomDialog.STATE_WAS_DOWNLOAD;
				dialog.ll_finish.setVisibility(View.VISIBLE);
				dialog.ll_loading.setVisibility(View.GONE);
				dialog.btn_cancel.setVisibility(View.GONE);
				dialog.vvLine.setVisibility(View.GONE);
				dialog.btn_sure.setText("完成");
				resetMsg(Downloader.addDownLoadInfo(filePath, qrCodePath));//扫码成功后返回
				isLastMsg = true;
			}
		};
		finalHttp = new HttpUtils();
	}
	/**
	 * The pattern "#.##" keeps at most two decimals and drops trailing zeros. For example, 1.234
	 * becomes "1.23" and 2.50 becomes "2.5".
	 */
	private String parserString(double dou){
		DecimalFormat df   = new DecimalFormat("#.##");  
		return df.format(dou);
	}
	/**
	 * Saves into the fanting folder on external storage when an SD card is present, otherwise
	 * under the app cache directory.
	 */
	private void download(String url){
		String fileDir;
   	 if(FileOperateUtils.hasSdcard()){
   		 fileDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/raltadex/accentz/fanting/";
   	 }else{
   		 fileDir = getCacheDir().getAbsolutePath()+"/raltadex/accentz/fanting/";
   	 }
   	 File file = new File(fileDir);
   	 if(!file.exists()){
   		 // mkdir creates only the last segment of the path.
   		 file.mkdir();
   	 }
		filePath = fileDir+getFileName(url)+"."+getFileType(url);
		File f = new File(filePath);
		// When that name is already taken, getSaveFilePath chooses a numbered sibling name
		// instead.
		if (f.exists()) {
			String fileName = getSaveFilePath(f);
			filePath = fileDir+fileName;
		}
		// The handler is kept so the dialog's cancel button and onDestroy can stop the transfer.
		httpHandler = finalHttp.download(url, filePath,
				true, callBack);
	}
	
	/**
	 * Builds a numbered alternative name for a file that already exists. Only the text before the
	 * first "." is used as the base. For example, "a.mp3" gives "a_0.mp3", and "a_3.mp3" gives
	 * "a_4.mp3".
	 */
	private String getSaveFilePath(File tempFile){//"/raltadex/accentz/fanting/"
		String fileName = tempFile.getName();
		int inPoint = fileName.indexOf(".");
		fileName = fileName.substring(0,inPoint);
		int index = fileName.indexOf("_");
		if(index == -1){
			fileName = fileName +"_0";
		}else{
			String subName = fileName.substring(0,index);
			String value = fileName.substring(index+1,fileName.length());
			if(TextUtils.isEmpty(value)){
				return fileName;
			}
			// The part after the first "_" is read as an integer. Any other text there is kept
			// and "_0" is appended.
			try {
				int valueIndex = Integer.parseInt(value);
				valueIndex ++;
				fileName = subName + "_" +valueIndex;
			} catch (NumberFormatException e) {
				fileName = fileName +"_0";
			}
		}
		// The candidate keeps the directory and the extension of the original file.
		String path = tempFile.getAbsolutePath();
		String type = getFileType(path);
		String newPath = path.substring(0, path.lastIndexOf("/")+1)+fileName+"."+type;
		File otherFile = new File(newPath);
		// If the candidate also exists, the numbering is applied again to that candidate.
		if (otherFile.exists()) {
			String temp = getSaveFilePath(otherFile);
			if(temp.indexOf("0")==-1){
				fileName = temp + "." +type;
			}else{
				fileName = temp;
			}
		}else{
			fileName = otherFile.getName();
		}
		return fileName;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The saved position must be read before getDatas, because getDatas compares it with the
		// download list and may clear it.
		lastMsg = AccentZSharedPreferences.getFanTingPlayAudioPosition(mContext);
		getDatas();
		setAdapter("");
		// A fresh player is built on each start, and its listeners are attached right away.
		releaseMediaPlayer();
		mediaPlayer = new MediaPlayer();
		setOnlistenerOfMediaPlayer();
		if(!TextUtils.isEmpty(lastMsg)&&!resultArr.isEmpty()){
			// lastMsg is stored as "path&position". For
			// "/sdcard/raltadex/accentz/fanting/a.mp3&12000", index 0 is the file path and index 1
			// is the position in milliseconds, used both as the seek target and as the seek bar
			// value to show.
			filePath = lastMsg.split("&")[0];
			mSeekBarPosition = Integer.valueOf(lastMsg.split("&")[1]);
			lastIndex = Integer.valueOf(lastMsg.split("&")[1]);
			// Restores the last lesson only if its path matches a lesson's mp3Url. Otherwise
			// nothing is selected and the seek bar stays as it is.
			for (int i = 0; i < resultArr.size(); i++) {
				FanTingLessonDownLoadModle modle = resultArr.get(i);
				if (filePath.equals(modle.mp3Url)) {
					mCurrentLessonBean = modle;
					if (!TextUtils.isEmpty(homeWorkID)) {
						mCurrentLessonBean.homeworkId = homeWorkID;
					}
					// Stored names use '@' in place of an apostrophe, and it is turned back for
					// display.
					mLessonName.setText(mCurrentLessonBean.lessonName.replaceAll("@", "'"));
					mBookName.setText(mCurrentLessonBean.bookName.replaceAll("@", "'"));
					initMediaPlayer(filePath);
					mFanTingLeesonAdapter.setCheckItemIndex(i);
					// Makes onPrepared show the saved position without starting playback.
					isLastMsg = true;
					break;
				}
			}
		}else{
			// Nothing to restore, so seeking is disabled until a lesson is chosen.
			mAudioSeekBar.setEnabled(false);
		}
	}

	/**
	 * 解析扫码后的对象
	 */
	private void resetMsg(FanTingLessonDownLoadModle modle) {
		// Reloads the list and selects the scanned lesson by lessonId, then prepares filePath,
		// which download set to the saved file.
		getDatas();
		setAdapter(modle.lessonId);
		mCurrentLessonBean = modle;
		mLessonName.setText(mCurrentLessonBean.lessonName.replaceAll("@", "'"));
		mBookName.setText(mCurrentLessonBean.bookName.replaceAll("@", "'"));
		releaseMediaPlayer();
		initMediaPlayer(filePath);
	}
	
	/**
	 * Resets and releases the player, then drops the reference so later null checks create a new
	 * one.
	 */
	private void releaseMediaPlayer(){
		if(mediaPlayer != null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 暂停播放
	 */
	private void mediaPlayerPause() {
		// Only a playing player is paused. isPlay is left unchanged, so the progress thread keeps
		// posting updates.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
   		 mediaPlayer.pause();
   		 mPlayerOrPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_pause));
   	 }
	}
	
	/**
	 * The player must already exist and be prepared, because there is no null check here.
	 */
	private void mediaPlayerStart(){
		mediaPlayer.start();
		mPlayerOrPause.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_play));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(mContext);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(mContext);
		mediaPlayerPause();
		if (!TextUtils.isEmpty(filePath)) {
			AccentZSharedPreferences.setFanTingPlayAudioPosition(mContext,
					filePath + "&" + mSeekBarPosition);
		}
		isHasFocus = false;

	}

	/**
	 * Must run before any code that uses mContext, because mContext is set here.
	 */
	private void initView() {
		mContext = this;
		mFanTingLesonList = (ListView) findViewById(R.id.fanting_lesson_list);
		mAudioSeekBar = (SeekBar) findViewById(R.id.video_seek);
		mPlayerOrPause = (ImageButton) findViewById(R.id.audio_play);
		mInit = (ImageButton) findViewById(R.id.audio_init);
		mBackFiveM = (ImageButton) findViewById(R.id.audio_back);
		mAudioStartTime = (TextView) findViewById(R.id.audio_start_time);
		mAudioEndTime = (TextView) findViewById(R.id.audio_end_time);
		mZhiDing = (TextView) findViewById(R.id.fanting_lesson_zhiding);
		mDel = (TextView) findViewById(R.id.fanting_lesson_del);
		mCheckLesson = (ImageView) findViewById(R.id.finting_title_add_img);
		mZhiDingBottomLayout = (RelativeLayout) findViewById(R.id.fanting_lesson_zhidingordel_bottom);
		mAudioPlayBottomLayout = (RelativeLayout) findViewById(R.id.audio_play_bottom);
		mLessonName = (TextView) findViewById(R.id.audio_lesson_name);
		mBookName = (TextView) findViewById(R.id.audio_book_name);
		mLessonEmptyLayout = findViewById(R.id.fanting_lesson_empty);
		mBack = (ImageView) findViewById(R.id.finting_title_back);
		mPlayerOrPause.setOnClickListener(this);
		mInit.setOnClickListener(this);
		mCheckLesson.setOnClickListener(this);
		mZhiDing.setOnClickListener(this);
		mDel.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBackFiveM.setOnClickListener(this);
		mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTouching = false;
				int currentPlay = seekBar.getProgress();
				if (currentPlay == mMusicDuration) {
					currentPlay--;
				}
				if (mediaPlayer != null) {
					if(currentPlay == mMusicDuration){//置于末尾，要重置一下
						mPlayerOrPause.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.audio_pause));
						mediaPlayer.reset();
						isPlay = false;
						mAudioPlayThred = null;
						mSeekBarPosition = 0;
					}else if (currentPlay < mMusicDuration) {
						mediaPlayer.seekTo(currentPlay);
					} else if (currentPlay > mMusicDuration) {
						mPlayerOrPause.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.audio_pause));
						mediaPlayer.seekTo(0);
						mediaPlayer.reset();
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTouching = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mSeekBarPosition = progress;
				mAudioStartTime.setText(getTime(mSeekBarPosition));
			}
		});
	}
	
	/**
	 * Prepares filePath asynchronously and leaves the rest to onPrepared. An empty path shows a
	 * message dialog instead.
	 */
	private void initMediaPlayer(String filePath){
		if (TextUtils.isEmpty(filePath)) {
			Commutil.createMsgDialog(this, "游客暂时无法使用该功能！");
		} else {
			// The existence check uses the path relative to the cache directory. For example,
			// "/sdcard/raltadex/accentz/fanting/a.mp3" is checked as "a.mp3". A path without this
			// segment is checked with an empty name.
			String cutStr = "/raltadex/accentz/fanting/";
			String newFileStr = "";
			if(filePath.contains(cutStr)){
				newFileStr = filePath.substring(filePath.indexOf(cutStr)+cutStr.length());
			}
			// A missing file shows a toast, and the player is left untouched.
			if (!FileOperateUtils.isFileExists(mFanTingAudioCacheDir, newFileStr)) {//文件不存在
				ToastUtils.show(this, "文件不存在");
			} else {
				Utils.Logs(getClass(), "文件连接："+newFileStr);
				 try {
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
						setOnlistenerOfMediaPlayer();
					}
					// After onPause the reset is skipped once, and the flag is restored for later
					// calls.
					if (isHasFocus) {
						mediaPlayer.reset();
					}else{
						isHasFocus = true;
					}
					mediaPlayer.setDataSource(filePath);
					// Returns at once. Duration, the seek and auto-start are handled in
					// onPrepared. If one of the caught exceptions is thrown, it is only printed
					// and the player stays unprepared.
					mediaPlayer.prepareAsync();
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
		}
	}

	/**
	 * Listeners belong to one MediaPlayer instance, so this must be called each time a new player
	 * is created.
	 */
	private void setOnlistenerOfMediaPlayer() {
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlay = false;
				mAudioPlayThred = null;
				mSeekBarPosition = 0;
				mAudioSeekBar.setProgress(mSeekBarPosition);
				mediaPlayer.release();
				mediaPlayer = null;
				isEnd = true;
				initMediaPlayer(filePath);//播放完复位
				mPlayerOrPause.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.audio_pause));
				mAudioStartTime.setText("00:00");
				mAudioSeekBar.setEnabled(false);
				// The answer dialog appears only for lessons that did not come from a QR scan.
				if(mCurrentLessonBean != null && !mCurrentLessonBean.isQRCode){
					
					showSubmitAnswerDialog();
				}
			}
		});
		
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if(mediaPlayer != null){
					mediaPlayer.reset();
				}
				showAudioFileErrorDialog();
				return true;
			}
		});
		
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Uses the real duration as the seek-bar maximum and resumes from
				// mSeekBarPosition. It then either starts playback or, for a restored lesson,
				// shows lastIndex.
				if(!isEnd){
					mMusicDuration = mediaPlayer.getDuration();
					mediaPlayer.seekTo(mSeekBarPosition);
					mAudioSeekBar.setMax(mMusicDuration);
					mAudioEndTime.setText(getTime(mediaPlayer.getDuration()));
					mAudioSeekBar.setEnabled(true);
					if(!isLastMsg){
						playMusic(filePath);
					}else{
						mAudioSeekBar.setProgress(lastIndex);
					}
					
				}
			}
		});
	}
	
	/**
	 * Rebuilds the three lesson lists from shared preferences on each call. It also reads the
	 * homework and exam IDs from the intent each time.
	 */
	private void getDatas() {
		homeWorkID = getIntent().getStringExtra("homeWork_ID");
		String examId = getIntent().getStringExtra("examId");
		mFanTingAudioCacheDir = FileOperateUtils.createFileDir(mContext, "/raltadex/accentz/fanting");
		
		mFanTingLessonBean.clear();
		examIdList.clear();
		if(mFanTingLessonBean.isEmpty()){
			String json = AccentZSharedPreferences.getFanTingDownLoadJson2(mContext);
			MyLog.e("FanTingPlay", json);
			if (!TextUtils.isEmpty(json)) {
				// Compares only the last path segment of the saved file with the JSON text. For
				// example, "/x/fanting/a.mp3&0" checks whether the JSON contains "a.mp3". If it
				// does not, the saved playback state is cleared.
				if(!TextUtils.isEmpty(lastMsg)){//如果上次播放与最近下载的不匹配
					String fileName = lastMsg.split("&")[0];
					if(!json.contains(fileName.split("[/]")[fileName.split("[/]").length-1])){//如果lastMsg中存在的音频不在下载列表中，则置空
						clearPlayMsg();
					}
				}
				mFanTingLessonBean = Commutil.fanTingFromJson(json);
				// With both a homework ID and an exam ID, the matching lesson is tagged with the
				// homework ID and the list is saved back.
				if(!TextUtils.isEmpty(homeWorkID)&&!TextUtils.isEmpty(examId)&& !mFanTingLessonBean.isEmpty()){
					for (FanTingLessonDownLoadModle modle : mFanTingLessonBean) {
						if(modle.lessonId.equals(examId)){
							modle.homeworkId = homeWorkID;
						}
					}
					Commutil.saveDownedFantings(mContext, mFanTingLessonBean);
				}
				String fanTingDownLoadID = AccentZSharedPreferences.getFanTingDownLoadID2(mContext);
				if(!TextUtils.isEmpty(fanTingDownLoadID)){
					// The stored ID string is expected to look like a printed list. For example,
					// "[12, 34]" loses its brackets and splits on ", " into "12" and "34".
					String[] strArr1 = fanTingDownLoadID.substring(1, fanTingDownLoadID.length()-1).split(", ");
					for (int i = 0; i < strArr1.length; i++) {
						examIdList.add(strArr1[i]);
					}
				}
			}
		}
		headArr.clear();
		normalArr.clear();
		// Pinned lessons come first, and each group keeps the order it had in the JSON.
		for (FanTingLessonDownLoadModle modle : mFanTingLessonBean) {
			if(modle.isZhiDing){
				headArr.add(modle);
			}else{
				normalArr.add(modle);
			}
		}
		resultArr.clear();
		
		resultArr.addAll(headArr);
		resultArr.addAll(normalArr);
		if (resultArr.isEmpty()) {
			mLessonEmptyLayout.setVisibility(View.VISIBLE);
			mFanTingLesonList.setVisibility(View.GONE); 
		}else{
			mLessonEmptyLayout.setVisibility(View.GONE);
			mFanTingLesonList.setVisibility(View.VISIBLE); 
		}
	}
	/**
	 * 如果lastMsg中存在的音频不在下载列表中，则置空
	 */
	private void clearPlayMsg() {
		lastMsg = "";
		isPlay = false;
		mSeekBarPosition = 0;
		mAudioSeekBar.setProgress(mSeekBarPosition);
		mAudioStartTime.setText("00:00");
		mAudioEndTime.setText("00:00");
		mLessonName.setText("");
		mBookName.setText("");
		mCurrentLessonBean = null;
		if(mFanTingLeesonAdapter!=null){
			mFanTingLeesonAdapter.setCheckItemIndex(-1);
		}
		filePath = "";
		AccentZSharedPreferences.setFanTingPlayAudioPosition(mContext, "");
		mAudioSeekBar.setEnabled(false);
	}
	
	/**
	 * With an existing adapter, this only reselects a row: by checkLessonID, or by the adapter's
	 * current lesson when checkLessonID is empty. Otherwise it builds the adapter over resultArr.
	 */
	private void setAdapter(String checkLessonID) {
		if(mFanTingLeesonAdapter != null){
			String lessonId = checkLessonID;
			if(TextUtils.isEmpty(checkLessonID)){
				lessonId = mFanTingLeesonAdapter.getLessonId();
			}
			for (int i = 0; i < resultArr.size(); i++) {
				if(resultArr.get(i).lessonId.equals(lessonId)){
					mFanTingLeesonAdapter.setCheckItemIndex(i);
					break;
				}
			}
		}else{
			mFanTingLeesonAdapter = new FanTingLessonAdapter(mContext,resultArr);
			mFanTingLeesonAdapter.setOnPlayListener(new FanTingLessonAdapter.OnPlayListener() {
				@Override
				public void setOnPlay(FanTingLessonDownLoadModle lessonBean, int position) {
					// A tap on the file that is already loaded is ignored. Any other lesson
					// releases the player, resets progress and prepares the new file.
					if(!lessonBean.mp3Url.equals(filePath)){
						filePath = lessonBean.mp3Url;
						// isLastMsg is cleared only when a player exists and is idle. Otherwise it
						// keeps its value, which decides whether onPrepared auto-starts.
						if(mediaPlayer != null && !mediaPlayer.isPlaying()){
							isLastMsg = false;
						}
						isPlay = false;
						mAudioPlayThred = null;
						mSeekBarPosition = 0;
						mAudioSeekBar.setProgress(mSeekBarPosition);
						if(mediaPlayer != null){
							mediaPlayer.release();
							mediaPlayer = null;
						}
						isEnd = false;
						initMediaPlayer(filePath);
						mCurrentLessonBean = lessonBean;
						mLessonName.setText(lessonBean.lessonName.replaceAll("@", "'"));
						mBookName.setText(lessonBean.bookName.replaceAll("@", "'"));
						mAudioSeekBar.setEnabled(true);
					}
				}
			});
			mFanTingLeesonAdapter.setOnCancleZhiDingListener(new FanTingLessonAdapter.OnCancleZhiDingListener() {
				@Override
				public void setOnCancleZhiDing(FanTingLessonDownLoadModle lessonBean, int position) {
					// The selected lesson ID is read before huanyuan reorders resultArr, and the
					// row is then found again by ID because positions shift.
					String selectIndex = mFanTingLeesonAdapter.getLessonId();
					huanyuan(lessonBean);//调用这个方法，导致列表重新附属，需要定位到点击位置
					for (int i = 0; i < resultArr.size(); i++) {
						if(resultArr.get(i).lessonId.equals(selectIndex)){
							mFanTingLeesonAdapter.setCheckItemIndex(i);
							break;
						}
					}
				}
			});
			mFanTingLesonList.setAdapter(mFanTingLeesonAdapter);
			// Only a newly built adapter preselects the given lesson. With an empty ID, no row is
			// checked.
			if(!TextUtils.isEmpty(checkLessonID)){
				for (int i = 0; i < resultArr.size(); i++) {
					if(resultArr.get(i).lessonId.equals(checkLessonID)){
						mFanTingLeesonAdapter.setCheckItemIndex(i);
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finting_title_back:
			// In arrange mode, back undoes unapplied pin marks and returns to playback mode
			// instead of closing the screen.
			if (isZhiDing) {
				cancleZhiDing();
				isZhiDing = false;
				switchFunction(isZhiDing);
			} else {
				finish();
			}
			break;
		case R.id.finting_title_add_img:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				hidePopwindow();
			}else{
				showPopWindow(v);
			}
			break;
		case R.id.audio_init:
			// Restarts from 0 and starts playback if it was paused. A progress thread is created
			// only when none is referenced.
			if (mediaPlayer != null && mCurrentLessonBean != null) {
				mSeekBarPosition = 0;
				mediaPlayer.seekTo(mSeekBarPosition);
				mAudioSeekBar.setProgress(mSeekBarPosition);
				if (!mediaPlayer.isPlaying()) {
					mediaPlayerStart();
					if(mAudioPlayThred == null){
						mAudioPlayThred = new AudioPlayThred();
						mAudioPlayThred.start();
						isPlay = true;
					}
				}
				mAudioSeekBar.setEnabled(true);
			}

			break;
		case R.id.audio_play:
			if(!TextUtils.isEmpty(filePath)){
				// The adapter's openText is called whenever playback is not running.
				if((!isPlay) || (mediaPlayer != null && !mediaPlayer.isPlaying() )){
					mFanTingLeesonAdapter.openText();
				}
				// A restored lesson is already prepared at its saved position, so play just starts
				// it.
				if(isLastMsg){
					playMusic(filePath);
					isLastMsg = false;
				}else{
					// After completion, isPlay is false, so the file is prepared again and
					// onPrepared starts it. While playing, the press pauses.
					isEnd = false;
					if(!isPlay){
						initMediaPlayer(filePath);
					}else{
						playMusic(filePath);
					}
					mAudioSeekBar.setEnabled(true);
				}
			}
			break;
		case R.id.audio_back:
			if (mediaPlayer != null && mCurrentLessonBean != null) {
				// Rewinds five seconds, never past the start. For example, 12000 goes to 7000, and
				// 3200 gives -1800, which is clamped to 0.
				int mCurrentTime = mediaPlayer.getCurrentPosition()
						- mBackTime;
				if (mCurrentTime < 0) {
					mCurrentTime = 0;
				}
				mediaPlayer.seekTo(mCurrentTime);
				mAudioSeekBar.setProgress(mCurrentTime);
			}
			break;
		case R.id.fanting_lesson_del:
			// del and zhiding return false when no row is checked. Arrange mode is left only on
			// success.
			if(del()){
				isZhiDing = false;
				switchFunction(isZhiDing);
			}else{
				Toast.makeText(mContext, "请选中文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fanting_lesson_zhiding:
			if(zhiding()){
				isZhiDing = false;
				switchFunction(isZhiDing);
			}else{
				Toast.makeText(mContext, "请选中文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fanting_addexam:
			mediaPlayerPause();
			Intent intent = new Intent(this,AllBookListActivity.class);
			intent.putExtra("kind", "fanting");
			startActivity(intent);
			finish();
			break;
		case R.id.arrange_exam:
			// With an empty list, arrange mode is not entered.
			if (mFanTingLessonBean.isEmpty()||resultArr.isEmpty()) {
			}else{
				mediaPlayerPause();
				isZhiDing = true;
				switchFunction(isZhiDing);
				try {
					mPopupWindow.dismiss();
				} catch (Exception e) {
				}
				mPopupWindow = null;
			}
			break;
		case R.id.tv_reflash:
			hidePopwindow();
			Intent intt = new Intent(this,CaptureActivity.class);
			intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intt, SCANNIN_GREQUEST_CODE);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 隐藏popupwindow
	 */
	private void hidePopwindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			try {
				mPopupWindow.dismiss();
			} catch (Exception e) {
			}
			mPopupWindow = null;
		}
	}
	
	/**
	 * 切换功能
	 * @param isNormal
	 */
	private void switchFunction(boolean isNormal) {
		if(isNormal){
			mCheckLesson.setVisibility(View.GONE);
			mZhiDingBottomLayout.setVisibility(View.VISIBLE);
			mAudioPlayBottomLayout.setVisibility(View.GONE);
			if(mFanTingLeesonAdapter != null){
				mFanTingLeesonAdapter.setZhiDing(true);
			}
		}else{
			mCheckLesson.setVisibility(View.VISIBLE);
			mZhiDingBottomLayout.setVisibility(View.GONE);
			mAudioPlayBottomLayout.setVisibility(View.VISIBLE);
			if(mFanTingLeesonAdapter != null){
				mFanTingLeesonAdapter.setZhiDing(false);
			}
		}
		
	}

	/**
	 * Request code for the scan screen, matched in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:// 重新扫描
			if(resultCode == Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				String value = bundle.getString("result");
				if(TextUtils.isEmpty(value)){
					ToastUtils.show(this, "扫描失败，请重新扫描");
				}else {
					// Only the exact extension "mp3" is accepted, so "MP3" is rejected. The code
					// from Downloader.isEqualForFile decides whether the dialog opens in the
					// already-downloaded state.
					if (TextUtils.equals("mp3",getFileType(value))) {
						qrCodePath = value;
						progressDialog(value,Downloader.isEqualForFile(value));//0下载1完成
					} else {
						ToastUtils.show(this, "格式不支持，暂只支持MP3格式");
					}
				}
			}
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * 扫码后显示一个进度条
	 * @param fileUrl 
	 * @param code
	 */
	private void progressDialog(final String fileUrl,int code) {
		dialog = new MyCustomDialog.Builder(this);
		dialog.setTitle("扫描成功");
		dialog.setNegativeButton("返回", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							arg0.dismiss();
						} catch (Exception e) {
						}
						// If the dialog is closed before any loading or finished section was
						// shown, the state goes back to NO_DOWNLOAD.
						if (dialog.ll_loading.getVisibility() == View.VISIBLE
								|| dialog.ll_finish.getVisibility() == View.VISIBLE) {
						} else {
							dialog.satate = MyCustomDialog.STATE_NO_DOWNLOAD;
						}
					}
				});
		dialog.setPositiveButton("确认下载", new android.content.DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialog.satate == MyCustomDialog.STATE_NO_DOWNLOAD) {
							dialog.ll_loading.setVisibility(View.VISIBLE);
							dialog.satate = MyCustomDialog.STATE_DOWNLOADING;
							dialog.btn_cancel.setVisibility(View.GONE);
							dialog.btn_sure.setText("取消");
							dialog.vvLine.setVisibility(View.GONE);
							if (Commutil.getNetWorkState(mContext) == 0) {
								ToastUtils.show(mContext, "当前无网络连接，请检查网络");
								try {
									arg0.dismiss();
								} catch (Exception e) {
								}
							} else if (!fileUrl.startsWith("http://")) {
								ToastUtils.show(mContext, "当前文件类型不支持");
								try {
									arg0.dismiss();
								} catch (Exception e) {
								}
							} else {
								download(fileUrl);
							}
						}else if(dialog.satate == MyCustomDialog.STATE_DOWNLOADING){
							dialog.btn_cancel.setVisibility(View.GONE);
							dialog.vvLine.setVisibility(View.GONE);
							httpHandler.cancel();
							try {
								arg0.dismiss();
							} catch (Exception e) {
							}
						}else if(dialog.satate == MyCustomDialog.STATE_WAS_DOWNLOAD){
							try {
								arg0.dismiss();
							} catch (Exception e) {
							}
							resetMsg(Downloader.addDownLoadInfo(filePath,qrCodePath));//扫码成功后返回
							isLastMsg = true;
						}else if(dialog.satate == MyCustomDialog.STATE_FILE_EXITERS){
							dialog.satate = MyCustomDialog.STATE_NO_DOWNLOAD;
							dialog.ll_finish.setVisibility(View.VISIBLE);
							dialog.iv_alert.setImageResource(R.drawable.alert);
							dialog.tv_alert.setText("已下载");
							dialog.ll_loading.setVisibility(View.GONE);
							dialog.btn_cancel.setVisibility(View.GONE);
							dialog.vvLine.setVisibility(View.GONE);
							dialog.btn_sure.setText("确定");
							try {
								arg0.dismiss();
							} catch (Exception e) {
							}
						}
					}
				});
		dialog.create();
		// Code 1 opens the dialog in the already-downloaded state, where confirming only closes
		// it.
		if(code == 1){//下载过
			dialog.satate = MyCustomDialog.STATE_FILE_EXITERS;
			dialog.ll_finish.setVisibility(View.VISIBLE);
			dialog.iv_alert.setImageResource(R.drawable.alert);
			dialog.tv_alert.setText("已下载");
			dialog.ll_loading.setVisibility(View.GONE);
			dialog.btn_cancel.setVisibility(View.GONE);
			dialog.vvLine.setVisibility(View.GONE);
			dialog.btn_sure.setText("确定");
		}
		dialog.tv_fileName.setText(getFileName(fileUrl)+"."+getFileType(fileUrl));
	}
	/**
	 * 取得文件后缀，不包含"."
	 * @param value
	 * @return
	 */
	private String getFileType(String value){
		int index = value.lastIndexOf(".");
		return value.substring(index+1,value.length());
	}
	private String getFileName(String value){
		int index = value.lastIndexOf("/");
		int subIndex = value.lastIndexOf(".");
		return value.substring(index+1,subIndex);
		
	}

	/**
	 * 播放音乐
	 */
	private void playMusic(String filePath) {
		if (!mediaPlayer.isPlaying()){
			mediaPlayerStart();
			if(!isPlay&&mAudioPlayThred == null){
				mAudioPlayThred = new AudioPlayThred();
				mAudioPlayThred.start();
			}
			isPlay = true;
			if(!mAudioSeekBar.isEnabled()){
				mAudioSeekBar.setEnabled(true);
			}
		}else{
			mediaPlayerPause();
		}
		
	}
	
	/**
	 * 播放进度线程
	 */
	class AudioPlayThred extends Thread{

		@Override
		public void run() {
			super.run();
			// Polls five times a second. The handler does the UI work, because the seek bar must
			// not be touched from this thread.
			while(isPlay){
				try {
					Thread.sleep(200);             
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(4);
			}
		}
		
	}
	
	/**
	 * Converts milliseconds to "mm:ss", or to "h:mm:ss" from one hour up. For example, 65000 gives
	 * "01:05" and 3725000 gives "1:02:05".
	 */
	private String getTime(int nSec) {
		int Sec = nSec / 1000;
		StringBuilder mFormatBuilder = new StringBuilder();
		Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		int seconds = Sec % 60;
		int minutes = (Sec / 60) % 60;
		int hours = Sec / 3600;

		mFormatBuilder.setLength(0);
		String date = null;
		if (hours > 0) {
			date = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			date = mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
		mFormatter.close();
		return date;

	}
	
	/**
	 * 实现置顶
	 */
	private boolean zhiding() {
		String lessonId = mFanTingLeesonAdapter.getLessonId();
		boolean flag = false;
		List<FanTingLessonDownLoadModle> values = new ArrayList<FanTingLessonDownLoadModle>();
		for (int i = 0; i < resultArr.size(); i++) {
			if(resultArr.get(i).isChecked){
				flag = true;
				values.add(resultArr.get(i));
				resultArr.get(i).isChecked = false;
			}
		}
		if(flag){
			resultArr.clear();
			// Walks backwards and inserts each at index 0. An already pinned lesson is added again
			// and its old copy removed. For example, head [A,B] with B and C checked gives
			// [B,C,A].
			for (int i = values.size() -1; i >= 0; i--) {
				values.get(i).isZhiDing = true;
				if(headArr.contains(values.get(i))){
					headArr.add(0,values.get(i));
					headArr.remove(headArr.lastIndexOf(values.get(i)));
				}else{
					headArr.add(0,values.get(i));
					normalArr.remove(values.get(i));
				}
			}
			
			// Normal lessons are sorted with Commutil.COMPARATOR and then reversed.
			Collections.sort(normalArr,Commutil.COMPARATOR);
			Collections.reverse(normalArr);
			resultArr.addAll(headArr);
			resultArr.addAll(normalArr);
			Commutil.saveDownedFantings(mContext, resultArr);
			// The adapter is discarded and rebuilt so the list rebinds, then the lesson selected
			// before is found again by ID.
			mFanTingLeesonAdapter =null;
			setAdapter("");
			for (int i = 0; i < resultArr.size(); i++) {
				if(resultArr.get(i).lessonId.equals(lessonId)){
					mFanTingLeesonAdapter.setCheckItemIndex(i);
					break;
				}
			}
		}
		values.clear();
		return flag;
	}
	/**
	 * 置顶列表取消选中
	 */
	private void cancleZhiDing() {
		for (int i = 0; i < resultArr.size(); i++) {
			if(resultArr.get(i).isChecked){
				if(headArr.contains(resultArr.get(i))){
					
				}else{
					resultArr.get(i).isZhiDing = false;
				}
			}else{
				if(headArr.contains(resultArr.get(i))){
					resultArr.get(i).isZhiDing = true;
				}
			}
			resultArr.get(i).isChecked = false;
		}
	}
	/**
	 * 取消置顶
	 * @param lessonBean
	 */
	private void huanyuan(FanTingLessonDownLoadModle lessonBean) {
		lessonBean.isZhiDing = false;
		headArr.remove(lessonBean);
		normalArr.add(lessonBean);
		Collections.sort(normalArr,Commutil.COMPARATOR);
		Collections.reverse(normalArr);
		resultArr.clear();
		resultArr.addAll(headArr);
		resultArr.addAll(normalArr);
		cancleZhiDing();
		mFanTingLeesonAdapter.notifyDataSetChanged();
		Commutil.saveDownedFantings(mContext, resultArr);
	}

	/**
	 * 删除文件
	 */
	private boolean del() {
		String lessonId = mFanTingLeesonAdapter.getLessonId();
		boolean flag = false;
		for (int i = 0; i < resultArr.size(); i++) {
			if(resultArr.get(i).isChecked){
				flag = true;
				if(headArr.contains(resultArr.get(i))){
					headArr.remove(resultArr.get(i));
				}else{
					normalArr.remove(resultArr.get(i));
				}
				examIdList.remove(resultArr.get(i).lessonId);
				// Deleting the loaded lesson stops the player and clears the UI and the saved
				// position, so it is not restored on the next start.
				if(resultArr.get(i).mp3Url.equals(filePath)){
					isPlay = false;
					mAudioPlayThred = null;
					mSeekBarPosition = 0;
					if(mAudioSeekBar!=null){
						mAudioSeekBar.setProgress(mSeekBarPosition);
					}
					if(mediaPlayer !=null){
						mediaPlayer.stop();
					}
					
					mAudioStartTime.setText("00:00");
					mAudioEndTime.setText("00:00");
					mLessonName.setText("");
					mBookName.setText("");
					mFanTingLeesonAdapter.setCheckItemIndex(-1);
					filePath = "";
					AccentZSharedPreferences.setFanTingPlayAudioPosition(mContext, "");
					mAudioSeekBar.setEnabled(false);
				}
				FileOperateUtils.delFile(resultArr.get(i).mp3Url);
			}else{
				// Unchecked rows get isZhiDing back from their membership in headArr.
				if(headArr.contains(resultArr.get(i))){
					resultArr.get(i).isZhiDing = true;
				}else{
					resultArr.get(i).isZhiDing = false;
				}
			}
		}
		if (flag) {
			Collections.sort(normalArr,Commutil.COMPARATOR);
			Collections.reverse(normalArr);
			resultArr.clear();
			resultArr.addAll(headArr);
			resultArr.addAll(normalArr);
			Commutil.saveDownedFantings(mContext, resultArr);
			mFanTingLeesonAdapter = null;
			setAdapter("");
			for (int i = 0; i < resultArr.size(); i++) {
				if(resultArr.get(i).lessonId.equals(lessonId)){
					mFanTingLeesonAdapter.setCheckItemIndex(i);
					break;
				}
			}
			
			// When nothing remains, the empty layout replaces the list.
			if(resultArr.isEmpty()){
				mLessonEmptyLayout.setVisibility(View.VISIBLE);
				mFanTingLesonList.setVisibility(View.GONE);
			}
		}
		return flag;
	}
	
	/**
	 * The popup's three items all go to this activity's onClick. The arrange item is greyed when
	 * the list is empty, and onClick then ignores it.
	 */
	@SuppressLint("InflateParams") private void showPopWindow(View v){
		mPopuWindowView = getLayoutInflater().inflate(
				R.layout.fanting_pop_window, null, false);
		mAddExam = (TextView) mPopuWindowView
				.findViewById(R.id.fanting_addexam);
		mArrangeExam = (TextView) mPopuWindowView
				.findViewById(R.id.arrange_exam);
		mPopuWindowView.findViewById(R.id.tv_reflash).setOnClickListener(this);
		if (mFanTingLessonBean.isEmpty()||resultArr.isEmpty()) {
			mArrangeExam.setTextColor(Color.GRAY);
		}
		mAddExam.setOnClickListener(this);
		mArrangeExam.setOnClickListener(this);
		mPopupWindow = new PopupWindow(mPopuWindowView, (int)mContext.getResources().getDimension(R.dimen.ll_fantingmode_w),
				(int)mContext.getResources().getDimension(R.dimen.ll_fantingmode_w));
		mPopupWindow.setAnimationStyle(android.R.anim.fade_out);
		// A background drawable is set so that touches outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(v, -100, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// In arrange mode, back only leaves that mode. The default handling is skipped, so the
		// screen stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isZhiDing) {
			cancleZhiDing();
			isZhiDing = false;
			switchFunction(isZhiDing);
		}else{
			flag =  super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isPlay lets the progress thread exit. Any running download is cancelled too.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			isPlay = false;
			mAudioPlayThred = null;
			mediaPlayer = null;
		}
		
		if (httpHandler != null) {
			httpHandler.cancel();
		}
		mFanTingLessonBean.clear();
		mFanTingLessonBean = null;
		resultArr.clear();
		resultArr = null;
		headArr.clear();
		headArr=null;
		normalArr.clear();
		normalArr = null;
	}
		/**
		 * Set from the "homeWork_ID" extra in getDatas. onStart copies it onto the restored
		 * lesson.
		 */
		private String homeWorkID;
		/**
		 * Extra keys read by the record screen.
		 */
		public static final String KEY_INTENT_FANTINGMODEL = "result_fantingmodel";
		public static final String KEY_INTENT_ANSWER = "result_answer";
		public static final String KEY_INTENT_TIME = "result_time";
		/**
		 * 弹出提交窗口
		 */
		private void showSubmitAnswerDialog() {
			dialogView = LayoutInflater.from(
					mContext).inflate(
					R.layout.fanting_upload_dialog,
							null);
			examName = (TextView)dialogView.findViewById(
					R.id.fanting_upload_examname);
			bookName = (TextView)dialogView.findViewById(
					R.id.fanting_upload_bookname);
			examQuesation = (TextView)dialogView
					.findViewById(R.id.fanting_upload_exam_quesation);
			examName.setText(mCurrentLessonBean.lessonName.replace("@", "'"));
			bookName.setText(mCurrentLessonBean.bookName);
			examQuesation.setText(mCurrentLessonBean.showMsg);
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					mContext);
			dialog.setView(dialogView);

			dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if ("1".equals(mCurrentLessonBean.isRead)) {
						gotoRecord("A");
					} else {
						submitAnswerTask("A","A",true);
					}
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
					dialogView = null;
					examName = null;
					bookName = null;
					examQuesation = null;
				}
			});

			dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if ("1".equals(mCurrentLessonBean.isRead)) {
								gotoRecord("B");
							} else {
								submitAnswerTask("B","B",true);
							}
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
							dialogView = null;
							examName = null;
							bookName = null;
							examQuesation = null;
						}
					});
			Dialog dialogShow = dialog.create();
			dialogShow.show();
		}

		/**
		 * 跳转到录音页面
		 * @param answer
		 */
		private void gotoRecord(String answer) {
			Intent intent = new Intent(FanTingPlayActivity.this,
					FanTingRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable(KEY_INTENT_FANTINGMODEL, mCurrentLessonBean);

			intent.putExtra(KEY_INTENT_ANSWER, answer);
			intent.putExtra(KEY_INTENT_TIME, mMusicDuration);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

		/**
		 * 提交失败后重新提交
		 * @param value1
		 * @param value2
		 */
		private void showRetrySubmitAnswerDialog(final String value1,
				final String value2) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("当前网络不畅，提交失败");
			dialog.setPositiveButton("重新上传",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							submitAnswerTask(value1, value2,false);
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					});

			dialog.setNegativeButton("取消上传",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
					});
			if (!isFinishing()) {
				dialog.create().show();
			}
		}

		/**
		 * Current time as HHmmss. For example, 14:05:09 gives 140509, and 09:05:09 gives 90509.
		 */
		private int wavid = 0;
		/**
		 * 向服务器提交成绩
		 */
		private void submitAnswerTask(final String value1,final String value2,final boolean flag) {
			// Only the first attempt creates a wave ID and stores the timestamp. Retries reuse the
			// stored time, which updateDatabase uses to find the row.
			if (flag) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
				String time1 = sdf1.format(Calendar.getInstance().getTime());
				wavid = Integer.parseInt(time1);
				AccentZSharedPreferences.setTime(mContext,sdf.format(Calendar.getInstance().getTime()));
			}
			
			SubmitAnswerTask submit = new SubmitAnswerTask(mContext,
					new OnTaskFinishListener() {
						protected void onGetStringTaskResult(String resultStr) {
							if (resultStr != null
									&& !TextUtils.isEmpty(resultStr)) {
								// Only the result "0" counts as success and stores
								// "SCORE:1;VOICE:ALL,0". Any other result, including null, stores
								// "SCORE:0;VOICE:0,ALL" and offers a retry.
								if (resultStr.equals("0")) {
									if (flag) {
										saveDatabaseScore(
												wavid,
												mCurrentLessonBean.homeworkId+ "&"+ value2,
												"SCORE:1;VOICE:ALL,0");
									}else{
										updateDatabase("SCORE:1;VOICE:ALL,0");
									}
									Toast.makeText(mContext, "成绩提交成功", Toast.LENGTH_SHORT)
											.show();
								} else if (resultStr.equals("2")) {
									if (flag) {
										saveDatabaseScore(
												wavid,
												mCurrentLessonBean.homeworkId
														+ "&" + value2,
												"SCORE:0;VOICE:0,ALL");
									}else{
										updateDatabase("SCORE:0;VOICE:0,ALL");
									}
									showRetrySubmitAnswerDialog(value1, value2);
								} else if (resultStr.equals("3")) {
									if (flag) {
										saveDatabaseScore(
												wavid,
												mCurrentLessonBean.homeworkId
														+ "&" + value2,
												"SCORE:0;VOICE:0,ALL");
									}else{
										updateDatabase("SCORE:0;VOICE:0,ALL");
									}
									showRetrySubmitAnswerDialog(value1, value2);
								} else {
									if (flag) {
										saveDatabaseScore(
												wavid,
												mCurrentLessonBean.homeworkId
														+ "&" + value2,
												"SCORE:0;VOICE:0,ALL");
									}else{
										updateDatabase("SCORE:0;VOICE:0,ALL");
									}
									showRetrySubmitAnswerDialog(value1, value2);
								}
							} else {
								if (flag) {
									saveDatabaseScore(
											wavid,
											mCurrentLessonBean.homeworkId + "&"
													+ value2, "SCORE:0;VOICE:0,ALL");
								}else{
									updateDatabase("SCORE:0;VOICE:0,ALL");
								}
								Utils.Logs(getClass(),"网络异常");
								showRetrySubmitAnswerDialog(value1, value2);
							}
						}
					});
			// Parameters, in order: domain, student ID, exam type, book ID, lesson ID, homework ID
			// and the answer.
			submit.execute(AccentZSharedPreferences.getDomain(mContext),
					AccentZSharedPreferences.getStuId(mContext), examType,
					mCurrentLessonBean.bookId, mCurrentLessonBean.lessonId,
					mCurrentLessonBean.homeworkId, value1);
		}
		
		//保存到数据库
		private void saveDatabaseScore(int waveId,String values,String scoreUpdate) {
			DatabaseUtil.saveStudentScore(
					((AccentZApplication)getApplication()).getDatabase(),mContext,
					Long.parseLong(mCurrentLessonBean.bookId),
					Long.parseLong(mCurrentLessonBean.lessonId),
					mCurrentLessonBean.bookName,
					mCurrentLessonBean.lessonName, values, 0,
					scoreUpdate,
					AccentZSharedPreferences.getTime(mContext),
					examType, null, null,AccentZSharedPreferences.getStuId(mContext)+"/"+AccentZSharedPreferences.getDomain(mContext),
					waveId);
		}
		/**
		 * Rewrites the score of the row saved under the stored submission time.
		 */
		private void updateDatabase(String scoreUpdate) {
			DatabaseUtil.updateScoreFaile(((AccentZApplication)getApplication()).getDatabase(), mContext,
					scoreUpdate,AccentZSharedPreferences.getTime(mContext));
		}
	/**
	 * Called from the player's error listener. The dialog is shown only while the activity is not
	 * finishing.
	 */
	private void showAudioFileErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("当前音频文件已损坏！");
		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
				});
		if (!isFinishing()) {
			dialog.create().show();
		}
	}
}
