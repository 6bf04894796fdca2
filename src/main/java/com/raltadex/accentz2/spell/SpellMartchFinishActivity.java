/*
 * Shows the result of a spelling match and sends the user on from there. initLayout sets the
 * layout, initBundleData copies the Intent extras into fields, and initData fills one of two
 * result panels using those fields, so it depends on initBundleData having run first. The
 * isPingXieMoshi flag chooses the panel, the text of one button and where that button leads.
 * onEvent and the back key both return to SpellHomeActivity with isAginSpell set, or start another
 * match or word screen.
 */
package com.raltadex.accentz2.spell;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.raltadex.accentz2.AddWordToBook;
import com.raltadex.accentz2.GameWordsActivity;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

/**
 * 拼写测试结果
 * 
 * @ClassName SpellMartchFinishActivity
 */
public class SpellMartchFinishActivity extends BaseActivity {

	/**
	 * These annotated fields are filled by the matching injector, so they must not be made
	 * private.
	 */
	@InjectView(R.id.spell_back)
	Button spell_back;
	// 成功次数
	@InjectView(R.id.tv_cishu)
	TextView tv_cishu;

	@InjectView(R.id.changer_suss_btn)
	Button changer_suss_btn;//in spell game 里是排名

	@InjectView(R.id.change_result_start_leanrn)
	Button change_result_start_leanrn;//In spell mode is challenge again

	@InjectView(R.id.change_result_start_run)
	Button change_result_start_run;

	// 分数
	@InjectView(R.id.changer_total_score)
	TextView changer_total_score;

	@InjectView(R.id.challenge_time)
	TextView challenge_time;

	@InjectView(R.id.challenge_corect)
	TextView challenge_corect;

	// 参赛人数
	@InjectView(R.id.tv_cansairenshu)
	TextView tv_cansairenshu;
	/**
	 * getStringExtra returns null for an absent extra, and string concatenation in initData then
	 * shows the text "null".
	 */
	private String Score;
	private String matchRanking;// 排名
	private String matchPersons;// 参赛人数
	private String totalCoutnt;//总的单词个数
	private String right;//正确的个数
	private Intent mIntent;
	/**
	 * These "" defaults do not survive initBundleData, which overwrites them with getStringExtra
	 * even when the extra is absent.
	 */
	private String matchID = "";
	private String MatchName = "";
	private boolean isMatch;
	private String timeMath = "";
	private String wordIds;
	private String useTime = "";
	private String isAgainGame = "";
	private boolean isPingXieMoshi=false;
	private String errorzimushu="";
	private String correctzimushu="";
	@InjectView(R.id.changer_pingxie_total_score)
	TextView changer_pingxie_total_score;
	@InjectView(R.id.changer_pingxie_total_time)
	TextView changer_pingxie_total_time;
	
	@InjectView(R.id.changer_pingxie_correct_zimu)
	TextView changer_pingxie_correct_zimu;
	
	@InjectView(R.id.changer_pingxie_error_zimu)
	TextView changer_pingxie_error_zimu;
	
	@InjectView(R.id.changer_pingxie_correct)
	TextView changer_pingxie_correct;
	
	@InjectView(R.id.rl_pingxuanmoshi)
	RelativeLayout rl_pingxuanmoshi;
	
	@InjectView(R.id.rl_pingxiemoshi)
	RelativeLayout rl_pingxiemoshi;

	/**
	 * Handles only the three ids that the injector wires to this method. Every branch except the
	 * word-book case finishes this screen.
	 */
	@OnClick({ R.id.spell_back, R.id.change_result_start_run,
			R.id.change_result_start_leanrn })
	public void onEvent(View view) {
		Intent startIntetn;
		switch (view.getId()) {
		case R.id.spell_back:
			startActivity(new Intent(SpellMartchFinishActivity.this, SpellHomeActivity.class).putExtra("isAginSpell", true));
			finish();
			break;
		case R.id.change_result_start_run:
			startIntetn= new Intent() ;
			startIntetn.setClass(SpellMartchFinishActivity.this,
					GameWordsActivity.class);
			// isMatch is always sent as true here, whatever value the field holds.
			startIntetn.putExtra("matchID", matchID);
			startIntetn.putExtra("isMatch", true);
			startIntetn.putExtra("timeMath", timeMath);
			startIntetn.putExtra("MatchName", MatchName);
			startIntetn.putExtra("isAginSpell", true);
			startActivity(startIntetn);
			finish();
			break;
		case R.id.change_result_start_leanrn:
			// The word-book screen is opened without finish(), so going back from it returns to
			// this result screen.
			if(!isPingXieMoshi){
				startActivity(new Intent(SpellMartchFinishActivity.this, AddWordToBook.class).putExtra(
						"GameResultWordIds", wordIds));
			}else{
				// In dictation mode this button means "再来一次" (try again) and restarts
				// SpellDicationAcitivity with the same match extras.
				startIntetn= new Intent() ;
				startIntetn.setClass(SpellMartchFinishActivity.this,
						SpellDicationAcitivity.class);
				startIntetn.putExtra("matchID", matchID);
				startIntetn.putExtra("timeMath", timeMath);
				startIntetn.putExtra("MatchName", MatchName);
				startIntetn.putExtra("isAginSpell", true);
				startActivity(startIntetn);
				finish();
			}
				

			break;
		default:
			break;
		}
	}

	@Override
	public void initWeight() {

	}

	@Override
	public void initBundleData() {
		mIntent = getIntent();
		Score = mIntent.getStringExtra("Score");
		matchRanking = mIntent.getStringExtra("matchRanking");
		matchPersons = mIntent.getStringExtra("matchPersons");
        totalCoutnt = mIntent.getStringExtra("totalCoutnt");
        right = mIntent.getStringExtra("right");
        wordIds= mIntent.getStringExtra("wordIds");
        useTime =mIntent.getStringExtra("useTime");
        // useTime ends up holding Commutil.msecToSec applied to the raw extra, so the value read
        // on the previous line is replaced.
        useTime =Commutil.msecToSec(mIntent.getStringExtra("useTime")) ;
		matchID = mIntent.getStringExtra("matchID");
		MatchName = mIntent.getStringExtra("MatchName");
		timeMath = mIntent.getStringExtra("timeMath");
		// Both flags default to false, so a caller that omits isPingXieMoshi gets the
		// selection-mode panel.
		isMatch=mIntent.getBooleanExtra("isMatch", false);
		isPingXieMoshi=mIntent.getBooleanExtra("isPingXieMoshi", false);
		errorzimushu=mIntent.getStringExtra("errorzimushu");
		correctzimushu=mIntent.getStringExtra("correctzimushu");
	}

	@Override
	public void initData() {
		// Exactly one of the two panels is made visible. The other is set to GONE so that it takes
		// up no space.
		if (isPingXieMoshi){
			rl_pingxiemoshi.setVisibility(View.VISIBLE);
			rl_pingxuanmoshi.setVisibility(View.GONE);
			
		changer_pingxie_total_score.setText("总分：" + Score);
		// Every colon is replaced with an apostrophe, so a time of "1:05" is shown as "1'05".
		changer_pingxie_total_time.setText("时间：" + useTime.replaceAll(":", "'"));
		changer_pingxie_correct_zimu.setText("错误字母数：" + errorzimushu);
		changer_pingxie_error_zimu.setText("正确字母数：" + correctzimushu);
		changer_pingxie_correct.setText("拼对单词数：" + right);
		
		// In dictation mode the run button is hidden and the learn button is relabelled as a
		// retry; onEvent handles that retry.
		change_result_start_run.setVisibility(View.GONE);
		change_result_start_leanrn.setText("再来一次");
		
		}else{
			rl_pingxiemoshi.setVisibility(View.GONE);
			rl_pingxuanmoshi.setVisibility(View.VISIBLE);
		changer_total_score.setText("总分：" + Score);
		challenge_time.setText("时间：" + useTime);
		challenge_corect.setText("正确：" + right + "/" + totalCoutnt);
		
		// Each label's value part is passed to Commutil.setSomeTextColor with the same color
		// constant, so the value must match the text exactly as it was set above.
		Commutil.setSomeTextColor(changer_total_score,Score, Color.parseColor("#538fff"));
		Commutil.setSomeTextColor(challenge_time,useTime,Color.parseColor("#538fff"));
		Commutil.setSomeTextColor(challenge_corect,right + "/" + totalCoutnt,Color.parseColor("#538fff"));
		}
		// The ranking and participant count are set in both modes.
		changer_suss_btn.setText(matchRanking);
		tv_cansairenshu.setText("当前参数人数：" + matchPersons);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.spell_martch_finish_act);
	}

	@Override
	public void onNetSuccess(String tag, String message) {

	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {

	}

	@Override
	public void onBackPressed() {
		// Leaving by the back key does the same as the spell_back button, so both exits reach
		// SpellHomeActivity with isAginSpell set.
		startActivity(new Intent(SpellMartchFinishActivity.this, SpellHomeActivity.class).putExtra("isAginSpell", true));
		finish();
		super.onBackPressed();
	}
}
