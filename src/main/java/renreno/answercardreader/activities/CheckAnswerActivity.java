/*
 * Grades a scanned answer card against the exam's standard answers, then shows the result for each
 * question and the total. onCreate reads the scanned answers, the exam and the card number from
 * the intent. It flattens every group's choices into parallel answer and score lists and pairs
 * each entry with the scanned answer at the same index. showAnswer then sums the scores, fills the
 * list through getAnswerSimpleAdapater and saves the score record. The scanned list is read by
 * flattened question position, so it needs at least one entry per choice in the exam.
 */
package renreno.answercardreader.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.kazeik.bean.ScoreBody;
import com.raltadex.accentz2.util.DatabaseUtil;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CheckAnswerActivity extends Activity implements View.OnClickListener {

	private TextView tvnum = null;
	private TextView tvmsg = null;
	private TextView tvscor = null;
	private ListView list = null;
	/**
	 * Scanned answers, one per question, in the exam's group-then-choice order.
	 */
	ArrayList<String> allUserAsk;
	String stuCardNum;
	private ExamBean pcWork;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_answer);
		tvnum = (TextView) findViewById(R.id.number);
		tvmsg = (TextView) findViewById(R.id.tvmsg);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		tvscor = (TextView) findViewById(R.id.score);

		bindViewWithAttr();
		allUserAsk = getIntent().getStringArrayListExtra("allValue");
		pcWork = (ExamBean) getIntent().getSerializableExtra("exam");
		stuCardNum = getIntent().getStringExtra("stuNum");

		// 获取所有的标准答案
		ArrayList<String> tempStr = new ArrayList<>();
		// Parallel to tempStr: index i holds the score string of the same choice.
		ArrayList<String> tempScore = new ArrayList<>();
		for (int i = 0; i < pcWork.allGroup.size(); i++) {
			ExamBean.Group tempGroup = pcWork.allGroup.get(i);
			for (int j = 0; j < tempGroup.chooseList.size(); j++) {
				ExamBean.Choose choose = tempGroup.chooseList.get(j);
				// Upper-casing the standard answer lets it match the scanned letter. The scanned
				// value is compared ignoring case, so a lower-case scan also counts as right.
				tempStr.add(choose.answer.toUpperCase());
				tempScore.add(choose.score);
			}
		}
		// 计算得分
		ArrayList<ScoreBody> scoreValue = new ArrayList<>();
		// Example: standard "B" with scanned "b" takes that choice's score; scanned "C" gives
		// score "0" and errorAsk "C".
		for (int i = 0; i < tempStr.size(); i++) {
			ScoreBody body = new ScoreBody();
			body.standardAsk = tempStr.get(i);
			// Case-insensitive equals: "A" matches "A" or "a". A blank or empty scanned answer never
			// matches, so an unanswered question falls into the zero branch.
			if (body.standardAsk.equalsIgnoreCase(allUserAsk.get(i))) {
				body.score = tempScore.get(i);
				body.rightAsk = tempStr.get(i);
				body.isRight = true;
			} else {
				// 答错或没做,给0
				body.errorAsk = allUserAsk.get(i).toUpperCase();
				body.isRight = false;
				body.score = "0";
			}
			scoreValue.add(body);
		}
		showAnswer(scoreValue);
	}

	/**
	 * Sets the four column headers and the black-text, transparent-background styling. It reads
	 * tvmsg, tvnum and list, so it must run after those are looked up in onCreate.
	 */
	private void bindViewWithAttr() {
		TextView tv_t1 = (TextView) findViewById(R.id.it1);
		TextView tv_t2 = (TextView) findViewById(R.id.it2);
		TextView tv_t3 = (TextView) findViewById(R.id.it3);
		TextView tv_t4 = (TextView) findViewById(R.id.it4);
		tv_t1.setText("题目号");
		tv_t2.setText("标准答案");
		tv_t3.setText("正确");
		tv_t4.setText("错误");
		tv_t3.setTextColor(Color.BLACK);
		tv_t4.setTextColor(Color.BLACK);

		tvmsg.setTextColor(Color.BLACK);
		tvmsg.setBackgroundColor(Color.TRANSPARENT);
		tvnum.setTextColor(Color.BLACK);
		tvnum.setBackgroundColor(Color.TRANSPARENT);
		list.setBackgroundColor(Color.TRANSPARENT);
	}

	@SuppressLint("SimpleDateFormat")
	private void showAnswer(ArrayList<ScoreBody> scoreValue) {
		tvmsg.setText("识别成功");
		tvmsg.setTextSize(18);
		tvmsg.setTextColor(Color.BLACK);
		tvnum.setText("身份编号:" + stuCardNum);
		tvnum.setTextColor(Color.RED);

		// Scores are strings parsed as floats, and the sum is cut to an int for display and
		// saving; 2.5 + 3 = 5.5 shows and saves as 5.
		float allScore = 0;
		for (int i = 0; i < scoreValue.size(); i++) {
			allScore += Float.parseFloat(scoreValue.get(i).score);
		}
		tvscor.setText("得分:" + (int) allScore + "分");
		// 显示得分
		SimpleAdapter ada = getAnswerSimpleAdapater(scoreValue);
		if (ada != null) {// 显示结果给用户看,并将结果保存
			list.setAdapter(ada);
			SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			String daTime = f2.format(now);
			// The caller sets this flag to true only after a successful upload. It picks the
			// status "100" or "102" saved with the score. The type field is "1" placed in front of
			// the exam type.
			boolean success = getIntent().getBooleanExtra("success", false);
			DatabaseUtil.saveStudentScore(AccentZApplication.getInstance().getDatabase(), this, pcWork.title,"", (int) allScore,
					 success?"100": "102", daTime, "1" + pcWork.examType, pcWork.selectId);
		}
	}

	/**
	 * Builds one row map per question, keyed it1 to it4 to match the ids in list_item. A right
	 * answer goes in it3 and a wrong one in it4, and the unused column gets spaces. Rows are
	 * numbered from 1.
	 */
	protected SimpleAdapter getAnswerSimpleAdapater(ArrayList<ScoreBody> scoreValue) {
		ArrayList<HashMap<String, Object>> alist = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < scoreValue.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("it1", "第" + (i + 1) + "题:");
			map.put("it2", scoreValue.get(i).standardAsk);
			if (scoreValue.get(i).isRight) {
				map.put("it3", scoreValue.get(i).rightAsk);
				map.put("it4", "    ");
			} else {
				map.put("it3", "    ");
				map.put("it4", scoreValue.get(i).errorAsk);
			}
			alist.add(map);
		}
		String[] itss = { "it1", "it2", "it3", "it4" };
		SimpleAdapter ada = new SimpleAdapter(this, alist, R.layout.list_item, itss, new int[] { R.id.it1, R.id.it2, R.id.it3, R.id.it4 });
		return ada;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Result code 100 goes back to whatever activity started this one for a result.
			setResult(100);
			finish();
			break;
		default:
			break;
		}
	}

}
