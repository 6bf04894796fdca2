/*
 * Shows the outcome of a challenge round from values passed in the launching intent. These are the
 * total score, correct count over total, today's rank, time used, and, when a challenger name is
 * given, that challenger's score. A badge button shows the score, and its background is picked by
 * comparing myScore with challengerScore. Buttons lead back, to reviewing the wrongly answered
 * words, to another round, or to challenging friends. The last of these is gated by a VIP check
 * that otherwise shows a pay dialog. Unless in request mode, the stored selection is cleared on
 * destroy, except after going on to the friend challenge screen.
 */
package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.MyDialogUtils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

public class ChangellResultRunActivity extends Activity implements
		View.OnClickListener {
	private Intent mIntent;
	private TextView tv_changer_total_score;
	private TextView tv_chager_taday_paiming;
	private TextView tv_challenge_corect;
	private TextView tv_challenge_time;
	private TextView tv_friends_change_score;
	private Button Challenge_to_people;
	private Button changer_suss_btn;
	private int challengerScore;
	private int myScore;
	private String useTime = "";
	private String totalCoutnt = "";
	private String right = "";
	private String mostTop = "";
	private String mScores = "";
	private String name = "";
	private String mAvgScore = "";
	private Button mErrorReview;// 单词回顾
	private Button mAgainGame;// 再来一轮
	private Button mBack;// 返回
	private String mWordIds;// 答错得单词Id列表
	private Intent intent;
	private String demandId;
	/**
	 * Set to false when ChangellAcitivity is opened, so onDestroy leaves the stored selection in
	 * place for that screen.
	 */
	boolean isCanshanchu=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changer_result_activity);
		// setDatas must fill the texts before initView, because initView colors ranges of the text
		// already set.
		findView();
		initDatas();
		setDatas();
		initView();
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

	private void initDatas() {
		mIntent = getIntent();
		// Missing scores default to 0, so if both are absent the tie background is shown.
		myScore = mIntent.getIntExtra("myScore", 0);
		challengerScore = mIntent.getIntExtra("challengerScore", 0);
		Utils.Logs(getClass(),
				"时间；；" + mIntent.getStringExtra("useTime"));
		useTime = Commutil.msecToSec(mIntent.getStringExtra("useTime"));
		totalCoutnt = mIntent.getStringExtra("totalCoutnt");
		right = mIntent.getStringExtra("right");
		mostTop = mIntent.getStringExtra("mostTop");
		mScores = mIntent.getStringExtra("mScores");
		name = mIntent.getStringExtra("name");
		mAvgScore = mIntent.getStringExtra("mAvgScore");
		mWordIds = mIntent.getStringExtra("wordIds");
		demandId = mIntent.getStringExtra("demandId");
	}

	private void setDatas() {
		tv_changer_total_score.setText("总分:" + mScores);
		tv_challenge_corect.setText("正确:" + right + "/" + totalCoutnt);
		if (!TextUtils.isEmpty(mostTop)) {
			tv_chager_taday_paiming.setText("今日排名:" + mostTop);
		} else
			tv_chager_taday_paiming.setVisibility(View.GONE);

		tv_challenge_time.setText("时间:" + useTime);

		changer_suss_btn.setText(mScores);

		// With no challenger name the challenger line is hidden; with one, the play-again button
		// is hidden instead.
		if (TextUtils.isEmpty(name)) {
			tv_friends_change_score.setVisibility(View.GONE);
		} else {
			mAgainGame.setVisibility(View.GONE);
			tv_friends_change_score.setText(name + " "
					+ "挑战你的分数是: " + mAvgScore);
		}

		// For example, myScore 80 against challengerScore 75 picks the success drawable, 70 picks
		// the failure drawable, and 75 picks the tie drawable.
		if (myScore > challengerScore) {
			changer_suss_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chanllage_result_suss));
		} else if (myScore < challengerScore) {
			changer_suss_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chanllage_result_failure));
		} else {
			changer_suss_btn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.chanllage_result_qgxd));
		}
	}

	private void initView() {
		// The start index 3 skips the three-character label "总分:", so only the value after it
		// turns red (0xffff0000).
		Commutil.setSomeTextColorToRed(tv_changer_total_score,
				tv_changer_total_score.getText().toString(), 3,
				tv_changer_total_score.length(), 0xffff0000);
		// The range ends at the '/', so only the correct count is red and the total stays in the
		// default color.
		Commutil.setSomeTextColorToRed(tv_challenge_corect, tv_challenge_corect
				.getText().toString(), 3, tv_challenge_corect.getText()
				.toString().indexOf('/'), 0xffff0000);
		// Index 5 skips the five-character label "今日排名:".
		Commutil.setSomeTextColorToRed(tv_chager_taday_paiming,
				tv_chager_taday_paiming.getText().toString(), 5,
				tv_chager_taday_paiming.getText().toString().length(),
				0xffff0000);
		Commutil.setSomeTextColorToRed(tv_challenge_time,
				tv_challenge_time.getText().toString(), 3,
				tv_challenge_time.getText().toString().length(), 0xffff0000);

		if (!TextUtils.isEmpty(name)) {
			// The name, from index 0 to its length, is drawn in blue (0xff0000ff), and the text
			// from index 11 to the end is drawn in red.
			Commutil.setSomeTextColorToTowColor(tv_friends_change_score,
					tv_friends_change_score.getText().toString(), 0,
					name.length(), 0xff0000ff, 0xffff0000, 11,
					tv_friends_change_score.getText().toString().length());
		}

		// Built here and handed to the pay dialog: it closes the dialog and opens PayAcitivityNew.
		onDialogConfirm = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyDialogUtils.closePayDialog();
				startActivity(new Intent(ChangellResultRunActivity.this,
						PayAcitivityNew.class));
			}
		};

	}

	private View.OnClickListener onDialogConfirm;

	private void findView() {
		tv_changer_total_score = (TextView) findViewById(R.id.changer_total_score);
		tv_chager_taday_paiming = (TextView) findViewById(R.id.chager_taday_paiming);
		tv_challenge_corect = (TextView) findViewById(R.id.challenge_corect);
		tv_challenge_time = (TextView) findViewById(R.id.challenge_time);
		tv_friends_change_score = (TextView) findViewById(R.id.friends_change_score);
		Challenge_to_people = (Button) findViewById(R.id.Challenge_to_people);
		changer_suss_btn = (Button) findViewById(R.id.changer_suss_btn);
		mErrorReview = (Button) findViewById(R.id.change_result_start_leanrn);
		mAgainGame = (Button) findViewById(R.id.change_result_start_run);
		mBack = (Button) findViewById(R.id.changer_result_back);

		Challenge_to_people.setOnClickListener(this);
		mErrorReview.setOnClickListener(this);
		mAgainGame.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changer_result_back:
			finish();
			break;

		case R.id.change_result_start_leanrn:
			startActivity(new Intent(this, AddWordToBook.class).putExtra(
					"GameResultWordIds", mWordIds));
			break;

		case R.id.change_result_start_run:
			// Starts a new round with againGame set to true and the challenger's score as the
			// string extra "avgScore", then closes this screen.
			startActivity(new Intent(this, GameWordsActivity.class).putExtra(
					"againGame", true).putExtra("avgScore",
					challengerScore + ""));
			finish();
			break;

		case R.id.Challenge_to_people:
			// A VIP user moves on to picking friends with the same demandId; anyone else sees the
			// pay dialog with the confirm listener built in initView.
			if (Commutil.isVipForCs_Danc_Dubbing(this)) {
				intent = new Intent(this, ChangellAcitivity.class).putExtra(
						"demandId", demandId);
				isCanshanchu=false;
				startActivity(intent);
			} else {
				MyDialogUtils.showNeedPayDialog(
						this,
						getResources().getString(
								R.string.no_vip_challanged_to_people),
						onDialogConfirm);
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		// Both conditions must hold: a request-mode round, or a move on to the challenge screen,
		// keeps the stored selection.
		if (!"request".equals(demandId) && isCanshanchu) {
            AccentZSharedPreferences.setCibiaoInfoSeclect(getApplicationContext(), null);
            AccentZSharedPreferences.setCibiaoInfoSeclectID(getApplicationContext(), "");
            AccentZSharedPreferences.setBookInfoSeclect(getApplicationContext(), "");
        }
		super.onDestroy();
	}
}
