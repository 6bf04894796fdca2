/*
 * Shows the outcome of a dictation exercise and lets the user upload that score to a school
 * server. onCreate calls initView, which reads a ScoreResult from the launching intent and fills
 * the result layout. It derives an upload state from the stored update string and wires the back
 * and "more" buttons. When needed, it starts recordScoreTask, whose server response writes a new
 * update string to the database and flips the UI through refreshUI. The upLoadState and
 * scoreResult fields are shared between the layout setup, the button handler and the upload
 * callback, so they decide what the "more" button does on each click.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltadex.accentz2.data.database.UserLogDBManage;
import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.accentz2.model.UserLog;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.view.CircleProgress;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivityDic extends AccentZBaseActivity{

	/**
	 * Score record passed in the "score_result" extra; its slash-separated info string supplies
	 * the good and poor counts and the wrong-answer detail.
	 */
	private ScoreResult sco;
	private SimpleDateFormat sdf;
	private ViewHolderResult holderR;
	private TextView mResultDicTv;
	private String result = "";
	/**
	 * Holds one of the display labels "已上传", "未上传", "上传失败" or the empty string; it decides whether
	 * the "more" button navigates or retries the upload.
	 */
	private String upLoadState = "";
	/**
	 * First ";" segment of scoreupdate, such as "SCORE:1"; a "-1" inside it means no score exists,
	 * so no upload is needed.
	 */
	private String scoreResult = "";

	public int senid;

	Handler handler=new Handler();

	/**
	 * Fourth slash-separated part of sco.info, sent as the last upload parameter; it stays empty
	 * unless info has exactly four parts, e.g. "a/12/3/x" gives "x".
	 */
	private String wrongsit = "";

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // 无标题栏
		mContext = ResultActivityDic.this;
		// Everything, including an optional automatic upload, happens inside initView, so the
		// screen is built once per onCreate.
		initView();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onPause(mContext);
	}

	@SuppressLint({ "SimpleDateFormat", "InflateParams" })
	private void initView()
	{
		sco=(ScoreResult)getIntent().getSerializableExtra("score_result");
		getIntent().getByteArrayExtra("image");
		getIntent().getStringExtra("activity");
		// Index 1 and index 2 are shown as the good and poor counts and are also sent to the
		// server.
		String[] results=sco.info.split("/");

		try {
			if (results.length == 4) {
				wrongsit = results[3];
			}else {
				wrongsit = "";
			}
		}catch (Exception e){
			wrongsit = "";
		}
		// Used only to stamp the upload time sent as the seventh task parameter.
		sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		View result = LayoutInflater.from(this).inflate(R.layout.result_dic_one, null);
		holderR=new ViewHolderResult();
		result.setBackgroundDrawable(null);
		holderR.t = (TextView) result.findViewById(R.id.t);
		holderR.score_r = (TextView) result.findViewById(R.id.result_totalScore);
		holderR.syllables_r = (TextView) result.findViewById(R.id.result_totalSymbol);
		holderR.good_r = (TextView) result.findViewById(R.id.result_goodSymbol);
		holderR.result_tv_detail_total_syllable_num = (TextView) result.findViewById(R.id.result_tv_detail_total_syllable_num);
		holderR.poor_r = (TextView) result.findViewById(R.id.result_badSymbol);
		holderR.back=(Button)result.findViewById(R.id.result_bt_back);
		mResultDicTv = (TextView) result.findViewById(R.id.result_dic_upload_pro);
		holderR.more_course=(Button)result.findViewById(R.id.result_bt_more);
		holderR.circleProcessValue = (CircleProgress) result.findViewById(R.id.result_total_circle_process_value);

		String[] split1 = sco.scoreupdate.split(";");
		int length = split1.length;
		scoreResult  = split1[0];


		// A scoreupdate without exactly one ";" is the older format, where "1" alone means
		// uploaded and "FAILE" selects the not-uploaded button image.
		if(length != 2){//老版本
			if(sco.scoreupdate.equalsIgnoreCase("1")){
				mResultDicTv.setText("已上传");
				upLoadState = "已上传";
			}else{
				mResultDicTv.setText("未上传");
				upLoadState = "未上传";
			}
			if(sco.scoreupdate.equalsIgnoreCase("FAILE")){
				holderR.more_course.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_noupload));
			}else{
				holderR.more_course.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_back));
			}

		}else{//新版本
			// "-1" is tested before "1" because "SCORE:-1" also contains "1".
			if(scoreResult.contains("-1")){//没有成绩
				upLoadState = "";
			}else if(scoreResult.contains("1")){//有成绩 可能存在全部上传成功或者部分上传成功
				// substring(6) drops the "VOICE:" prefix, so "SCORE:1;VOICE:ALL,0" yields "ALL,0"
				// and voiceResult {"ALL","0"}, which means uploaded. The value
				// "SCORE:0;VOICE:0,ALL" written after a failed upload falls to the final else
				// branch, because "SCORE:0" has no "1".
				String substring = split1[1].substring(6);
				String[] voiceResult = substring.split(",");
				if(voiceResult[0].equals("ALL")){//全部上传成功
					upLoadState = "已上传";
				}else if(voiceResult[1].equals("ALL")){//全部上传失败
					upLoadState = "上传失败";
				}else{//有些上传失败
					upLoadState = "上传失败";
				}
			}else{//有成绩  全部未上传
				upLoadState = "未上传";
			}
			mResultDicTv.setText(upLoadState);
			if(upLoadState.equals("已上传") || scoreResult.contains("-1")){
				holderR.more_course.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_back));
			}else{
				holderR.more_course.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_noupload));
			}
		}


		// "-99" marks a result with no numeric score, so the ring is hidden and "Done" plus dashes
		// are shown instead.
		if(sco.dicScore.equals("-99"))
		{
			holderR.circleProcessValue.setVisibility(View.GONE);
			holderR.score_r.setText("Done");
			holderR.syllables_r.setText("-");
			holderR.good_r.setText("-");
			holderR.poor_r.setText("-");
			holderR.syllables_r.setTextColor(Color.BLACK);
			holderR.good_r.setTextColor(Color.BLACK);
			holderR.poor_r.setTextColor(Color.BLACK);

		}else
		{
			holderR.t.setVisibility(View.GONE);
			holderR.score_r.setText(sco.dicScore);
			// Colour bands are 85 and up, then 70–84, then below 60; a score of 60–69, e.g. 65,
			// passes none of these tests and takes the final else colour.
			if(Integer.parseInt(sco.dicScore) >= 85)
			{
				holderR.score_r.setTextColor(Color.parseColor("#1fbb7b"));
			}
			else if(Integer.parseInt(sco.dicScore) >= 70 && Integer.parseInt(sco.dicScore) < 85)
			{
				holderR.score_r.setTextColor(Color.parseColor("#f27935"));
			}
			else if(Integer.parseInt(sco.dicScore) < 60)
			{
				holderR.score_r.setTextColor(Color.parseColor("#889999"));
			}
			else
			{
				holderR.score_r.setTextColor(Color.parseColor("#f6245a"));
			}

			holderR.circleProcessValue.setMainProgress((int) Float.parseFloat(sco.dicScore));
			holderR.syllables_r.setText(sco.totalChar);
			holderR.good_r.setText(results[1]);
			holderR.poor_r.setText(results[2]);
		}
		// Result types "25" and "26" relabel the count as words, hide the "more" button and the
		// upload status, and centre the back button in its parent.
		if(sco.resultType.equalsIgnoreCase("25") || sco.resultType.equalsIgnoreCase("26")){
			holderR.result_tv_detail_total_syllable_num.setText("单词数：");
			holderR.more_course.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderR.back.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			holderR.back.setLayoutParams(lp);
			mResultDicTv.setVisibility(View.GONE);

		}
		holderR.back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Result code 40 tells the caller the user went back; the "more" path uses 41
				// instead.
				setResult(40);
				finish();
			}

		});
		holderR.more_course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(upLoadState.equalsIgnoreCase("已上传") || scoreResult.contains("-1")){
					Intent in=new Intent(mContext,LessonsActivity.class);
					Bundle b=new Bundle();
					// The book is loaded from the local database by sco.bookId so LessonsActivity
					// can open that book's lesson list.
					b.putSerializable("book", DatabaseUtil.getBook(getDatabase(), mContext,sco.bookId));
					in.putExtras(b);
					setResult(41);
					startActivity(in);
					finish();
				}else if(upLoadState.equals("未上传") || upLoadState.equals("上传失败")){
					if(goToNetWork()){
						MyLog.e("WXT","类名===ResultActivityDic===方法名===onClick: 重新上传");
						saveUserLog("完成听写《"+sco.bookName+"》-"+sco.lessonName+"，“我的成绩”页重新上传");
						mResultDicTv.setText("正在上传中...");
						// Parameter order must match recordScoreTask: score, bookId, lessonId,
						// totalChar, good count, poor count, timestamp, wrongsit.
						new recordScoreTask().execute(String.valueOf(""+sco.dicScore),String.valueOf(sco.bookId),String.valueOf(sco.lessonId),String.valueOf(""+sco.totalChar),String.valueOf(results[1]),String.valueOf(results[2]),sdf.format(Calendar.getInstance().getTime()),wrongsit);
					}
				}
			}
		});

		// The listeners above capture results and the holder views, so they are all set before the
		// view becomes the content.
		setContentView(result);

		// A true "upload" extra starts the upload at once without a click, but only when
		// goToNetWork finds an active network.
		boolean upload = getIntent().getBooleanExtra("upload",false);
		if(upload && goToNetWork()){
			mResultDicTv.setText("正在上传中...");
			saveUserLog("完成听写《"+sco.bookName+"》-"+sco.lessonName+"，“我的成绩”页上传");
			new recordScoreTask().execute(String.valueOf(""+sco.dicScore),String.valueOf(sco.bookId),String.valueOf(sco.lessonId),String.valueOf(""+sco.totalChar),String.valueOf(results[1]),String.valueOf(results[2]),sdf.format(Calendar.getInstance().getTime()),wrongsit);
		}

	}

	/**
	 * Removes colons, hyphens and whitespace runs, then turns "&nbsp;" into a space; "12:30 - 45"
	 * becomes "123045".
	 */
	public static String stripTime(String content) {
		return content.replaceAll(":", "").replaceAll("-", "").replaceAll("\\s{1,}", "").replaceAll("&nbsp;", " ");
	}

	/**
	 * Caches the views found in the inflated layout so initView and refreshUI can update them.
	 */
	class ViewHolderResult
	{
		TextView score_r;
		TextView syllables_r;
		TextView result_tv_detail_total_syllable_num;
		TextView good_r;
		TextView poor_r;
		TextView t;
		Button upload_mp3;
		Button back;
		Button more_course;
		Button upload;
		CircleProgress circleProcessValue;
	}

	/**
	 * Posts the score to the server on a background thread and records the outcome in the database
	 * and the UI.
	 */
	private class recordScoreTask extends AsyncTask<String, Void, Void>
	{
		private String serverUrl;
		@Override
		protected Void doInBackground(String... params)
		{
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// The signed message combines fixed header values, the stored school and user
			// credentials, and the eight execute parameters in order.
			String base64Str=CommonUtil.createSendInfoSign(ResultActivityDic.this, new String[]{"42",String.valueOf(AccentZSharedPreferences.getVersioncode(ResultActivityDic.this)),"102",
					AccentZSharedPreferences.getMacAddress(ResultActivityDic.this),"23h2","2fd1","listenScore_v2",
					AccentZSharedPreferences.getSchoolId(mContext),AccentZSharedPreferences.getUserName(mContext),AccentZSharedPreferences.getUserPwd(mContext),AccentZSharedPreferences.getStuId(mContext),params[0],params[1],params[2],params[3],
					params[4],params[5],params[6],params[7]});
			postdata.put("msg", base64Str);
			// Without a stored school URL the default endpoint is used; otherwise the school URL
			// gets the webcall path appended.
			if(AccentZSharedPreferences.getSchoolUrl(mContext)==null)
				serverUrl = "http://estore.example/webinterface/webcall.action";
			else
				serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext)+"/webinterface/webcall.action";
			try {
				httpUtil.makeHTTPRequest(serverUrl,postdata,null,new CommHttpClientUtil.OnResponseReceivedListener()
				{

					@Override
					public void onResponseReceived(String response, int load) {
						// A null response changes neither the database nor the UI, so the status
						// text keeps showing the in-progress message.
						if(response!=null)
						{
							MyLog.e("WXT", "类名===recordScoreTask===方法名===onResponseReceived: ===="+response);
							try {
								JSONObject jo = new JSONObject(response);

								result = jo.getString("result");
								// Result "1" or "2" counts as success; the stored
								// "SCORE:1;VOICE:ALL,0" is parsed by initView as uploaded the next
								// time the screen opens.
								if(result.equals("1") || result.equals("2")){
									DatabaseUtil.updateScoreD(getDatabase(),mContext,"SCORE:1;VOICE:ALL,0");
									refreshUI(true);
									saveUserLog("完成听写《"+sco.bookName+"》-"+sco.lessonName+"，上传分数成功");
									// The broadcast lets other screens that listen for this action
									// reload their score lists.
									Intent it=new Intent("com.raltadex.broadcasttest.refreshUI");
									sendBroadcast(it);

								}else{
									refreshUI(false);
									saveUserLog("完成听写《"+sco.bookName+"》-"+sco.lessonName+"，上传分数失败，系统繁忙");
									DatabaseUtil.updateScoreD(getDatabase(),mContext,"SCORE:0;VOICE:0,ALL");
								}
							} catch (JSONException e)
							{
								refreshUI(false);
								saveUserLog("完成听写《"+sco.bookName+"》-"+sco.lessonName+"，上传分数失败，网络失败");
								DatabaseUtil.updateScoreD(getDatabase(),mContext,"SCORE:0;VOICE:0,ALL");
								e.printStackTrace();
							}
						}
					}},1);
			} catch (IOException e)
			{
				refreshUI(false);
				saveUserLog("完成听写《"+sco.bookName+"》-"+sco.lessonName+"，上传分数失败，网络失败");
				DatabaseUtil.updateScoreD(getDatabase(),mContext,"SCORE:0;VOICE:0,ALL");
				e.printStackTrace();
			}

			return null;
		}
	}

	Runnable updateThread = new Runnable()
	{
		@Override
		public void run()
		{
			// On a match it rebuilds the view, reports success and moves to ScoreManagerActivity;
			// otherwise it shows the duplicate-submission message.
			if(upLoadState.equals("SCORE:1;VOICE:ALL,0")){
				initView();
				ToastUtils.show(mContext,"成绩上传成功");
				turnToScoreActivity();
			}else{
				ToastUtils.show(mContext,"成绩已上传,请不要重复提交！");
			}

			// The removeCallbacks right after postDelayed cancels that delayed post, so run does
			// not repeat.
			handler.postDelayed(updateThread, 1000);  //延时1s再执行
			handler.removeCallbacks(updateThread);
		}
	};

	private void turnToScoreActivity() {
		Intent in = new Intent(mContext, ScoreManagerActivity.class);
		startActivity(in);
		finish();
	}

	/**
	 * Shows a toast and returns false when there is no active network or it is unavailable; every
	 * upload path checks this first.
	 */
	private boolean goToNetWork() {
		boolean isCanUpload = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if( info == null || !info.isAvailable()){
			Toast.makeText(mContext,"成绩上传失败,请检查网络状态",Toast.LENGTH_LONG).show();
			isCanUpload =  false;
		}
		return isCanUpload;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	private void refreshUI(final boolean flag)
	{
		// The task callback runs off the UI thread, so the view and field updates are posted to
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(flag){
					upLoadState = "已上传";
					mResultDicTv.setText("成绩上传成功");
					holderR.more_course.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_back));
					Toast.makeText(mContext,"成绩已上传成功",Toast.LENGTH_LONG).show();
				}else{
					upLoadState = "上传失败";
					mResultDicTv.setText("成绩上传失败");
					holderR.more_course.setBackgroundDrawable(getResources().getDrawable(R.drawable.result_score_noupload));
					Toast.makeText(mContext,"成绩上传失败",Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void saveUserLog(String content) {
		UserLog userLog = new UserLog();
		userLog.content = content;
		// The timestamp uses the same pattern as the upload time, and the log entry is stored
		// through the shared UserLogDBManage instance.
		userLog.date = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
		UserLogDBManage.getInstance(ResultActivityDic.this).saveUserLog(userLog);
	}
}
