/*
 * Second step of password recovery: shows the parent phone from the intent and the saved login
 * name, validates a new password typed twice, and sends it to the server. initBundleData must run
 * before initWeight, which puts parentPhone into the view. Submit starts disabled and is enabled
 * once the confirm field reaches six characters; a click then validates both fields, checks
 * connectivity and calls changePass, whose reply arrives in onNetSuccess under the tag
 * resetPassword. Only errorCode 0 moves on to the login screen.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交密码二阶段
 */
public class SubmitForgetPassActivity extends com.raltadex.accentz2.kazeik.BaseActivity implements View.OnClickListener {
	
	EditText et_pass;
	EditText et_subPass;
	/**
	 * pass and subPass are read from the fields at submit time; pass is what changePass sends.
	 */
	String pass;
	String subPass;
	String parentPhone;
	ImageView mEyeBall;
	/**
	 * Whether et_pass currently shows plain text; flipped on each eye-icon click that is not
	 * ignored.
	 */
	boolean isShowPwd = false;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_submitforgetpass);
	}

	@Override
	public void onNetSuccess(String tag, String result) {
		// 返回登陆
		if(tag.equals("resetPassword")){
			try {
				JSONObject obj = new JSONObject(result);
				int flag = obj.optInt("errorCode");
				String msg = obj.optString("errorMessage");
				// errorCode 0 shows a toast, opens login and closes this screen; 2 and 3 show the
				// server's errorMessage; other codes show nothing. optInt returns 0 when errorCode
				// is absent, so a reply without it takes the first branch.
				switch(flag){
				case 0:
					ToastUtils.show(SubmitForgetPassActivity.this, "修改密码成功");
					startActivity(new Intent(SubmitForgetPassActivity.this, LoginActivity.class));
					finish();
					break;
				case 2:
					ToastUtils.show(SubmitForgetPassActivity.this, msg);
					break;
				case 3:
					ToastUtils.show(SubmitForgetPassActivity.this, msg);
					break;	
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; the user sees no message.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initData() {
	}

	/**
	 *  修改密码
	 */
	private void changePass() {
		// Parameters are sent in order: domain, login name, new password, under the tag that
		// onNetSuccess checks.
		LinkedList<String> value = new LinkedList<String>();
		value.add(AccentZSharedPreferences.getDomain(this));
		value.add(AccentZSharedPreferences.getLoginName(this));
		value.add(pass);
		requestGetNetData("resetPassword", value);
	}

	@Override
	public void initBundleData() {
		parentPhone = this.getIntent().getStringExtra("phone");	
	}

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.finting_title_name)).setText("忘记密码");
		TextView tv_parentPhone=(TextView) findViewById(R.id.tv_parentPhone);
	    tv_parentPhone.setText("您的家长的电话："+parentPhone);
	    TextView tv_loginName=(TextView) findViewById(R.id.tv_loginName);
	    tv_loginName.setText("您的登录名："+AccentZSharedPreferences.getLoginName(this));
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// Stays disabled until the confirm field holds six characters.
		btn_submit.setEnabled(false);
		btn_submit.setOnClickListener(this);
		findViewById(R.id.finting_title_back).setOnClickListener(this);
		findViewById(R.id.finting_title_add_img).setVisibility(View.GONE);
		et_pass = (EditText)findViewById(R.id.et_pass);
		et_subPass = (EditText)findViewById(R.id.et_subPass);
		et_subPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Enables submit at six or more characters; nothing here disables it again if the
				// text gets shorter, so onClick repeats every check.
				if(s.length()>=6){
					btn_submit.setBackgroundResource(R.drawable.login_button_bg);
					btn_submit.setEnabled(true);
				}
			}
		});
		mEyeBall=(ImageView) findViewById(R.id.showorhide_pwd);
		mEyeBall.setOnClickListener(this);
	}

	Button btn_submit;
	@Override
	public void onNetError(String tag, HttpException error, String msg) {
		ToastUtils.show(SubmitForgetPassActivity.this, "网络请求出错，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit://完成
			// Checks run in order and the first failure shows a toast and returns: each field
			// non-empty and 6 to 20 characters, both equal, no Chinese characters, no single
			// quote.
			pass=et_pass.getText().toString();
			subPass=et_subPass.getText().toString();
			if(TextUtils.isEmpty(pass)){
				ToastUtils.show(SubmitForgetPassActivity.this, "新密码不能为空");
				return;
			}
			if(pass.length()<6){
				ToastUtils.show(SubmitForgetPassActivity.this, "新密码长度不能小于6位");
				return;
			}
			if(pass.length()>20){
				ToastUtils.show(SubmitForgetPassActivity.this, "新密码长度不能大于20位");
				return;
			}
			if(TextUtils.isEmpty(subPass)){
				ToastUtils.show(SubmitForgetPassActivity.this, "重复新密码不能为空");
				return;
			}
			if(subPass.length()<6){
				ToastUtils.show(SubmitForgetPassActivity.this, "重复新密码长度不能小于6位");
				return;
			}
			if(subPass.length()>20){
				ToastUtils.show(SubmitForgetPassActivity.this, "重复新密码长度不能大于20位");
				return;
			}
			if(!TextUtils.equals(pass, subPass)){
				ToastUtils.show(SubmitForgetPassActivity.this, "新密码和确认密码不一致");
				return;
			}
			// pass and subPass are already known equal here, so this test and the quote test below
			// give the same result as checking one string.
			if(Commutil.ContainsChinese(pass)!=0&&Commutil.ContainsChinese(subPass)!=0){
				ToastUtils.show(SubmitForgetPassActivity.this, "密码中不能包含汉字");
				return;
			}

			if(pass.contains("'")&&subPass.contains("'")){
				ToastUtils.show(SubmitForgetPassActivity.this, "密码中不能含有 '");
				return;
			}
			Commutil.hideKey(SubmitForgetPassActivity.this);
			//判断网络状态
			if(Commutil.getNetWorkState(SubmitForgetPassActivity.this)==0){
				System.out.println("请求失败"+Commutil.getNetWorkState(SubmitForgetPassActivity.this));
				ToastUtils.show(SubmitForgetPassActivity.this, "提交失败，请检查网络");
				return;
			}
			//网络请求
			changePass();
			break;
		case R.id.showorhide_pwd:
			String input = et_pass.getText().toString();
			// With an empty field the toggle does nothing, so the icon and the flag stay as they
			// are.
			if (input.length()==0)return;
			if(isShowPwd){
				// Text is currently shown: mask it again and switch to the gray icon; otherwise
				// reveal it.
				et_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mEyeBall.setBackgroundResource(R.drawable.eyeball_gray);
			}else{
				et_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mEyeBall.setBackgroundResource(R.drawable.eyeball);
			}
			et_pass.postInvalidate();
			isShowPwd = !isShowPwd;
			break;
		case R.id.finting_title_back:
			// Back hides the keyboard before closing.
			Commutil.hideKey(SubmitForgetPassActivity.this);
			finish();
			break;
		}
	}

}
