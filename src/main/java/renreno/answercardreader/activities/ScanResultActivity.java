/*
 * Shows the answers read from a scanned card, checks the card number against the stored student
 * id, and uploads the answers once the user confirms. initLayout creates the database helper and
 * answer list, which initData then uses to store the homework record and display the card passed
 * in. A rescan through ScanningModeActivity (request 100) replaces cuAnswer and redraws the
 * screen. On upload, success and failure both end in checkData, which saves the answers locally,
 * opens CheckAnswerActivity with a success flag, and finishes this screen.
 */
package renreno.answercardreader.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.util.Base64;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.ExamBean;
import com.raltadex.accentz2.kazeik.bean.Score;
import com.raltadex.accentz2.model.EventBusMode;
import com.raltadex.accentz2.model.PcHomeWork;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.view.MyCustomDialog;
import com.raltadex.im.db.MsgDbHelper;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

import renreno.answercardreader.adapter.ScanResultAdapter;
import renreno.answercardreader.natives.Answer;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout bkg = null;
	private TextView tvnum = null;
	private TextView tvmsg = null;
	private ImageView btn_scan = null;
	private ImageView btnEx = null;
	private ListView list = null;
	/**
	 * Latest recognized card; each rescan replaces it.
	 */
	private Answer cuAnswer = null;

	ExamBean exam;
	/**
	 * Scanned answers cut to the exam's question count, in group-then-choice order. updateAnswer
	 * and checkData index it in step with the exam's choices.
	 */
	LinkedList<String> ls;
	MsgDbHelper helper;

	private void showAnswer() {
		tvmsg.setText("识别成功");
		tvmsg.setTextSize(18);
		tvmsg.setTextColor(Color.BLACK);
		tvnum.setText("身份编号:" + cuAnswer.getNumberString().trim());
		tvnum.setTextColor(Color.RED);

		bkg.setBackgroundResource(R.drawable.background);
		list.setVisibility(View.VISIBLE);
		tvnum.setVisibility(View.VISIBLE);
		btnEx.setVisibility(View.VISIBLE);

		// Cleared before refilling so a rescan does not append to the previous card's answers.
		if (ls != null && !ls.isEmpty()) ls.clear();// 重复清空数据集合
		LinkedList<String> tempAnswer = cuAnswer.getAnswerListString();
		// Question count is the sum of choices over all groups; groups of 5 and 10 give 15. Only
		// that many scanned answers are copied, so extra entries on the card are dropped.
		int size = 0;
		for (int i = 0; i < exam.allGroup.size(); i++) {
			size += exam.allGroup.get(i).chooseList.size();
		}
		for (int i = 0; i < size; i++) {
			ls.add(tempAnswer.get(i));
		}

		if (ls != null) {
			ScanResultAdapter adapter = new ScanResultAdapter(this);
			adapter.setAllValue(ls);
			list.setAdapter(adapter);
			// Upload is enabled only when the trimmed card number equals the stored student id;
			// otherwise the button is disabled and an alert asks for a rescan.
			if (cuAnswer.getNumberString().trim().equals(AccentZSharedPreferences.getStuId(this))) {
				// 答案处理完毕
				btnEx.setEnabled(true);
				btnEx.setOnClickListener(this);
				btnEx.setBackgroundResource(R.drawable.sureupload);
			} else {
				btnEx.setEnabled(false);
				btnEx.setBackgroundResource(R.drawable.unchecked);
				ShowDialogUtil.showAlertDialog(this, "提示", "你的准考证号是：" + AccentZSharedPreferences.getStuId(this) + "，与答题卡上已填涂的不匹配，请重新扫描答题卡", "确定");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take:
			Intent intt = new Intent(this, ScanningModeActivity.class);
			intt.putExtra("code", 100);
			startActivityForResult(intt, 100);
			break;

		case R.id.btn_ex:
			// An empty card number stops the submission before the confirm dialog appears.
			if(TextUtils.isEmpty(cuAnswer.getNumberString())){
				ToastUtils.show(this, "准考证涂写不完整");
				return;
			}
			MyCustomDialog.Builder dialog = new MyCustomDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("答卷提交后，不可更改，请确认");
			dialog.setOtherInfoVisibility(false);
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					// A network state of 0 skips the upload: the homework record is marked 2 and
					// checkData(false) opens the grading screen directly.
					if (Commutil.getNetWorkState(ScanResultActivity.this) != 0) {
						updateAnswer();
					} else {
						ToastUtils.show(ScanResultActivity.this, "提交失败，请重试");
						helper.updatePcHomeWorkId(exam.selectId, 2);
						checkData(false);
					}
				}
			});
			dialog.create();
			break;
		}
	}

	@SuppressLint("DefaultLocale")
	private void updateAnswer() {
		// The id is checked again here because this runs from the dialog, not only from
		// showAnswer.
		if (cuAnswer.getNumberString().trim().equals(AccentZSharedPreferences.getStuId(this))) {
			ArrayList<Score> allScore = new ArrayList<>();
			for (int i = 0; i < exam.allGroup.size(); i++) {
				ExamBean.Group tempGroup = exam.allGroup.get(i);
				for (int j = 0; j < tempGroup.chooseList.size(); j++) {
					ExamBean.Choose choose = tempGroup.chooseList.get(j);
					Score tempScore = new Score();
					tempScore.groupId = tempGroup.id;
					tempScore.groupType = tempGroup.groupType;
					tempScore.titleId = choose.choose_id;
					tempScore.answer = choose.answer;
					tempScore.score = choose.score;
					allScore.add(tempScore);
				}
			}
			// Index i of allScore lines up with ls because both follow groups then choices. A
			// wrong answer gets score "0", and its answer is replaced with the scanned one so the
			// server receives the student's choice.
			for (int i = 0; i < allScore.size(); i++) {
				if (!allScore.get(i).answer.equalsIgnoreCase(ls.get(i))) {// 做错了,给0分
					allScore.get(i).score = "0";
					allScore.get(i).answer = ls.get(i);// 做错了,也要上传用户的答案,作为答案分析.
				}
			}
			String data = new Gson().toJson(allScore);
			ArrayList<String> paramsList = new ArrayList<>();
			paramsList.add(AccentZSharedPreferences.getDomain(this));
			paramsList.add(AccentZSharedPreferences.getStuId(this));
			paramsList.add(exam.worktype);
			paramsList.add(exam.examId);
			paramsList.add(exam.id);
			// The JSON list is Base64-encoded and sent as the last of six parameters, after
			// domain, student id, worktype, examId and id.
			paramsList.add(Base64.encode(data.getBytes()));
			requestGetNetData("submitCardAnswer", paramsList, "答案上传中");
		} else {
			ShowDialogUtil.showAlertDialog(this, "提示", "你的准考证号是：" + AccentZSharedPreferences.getStuId(this) + "，与答题卡上已填涂的不匹配，请重新扫描答题卡", "确定");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			// Only request 100, the rescan, is handled; a null data intent leaves the current card
			// in place.
			if (requestCode == 100) {
				cuAnswer = null;
				cuAnswer = (Answer) data.getSerializableExtra("value");
				showAnswer();// 显示出来
			}
		}
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.tv_left)).setText("题目号");
		((TextView) findViewById(R.id.tv_right)).setText("答卷");
		bkg = (LinearLayout) findViewById(R.id.bkg);
		tvnum = (TextView) findViewById(R.id.number);
		tvmsg = (TextView) findViewById(R.id.tvmsg);
		btn_scan = (ImageView) findViewById(R.id.btn_take);
		btn_scan.setOnClickListener(this);
		btnEx = (ImageView) findViewById(R.id.btn_ex);
		list = (ListView) findViewById(R.id.list);
	}

	@Override
	public void initData() {
		// 设置背景
		bkg.setBackgroundResource(R.drawable.finder);
		btnEx.setOnClickListener(this);

		tvmsg.setTextColor(Color.BLACK);
		tvmsg.setBackgroundColor(Color.TRANSPARENT);
		tvnum.setTextColor(Color.BLACK);
		tvnum.setBackgroundColor(Color.TRANSPARENT);
		list.setBackgroundColor(Color.TRANSPARENT);

		exam = (ExamBean) getIntent().getSerializableExtra("exam");

		// The homework record takes the exam content before it is stored in the local database.
		PcHomeWork pcWork = (PcHomeWork) getIntent().getSerializableExtra("pcWork");
		pcWork.content = exam.content;
		helper.installPcHomeWork(pcWork);
		cuAnswer = (Answer) getIntent().getSerializableExtra("value");
		showAnswer();
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_answer_result);

		helper = new MsgDbHelper(this);
		ls = new LinkedList<String>();
	}

	@Override
	public void initBundleData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		// Only status 0 is acted on: it disables the button, marks the record 1, posts
		// EventBusMode "3" and calls checkData(true).
		if (tag.equals("submitCardAnswer")) {
			try {
				JSONObject jsstatus = new JSONObject(result);
				int status = jsstatus.optInt("status");
				String value = "";
				switch (status) {
				case 0:// 提交成功
					value = "提交成功";
					btnEx.setOnClickListener(null);
					btnEx.setEnabled(false);
					btnEx.setBackgroundResource(R.drawable.unchecked);
					helper.updatePcHomeWorkId(exam.selectId, 1);
					EventBus.getDefault().post(new EventBusMode("3"));
					checkData(true);
					break;

				default:
					break;
				}
				ToastUtils.show(this, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins the answers with a trailing comma each (for example "A,B,C,") and saves them with the
	 * card number under selectId. It then opens CheckAnswerActivity with the answers, exam, card
	 * number and flag, and finishes so back does not return here.
	 */
	private void checkData(boolean success) {
		StringBuffer allAnswer = new StringBuffer();
		for (int i = 0; i < ls.size(); i++) {
			allAnswer.append(ls.get(i));
			allAnswer.append(",");
		}
		String cardNum = cuAnswer.getNumberString();
		helper.savePagerOtherInfo(allAnswer.toString(), cardNum, exam.selectId);
		Intent intt = new Intent(this, CheckAnswerActivity.class);
		intt.putStringArrayListExtra("allValue", new ArrayList<String>(ls));
		intt.putExtra("exam", exam);
		intt.putExtra("stuNum", cardNum);
		intt.putExtra("success", success);
		startActivity(intt);
		finish();
	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		// A network error follows the same path as having no connection: status 2, then
		// checkData(false).
		ToastUtils.show(this, "提交失败，请重试");
		helper.updatePcHomeWorkId(exam.selectId, 2);
		checkData(false);
	}

}
