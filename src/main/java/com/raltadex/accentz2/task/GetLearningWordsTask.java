/*
 * Downloads a set of study words, keeps their raw JSON in shared preferences and parses them into
 * LearnWordsMessModle objects. It then waits for their audio files before giving the list to the
 * listener. doInBackground posts the signed "getStudyWordsMessV2" request and parses the reply,
 * which also fills the static images and sounds lists. onPostExecute runs loadFile, which starts a
 * 4000 ms timeout and queues with the AudioFileDownLoader each sound not already downloaded or
 * queued. onGetStudyMessTaskResult is called when nothing needs downloading, when the loader
 * reports completion through isFileFinish, when the timeout fires or when loadFile throws; each
 * path removes the pending timeout.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.LearnWordsMessModle;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.AudioFileDownLoader;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 获取学习单词
 */
public class GetLearningWordsTask extends AsyncTask<String, Integer, List<LearnWordsMessModle>> implements AudioFileDownLoader.IsFileLoaderFinish{
	private List<LearnWordsMessModle> mDatas;
	private AudioFileDownLoader fileloader;
	/**
	 * Holds the sound URLs this task hands to the loader and is passed to fileloader.loadFile; if
	 * it is empty after the loop, no download is pending.
	 */
	private Vector<String> soundsDatas = new Vector<String>();
	/**
	 * Timeout in milliseconds after which the listener is called without waiting for the remaining
	 * audio.
	 */
	private long times = 4000;
	private Timer timer = new Timer();
	private Activity act;
	private OnTaskFinishListener onTaskFinishListener;

	/**
	 * Registers this task as the loader's finish callback, so the loader reports completion to
	 * isFileFinish below.
	 */
	public GetLearningWordsTask(Activity act,
			OnTaskFinishListener onfinish, AudioFileDownLoader fileloader) {
		this.act = act;
		this.onTaskFinishListener = onfinish;
		this.fileloader = fileloader;
		fileloader.onIsFileFinishLoader(this);
		
	}

	/**
	 * Static, so all instances share them. paraStudyWordsMess fills them and loadFile reads
	 * sounds, which is why parsing must run before loadFile.
	 */
	private static ArrayList<String> images = new ArrayList<String>();
	private static ArrayList<String> sounds = new ArrayList<String>();

	@Override
	protected List<LearnWordsMessModle> doInBackground(String... params) {
		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		String url = null;
		HashMap<String, String> postdata = new HashMap<String, String>();

		// Needs at least seven params, params[0] through params[6].
		String s = CommonUtil.createWordBookInfo(act, new String[] { "42",
				"102", "70:f3:95:c4:21:2d", "23h2", "2fd1",
				"getStudyWordsMessV2", params[0], params[1], params[2],
				params[3], params[4], params[5], params[6] });
		postdata.put("msg", s);
		if (AccentZSharedPreferences.getSchoolUrl(act.getApplicationContext()) == null) {
			url = "http://service.example/webinterface/webcall.action";
		} else {
			url = AccentZSharedPreferences.getSchoolUrl(act
					.getApplicationContext()) + "/webinterface/webcall.action";
		}

		try {
			httpUtil.makeHTTPRequest(url, postdata, null,
					new CommHttpClientUtil.OnResponseReceivedListener() {

						@Override
						public void onResponseReceived(String response,
								int requestID) {
							// 已有保存的数据时用分隔串拼接上本次返回的数据
							if (!TextUtils.isEmpty(AccentZSharedPreferences
									.getLEARNING_WORDS_JSON(act))) {
								// Each reply is saved before it is parsed, including replies that
								// fail to parse, so the stored text grows with every call.
								AccentZSharedPreferences
										.setLEARNING_WORDS_JSON(act,
												AccentZSharedPreferences
														.getLEARNING_WORDS_JSON(act)
														+ "88888888888888888888888888888"
														+ response);
							} else {
								AccentZSharedPreferences
										.setLEARNING_WORDS_JSON(act, response);
							}

							if (mDatas != null) {
								mDatas.clear();
							}

							mDatas = paraStudyWordsMess(mDatas, response);

						}
					}, 1);
		} catch (IOException e) {
			if (mDatas != null) {
				mDatas.clear();
			}
			e.printStackTrace();
		}
		return mDatas;
	}

	@Override
	protected void onPostExecute(List<LearnWordsMessModle> result) {
		try {
			loadFile();
		} catch (Exception e) {
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MyLog.i("loadFilewxt", "声音文件加载出了异常~~~");
					onTaskFinishListener.onGetStudyMessTaskResult(mDatas);
					handle.removeCallbacks(runble);
				}
			});
			
		}
		super.onPostExecute(result);
	}

	/**
	 * Fills the given list, or a new one when it is null, and keeps only words with at least one
	 * option; a missing options array leaves a word with none, so that word is dropped. Each
	 * non-empty mp3 goes into sounds with every space removed, so "a b.mp3" becomes "ab.mp3", and
	 * each trimmed img goes into images.
	 */
	public static List<LearnWordsMessModle> paraStudyWordsMess(
			List<LearnWordsMessModle> mDatas, String response) {
		if (mDatas == null) {
			mDatas = new ArrayList<LearnWordsMessModle>();
		} else {
			mDatas.clear();
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(response);
			// Cleared only once the reply parses as an array. If a later element fails, the URLs
			// gathered up to that point stay in sounds and loadFile still processes them.
			images.clear();
			sounds.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LearnWordsMessModle bean = new LearnWordsMessModle();

				bean.wordID = jsonObject.optString("wordID");
				bean.wordEN = Commutil.replaceContent(jsonObject
						.optString("wordEN"));
				bean.wordCN = jsonObject.optString("wordCN");
				bean.mp3 = Commutil.replaceContent(jsonObject.optString("mp3"));
				if (!bean.mp3.equals("")) {
					sounds.add(bean.mp3.replaceAll(" ", ""));
				}
				bean.img = Commutil.replaceContent(jsonObject.optString("img"));
				images.add(bean.img.trim());
				bean.type = jsonObject.optString("type");

				JSONArray jsonArray2 = jsonObject.optJSONArray("options");
				for (int j = 0; jsonArray2 != null && j < jsonArray2.length(); j++) {
					String option = Commutil.replaceContent(jsonArray2.getString(j));
					bean.options.add(option);
				}
				if (bean.options.size() != 0) {
					mDatas.add(bean);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error returns null; the marker add below is then skipped.
			mDatas = null;
		}
		// 返回空数组时加入一个 states 为 -1 的标记项
		if (mDatas != null && response != null && "[]".endsWith(response.trim())) {
			LearnWordsMessModle learnWordsMessModle = new LearnWordsMessModle();
			learnWordsMessModle.states = -1;
			mDatas.add(learnWordsMessModle);
		}
		return mDatas;
	}

	/**
	 * Starts the timeout first, then builds soundsDatas. Each URL is added, then removed again if
	 * the loader already has the file or already has it queued; otherwise it stays and is handed
	 * to fileloader.loadFile. For example, with sounds [a, b] where a is already downloaded,
	 * soundsDatas ends as [b] and the result waits for the loader or the timeout.
	 */
	private void loadFile() {

		deplay();

		Utils.Logs(getClass(), "声音集合长度" + sounds.size());
		soundsDatas.clear();

		for (int i = 0; i < sounds.size(); i++) {
			String url = sounds.get(i);
			soundsDatas.add(url);
			if (fileloader.getFileDownAl(url) != null) {
				soundsDatas.remove(url);
			} else if (fileloader.getTaskCollection().contains(url)) {
				soundsDatas.remove(url);
			} else {
				fileloader.loadFile(url, soundsDatas);
			}
		}
		// Nothing needs downloading, so the result is delivered now and the timeout is cancelled.
		if(soundsDatas.isEmpty()){
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MyLog.i("loadFilewxt", "声音文件加载完毕~~~");
					onTaskFinishListener.onGetStudyMessTaskResult(mDatas);
					handle.removeCallbacks(runble);
				}
			});
		}
	}

	private Handler handle;
	private Runnable runble;
	// 超时后不再等待声音文件下载，直接返回结果
	private synchronized void deplay() {
		handle = new Handler();
		runble = new Runnable() {

			@Override
			public void run() {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.Logs(getClass(), "极限时间已到。。。。");
						onTaskFinishListener.onGetStudyMessTaskResult(mDatas);
						handle.removeCallbacks(runble);
					}
				});
			}
		};
		handle.postDelayed(runble, times);
	}

	@Override
	public void isFileFinish(Boolean isFinish) {
		// Only a true report delivers the result; a false report is ignored, and the timeout still
		// fires later.
		if(isFinish){
			MyLog.i("loadFilewxt", "声音文件加载完毕~~~");
			act.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onTaskFinishListener.onGetStudyMessTaskResult(mDatas);
					handle.removeCallbacks(runble);
					timer.cancel();
				}
			});
			
		}
	}

}
