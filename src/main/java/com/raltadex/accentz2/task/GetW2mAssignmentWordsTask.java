/*
 * Fetches the words of an assignment module, parses them into a WordHwModle, starts downloading
 * their sound files, and reports the model to OnTaskFinishListener.onGetStudyHwMessTaskResult once
 * the sounds are ready or a 4000 ms limit passes. doInBackground posts the request and parses the
 * response through paraStudyWordsMess, which also fills the static sounds list. onPostExecute then
 * calls loadFile, which arms the time limit in deplay and queues missing sounds on the
 * AudioFileDownLoader. The result is delivered from loadFile when nothing needs downloading, from
 * the time limit, or from isFileFinish; each path sets resultDelivered, and the last two skip
 * delivery once it is set.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.WordHwModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.AudioFileDownLoader;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import net.sourceforge.simcpux.MyLog;

/**
 * @desc 得到模块单词详情
 */
public class GetW2mAssignmentWordsTask extends AsyncTask<String, Integer, WordHwModle>
		implements AudioFileDownLoader.IsFileLoaderFinish {

	
	private OnTaskFinishListener onTaskFinishListener;
	private Activity act;
	private static ArrayList<String> images = new ArrayList<String>();
	/**
	 * Static, so every instance of this task shares these lists; paraStudyWordsMess clears them on
	 * each parse and loadFile reads sounds afterwards.
	 */
	private static ArrayList<String> sounds = new ArrayList<String>();
	private AudioFileDownLoader fileloader;
	private WordHwModle mDatas;
	private Vector<String> soundsDatas = new Vector<String>();
	private Handler handle;
	private Runnable runble;
	//计时时长
	private long times = 4000;
	private Timer timer = new Timer();
	/**
	 * All three delivery paths run on the UI thread through runOnUiThread, so checks and writes of
	 * this flag happen one at a time.
	 */
	private boolean resultDelivered = false;

	public GetW2mAssignmentWordsTask(Activity act, OnTaskFinishListener onfinish, AudioFileDownLoader fileloader) {
		this.act = act;
		this.onTaskFinishListener = onfinish;
		this.fileloader = fileloader;
		// Registers this task with the loader so the loader's completion callback reaches
		// isFileFinish on this instance.
		fileloader.onIsFileFinishLoader(this);
	}

	@Override
	protected WordHwModle doInBackground(final String... params) {

		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must be given at least five strings, or indexing params throws on the background
		// thread.
		String base64Str = CommonUtil.createWordBookInfo(act, new String[] {  "42",
				"102" ,
				"70:f3:95:c4:21:2d"  ,
				"23h2",
				"2fd1",
				"getW2mAssignmentWords",
				params[0],params[1],params[2],params[3],params[4]  });
		postdata.put("msg", base64Str);

		String serverUrl ;


		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext())==null){
			serverUrl ="http://server.example/webinterface/webcall.action";
		}else{
			serverUrl = AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext())
					+ "/webinterface/webcall.action";
		}
		
		try {
			httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
				@Override
				public void onResponseReceived(String response, int requestID) {
					Utils.Logs(this.getClass(), "GetPractiseMessTask" + response);

					//储存得到的学习单词信息，拼接

					if(!TextUtils.isEmpty(AccentZSharedPreferences.getLEARNING_WORDS_JSON(act))){
						AccentZSharedPreferences.setLEARNING_WORDS_JSON(act,AccentZSharedPreferences.getLEARNING_WORDS_JSON(act)+"88888888888888888888888888888"+response);
					}else{
						AccentZSharedPreferences.setLEARNING_WORDS_JSON(act,response);
					}

					if (mDatas != null) {
						mDatas.words.clear();
					}

					// mDatas is replaced by the object paraStudyWordsMess returns, which is
					// normally a new model built by Gson.
					mDatas = paraStudyWordsMess(mDatas, response);

					System.out.println("mDatas========="+mDatas.status+mDatas.words.size());
					
				}
			}, 1);
		} catch (IOException e) {
			// If the request throws before the callback ran, mDatas is still null and the listener
			// later receives null.
			if (mDatas != null) {
				mDatas.words.clear();
			}
			e.printStackTrace();
		}
		return mDatas;
	}

	@Override
	protected void onPostExecute(WordHwModle result) {
		// Runs on the UI thread, so the Handler that deplay creates is bound to the UI thread's
		// looper.
		loadFile();
		super.onPostExecute(result);
	}

	/**
	 * @param mDatas
	 * @param response
	 *            json数据
	 * @desc 解析单词列表
	 */
	public static WordHwModle paraStudyWordsMess(WordHwModle mDatas, String response) {
		// On success the returned model is the one Gson builds, not the argument; the cleared
		// argument or a new model is kept only when fromJson throws.
		if (mDatas == null) {
			mDatas = new WordHwModle();
		} else {
			mDatas.words.clear();
		}
		images.clear();
		sounds.clear();

		try {

			Gson gson = new Gson();

			mDatas = gson.fromJson(response, WordHwModle.class);
			if(mDatas.words.size()!=0){


				for (int i = 0; i < mDatas.words.size(); i++) {
					// Sound URLs are collected before the matchWords check, so a word dropped
					// below still has its wordMP3 queued; spaces are stripped from the URL.
					if (!mDatas.words.get(i).wordMP3.equals("") && !mDatas.words.get(i).wordMP3.equals("null")) {
						sounds.add(mDatas.words.get(i).wordMP3.replaceAll(" ", ""));
					}
					//如果得到的数据中没有matchWords就不添加到数据中
					if (mDatas.words.get(i).matchWords.size() == 0) {
						mDatas.words.remove(mDatas.words.get(i));
						// Removing shifts later words down one place, so i is stepped back to read
						// the same index again; with words A, B, C and B empty, removing B at i=1
						// moves C to index 1, and i-- makes the next pass read it.
						i--;
					}
				}
			}else{
				//表示后台没有数据
				mDatas.nativestatus=-1;
			}

		} catch (Exception e) {
			if (mDatas == null) {
				mDatas = new WordHwModle();
			}

			// Any parse failure, including a null model or words list, sets nativestatus to -1,
			// the same value used when the server returns no words.
			mDatas.nativestatus=-1;
		}

		return mDatas;
	}

	// 声音文件下载开始
	private void loadFile() {

		deplay();

		Utils.Logs(getClass(), "\u58f0\u97f3\u96c6\u5408\u957f\u5ea6" + sounds.size());

		// 1.声音文件下载开始
		soundsDatas.clear();
		for (int i = 0; i < sounds.size(); i++) {
			String url = sounds.get(i);
			soundsDatas.add(url);
			// A URL already downloaded or already queued in the loader is added and removed at
			// once, so soundsDatas ends holding only the URLs this call asks the loader to fetch.
			if (fileloader.getFileDownAl(url) != null)
				soundsDatas.remove(url); // 下载完成就删除
			else {
				if (fileloader.getTaskCollection().contains(url))
					soundsDatas.remove(url);
				else
					fileloader.loadFile(url, soundsDatas);
			}
		}

		// When nothing needs fetching, the result is delivered now instead of waiting for the
		// loader or the time limit.
		if (soundsDatas.isEmpty()) {

			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLog.i("loadFilewxt", "\u58f0\u97f3\u6587\u4ef6\u52a0\u8f7d\u5b8c\u6bd5~~~");
					resultDelivered = true;
					onTaskFinishListener.onGetStudyHwMessTaskResult(mDatas);
					handle.removeCallbacks(runble);
				}
			});
		}
	}

	/**
	 * Arms the 4000 ms fallback that delivers mDatas even while sounds are still loading. It must
	 * run before any delivery path, because each path calls handle.removeCallbacks(runble) and
	 * handle is null until this method sets it.
	 */
	private synchronized void deplay() {
		handle = new Handler();
		runble = new Runnable() {
			public void run() {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.Logs(getClass(), "\u6781\u9650\u65f6\u95f4\u5df2\u5230\u3002\u3002\u3002\u3002");
						if (resultDelivered) {
							return;
						}
						resultDelivered = true;
						onTaskFinishListener.onGetStudyHwMessTaskResult(mDatas);
						handle.removeCallbacks(runble);
					}
				});
			}
		};
		handle.postDelayed(runble, times);
	}
	
	/**
	 * 音频回调
	 */
	@Override
	public void isFileFinish(Boolean isFinish) {
		// Only a true flag delivers; false is ignored and leaves the fallback pending.
		if (isFinish) {
			MyLog.i("loadFilewxt", "\u58f0\u97f3\u6587\u4ef6\u52a0\u8f7d\u5b8c\u6bd5~~~");
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The listener is called here only if the timeout has not already delivered.
					if (resultDelivered) {
						return;
					}
					resultDelivered = true;
					onTaskFinishListener.onGetStudyHwMessTaskResult(mDatas);
					handle.removeCallbacks(runble);
					timer.cancel();
				}
			});
		}
	}

}
