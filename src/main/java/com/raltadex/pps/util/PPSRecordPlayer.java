/*
 * Plays a voice recording while a circular RecordProgress and a play button show its progress.
 * play resets any earlier playback and takes the new views. It then either plays the source as
 * given or maps the url to a file in the storage directory, downloading it with xUtils first if it
 * is absent. playRecord builds a MediaPlayer and a CountDownTimer over the clip's duration, which
 * moves the ring toward 360 and frees the player at the end. Player, timer and views are instance
 * state shared by these methods, so each new play stops the previous one.
 */
package com.raltadex.pps.util;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.raltadex.pps.http.PPSConstants;
import com.raltadex.ycode.widget.RecordProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.sourceforge.simcpux.MyLog;

/**
 * 录音播放工具类
 */
public class PPSRecordPlayer {

	private static final String TAG = "PPSRecordPlayer";

	private BaseActivity mContext;

	private MediaPlayer mRecordPlayer;

	private RecordProgress mProPlayer;

	private CountDownTimer mCountDownTimer;

	private ImageView mBtnPlayRecord;

	//xutils;
	private HttpUtils mHttpUtils;

	/**
	 * Directory for downloaded recordings; it is null when external storage was not mounted at
	 * construction, and play then refuses to run.
	 */
	private String mSaveDir;

	public PPSRecordPlayer(BaseActivity context){
		this.mContext = context;
		mHttpUtils=new HttpUtils();
		// The storage state is read once, so a card mounted later is not seen by this instance.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mSaveDir = PPSConstants.PATH_PPS_RECODE;
			File file = new File(mSaveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			mSaveDir = null;
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(mContext,"没有找到SD卡",0).show();
		}

	}

	/**
	 * 播放录音
	 * @param recordUrl
	 * @param progress
	 */
	public void play(String recordUrl,RecordProgress progress,ImageView btnPlayRecord,boolean needCheckFile){
		if(mSaveDir == null){
			Toast.makeText(mContext,"没有找到SD卡",0).show();
			return;
		}
		// The reset runs before the fields are replaced, so the previous button and ring return to
		// their idle look and the old player and timer are freed.
		resetplay();
		this.mProPlayer = progress;
		this.mBtnPlayRecord = btnPlayRecord;

		if(needCheckFile) {
			checkFileAndPlay(recordUrl);
		} else {
			playRecord(recordUrl);
		}

	}

	private void checkFileAndPlay(String recordUrl) {
		// Keeps only the part after the last '/': a url ending in /rec/abc.amr maps to mSaveDir +
		// "abc.amr". With no '/', lastIndexOf gives -1 and the whole url is used.
		String filePath = mSaveDir+recordUrl.substring(recordUrl.lastIndexOf("/")+1);
		MyLog.e(TAG,"--- path ---" + filePath);
		File file = new File(filePath);
		if(!file.exists()){
			// A network state of zero or below is taken as offline.
			if(Commutil.getNetWorkState(mContext)<=0){
				Toast.makeText(mContext,"录音文件未下载，请检查网络后再试", Toast.LENGTH_SHORT).show();

			}else{
				//下录音文件
				downUrl(recordUrl,filePath);
			}
		}else{
			//下载了，直接播
			playRecord(filePath);
		}

	}

	/**
	 * 播放录音文件并显示播放进度
	 * @param url
	 */
	private void playRecord(String url) {
		// After resetplay or onFinish the field is null, so a fresh player is made; setDataSource
		// is only accepted by a player in its idle state.
		if(mRecordPlayer==null){
			mRecordPlayer = new MediaPlayer();
		}
		try {
			MyLog.e(TAG,"---url:-----"+url);
			mRecordPlayer.setDataSource(url);
			// prepare blocks until the source is ready; a bad path or url throws here and reaches
			// the catch before any view is changed.
			mRecordPlayer.prepare();
			mBtnPlayRecord.setImageResource(R.drawable.btn_pps_record_play_press);
			mProPlayer.setProgress(360);
			mProPlayer.setVisibility(View.VISIBLE);
			final long duration = mRecordPlayer.getDuration();
			mCountDownTimer = new CountDownTimer(duration,10) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Maps time left to degrees: with a duration of 2000 ms and 500 ms left,
					// 500*360/2000 = 90, so the ring shows 360 - 90 = 270.
					int currentTime = (int) ((millisUntilFinished * 360) / duration);
					mProPlayer.setProgress(360 - currentTime);
				}

				@Override
				public void onFinish() {
					mProPlayer.setVisibility(View.GONE);
					mBtnPlayRecord.setImageResource(R.drawable.btn_pps_record_play_normal);
					mProPlayer.setProgress(0);
					// Releasing here lets isPlaying report false once the clip has ended.
					if(mRecordPlayer!=null){
						mRecordPlayer.stop();
						mRecordPlayer.release();
						mRecordPlayer=null;
					}
				}
			};
			mRecordPlayer.start();
			mCountDownTimer.start();
		} catch (Exception e) {
			ToastUtils.show(mContext, mContext.getResources().getString(R.string.play_record_failed));
		}
	}

	/**
	 * 根据url 文件不存在 连网下载文件
	 * @param url 录音文件url
	 * @param path 录音文件保存地址
	 */
	private void downUrl(final String url, final String path){
		if(mHttpUtils==null){
			mHttpUtils=new HttpUtils();
		}

		 mHttpUtils.configTimeout(10000);//10秒
		// Socket read timeout of 5000 ms.
		mHttpUtils.configSoTimeout(5000);
		mHttpUtils.download(url, path, true, true, new RequestCallBack<File>() {
			// Set in onStart so that onFailure and onSuccess can cancel the download notice before
			// showing their own.
			Toast toast ;
			@Override
			public void onStart() {
				toast = Toast.makeText(mContext,"下载声音文件",Toast.LENGTH_SHORT);
				toast.show();
				ShowDialogUtil.showProressNotCancel(mContext,"数据处理中",false);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MyLog.e(TAG,"---downloaded:-----"+error.getMessage()+"****"+msg);
				// Removes any partly written file so a later checkFileAndPlay does not find it and
				// try to play it.
				new File(path).delete();
				toast.cancel();
				Toast.makeText(mContext,"声音文件下载失败",Toast.LENGTH_SHORT).show();
				ShowDialogUtil.closeProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				MyLog.e(TAG,"---downloaded:-----"+responseInfo.result.getPath());
				toast.cancel();
				Toast.makeText(mContext,"声音文件下载成功，开始播放",Toast.LENGTH_SHORT).show();
				ShowDialogUtil.closeProgress();
				// Plays from the path the response reports for the saved file.
				playRecord(responseInfo.result.getPath());
			}
		});
	}

	/**
	 * 停止播放重置数据
	 */
	public void resetplay(){

		if(mRecordPlayer!=null){
			if(mRecordPlayer.isPlaying()){
				mRecordPlayer.stop();
			}
			// release() frees the player fully; the object is dropped right after.
			mRecordPlayer.release();
			mRecordPlayer=null;
		}
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}

		if(mProPlayer!=null) {
			mProPlayer.setProgress(360);
			mProPlayer.setVisibility(View.GONE);
		}
		if(mBtnPlayRecord !=null) {
			mBtnPlayRecord.setImageResource(R.drawable.btn_pps_record_play_normal);
		}
	}

	/**
	 * 是否在播放
	 * @return
	 */
	public boolean isPlaying(){
		return mRecordPlayer==null?false:mRecordPlayer.isPlaying();
	}

	/**
	 * Unlike resetplay, this leaves the button and ring as they are. mHttpUtils is only dropped,
	 * and downUrl creates a new one if this instance plays again.
	 */
	public void release(){
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		if(mRecordPlayer!=null){
			if(mRecordPlayer.isPlaying()){
				mRecordPlayer.stop();
			}
			mRecordPlayer.release();
			mRecordPlayer = null;
		}

		if(mHttpUtils!=null){//xutils需要释放么？
			mHttpUtils = null;
		}
	}

}
