/*
 * Fetches the words of a spelling match game, parses them into GameBean objects, starts
 * downloading their sound files, and reports the list to
 * OnTaskFinishListener.onGetFindSpellingBettleWordsTask. doInBackground posts the request and
 * stores the parsed list in mDatas. onPostExecute then calls loadFile, which arms a 4000 ms
 * fallback in deplay and queues any sound not yet downloaded or queued on the AudioFileDownLoader.
 * The listener is called from loadFile when nothing needs fetching, from the fallback, or from
 * isFileFinish when the loader reports completion. No flag records an earlier delivery, and each
 * of these paths removes the pending fallback.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.GameBean;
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
import org.json.JSONException;
import org.json.JSONObject;

public class GetW2mAssignmentWordsTaskInSpellMatch extends AsyncTask<String, Integer, List<GameBean>>
		implements AudioFileDownLoader.IsFileLoaderFinish {


	private OnTaskFinishListener onTaskFinishListener;
	private Activity act;
	private List<GameBean> mDatas;
	private static ArrayList<String> images = new ArrayList<String>();
	/**
	 * Static, so every instance of this task shares these lists; paraStudyWordsMess clears them
	 * before each parse, and loadFile reads sounds.
	 */
	private static ArrayList<String> sounds = new ArrayList<String>();
	private AudioFileDownLoader fileloader;
	private Vector<String> soundsDatas = new Vector<String>();
	private Handler handle;
	private Runnable runble;
	//计时时长
	private long times = 4000;
	private Timer timer = new Timer();

	public GetW2mAssignmentWordsTaskInSpellMatch(Activity act, OnTaskFinishListener onfinish, AudioFileDownLoader fileloader) {
		this.act = act;
		this.onTaskFinishListener = onfinish;
		this.fileloader = fileloader;
		fileloader.onIsFileFinishLoader(this);
	}

	@Override
	protected List<GameBean> doInBackground(final String... params) {

		CommHttpClientUtil httpUtil = new CommHttpClientUtil();
		HashMap<String, String> postdata = new HashMap<String, String>();
		// execute must be given at least four strings, or indexing params throws on the background
		// thread.
		String base64Str = CommonUtil.createWordBookInfo(act,  new String[] {  "42",
				"102" ,
				"70:f3:95:c4:21:2d"  ,
				"23h2",
				"2fd1",
				"findSpellingBettleWords",
				params[0],params[1],params[2],params[3]  });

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
					// paraStudyWordsMess fills mDatas in place and returns that same list, so this
					// assignment keeps the same object.
					mDatas = paraStudyWordsMess(response);

				}
			}, 1);
		} catch (IOException e) {
			// The listener later receives an empty list, or null if no response was parsed before
			// the exception.
			if (mDatas != null) {
				mDatas.clear();
			}
			e.printStackTrace();
		}
		return mDatas;
	}

	@Override
	protected void onPostExecute(List<GameBean> result) {
		loadFile();
		super.onPostExecute(result);
	}

	/**
	 * @desc 解析单词列表
	 */
	public List<GameBean> paraStudyWordsMess(String response) {
		// The existing list is cleared and reused, so callers that hold mDatas see the new
		// contents.
		if (mDatas == null) {
			mDatas = new ArrayList<GameBean>();
		} else {
			mDatas.clear();
		}
		images.clear();
		sounds.clear();

		try {
			JSONObject jsonObject2 = new JSONObject(response);
			jsonObject2.optInt("status");
			// Read once from the top level and copied into every bean; a missing key gives 0.
			int wordLetterNum = jsonObject2.optInt("wordLetterNum");
			JSONArray jsonArray = jsonObject2.optJSONArray("words");
			// A missing "words" array makes jsonArray null and the loop adds no words.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				GameBean bean = new GameBean();
				// Spaces become %20 and each @@@ becomes an apostrophe, so "ice cream@@@s.mp3"
				// becomes "ice%20cream's.mp3"; a missing mp3 key gives an empty string, and such
				// entries are skipped by the else branch.
				bean.mp3 = jsonObject.optString("mp3").replaceAll(" ", "%20")
						.replaceAll("@@@", "'");
				if(!bean.mp3.equals("")) {
					bean.wordID = jsonObject.optString("wordID");
					// Falls back to the key wordId when wordID is missing or empty.
					if (bean.wordID.equals(""))
						bean.wordID = jsonObject.optString("wordId");
					bean.wordLetterNum=wordLetterNum;
					bean.wordEN = Commutil.replaceContent(jsonObject.optString("wordEN"));
					bean.wordCN = jsonObject.optString("wordCN");
							// Only beans with a sound URL reach this point, so sounds gets one
							// entry for each kept bean, in list order.
							if (!bean.mp3.equals("")) {
								sounds.add(bean.mp3.replaceAll(" ", "%20")
										.replaceAll("@@@", "'"));
							}
					bean.img=Commutil.replaceContent(jsonObject.optString("img"));
					// A missing options array leaves the bean's options empty; each option present
					// is passed through Commutil.replaceContent.
					JSONArray jsonArray2=jsonObject.optJSONArray("options");
					if(jsonArray2!=null){
						for (int j = 0; j < jsonArray2.length(); j++) {
							String option=Commutil.replaceContent(jsonArray2.optString(j));
							bean.options.add(option);
						}
					}
					mDatas.add(bean);
					}else{
					//去除mp3为空的数据！
					MyLog.e("WXT", "\u7c7b\u540d===GetW2mAssignmentWordsTa===\u65b9\u6cd5\u540d===paraStudyWordsMess: "+bean.mp3);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When the trimmed response is a suffix of "[]", meaning "[]", "]" or empty, one GameBean
		// with states -1 is appended as a marker after any parsed words.
		if ("[]".endsWith(response.trim())) {
			GameBean wordMatchInModel = new GameBean();
			wordMatchInModel.states=-1;
			mDatas.add(wordMatchInModel);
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
			// An already downloaded or already queued URL is added and removed at once, so
			// soundsDatas keeps only the URLs this call asks the loader to fetch.
			if (fileloader.getFileDownAl(url) != null)
				soundsDatas.remove(url); // 下载完成就删除
			else {
				if (fileloader.getTaskCollection().contains(url))
					soundsDatas.remove(url);
				else
					fileloader.loadFile(url, soundsDatas);
			}
		}

		// With nothing to fetch, the list is delivered now and the pending fallback is removed.
		if (soundsDatas.isEmpty()) {

			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLog.i("loadFilewxt", "\u58f0\u97f3\u6587\u4ef6\u52a0\u8f7d\u5b8c\u6bd5~~~");

					onTaskFinishListener.onGetFindSpellingBettleWordsTask(mDatas);
					handle.removeCallbacks(runble);
				}
			});
		}
	}

	/**
	 * Arms the 4000 ms fallback that delivers mDatas even while sounds are still loading; it must
	 * run first, because every delivery path calls handle.removeCallbacks(runble) and handle is
	 * null until set here.
	 */
	private synchronized void deplay() {
		handle = new Handler();
		runble = new Runnable() {
			public void run() {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.Logs(getClass(), "\u6781\u9650\u65f6\u95f4\u5df2\u5230\u3002\u3002\u3002\u3002");
						onTaskFinishListener.onGetFindSpellingBettleWordsTask(mDatas);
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
					onTaskFinishListener.onGetFindSpellingBettleWordsTask(mDatas);
					handle.removeCallbacks(runble);
					timer.cancel();
				}
			});
		}
	}

}
