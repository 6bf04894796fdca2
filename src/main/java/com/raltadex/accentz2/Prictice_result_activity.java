/*
 * Shows the result of one practice round. It reads counts and elapsed time from the launching
 * Intent, fills the labels, the wrong-count ring and the error-rate button, then tints the numeric
 * part of three labels red. findView must run before initData, because initData writes into the
 * views that findView binds. Four buttons act on the round: back closes the screen, one button
 * passes the wrong word ids to AddWordToBook, and two restart buttons open a new exercise or study
 * screen and close this one.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.view.CircleProgress;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import net.sourceforge.simcpux.MyLog;

public class Prictice_result_activity extends Activity implements
		View.OnClickListener {

	private TextView mPricticeTime;
	private TextView mPricticeCorrect;
	private TextView mTenTimesFalse;
	private Button mCuoWuHuiGuBtn;
	private Button mBack;
	private Context mContext;
	private TextView false_shuzi;
	private TextView tv_total_shuzi;
	private CircleProgress cl_result_total_circle_process_value;
	private Button prictice_start_leanrn_again;
	private Button bt_false_rate;
	private Button prictice_start_run_again;
	private String mCountTimes;
	private int mCountWords;
	private int mCountRightWords;
	private int mCountWrongWords;
	private String mWrongWordIds;
	private int mOtherWords;
	private boolean isOpenSpeak=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prictice_result_activity);
		findView();
		initData();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); 
		MobclickAgent.onPause(this);
	}


	private void findView() {
		mContext = this;
		cl_result_total_circle_process_value = (CircleProgress) findViewById(R.id.result_total_circle_process_value);
		mPricticeTime = (TextView) findViewById(R.id.tv_prictice_time);
		mPricticeCorrect = (TextView) findViewById(R.id.tv_prictice_correct);
		mTenTimesFalse = (TextView) findViewById(R.id.tv_ten_times_false);
		false_shuzi = (TextView) findViewById(R.id.false_shuzi);
		tv_total_shuzi = (TextView) findViewById(R.id.tv_total_shuzi);
		mCuoWuHuiGuBtn = (Button) findViewById(R.id.bt_learning_run_cuowuhuigu);
		prictice_start_leanrn_again = (Button) findViewById(R.id.prictice_start_leanrn_again);
		bt_false_rate = (Button) findViewById(R.id.bt_false_rate);
		prictice_start_run_again = (Button) findViewById(R.id.prictice_start_run_again);
		mBack = (Button) findViewById(R.id.prictice_result_back);
		// Read once here and forwarded unchanged when the study-again button launches
		// ChangeActivity.
		isOpenSpeak=AccentZSharedPreferences.isOpenSpeak(mContext);
		mCuoWuHuiGuBtn.setOnClickListener(this);
		prictice_start_leanrn_again.setOnClickListener(this);
		mBack.setOnClickListener(this);
		// Restart forwards the study counters that initData read from the incoming Intent, so they
		// carry across rounds; finish() keeps this result screen off the back stack.
		prictice_start_run_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Prictice_result_activity.this,
						CountExerciseActivity.class);
				intent.putExtra("finishStudyTimes", finishStudyTimes);
				intent.putExtra("maxStudyTimes", maxStudyTimes);

				startActivity(intent);
				finish();
			}
		});
	}

	private void setPricticeTimeColor() {
		String pricticeTimeStr = mPricticeTime.getText().toString().trim();
		// Skips the three-character label "时间：" so only the time value turns red.
		int start = 3;
		int end = pricticeTimeStr.length();
		Commutil.setSomeTextColorToRed(mPricticeTime, pricticeTimeStr, start,
				end, Color.RED);
	}

	private void setPricticeCorrectColor() {
		String pricticeTimeStr = mPricticeCorrect.getText().toString().trim();
		int start = 3;
		// Ends at the slash, so in "正确：18/20" only 18 is red; initData always writes a '/' into
		// this text, so indexOf does not return -1 here.
		int end = pricticeTimeStr.indexOf("/");
		Commutil.setSomeTextColorToRed(mPricticeCorrect, pricticeTimeStr,
				start, end, Color.RED);
	}

	private void setTenTimesFalseColor() {
		String pricticeTimeStr = mTenTimesFalse.getText().toString().trim();
		// 11 is the length of the label "最近10次练习错误率：", so only the percentage and its sign are
		// red.
		int start = 11;
		int end = pricticeTimeStr.length();
		Commutil.setSomeTextColorToRed(mTenTimesFalse, pricticeTimeStr, start,
				end, Color.RED);
	}
	/**
	 * Study counters passed through from the previous screen and sent on again by the restart
	 * button; 0 when the extra is absent.
	 */
	private int finishStudyTimes = 0;
	private int maxStudyTimes = 0;

	private void initData() {
		Intent intent = getIntent();

		mWrongWordIds = intent.getStringExtra("wordIds");
		// These count extras arrive as strings, and Integer.valueOf throws if any is missing or
		// not a decimal number, so the launcher must supply all of them.
		mCountWrongWords = Integer.valueOf(intent.getStringExtra("error"));
		mCountTimes = Commutil.msecToSec(intent.getStringExtra("useTime"));
		mCountWords = Integer.valueOf(intent.getStringExtra("totalCoutnt"));
		mOtherWords = Integer.valueOf(intent.getStringExtra("mTypeRightCount"));
		finishStudyTimes = getIntent().getIntExtra("finishStudyTimes", 0);
		maxStudyTimes = getIntent().getIntExtra("maxStudyTimes", 0);
		// The right count is derived: 20 total with 2 errors gives 18 and shows 18/20.
		mCountRightWords = mCountWords - mCountWrongWords;
		mPricticeTime.setText("时间：" + mCountTimes);
		mPricticeCorrect.setText("正确：" + mCountRightWords + "/" + mCountWords);
		mTenTimesFalse
				.setText("最近10次练习错误率：" + AccentZSharedPreferences.getLastTenScorePer(mContext)+"%");
		false_shuzi.setText(String.valueOf(mCountWrongWords));
		tv_total_shuzi.setText("总" + mCountWords);
		// With zero words the percentage helper and the ring update are skipped, and the button
		// simply shows 0%.
		if (mCountWords != 0) {
			String myBaifenbi = CommonUtil.getMyBaifenbi(mCountWrongWords,
					mCountWords);
			bt_false_rate.setText(myBaifenbi);
			// The ring takes the whole number before the percent sign, so text like "10%" gives
			// 10; a prefix that is not an integer would throw.
			cl_result_total_circle_process_value.setMainProgress(Integer
					.valueOf(myBaifenbi.substring(0, myBaifenbi.indexOf("%"))));
		} else {
			bt_false_rate.setText("0%");
		}
		// Colouring runs last because each helper reads back the text that was just set above.
		setPricticeTimeColor();
		setPricticeCorrectColor();
		setTenTimesFalseColor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prictice_result_back:
			finish();
			break;
		case R.id.bt_learning_run_cuowuhuigu:
			// Hands the raw wrong-word id string from the Intent to AddWordToBook; this screen
			// stays open underneath.
			startActivity(new Intent(this, AddWordToBook.class).putExtra(
					"PricticeResultWordIds", mWrongWordIds));
			break;

		case R.id.prictice_start_leanrn_again:
			Intent intent=new Intent();
			intent.setClass(this,ChangeActivity.class);
			// Sends the practised words plus the already-passed words, e.g. 20 + 5 = 25, as a
			// string extra.
			int wordss=mCountWords+mOtherWords;
			MyLog.i("mCourseCount", String.valueOf(wordss)+"过去的的");
			intent.putExtra("mCountWords", String.valueOf(wordss));//传递的单词数为练习的总数，包括练习过程中验证过关的单词
			intent.putExtra("isOpenSpeak", isOpenSpeak);					
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
