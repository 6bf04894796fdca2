/*
 * Shows one audition match, taken from the intent's "data" bean, and lets the student enroll,
 * join, practise or view results. initBundleData reads the extras. initWeight reads matchState
 * from them, binds the views and shapes the screen by matchState.result, and onClick dispatches on
 * the same code. Enrolling sends "matchEnroll2"; on success the state is queried again, and
 * onNetSuccess replaces matchState and redraws the buttons. Joining a non-mock match needs a
 * lesson package in the database and on disk; otherwise a dialog downloads the zip, unpacks it
 * into the database and opens AuditionsMatchActivity. The download handler and the retry row
 * rl_change are shared between the dialog builders and the download callbacks.
 */
package com.raltadex.accentz2.auditions;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.Base64;
import com.raltadex.accentz2.OnlineMockActivity;
import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.MatchStateBean;
import com.raltadex.accentz2.kazeik.bean.MockBean;
import com.raltadex.accentz2.kazeik.bean.ShuttleItemBean;
import com.raltadex.accentz2.model.Book;
import com.raltadex.accentz2.practice.AllActivity;
import com.raltadex.accentz2.practice.AuditionsMatchActivity;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.db.DbManage;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.test.TestActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one switch on view id serves the back icon, the right
 * title action and both buttons.
 */
public class JoinMatchActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_feixing;
	TextView tv_msg;
	Button btn_join, btn_audition_look_score;
	TextView tv_apply_tips, tv_check_tips, tv_right;
	/**
	 * Comes from the "shuttleBeanStatus" extra and is -1 when absent; it is only read for result
	 * 5, where 20 turns the button into the ranking view label.
	 */
	int matchStatus = -1;

	@Override
	public void initWeight() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_feixing = (TextView) findViewById(R.id.tv_feixing);
		tv_title.setText(getResources().getString(R.string.audition_match));// 标题
		findViewById(R.id.home_sm).setOnClickListener(this);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		tv_right.setVisibility(View.INVISIBLE);
		// This HttpUtils instance is used by both downloads started from the download dialog, so
		// those paths rely on this view setup having run first.
		utils = new HttpUtils();

		TextView tv_matchTitle = (TextView) findViewById(R.id.audition_look_title);
		tv_matchTitle.setText(matchState.definedMatch.matchName);
		TextView tv_time = (TextView) findViewById(R.id.audition_time);
		tv_time.setText("开始时间：" + matchState.definedMatch.startTime
				+ "\n结束时间：" + matchState.definedMatch.endTime);
		btn_join = (Button) findViewById(R.id.btn_join);
		btn_join.setOnClickListener(this);
		btn_audition_look_score = (Button) findViewById(R.id.audition_look_score);
		btn_audition_look_score.setOnClickListener(this);
		tv_msg = (TextView) findViewById(R.id.audition_look_notice_tv);
		tv_apply_tips = (TextView) findViewById(R.id.audition_go_match_tips);
		tv_check_tips = (TextView) findViewById(R.id.audition_go_follow_tips);
		// The chain below handles result codes 2, 0, 1, 3, -2, -4, -5, 11, 4, 5 and 9; any other
		// code leaves the layout as inflated.
		Utils.Loge(getClass(), "-当前状态-->>>  " + matchState.result);
		// 判断比赛状态

		if (matchState.result == 2) {// 上线

			// Result 2 is the live match: join is shown in blue, the practice button in yellow,
			// and the contestants link is visible. The tip wording depends on isMock because
			// practice leads either to the follow-read lessons or to the mock test list.
			tv_feixing.setVisibility(View.VISIBLE);
			btn_join.setBackgroundResource(R.drawable.pull_blue);
			btn_join.setText("参加比赛");
			tv_msg.setVisibility(View.GONE);
			tv_right.setText("参赛情况");
			tv_right.setVisibility(View.VISIBLE);
			btn_audition_look_score.setText("熟悉比赛");

			if (!isMock) {
				tv_check_tips.setText("点击进入跟读页进行练习");
			} else {
				tv_check_tips.setText("点击进入练习");
			}
			btn_audition_look_score.setBackgroundResource(R.drawable.pull_yellow);
		} else if (matchState.result == 0) {
			// Result 0 means not yet enrolled: only the join button remains, and onClick turns it
			// into an enrollment request.
			tv_apply_tips.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			tv_msg.setVisibility(View.GONE);
			btn_audition_look_score.setVisibility(View.GONE);
			btn_join.setText("我要报名");
		} else if (matchState.result == 1) {
			// Result 1 (not started) uses the same layout that a failed or unrecognised query
			// falls back to.
			changeState();
		} else if (matchState.result == 3) {
			// Result 3 leaves only the message and the score button, which opens the contestants
			// list in onClick.
			tv_msg.setText("参赛次数已用完，请等待比赛结束");
			tv_apply_tips.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			tv_msg.setVisibility(View.VISIBLE);
			btn_audition_look_score.setVisibility(View.VISIBLE);
			btn_join.setVisibility(View.GONE);
		} else if (matchState.result == -2) {
			// Result -2 (already competed today) keeps both buttons: join becomes practice and the
			// score button opens the contestants list.
			btn_join.setText("熟悉比赛");
			tv_msg.setText("你今日已参赛，现无比赛可用。");
			tv_apply_tips.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			tv_msg.setVisibility(View.VISIBLE);
			btn_audition_look_score.setVisibility(View.VISIBLE);
			btn_join.setVisibility(View.VISIBLE);
			tv_right.setText("参赛情况");
			tv_right.setVisibility(View.VISIBLE);

		} else if (matchState.result == -4) {// 海选结束
			tv_msg.setText("海选比赛已结束，请耐心等待发榜。");
			tv_apply_tips.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			tv_msg.setVisibility(View.VISIBLE);
			btn_audition_look_score.setVisibility(View.GONE);
			btn_join.setVisibility(View.GONE);
			tv_right.setText("参赛情况");
			tv_right.setVisibility(View.VISIBLE);
		} else if (matchState.result == -5) {
			tv_msg.setText("很遗憾您未入围，下回要努力了哦~");
			tv_apply_tips.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			tv_msg.setVisibility(View.VISIBLE);
			btn_audition_look_score.setVisibility(View.GONE);
			btn_join.setVisibility(View.GONE);
			tv_right.setText("参赛情况");
			tv_right.setVisibility(View.VISIBLE);
		} else if (matchState.result == 11) {
			// Result 11 only replaces the message text and keeps the layout's visibilities.
			tv_msg.setText("今天没有安排考试");
		} else if (matchState.result == 4) {
			btn_join.setVisibility(View.GONE);
			tv_msg.setText("海选比赛已结束，请耐心等待发榜");
			tv_apply_tips.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			tv_msg.setVisibility(View.VISIBLE);
			btn_audition_look_score.setVisibility(View.GONE);
			tv_right.setText("参赛情况");
			tv_right.setVisibility(View.VISIBLE);
		} else if (matchState.result == 5) {
			btn_join.setVisibility(View.VISIBLE);
			tv_msg.setText("恭喜你进入了《"+matchState.definedMatch.matchName+"》,现在可以查看入围名单");
			// Example: result 5 with matchStatus 20 shows "查看榜单" and hides the message; any other
			// matchStatus keeps the message and shows "查看入围名单".
			if(matchStatus==20){
				btn_join.setText("查看榜单");
				tv_msg.setVisibility(View.GONE);
			}else{
				btn_join.setText("查看入围名单");
				tv_msg.setVisibility(View.VISIBLE);
			}
			
			tv_apply_tips.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			btn_audition_look_score.setVisibility(View.GONE);
			tv_right.setText("参赛情况");
			tv_right.setVisibility(View.VISIBLE);
		} else if (matchState.result == 9) {
			// Result 9 keeps the join button for the ranking, and onClick opens
			// CrunchiesListActivity for it.
			btn_audition_look_score.setVisibility(View.GONE);
			tv_check_tips.setVisibility(View.GONE);
			tv_apply_tips.setVisibility(View.GONE);
			tv_right.setVisibility(View.VISIBLE);
			tv_msg.setText("海选比赛已结束,现在可以查看榜单。");
			tv_right.setText("参赛情况");
			btn_join.setText("查看榜单");
		}
	}

	/**
	 * Switches joining and practising between the mock test screens and the lesson-package path.
	 */
	boolean isMock;
	/**
	 * Current match state; every successful state query replaces it, so later clicks act on the
	 * newest result code.
	 */
	MatchStateBean matchState;
	/**
	 * Domain for the shuttle query, set only when matchState loaded.
	 */
	private String newDomain;
	boolean isShuttle;
	/**
	 * May be null; every use except matchQueryCurrencyForPhone checks for null before reading
	 * matchStage.
	 */
	ShuttleItemBean.ShuttleItem shuttleBean;
	int index;
	String className;

	@Override
	public void initBundleData() {
		// All extras have defaults except the two beans and className, which stay null when
		// missing.
		isMock = getIntent().getBooleanExtra("isMock", false);
		matchState = (MatchStateBean) getIntent().getSerializableExtra("data");
		matchStatus = getIntent().getIntExtra("shuttleBeanStatus", -1);
		isShuttle = getIntent().getBooleanExtra("shuttle", false);
		index = getIntent().getIntExtra("index", 0);
		shuttleBean = (ShuttleItemBean.ShuttleItem) getIntent().getSerializableExtra("shuttleBean");
		className = getIntent().getStringExtra("className");
		// Without a bean or its definedMatch the activity finishes, since initWeight and the
		// request builders read matchState.definedMatch.
		if (null == matchState || null == matchState.definedMatch) {
			ToastUtils.show(this, "数据获取失败，请稍后重试");
			finish();
		} else {
			// Example: a null or empty newDomain in the bean falls back to the domain stored in
			// preferences.
			newDomain = TextUtils.isEmpty(matchState.newDomain) ? AccentZSharedPreferences.getDomain(this) : matchState.newDomain;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void initLayout() {
		setContentView(R.layout.audition_look);
		((AccentZApplication) getApplication()).addAuditions(this);
	}

	/**
	 * Builds the shuttle state query. The first body item joins seven fields with commas, e.g.
	 * "12,srvA,7,stu1,dom,3,mmm". This method reads shuttleBean without a null check, and both
	 * callers reach it only in shuttle cases.
	 */
	private void matchQueryCurrencyForPhone(){
		LinkedList<String> body = new LinkedList<String>();
		StringBuffer sb = new StringBuffer();
		sb.append(shuttleBean.matchId).append(",");
		sb.append(shuttleBean.crossServer).append(",");
		sb.append(shuttleBean.originalMatchId).append(",");
		sb.append(AccentZSharedPreferences.getStuId(this)).append(",");
		sb.append(AccentZSharedPreferences.getDomain(this)).append(",");
		sb.append(AccentZSharedPreferences.getGradeNum(this)).append(",");
		sb.append("mmm");
		body.add(sb.toString());
		// Stage 1 sends "0"; every other stage sends "1".
		body.add(shuttleBean.matchStage == 1 ? "0" : "1");
		body.add(Base64.encode(AccentZSharedPreferences.getSchoolName(this).getBytes()));
		body.add(Base64.encode(AccentZSharedPreferences.getAlias(this).getBytes()));
		if (isShuttle) {
			// The class name is appended only for shuttle matches, so non-shuttle requests carry
			// four items.
			body.add(Base64.encode(className.getBytes()).toString());
		}
		// The cross server is passed only from stage 2 on; stage 0 or 1 passes an empty server and
		// uses newDomain.
		requestHttp("matchQueryCurrencyForPhone", body,shuttleBean.matchStage >= 2 ? shuttleBean.crossServer: "", newDomain);
	}
	
	
	@Override
	public void onNetSuccess(String tag, String result) {
		// Results are told apart by request tag, which must match the strings used when sending.
		if (tag.equals("matchEnroll2")) {
			try {
				JSONObject jobj = new JSONObject(result);
				String value = jobj.optString("result");
				// Only "1", "2" and "-99" produce feedback; an empty or other value leaves the
				// screen unchanged.
				if (!TextUtils.isEmpty(value)) {
					if (value.equals("1")) {
						ToastUtils.show(this, "报名成功");
						if(isShuttle){
							// After enrolling, the state is fetched again so the screen moves off
							// the sign-up layout.
							matchQueryCurrencyForPhone();
						}else{
							matchQueryMatchForPhone();
						}
					} else if (value.equals("2")) {
						ToastUtils.show(this, "您所在的年级当前没有比赛");
					} else if (value.equals("-99")) {
						ToastUtils.show(this, "服务器异常(状态值:-99)");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (tag.equals("matchQueryMatchForPhone3")
				|| tag.equals("matchQueryCurrencyForPhone")) {
			// A null parse result falls through to the not-started layout and keeps the previous
			// matchState.
			MatchStateBean matchstate = Commutil.useJsonReader(result,MatchStateBean.class);
			if (matchstate != null) {
				matchState = matchstate;
				if (matchstate.result == 1) {
					changeState();
				}else if (matchstate.result == 2) {// 上线
					// Live state after a query. The colours are the reverse of initWeight's (join
					// yellow, practice blue), and the tips and practice button are shown again
					// because the sign-up layout had hidden them.
					tv_feixing.setVisibility(View.VISIBLE);
					tv_msg.setVisibility(View.GONE);
					btn_join.setBackgroundResource(R.drawable.pull_yellow);
					btn_join.setText("参加比赛");
					btn_audition_look_score.setVisibility(View.VISIBLE);
					btn_audition_look_score.setText("熟悉比赛");
					btn_audition_look_score.setBackgroundResource(R.drawable.pull_blue);
					tv_apply_tips.setVisibility(View.VISIBLE);
					tv_check_tips.setVisibility(View.VISIBLE);
					if (!isMock) {
						tv_check_tips.setText("点击进入跟读页进行练习");
					} else {
						tv_check_tips.setText("点击进入练习");
					}
					tv_right.setText("参赛情况");
					tv_right.setVisibility(View.VISIBLE);
				}else if (matchstate.result == -2) {
					btn_join.setText("熟悉比赛");
					tv_msg.setText("你今日已参赛，现无比赛可用。");
					tv_apply_tips.setVisibility(View.GONE);
					tv_check_tips.setVisibility(View.GONE);
					tv_msg.setVisibility(View.VISIBLE);
					btn_audition_look_score.setVisibility(View.VISIBLE);
					btn_join.setVisibility(View.VISIBLE);
					btn_join.setBackgroundResource(R.drawable.pull_blue);
					btn_audition_look_score.setBackgroundResource(R.drawable.pull_yellow);
					// Labelled for scores, matching onClick, where result -2 on this button opens
					// ContestantsActivity.
					btn_audition_look_score.setText("查看成绩");
					tv_right.setText("参赛情况");
					tv_right.setVisibility(View.VISIBLE);
				}else{
					// Codes other than 1, 2 and -2 (such as 3, 5 or 9) all get the not-started
					// layout here, unlike in initWeight.
					changeState();
				}
			}else{
				changeState();
			}
		}
	}

	/**
	 * Sends student id, stored domain and match id, tagged "matchQueryMatchForPhone3" so
	 * onNetSuccess parses the reply as a MatchStateBean.
	 */
	private void matchQueryMatchForPhone() {
		LinkedList<String> body = new LinkedList<String>();
		body.add(AccentZSharedPreferences.getStuId(this));
		body.add(AccentZSharedPreferences.getDomain(this));
		body.add(matchState.definedMatch.id);
		requestGetNetData("matchQueryMatchForPhone3", body);
	}

	/**
	 * Hides tips and the practice button and relabels join for practice, matching the result 1 and
	 * -2 branch in onClick.
	 */
	private void changeState() {
		tv_apply_tips.setVisibility(View.GONE);
		tv_check_tips.setVisibility(View.GONE);
		tv_msg.setText("比赛尚未开始，请耐心等待");
		tv_msg.setVisibility(View.VISIBLE);
		btn_audition_look_score.setVisibility(View.GONE);
		btn_join.setText("熟悉比赛");
	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		// A failed enrollment only shows a toast; a failed query also shows the not-started layout
		// while matchState keeps its earlier result.
		if (tag.equals("matchEnroll2")) {
			ToastUtils.show(this, "报名失败,请检查网络!");
		} else if (tag.equals("matchQueryMatchForPhone3")
				|| tag.equals("matchQueryCurrencyForPhone")) {
			ToastUtils.show(this, "参加比赛失败,请检查网络!");
			changeState();
		}
	}

	/**
	 * Running lesson zip download, kept so the stop, cancel and failure paths can cancel it.
	 */
	HttpHandler<File> handler;
	HttpUtils utils;
	/**
	 * Retry row of the download dialog, assigned in showDownLoadDialog and shown by onFailure.
	 */
	RelativeLayout rl_change;

	@SuppressLint("ResourceAsColor")
	private void downloadLessonZip(final Dialog dialog) {
		TextView tv_dialogTitle = (TextView) dialog
				.findViewById(R.id.tv_dialog_title);
		tv_dialogTitle.setText("正在下载比赛内容，下载完成后，会直接进入海选比赛");
		final TextView tv_content = (TextView) dialog
				.findViewById(R.id.tv_content);
		tv_content.setTextColor(Color.BLUE);
		final Button btn_sure = (Button) dialog.findViewById(R.id.btn_sure);
		btn_sure.setVisibility(View.VISIBLE);
		String pushmsg = CommonUtil
				.createSendInfo(
						this.getApplicationContext(),
						new String[] {
								"42",
								"122",
								"102",
								AccentZSharedPreferences
										.getMacAddress(JoinMatchActivity.this),
								"23h2", "2fd1", "downloadEncryptedById",
								"" + matchState.phoneLessonForm.id });
		String url = "http://estore.lesson-host.example/estore/webinterface/webcall.action?msg="
				+ pushmsg;
		final String projectZip = CommonUtil.SDCARD_PACKAGE_DIC
				+ File.separator + getDownFileName();
		File file = new File(projectZip);
		// Any earlier file at the target path is deleted before the download starts.
		if (file.exists()) {
			file.delete();
		}
		handler = utils.download(url, projectZip, true, false,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// The package is unpacked before the dialog closes; any exception from
						// dismiss is swallowed so it cannot disturb the navigation already begun.
						initLessonPackage(projectZip);
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the transfer is cancelled, the red status is shown, and the
						// stop button gives way to the cancel and retry row.
						if (null != handler) {
							handler.cancel();
						}
						tv_content.setText("下载失败");
						tv_content.setTextColor(Color.RED);
						rl_change.setVisibility(View.VISIBLE);
						btn_sure.setVisibility(View.GONE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Example: 512 of 2048 bytes gives (512/2048)*100 = 25, shown as "正在下载
						// 25%".
						int len = (int) ((((double) current) / ((double) total)) * 100);
						tv_content.setText("正在下载 " + len + "%");
					}

					@Override
					public void onStart() {
						super.onStart();
						tv_content.setText("正在下载0%");
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						// The path is rebuilt the same way as projectZip so a cancelled download
						// leaves no file behind.
						String projectZip = CommonUtil.SDCARD_PACKAGE_DIC
								+ File.separator + getDownFileName();
						File file = new File(projectZip);
						if (file.exists()) {
							file.delete();
						}
					}

				});
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The stop button cancels and closes, like the dialog's cancel button.
				if (null != handler) {
					handler.cancel();
				}
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Unpacks the zip into the database with the MAC address, book id and lesson id. A non-null
	 * Book means success: its lessons are saved, both ids are stored in preferences as on the fast
	 * path in onClick, and the match screen opens. A null Book offers a new download instead.
	 */
	protected void initLessonPackage(String projectZipPath) {
		Book book = DbManage
				.getInstance(this)
				.getDbHelper()
				.unpackAuditionsPackage(
						projectZipPath,
						AccentZSharedPreferences.getMacAddress(this),
						matchState.phoneLessonForm.phone_bookId,
						matchState.phoneLessonForm.id);
		if (null != book) {
			// unpack成功
			DbManage.getInstance(this).getDbHelper()
					.saveAllLessons(this, (ArrayList) book.lessons, matchState.phoneLessonForm.phone_bookId);
			AccentZSharedPreferences.setAuditionBookID(getApplicationContext(),matchState.phoneLessonForm.phone_bookId);
			AccentZSharedPreferences.setAuditionsLessonID(getApplicationContext(),matchState.phoneLessonForm.id);
			startOther(AuditionsMatchActivity.class);
		} else {
			showCreatDialog();
		}
	}

	/**
	 * Builds a non-cancelable download dialog. Cancel stops the tracked download, and retry hides
	 * the row and restarts downloadLessonZip in the same dialog.
	 */
	private void showDownLoadDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.match_download_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		rl_change = (RelativeLayout) dialog.findViewById(R.id.follow_dialog_first);
		Button btn_cancel = (Button) dialog.findViewById(R.id.ldms_btn);
		btn_cancel.setText("取消");
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (null != handler) {
					handler.cancel();
				}
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
		Button btn_retry = (Button) dialog.findViewById(R.id.vip_btn);
		btn_retry.setText("重新下载");
		btn_retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl_change.setVisibility(View.GONE);
				downloadLessonZip(dialog);
			}
		});
		// A second, per-lesson zip is fetched to external storage with no callback. It is not
		// stored in handler, so the dialog's cancel does not stop it.
		String log2Url = "http://estore.lesson-host.example/wavMetaLog/"
				+ matchState.phoneLessonForm.id + ".zip";
		String log2Path = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/raltadex/accentz/zip/" + matchState.phoneLessonForm.id + ".zip";
		File log2File = new File(log2Path);
		if (log2File.exists()) {
			log2File.delete();
		}
		utils.download(log2Url, log2Path, true, false, null);
		// The main download starts before the dialog is shown; its onStart writes into the
		// dialog's views.
		downloadLessonZip(dialog);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			startOther(ContestantsActivity.class);
			break;
		case R.id.home_sm:
			finish();
			break;
		case R.id.btn_join: // 参加比赛/报名/熟悉比赛
			// Non-mock joining goes straight to the match only if the lesson is in the database
			// and its zip exists; if either is missing the package is downloaded again.
			if (matchState.result == 2) {// 去答题
				// 参赛
				if (!isMock) {
					boolean exist = DbManage
							.getInstance(this)
							.getDbHelper()
							.isAuditionsLessonExist(matchState.phoneLessonForm.id,matchState.phoneLessonForm.phone_bookId);
					if (exist && (new File(CommonUtil.SDCARD_PACKAGE_DIC
							+ File.separator + getDownFileName()).exists())) {
						AccentZSharedPreferences.setAuditionBookID(this,matchState.phoneLessonForm.phone_bookId);
						AccentZSharedPreferences.setAuditionsLessonID(this,matchState.phoneLessonForm.id);
						startOther(AuditionsMatchActivity.class);
					} else {
						showDownLoadDialog();
					}
				} else {
					gotoMock();
				}
			} else if (matchState.result == 0) { // 马上报名
				// A stage 3 shuttle match enrolls through the shuttle query instead of
				// "matchEnroll2".
				if(shuttleBean!=null && shuttleBean.matchStage==3){
					matchQueryCurrencyForPhone();
				}else{
					matchEnroll();
				}
				
			} else if (matchState.result == 1
					|| matchState.result == -2) { // 熟悉比赛
				// 比赛未开始/今日已参赛
				if(shuttleBean!=null && shuttleBean.matchStage>=2){
					// Shuttle matches from stage 2 practise in ShuttleLessonActivity; other
					// matches use the mock list or all lessons, depending on isMock.
					startOther(ShuttleLessonActivity.class);
				}else{
					if(isMock){
						gotoMockList();
					}else{
						startOther(AllActivity.class);
					}
				}
				
			} else if(matchState.result==5){
				//查看入围名单
				startOther(CrunchiesListActivity.class);
			}else if(matchState.result==9){
				//查看榜单
				startOther(CrunchiesListActivity.class);
			}
			break;
		case R.id.audition_look_score: // 查看成绩/去练习
			// In the live state this button practises; for -2 and 3 it shows the contestants list,
			// and other codes do nothing.
			if (matchState.result == 2) {
				if (!isMock) {
					if(shuttleBean!=null && shuttleBean.matchStage>=2){
						startOther(ShuttleLessonActivity.class);
					}else{
						startOther(AllActivity.class);
					}
				} else {
					gotoMockList();
				}
			} else if (matchState.result == -2 || matchState.result == 3) {
				startOther(ContestantsActivity.class);
			}
			break;
		}
	}

	/**
	 * Turns the lesson and match fields into a MockItemBean, passes isMock as false and the match
	 * id as homeworkId, then finishes so back does not return here.
	 */
	private void gotoMock() {
		MockBean.MockItemBean mockItemBean= new MockBean.MockItemBean();
		mockItemBean.id=matchState.phoneLessonForm.id+"";
		mockItemBean.startTime=matchState.definedMatch.startTime;
		mockItemBean.endtime=matchState.definedMatch.endTime;
		mockItemBean.examDefinedName=matchState.phoneLessonForm.phone_lessonname;
		Intent intent=new Intent(this, OnlineMockActivity.class);
		intent.putExtra("mock", mockItemBean);
		intent.putExtra("isMock",false);
		intent.putExtra("bookId",matchState.phoneLessonForm.phone_bookId+"");
		intent.putExtra("homeworkId",matchState.definedMatch.id);
		startActivity(intent);
		finish();
	}
	/**
	 * Opens the test list flagged as familiarisation rather than a real attempt.
	 */
	private void gotoMockList() {
		Intent intent=new Intent(this, TestActivity.class);
		intent.putExtra("isFamiliar",true);
		startActivity(intent);
	}
	/**
	 * Forwards the match state, shuttle data, mock flag and index to the target. A null class is
	 * ignored.
	 */
	private void startOther(Class<?> cls) {
		if (null != cls) {
			
			Intent intt = new Intent(this, cls);
			intt.putExtra("data", matchState);
			intt.putExtra("isShuttle", isShuttle);
			intt.putExtra("shuttleBean", shuttleBean);
			intt.putExtra("isMock", isMock);
			intt.putExtra("index", index);
			if (cls.getSimpleName().equals("AllActivity")) {
				// The extra is only added for AllActivity, matched by simple class name.
				intt.putExtra("isAuditions", true);
			}
			
			startActivity(intt);
			// Only the match screen finishes this activity; other targets return here on back.
			if (cls.getSimpleName().equals("AuditionsMatchActivity")) {
				finish();
			}
		}
	}

	/**
	 * 海选比赛报名
	 */
	private void matchEnroll() {
		// An empty match id only shows a toast, and no request is sent.
		if (TextUtils.isEmpty(matchState.definedMatch.id)) {
			ToastUtils.show(JoinMatchActivity.this, "海选ID不能为空");
		} else {
			LinkedList<String> body = new LinkedList<String>();
			body.add(AccentZSharedPreferences.getStuId(this));
			body.add(AccentZSharedPreferences.getDomain(this));
			body.add(matchState.definedMatch.id);
			System.out.println("海选比赛id" + matchState.definedMatch.id);
			requestGetNetData("matchEnroll2", body);
		}
	}

	/**
	 * Example: book 5 and lesson 42 give "all005042"; numbers over three digits print in full, and
	 * %03d needs both ids to be integral.
	 */
	private String getDownFileName() {
		String title = String.format("all%03d%03d",
				matchState.phoneLessonForm.phone_bookId,matchState.phoneLessonForm.id);
		return title;
	}

	/**
	 * "退出" has no listener and only closes the alert; "重新下载" opens a new download dialog.
	 */
	private void showCreatDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("课件包暂不可用，请重新下载，或到网站端完成比赛。");
		b.setPositiveButton("退出", null);
		b.setNegativeButton("重新下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				showDownLoadDialog();
			}
		});
		b.show();
	}
}
