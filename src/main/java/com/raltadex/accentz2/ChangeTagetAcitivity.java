package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.kouyu.R;

/**
 * 挑战目标: before a two-minute word game of one's own (TowMinutuesHomeAcitivity's "start run"),
 * the score to beat is chosen; the game (GameWordsActivity) gets it as "avgScore", the score its
 * result is compared with, and no challenge ("demandId") of a friend.
 */
public class ChangeTagetAcitivity extends Activity implements View.OnClickListener {

	private RadioGroup mTargets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_taget_activity);
		((TextView) findViewById(R.id.finting_title_name)).setText("挑战目标");
		((TextView) findViewById(R.id.tv_taget_words)).setText(AccentZSharedPreferences.getBookInfoSeclect(this) + "-"
				+ AccentZSharedPreferences.getCibiaoInfoSeclect(this));
		mTargets = (RadioGroup) findViewById(R.id.rg_taget_score);
		findViewById(R.id.finting_title_back).setOnClickListener(this);
		findViewById(R.id.btn_taget_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_taget_start) {
			// A radio button must be checked (otherwise the id is -1 and the lookup returns null)
			// and must carry a tag. The tag's text is the score to beat.
			RadioButton target = (RadioButton) findViewById(mTargets.getCheckedRadioButtonId());
			startActivity(new Intent(this, GameWordsActivity.class).putExtra("avgScore",
					target.getTag().toString()));
		}
		// Runs for both back and start, so going back from the game skips this screen.
		finish();
	}
}
