/*
 * Resets the password after an SMS code. The code button requests a code for the parent phone
 * passed in the intent, and the reply's code is kept in tempCode. Submit checks the typed code
 * against tempCode on the device, then checks the password's length and its confirmation, and only
 * then sends the reset request. A successful reset opens the login screen and closes this one.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.view.TimeButton;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码 from the settings, for a user whose parent's phone is bound ("phone"): a code sent by SMS
 * to that phone ("sendSmsVerifyCode") proves the user, then the new password (6 to 20 characters,
 * twice the same) is set ("resetPassword": domain, login name, password) and the user signs in
 * again (LoginActivity, "isFromChangePwd", so no automatic login with the old one).
 */
public class ChangePassActivity extends com.raltadex.accentz2.kazeik.BaseActivity implements View.OnClickListener {

	EditText et_code, et_pass, et_subPass;
	TimeButton btn_code;
	String parentPhone, tempCode;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_change_pass);
	}

	@Override
	public void initBundleData() {
		// Read once. When the "phone" extra is missing, this stays null: the label shows "null"
		// and the code request carries null.
		parentPhone = getIntent().getStringExtra("phone");
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.finting_title_name)).setText("修改密码");
		findViewById(R.id.finting_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_parentPhone)).setText("您的家长的电话：" + parentPhone);
		et_code = (EditText) findViewById(R.id.et_userCode);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_subPass = (EditText) findViewById(R.id.et_subPass);
		btn_code = (TimeButton) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onNetSuccess(String tag, String resultJson) {
		try {
			JSONObject obj = new JSONObject(resultJson);
			// A reply without errorCode reads as 0 and is handled as success.
			int flag = obj.optInt("errorCode");
			if (tag.equals("sendSmsVerifyCode")) {
				if (flag == 0) {
					tempCode = obj.optString("code");
				} else {
					ToastUtils.show(this, obj.optString("errorMessage"));
				}
			} else if (tag.equals("resetPassword")) {
				if (flag == 0) {
					ToastUtils.show(this, "修改密码成功");
					startActivity(new Intent(this, LoginActivity.class).putExtra("isFromChangePwd", true));
					finish();
				} else {
					ToastUtils.show(this, obj.optString("errorMessage"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		// tempCode survives a failed reset, so the user can submit again without asking for a new
		// code.
		ToastUtils.show(this, "网络请求出错，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			// Unlike the binding screen, there is no number check here, because the phone comes
			// from the intent rather than from the user.
			btn_code.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(90 * 1000);
			LinkedList<String> value = new LinkedList<String>();
			value.add(parentPhone);
			requestGetNetData("sendSmsVerifyCode", value);
			break;
		case R.id.btn_submit:
			String code = et_code.getText().toString();
			String pass = et_pass.getText().toString();
			// Before any code reply, tempCode is null, and TextUtils.equals of null with a
			// non-empty typed code is false, so every code fails until a reply arrives.
			if (TextUtils.isEmpty(code) || !TextUtils.equals(tempCode, code)) {
				ToastUtils.show(this, "验证码不正确");
				return;
			}
			// Length is counted in chars: a 5-character or 21-character password is refused, while
			// 6 through 20 pass.
			if (pass.length() < 6 || pass.length() > 20) {
				ToastUtils.show(this, "新密码长度应为6到20位");
				return;
			}
			// This check runs after the length check, so a short password reports the length
			// message even when the two fields differ.
			if (!pass.equals(et_subPass.getText().toString())) {
				ToastUtils.show(this, "新密码和确认密码不一致");
				return;
			}
			Commutil.hideKey(this);
			LinkedList<String> reset = new LinkedList<String>();
			reset.add(AccentZSharedPreferences.getDomain(this));
			reset.add(AccentZSharedPreferences.getLoginName(this));
			reset.add(pass);
			requestGetNetData("resetPassword", reset);
			break;
		case R.id.finting_title_back:
			Commutil.hideKey(this);
			finish();
			break;
		default:
			break;
		}
	}
}
