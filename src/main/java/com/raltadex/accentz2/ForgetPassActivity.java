/*
 * Second step of password recovery: the user types a phone number, it is checked against the phone
 * passed in by the previous screen, an SMS code is requested from the server, and the user may
 * continue only when the typed code matches the code returned in that reply. Text watchers set up
 * in initWeight gate the two buttons: the code button works only at exactly 11 characters, and
 * submit works only when the code field is non-empty. onClick validates the input and sends the
 * "sendSmsVerifyCode" request, whose reply reaches onNetSuccess and fills tempCode. Submit then
 * compares the typed code with tempCode and forwards parentPhone to SubmitForgetPassActivity.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.view.TimeButton;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends com.raltadex.accentz2.kazeik.BaseActivity implements View.OnClickListener {
	EditText et_regiCode, et_regiPhone;
	/**
	 * parentPhone is read from the "phone" intent extra in initBundleData; s_regiPhone and s_code
	 * hold the field text as read at click time.
	 */
	String s_code, s_regiPhone, parentPhone;
	/**
	 * Code taken from the latest sendSmsVerifyCode reply; it stays null until a reply arrives, so
	 * submitting before then fails the comparison in onClick.
	 */
	String tempCode;
	Button btn_submit;
	TimeButton btn_code;
	TextView tv_title;

	@Override
	public void initWeight() {

		tv_title = (TextView) findViewById(R.id.finting_title_name);
		tv_title.setText("忘记密码");

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		// Both buttons start disabled and gray; only the text watchers below turn them on.
		btn_submit.setEnabled(false);// 默认设置灰色
		btn_code = (TimeButton) findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		btn_code.setEnabled(false);
		findViewById(R.id.finting_title_back).setOnClickListener(this);
		findViewById(R.id.finting_title_add_img).setVisibility(View.GONE);

		et_regiCode = (EditText) findViewById(R.id.et_userCode);
		et_regiPhone = (EditText) findViewById(R.id.et_phone);
		btn_code.setBackgroundResource(R.drawable.identifying_code_gray);
		btn_submit.setBackgroundResource(R.drawable.gray_bg);

		et_regiCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					// 若有验证码内容
					btn_submit.setBackgroundResource(R.drawable.login_button_bg);
					btn_submit.setEnabled(true);
				} else {
					btn_submit.setBackgroundResource(R.drawable.gray_bg);
					btn_submit.setEnabled(false);
				}
			}
		});

		et_regiPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked here, so 10 or 12 digits leave the button gray and
				// disabled; format and the match with parentPhone are checked later in onClick.
				if (s.length() == 11) {
					// 若是有11位的手机号
					btn_code.setBackgroundResource(R.drawable.identifying_code_blue);
					btn_code.setEnabled(true);
				} else {
					btn_code.setBackgroundResource(R.drawable.identifying_code_gray);
					btn_code.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void initBundleData() {
		parentPhone = getIntent().getStringExtra("phone");
	}

	@Override
	public void initData() {
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_forgetpass);
	}

	@Override
	public void onNetSuccess(String tag, String resultJson) {
		if (tag.equals("sendSmsVerifyCode")) {
			// 获取验证码
			try {
				JSONObject obj = new JSONObject(resultJson);
				// optInt yields 0 when errorCode is absent; only codes 2 and 3 show the server
				// message, and every other code, 0 included, is silent.
				int flag = obj.optInt("errorCode");
				String msg = obj.optString("errorMessage");
				// Overwritten on every reply for this tag, error replies included.
				tempCode = obj.optString("code");// 验证码
				switch (flag) {
				case 2:
					ToastUtils.show(this, msg);
					break;
				case 3:
					ToastUtils.show(this, msg);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		ToastUtils.show(this, "网络请求出错，请重试");
		// Re-enabled after any failed request, whatever its tag.
		btn_code.setEnabled(true);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			s_regiPhone = et_regiPhone.getText().toString();
			if (TextUtils.isEmpty(s_regiPhone)) {
				ToastUtils.show(this, "手机号不能为空");
				// Each rejected number passes 0 to setLenght, while the accepted path below passes
				// 90 * 1000 = 90000 before the request is sent.
				btn_code.setLenght(0);
				return;
			} else {
				if (s_regiPhone.length() != 11) {
					ToastUtils.show(this, "手机号长度不正确");
					btn_code.setLenght(0);
					return;
				} else {
					boolean isMobileNo = Commutil.isMobileNo(s_regiPhone);
					if (!isMobileNo) {
						ToastUtils.show(this, "手机号格式不正确");
						btn_code.setLenght(0);
						return;
					} else if (!s_regiPhone.equals(parentPhone)) {//与绑定的手机号不致
						LogUtils.v("原先的手机号:"+parentPhone);
						ToastUtils.show(this, "与已绑定的手机号不一致，请重新输入");
						btn_code.setLenght(0);
						return;
					}
				}
			}
			// 文字变换，时间设置
			btn_code.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(90 * 1000);

			// 获取异步数据
			final LinkedList<String> value = new LinkedList<String>();
			value.add(s_regiPhone);
			requestGetNetData("sendSmsVerifyCode", value);
			break;
		case R.id.btn_submit:
			s_code = et_regiCode.getText().toString();
			if (TextUtils.isEmpty(s_code)) {
				ToastUtils.show(this, "验证码不能为空");
				return;
			}
			// TextUtils.equals treats null and a non-null string as unequal, so any code typed
			// before a reply has arrived is rejected here.
			if (!TextUtils.equals(tempCode, s_code)) {
				ToastUtils.show(this, "验证码不正确");
				return;
			}
			Commutil.hideKey(this);
			Intent intt = new Intent(ForgetPassActivity.this, SubmitForgetPassActivity.class);
			// Forwards the bound number from the intent rather than the typed one; the typed
			// number already had to equal it before a code could be requested.
			intt.putExtra("phone", parentPhone);
			startActivity(intt);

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
