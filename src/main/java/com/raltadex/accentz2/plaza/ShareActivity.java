/*
 * Sends a dubbing, received as the item extra, to classmates picked in ChooseStudentActivity. The
 * picker is started for a result from the iv_choice view, and a list returned with result code 1
 * becomes mIds and is shown in tv_choiceStu. The share button checks that mIds is nonempty, then
 * builds the request from mIds, the message text, mVoiceItem and the stored student id and alias,
 * and posts it as dubbingShareForPhone. A result of 1 closes the screen; other results and parse
 * or network errors show a toast.
 */
package com.raltadex.accentz2.plaza;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.accentz2.kazeik.bean.VoiceItem;
import com.raltadex.accentz2.model.ShareStudent;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mShareEdt;
	ImageView btn_shareIcon;
	EditText tv_choiceStu;
	// 个人配音信息
	private VoiceItem mVoiceItem;
	/**
	 * Picked students; null until the picker returns with result code 1, and share refuses to send
	 * while it is null or empty.
	 */
	ArrayList<ShareStudent> mIds;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_sm:
			Commutil.hideKey(this);
			finish();
			break;
		case R.id.iv_choice:
			Commutil.hideKey(this);
			Intent intt = new Intent(this,ChooseStudentActivity.class);
			startActivityForResult(intt, 1);
			break;
		case R.id.btn_share:
			Commutil.hideKey(this);
			share();
			break;
		}
	}

	private void share() {
		if (mIds == null || mIds.isEmpty()) {
			ToastUtils.show(this, "请选择分享的同学");
		} else {
			String mShareContent = mShareEdt.getText().toString();
			if (TextUtils.isEmpty(mShareContent)) {
				// The button is enabled or disabled by whether the text is empty, but the request
				// below is sent either way.
				btn_shareIcon.setEnabled(false);
			} else {
				btn_shareIcon.setEnabled(true);
			}

			StringBuffer sb = new StringBuffer();
			// Each uid is followed by @, so uids u1 and u2 give u1@u2@ with a trailing separator.
			for (int i = 0; i < mIds.size(); i++) {
				sb.append(mIds.get(i).uid);
				sb.append("@");
			}

			String videoName = mVoiceItem.cname;
			if(!TextUtils.isEmpty(videoName)){
				// Single quotes in the video name and the message become backticks before they are
				// sent.
				videoName = videoName.replaceAll("'", "`");
			}
			if(!TextUtils.isEmpty(mShareContent)){
				mShareContent = mShareContent.replaceAll("'", "`");
			}
			
			LinkedList<String> values = new LinkedList<String>();
			values.add(sb.toString());
			values.add(mVoiceItem.dubbingUserId);
			values.add(mShareContent);
			values.add(videoName);
			// 分享人原始id
			values.add(AccentZSharedPreferences.getStuId(this));
			values.add(AccentZSharedPreferences.getAlias(this));
			// 配音原id
			values.add(mVoiceItem.id);
			requestGetNetData("dubbingShareForPhone", values);
		}

	}

	@Override
	public void initWeight() {
		findViewById(R.id.home_sm).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_text)).setText("本校分享");
		findViewById(R.id.upload_lessons).setVisibility(View.GONE);
		findViewById(R.id.iv_choice).setOnClickListener(this);
		btn_shareIcon = (ImageView) findViewById(R.id.btn_share);
		btn_shareIcon.setOnClickListener(this);
		mShareEdt = (EditText) findViewById(R.id.et_share_text);
		tv_choiceStu=(EditText)findViewById(R.id.iv_choiceStudent);
	}

	@Override
	public void initBundleData() {
		mVoiceItem = (VoiceItem) getIntent()
				.getSerializableExtra("item");

	}

	@Override
	public void initData() {
		// The formatted hint, filled with mVoiceItem.realName and mVoiceItem.cname, is also set as
		// the starting text, so the message is not empty unless the user clears it.
		String content = getResources().getString(
				R.string.share_hint, mVoiceItem.realName, mVoiceItem.cname);
		mShareEdt.setHint(content);
		mShareEdt.setText(content);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_share);
	}

	@Override
	public void onNetSuccess(String url, String content) {

		if (url.equals("dubbingShareForPhone")) {
			try {
				JSONObject obj = new JSONObject(content);
				int code = obj.optInt("result");
				if (1 == code) {
					ToastUtils.show(this, "分享成功");
					finish();
				} else {
					ToastUtils.show(this, "服务器异常,请稍候重试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.show(this, "服务器异常,请稍候重试");
			}
		}
	}

	@Override
	public void onNetError(String url, HttpException e, String failInfo) {
	   ToastUtils.show(this, "网络异常，请重试");	
	}

	@SuppressLint("RtlHardcoded")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// The list is taken only when the picker returns result code 1; a null intent has already
		// returned above.
		if (1 == resultCode) {
			mIds = (ArrayList<ShareStudent>) data.getSerializableExtra("ids");
			if (mIds == null ||mIds.isEmpty()) {
				tv_choiceStu.setText("至少分享给一个同学");
			} else {
				 StringBuffer sb=new StringBuffer();
				for (int i = 0; i < mIds.size(); i++) {
					sb.append("@");
					sb.append(mIds.get(i).name);
					sb.append(";");
				}
				// Names are joined as @name; and the last character is cut, so names A and B show
				// as @A;@B.
				tv_choiceStu.setText(sb.toString().substring(0, sb.toString().length()-1));
				tv_choiceStu.setBackgroundResource(R.drawable.feedback_pone_et);
				tv_choiceStu.setGravity(Gravity.LEFT|Gravity.TOP);
				tv_choiceStu.setPadding(5, 5, 5, 5);
				btn_shareIcon.setEnabled(true);
				btn_shareIcon.setBackgroundResource(R.drawable.share_school);
			}
		}
	}
}
