package com.raltadex.accentz2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.kouyu.R;

/**
 * 成绩详情: one score of the list of my grades ("score_result", a ScoreResult): the book and
 * lesson, the total, when, and whether it reached the server.
 */
public class ResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity);
		// Precondition: "score_result" is set, since its fields are read below without a check. A
		// score counts as uploaded only when scoreupdate is "100" or starts with
		// "SCORE:1;VOICE:ALL"; any other value, null included, shows 未上传.
		ScoreResult sco = (ScoreResult) getIntent().getSerializableExtra("score_result");
		((TextView) findViewById(R.id.finting_title_name)).setText("成绩详情");
		findViewById(R.id.finting_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.result_book)).setText("《" + sco.bookName + "》" + sco.lessonName);
		((TextView) findViewById(R.id.result_total)).setText("总分：" + sco.totalScore);
		((TextView) findViewById(R.id.result_time)).setText("时间：" + sco.time);
		((TextView) findViewById(R.id.result_upload)).setText(
				sco.scoreupdate != null && (sco.scoreupdate.equals("100") || sco.scoreupdate.startsWith("SCORE:1;VOICE:ALL"))
						? "已上传" : "未上传");
	}
}
