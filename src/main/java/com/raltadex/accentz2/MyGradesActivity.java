package com.raltadex.accentz2;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltadex.accentz2.adapter.MyScoreListAdapter;
import com.raltadex.accentz2.model.ScoreResult;
import com.raltadex.accentz2.task.OnTaskFinishListener;
import com.raltadex.accentz2.task.SubmitAnswerTask;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZBaseActivity;
import com.raltadex.kouyu.R;

import java.util.List;

/**
 * 我的成绩: the user's scores kept on the phone (DatabaseUtil.getStudentScore), newest first, in
 * MyScoreListAdapter, which asks this screen for a score's upload state, the upload of what did
 * not reach the server, and the recitation verdict.
 */
public class MyGradesActivity extends AccentZBaseActivity {

	private MyScoreListAdapter mAdapter;
	private TextView mEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_grades);
		((TextView) findViewById(R.id.finting_title_name)).setText("我的成绩");
		findViewById(R.id.finting_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmpty = (TextView) findViewById(R.id.my_grades_empty);
		mAdapter = new MyScoreListAdapter(this);
		((ListView) findViewById(R.id.my_grades_list)).setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so a score uploaded from a lesson shows its new state on
		// return.
		getMyScores();
	}

	/** Reads the scores again and shows them. */
	public void getMyScores() {
		List<ScoreResult> scores = DatabaseUtil.getStudentScore(getDatabase(), this);
		mAdapter.setmScoreList(scores);
		// Assumes getStudentScore returns a list, never null.
		mEmpty.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * For MyScoreListAdapter, which reaches the database through this screen.
	 */
	public SQLiteDatabase getMyDatabase() {
		return getDatabase();
	}

	/**
	 * "已上传", "未上传" or "上传失败" from the score's state: the old form is "1" (uploaded) or
	 * anything else; the new form is "SCORE:s;VOICE:uploaded,failed" (SCORE:-1 has no score, so no
	 * state: "").
	 */
	public String getUpLoadState(ScoreResult sco) {
		if (sco.scoreupdate == null) {
			return "";
		}
		String[] parts = sco.scoreupdate.split(";");
		// A value with no ";" or more than one is read in the old form.
		if (parts.length != 2) {
			return sco.scoreupdate.equalsIgnoreCase("1") ? "已上传" : "未上传";
		}
		// Must come before the "1" test, since "SCORE:-1" also contains "1".
		if (parts[0].contains("-1")) {
			return "";
		}
		if (parts[0].contains("1")) {
			// substring(6) drops "VOICE:". For "SCORE:1;VOICE:ALL,0", voices[0] is "ALL", giving
			// "已上传"; any other first entry gives "上传失败".
			String[] voices = parts[1].substring(6).split(",");
			return voices[0].equals("ALL") ? "已上传" : "上传失败";
		}
		return "未上传";
	}

	/**
	 * A recorded score that did not reach the server: its recordings go up only from the lesson,
	 * so the dialog leads to the lesson ("readType" is the kind of reading: 0 read aloud, 1
	 * recite, 2 follow, 9 exam).
	 */
	public void isUploadDialog(final ScoreResult sco, String readType) {
		ShowDialogUtil.showAlertDialog(this, "提示", "《" + sco.bookName + "》" + sco.lessonName + " 的成绩"
				+ getUpLoadState(sco) + "，请到课程中重新练习并上传", "去练习", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(MyGradesActivity.this, LessonsActivity.class);
						Bundle b = new Bundle();
						// The book is looked up again by id so the lesson screen gets the full
						// record.
						b.putSerializable("book", DatabaseUtil.getBook(getDatabase(), MyGradesActivity.this, sco.bookId));
						in.putExtras(b);
						startActivity(in);
					}
				}, "取消", null);
	}

	/**
	 * Submits a listening answer again (its info is "homeworkId&answer"), as the listening player
	 * did, and marks it uploaded when the server takes it ("0").
	 */
	public void submitAnswerTask(final ScoreResult sco) {
		// A null info counts as incomplete. Only the first two "&" parts are sent.
		String[] info = sco.info == null ? new String[0] : sco.info.split("&");
		if (info.length < 2) {
			ToastUtils.show(this, "成绩数据不完整，无法上传");
			return;
		}
		new SubmitAnswerTask(this, new OnTaskFinishListener() {
			@Override
			protected void onGetStringTaskResult(String resultStr) {
				if ("0".equals(resultStr)) {
					// Writes the new-form state that getUpLoadState reads as "已上传". The row is
					// found by sco.time.
					DatabaseUtil.updateScoreFaile(getDatabase(), MyGradesActivity.this, "SCORE:1;VOICE:ALL,0", sco.time);
					ToastUtils.show(MyGradesActivity.this, "成绩提交成功");
					getMyScores();
				} else {
					// A null or empty result reads as a network failure; any other non-"0" answer
					// reads as a rejection.
					ToastUtils.show(MyGradesActivity.this, TextUtils.isEmpty(resultStr) ? "网络异常，请稍后重试" : "成绩提交失败");
				}
			}
		}).execute(AccentZSharedPreferences.getDomain(this), AccentZSharedPreferences.getStuId(this), sco.resultType,
				String.valueOf(sco.bookId), String.valueOf(sco.lessonId), info[0], info[1]);
	}

	/** The recitation's verdict (type -9: against the pass score, 4: against 70). */
	public void showReciteNoDialog(boolean passed, int type) {
		ShowDialogUtil.showAlertDialog(this, "提示", passed ? "恭喜你，背诵已通过！" : "背诵未通过，请继续练习", "确定");
	}
}
