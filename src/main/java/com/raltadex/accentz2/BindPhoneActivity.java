/*
 * Binds a phone in two steps, driven by onClick and onNetSuccess. The code button checks the
 * number, stores it in phone and asks the server for a code; the reply's code is kept in tempCode.
 * The submit button compares the typed code with tempCode on the device and only then sends the
 * bind request. A successful bind saves the number to preferences and closes the screen.
 */
package com.raltadex.accentz2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.view.TimeButton;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定家长手机: the user who has no parent's phone yet (the settings' change of password, picture
 * talk) binds one. The phone gets a code by SMS ("sendSmsVerifyCode"); with the right code the
 * phone is bound to the login name ("bindParentsPhone": domain, login name, phone) and kept as
 * the parent's phone.
 */
public class BindPhoneActivity extends com.raltadex.accentz2.kazeik.BaseActivity implements View.OnClickListener {

	EditText et_phone, et_code;
	TimeButton btn_code;
	/**
	 * phone is assigned on every code-button click before any request goes out, so it is already
	 * non-null whenever tempCode holds a reply.
	 */
	String phone, tempCode;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_bind_phone);
	}

	@Override
	public void initBundleData() {
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.finting_title_name)).setText("绑定手机");
		findViewById(R.id.finting_title_back).setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_userCode);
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
			// optInt yields 0 when errorCode is missing, so a reply without that key is handled as
			// success.
			int flag = obj.optInt("errorCode");
			if (tag.equals("sendSmsVerifyCode")) {
				if (flag == 0) {
					// optString gives "" when the reply has no code; submit refuses an empty typed
					// code, so such a reply can never be matched.
					tempCode = obj.optString("code");
				} else {
					ToastUtils.show(this, obj.optString("errorMessage"));
				}
			} else if (tag.equals("bindParentsPhone")) {
				if (flag == 0) {
					AccentZSharedPreferences.setparentsTelephone(this, phone);
					ToastUtils.show(this, "绑定成功");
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
		// Both requests share this message. tempCode is left untouched, so a code already received
		// still works after a failed bind.
		ToastUtils.show(this, "网络请求出错，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			phone = et_phone.getText().toString();
			if (!Commutil.isMobileNo(phone)) {
				ToastUtils.show(this, "手机号格式不正确");
				btn_code.setLenght(0);
				return;
			}
			btn_code.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(90 * 1000);
			LinkedList<String> value = new LinkedList<String>();
			value.add(phone);
			requestGetNetData("sendSmsVerifyCode", value);
			break;
		case R.id.btn_submit:
			String code = et_code.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ToastUtils.show(this, "验证码不能为空");
				return;
			}
			// the code is checked against the one that the SMS sent to this phone
			if (tempCode == null || !tempCode.equals(code) || !phone.equals(et_phone.getText().toString())) {
				ToastUtils.show(this, "验证码不正确");
				return;
			}
			Commutil.hideKey(this);
			LinkedList<String> bind = new LinkedList<String>();
			bind.add(AccentZSharedPreferences.getDomain(this));
			bind.add(AccentZSharedPreferences.getLoginName(this));
			bind.add(phone);
			requestGetNetData("bindParentsPhone", bind);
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
