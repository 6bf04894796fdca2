/*
 * Lets the user edit a short mood text and send it to a server. onCreate reads the stored domain,
 * user name, password and student id, fills the editor from the intent extra and wires the
 * listeners. Submitting rejects emoji, HTML tags and empty text, then shows a progress dialog and
 * runs MoodTask, which posts an encoded message and parses the reply into res. On a result of "1"
 * it posts a MsgUpdate on EventBus and finishes. The back image and the back key both go through
 * showExitDialog, and the EventBus registration made in onCreate is undone in onDestroy.
 */
package com.raltadex.im;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.dialog.ProgressDialogCommon;
import com.raltadex.im.emchat.util.AsyncTask;
import com.raltadex.im.model.MsgUpdate;
import com.raltadex.im.model.ResultResponse;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.MyLog;

///
// 心情吐槽
////
public class MoodActivity extends FragmentActivity {
	private ImageView mImvPrevious;
	private TextView mTxtCount;
	private EditText mEditContent;
	private Button mBtnMood;
	private LinearLayout mLayoutMood;
	private String domin;
	private String alias;
	private String password;
	private String userId;
	/**
	 * Set inside the HTTP response callback and returned by doInBackground; assigned only when the
	 * reply is neither null nor the text "null".
	 */
	private ResultResponse res;
	/**
	 * Length of the trimmed text at the last submit; set before MoodTask starts and read in
	 * onPostExecute to choose which MsgUpdate to post.
	 */
	private int mooLen =0;
	public static final String MOOD_CONTENT = "mood_content";
	/**
	 * The intent extra; initView compares it to the placeholder text and showExitDialog compares
	 * it to the edited text to detect unsaved changes.
	 */
	private String mMoodContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_mood);
		EventBus.getDefault().register(this);
		domin = AccentZSharedPreferences.getDomain(this);
		alias = AccentZSharedPreferences.getUserName(this);
		password = AccentZSharedPreferences.getUserPwd(this);
		userId = AccentZSharedPreferences.getStuId(this);
		mMoodContent = getIntent().getStringExtra(MOOD_CONTENT);
		initView();
		mImvPrevious.setOnClickListener(new View.OnClickListener() {

			@SuppressLint({"InlinedApi", "NewApi"})
			@Override
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				showExitDialog();
			}
		});

		mEditContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts raw characters, spaces included; 10 typed characters show 47 - 10 = 37.
				int c = 47 - s.length();
				mTxtCount.setText("你还可以输入" + c + "个字");
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}

		});


		// Tapping anywhere in the container brings up the keyboard for the editor.
		mLayoutMood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});

		mBtnMood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				String mood = mEditContent.getText().toString().trim();

				// The first two alternatives match a high surrogate D83C or D83D followed by any
				// low surrogate, which covers code points U+1F000 to U+1F7FF; the third covers
				// U+2600 to U+27FF. The case flags change nothing for these characters.
				Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
				Matcher emojiMatcher = emoji.matcher(mood);
				// Matches a "<", any non-">" characters and a ">", so "a<b>c" is rejected while
				// "a<b" passes.
				String regEx_html = "<[^>]*>"; //定义HTML标签的正则表达式
				Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
				Matcher m_html = p_html.matcher(mood);


				// find() searches the whole text, so one match anywhere rejects the submission.
				if (emojiMatcher.find() || m_html.find()) {

					ToastUtils.show(MoodActivity.this, "吐槽失败，试试纯文字？？");
				} else {
					mooLen = mood.length();
					// Text of only spaces trims to empty and is refused here.
					if (mooLen < 1) {
						ToastUtils.show(MoodActivity.this, "输入不能为空");
					} else {

						ProgressDialogCommon.showDialog(MoodActivity.this.getSupportFragmentManager(), "正在吐槽...");
						// The order fixes params[0..4] in doInBackground, where these values
						// follow the fixed leading entries of the array.
						new MoodTask().execute(domin, alias, password, userId, mood);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditContent, InputMethodManager.SHOW_FORCED);

	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditContent.getWindowToken(), 0);
	}

	private void initView() {
		mImvPrevious = (ImageView) findViewById(R.id.imv_moodActivity_previous);
		mTxtCount = (TextView) findViewById(R.id.txt_moodActivity_textCount);
		mEditContent = (EditText) findViewById(R.id.edit_moodActivity_moodContent);
		mBtnMood = (Button) findViewById(R.id.btn_moodActivity_ok);
		mLayoutMood = (LinearLayout) findViewById(R.id.layout_moodActivity_mood);
		// When the extra equals the placeholder it becomes the hint, so the editor starts empty
		// and the counter reads 47.
		if (TextUtils.equals(mMoodContent, "请编辑你的吐槽")) {
			mEditContent.setHint(mMoodContent);
		} else {
			mEditContent.setText(mMoodContent);
		}
		final int c = 47 - mEditContent.length();
		mTxtCount.setText("你还可以输入" + c + "个字");
		// Puts the caret after any prefilled text.
		mEditContent.setSelection(mEditContent.getText().length());
	}

	/**
	 * Gives EventBus a String event method on this subscriber so register in onCreate has a method
	 * to find; received events are ignored.
	 */
	public void onEventMainThread(String event) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) so the exit dialog decides whether to finish.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	////
	//  退出吐槽弹窗
	///
	@SuppressWarnings("deprecation")
	private void showExitDialog() {
		String mood = mEditContent.getText().toString().trim();
		// Compares trimmed text, so "hi " against an extra of "hi" counts as unchanged; a null
		// extra never matches, so the dialog is shown.
		if (mood.equals(mMoodContent)) {
			hideKeyboard();
			finish();
		} else {
			AlertDialog.Builder chooseGenderDialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
			chooseGenderDialog.setTitle("温馨提示");
			chooseGenderDialog.setMessage("你修改的吐槽还木有保存，是否退出？");
			chooseGenderDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancel only closes the dialog and keeps the editor open.
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
			});

			chooseGenderDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideKeyboard();
					MoodActivity.this.finish();
				}
			});
			AlertDialog alert1 = chooseGenderDialog.create();
			alert1.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
			alert1.show();
		}
	}

	///////////////Async Task////////////////////
	private class MoodTask extends AsyncTask<String, Integer, ResultResponse> {
		@Override
		protected ResultResponse doInBackground(String... params) {
			CommHttpClientUtil httpUtil = new CommHttpClientUtil();
			HashMap<String, String> postdata = new HashMap<String, String>();
			// Packs the fixed leading values, the "moodSpit" entry and the five task parameters
			// into the string sent as the msg field.
			String base64Str = CommonUtil.createWordBookInfo(MoodActivity.this, new String[]{"42", "102", "02:00:00:00:00:00", "23h2", "2fd1", "moodSpit", params[0], params[1], params[2], params[3], params[4]});
			postdata.put("msg", base64Str);
			String serverUrl = "";
			// Uses the stored school address plus the webcall path when one exists, otherwise a
			// built-in default endpoint.
			if (AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) == null) {
				serverUrl = "http://api.example/webinterface/webcall.action";
			} else {
				serverUrl = AccentZSharedPreferences.getSchoolUrl(getApplicationContext()) + "/webinterface/webcall.action";
			}
			try {
				// The listener receives the response body; parsing happens inside it, before
				// makeHTTPRequest returns to this method.
				httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
					@Override
					public void onResponseReceived(String postToResult, int ret) {
						MyLog.i("textLog", "心情吐槽 服务器返回的结果：\r\n" + postToResult);
						if (postToResult != null && !postToResult.equalsIgnoreCase("null")) {
							res = Commutil.useJsonReader(postToResult, ResultResponse.class);
						}
					}
				}, 1);
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				// Runs on success or IOException, emptying the map after the request.
				postdata.clear();
			}
			// On an IOException the callback has not set res in this call, so whatever res already
			// holds is returned.
			return res;
		}

		@Override
		protected void onPostExecute(ResultResponse result) {
			super.onPostExecute(result);
			ProgressDialogCommon.dismissDialog();
			// A missing or unparsed reply shows the failure toast and keeps the screen open for
			// another try.
			if (result == null) {
				ToastUtils.show(MoodActivity.this, "吐槽失败");
			} else if (TextUtils.equals(result.getResult(), "1")) {
				if (mooLen < 1) {
					EventBus.getDefault().post(new MsgUpdate("meiyoutucao"));
				} else {
					// Sends the current editor text, which is untrimmed, unlike the text that was
					// submitted.
					EventBus.getDefault().post(new MsgUpdate(mEditContent.getText().toString(), "tucao"));
				}
				ToastUtils.show(MoodActivity.this, "吐槽成功");
				MoodActivity.this.finish();
			} else {
				ToastUtils.show(MoodActivity.this, "吐槽失败");
			}
		}
	}

}
