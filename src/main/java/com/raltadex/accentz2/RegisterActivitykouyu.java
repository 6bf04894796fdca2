/*
 * Collects a phone number, user name and password, checks them in a fixed order, and posts a
 * quick-registration request. Checking stops at the first failing field, which shows a toast,
 * takes focus and raises the keyboard. A valid form is packed into one encoded string sent as the
 * msg form field, and the request handle is kept so that leaving the screen can cancel it. The
 * response parser reads a result code; on success it stores fixed school settings and the new
 * credentials in preferences, then opens the success screen. A press outside a focused text field
 * hides the keyboard.
 */
package com.raltadex.accentz2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.Commutil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.AccentZApplication;
import com.raltadex.kouyu.R;
import com.raltadex.ycode.bean.MyRequestParams;
import com.raltadex.ycode.utils.MyHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.sourceforge.simcpux.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @Description 快速注册页面
 */
public class RegisterActivitykouyu extends Activity implements View.OnClickListener {

	private EditText et_phoneNumber;//手机号码
	private EditText et_quickRegister;//用户名
	private EditText et_setPWD;//密码
	private EditText et_checkPWD;//确认密码
	/**
	 * Kept in fields because the asynchronous response parser stores them after the request
	 * returns.
	 */
	private String password;
	private String surePwd;
	private String username;
	/**
	 * Filled from the server response and saved to preferences on success.
	 */
	private String studentId;
	/**
	 * Null until the first request is sent; back() cancels it whenever it is set.
	 */
	HttpHandler<String> handler=null;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_register);
		AccentZApplication application = (AccentZApplication) this
				.getApplication();
		application.addActivity(this);
		findview();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	/***
	 * @Description 初始化控件
	 */
	private void findview() {
		et_quickRegister = (EditText) findViewById(R.id.et_quickRegister);
		et_setPWD = (EditText) findViewById(R.id.et_setPWD);
		et_checkPWD = (EditText) findViewById(R.id.et_checkPWD);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	/***
	 * @Description 校验注册信息并提交注册
	 * 
	 * @param view
	 */
	public void register(View view) {
		String phone = et_phoneNumber.getText().toString().trim();
		password = et_setPWD.getText().toString().trim();
		surePwd = et_checkPWD.getText().toString().trim();
		username = et_quickRegister.getText().toString().trim();
		// The generic prompt appears only when all four fields are empty; any partial input falls
		// through to the field-by-field checks.
		if (TextUtils.isEmpty(phone)
				&& TextUtils.isEmpty(password)
				&& TextUtils.isEmpty(surePwd)
				&& TextUtils.isEmpty(username)) {
            ToastUtils.show(RegisterActivitykouyu.this, "请完善注册信息");
            et_phoneNumber.requestFocus();
            Commutil.showKey(this);
		} else {
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.show(RegisterActivitykouyu.this, "注册手机号不能为空");
				et_phoneNumber.requestFocus();
				Commutil.showKey(this);
			} else if (!Commutil.isMobileNo(phone)) {
				ToastUtils.show(RegisterActivitykouyu.this, "请输入正确的手机号");
				et_phoneNumber.requestFocus();
				Commutil.showKey(this);
			} else {
				// Reached only with a valid phone; if the other three fields are all empty, the
				// generic prompt shows and focus moves to the user name.
				if (!TextUtils.isEmpty(phone) && Commutil.isMobileNo(phone)
						&& TextUtils.isEmpty(password)
						&& TextUtils.isEmpty(surePwd)
						&& TextUtils.isEmpty(username)) {
					ToastUtils.show(RegisterActivitykouyu.this, "请完善注册信息");
					et_quickRegister.requestFocus();
					Commutil.showKey(this);
				} else {
					if (TextUtils.isEmpty(username)) {
						ToastUtils.show(this, "用户名不能为空");
						et_quickRegister.requestFocus();
						Commutil.showKey(this);
					} 
				else if (username.length() < 2|| username.length() > 8) {
					ToastUtils.show(RegisterActivitykouyu.this, "用户名长度为2-8个字符");
					et_quickRegister.requestFocus();
					Commutil.showKey(this);
				} else {
					// Character rules come from Utils.isNotName and are checked only after the
					// length passes.
					if (Utils.isNotName(username)) {
						ToastUtils.show(this, "用户名不能有特殊字符");
						et_quickRegister.requestFocus();
						Commutil.showKey(this);
					} else if (TextUtils.isEmpty(password)) {
						et_setPWD.requestFocus();
						Commutil.showKey(this);
						ToastUtils.show(this, "密码不能为空");
					} else if (TextUtils.isEmpty(surePwd)) {
						et_checkPWD.requestFocus();
						Commutil.showKey(this);
						ToastUtils.show(this, "确认密码不能为空");
					} else if (!password.equals(surePwd)) {
						et_checkPWD.requestFocus();
						Commutil.showKey(this);
						ToastUtils.show(this, "密码不一致");
					} else if (password.length() < 6 || password.length() > 16) {
						et_setPWD.requestFocus();
						Commutil.showKey(this);
						ToastUtils.show(this, "密码长度范围需要在6-16之间");
					} else if (surePwd.length() < 6 || surePwd.length() > 16) {
						et_checkPWD.requestFocus();
						Commutil.showKey(this);
						ToastUtils.show(this, "确定密码长度范围需要在6-16之间");
					} else {
						// The progress dialog opened here is closed by onFailure or by
						// doParserRegisterInfo.
						ShowDialogUtil.showProress(this, "正在注册中,请稍后...");
						//构造请求参数
						ArrayList<String> paramsList = new ArrayList<String>();
						// Parameter order is the fixed school id, then user name, password and
						// phone.
						paramsList.add("kouyu100");
						paramsList.add(username);
						paramsList.add(password);
						paramsList.add(phone);
						MyRequestParams requestParams = new MyRequestParams(this, "quickRegister", paramsList, "kouyu100");
						// The request object becomes one encoded string, sent below as the single
						// msg body field.
						String params = MyHttpUtils.getBase64StringByParams(requestParams);
	                    String url = "http://025.speech.example//webinterface/webcall.action";
						RequestParams restfulParams = new RequestParams();
						restfulParams.addBodyParameter("msg", params);
						MyLog.e("WXT",  "类名===" + this.getClass().getSimpleName() + "===方法名===register: "
								+ url);
						HttpUtils mHttpUtils = new HttpUtils();
						// The handle is stored so that back() can cancel a request that is still
						// in flight.
						handler=mHttpUtils.send(HttpRequest.HttpMethod.POST,url, restfulParams, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,String arg1) {
										ShowDialogUtil.closeProgress();
										ToastUtils.show(RegisterActivitykouyu.this, "注册失败,请检查网络连接是否正确!");

									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										// A null response shows the failure toast without parsing.
										if (responseInfo != null) {
											doParserRegisterInfo(responseInfo.result);
										}else{
											ToastUtils.show(RegisterActivitykouyu.this, "注册失败,请检查网络连接是否正确!");
										}
									}
								});
							}
						}
					}
				}
			}

	}

	@Override
	public void onClick(View v) {
		// Only the back icon is wired to this listener.
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;

		default:
			break;
		}

	}
	/**
	 * Hides the keyboard and cancels any pending request before closing the screen.
	 */
	private void back(){
		Commutil.hideKey(this);
		if(handler!=null){
			handler.cancel();
		}
		finish();
	}
	/***
	 * @Description 解析注册返回消息
	 * @param responseInfo
	 */
	private void doParserRegisterInfo(String responseInfo) {
		// Stays -1 only if the text is not valid JSON, because optInt runs before getString can
		// throw.
		int result=-1;
		try {
			JSONObject job = new JSONObject(responseInfo);
			// optInt gives 0 when result is absent or not numeric, which leads to the user-exists
			// message.
			result = job.optInt("result");
			// getString throws when studentId is missing; the catch keeps the result already read
			// and leaves studentId as it was.
			studentId=job.getString("studentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Codes other than -1, 0 and 1 show no message, and the dialog is still closed below.
		switch (result) {
		case -1:
			ToastUtils.show(RegisterActivitykouyu.this, "注册失败,请检查网络连接是否正确!");
			break;

		case 0://用户存在
			ToastUtils.show(RegisterActivitykouyu.this, "用户已存在");
			break;

		case 1:
			// 存本地
			AccentZSharedPreferences.setSchoolUrl(this, "http://025.speech.example/");
			AccentZSharedPreferences.setClassTrialState(this, "2");
			AccentZSharedPreferences.setSchoolId(this, "kouyu100");
			AccentZSharedPreferences.setDomain(this, "kouyu100");
			AccentZSharedPreferences.setUserPwd(this, password);
			AccentZSharedPreferences.setStuName(this,username );
			AccentZSharedPreferences.setUserName(this, username);
			AccentZSharedPreferences.setDomainName(this, "口语100");
			AccentZSharedPreferences.setProvinceName(this, "口语100");
			AccentZSharedPreferences.setCityName(this, "口语100");
			AccentZSharedPreferences.setSchoolName(this, "口语100");
			AccentZSharedPreferences.setAlias(this, username);

			AccentZSharedPreferences.setStuId(this, studentId);

			// Default book and lesson ids for the new account.
			AccentZSharedPreferences.setBookID(this, 59);
			AccentZSharedPreferences.setLessonID(this, 896);

			Intent intent4Login2 = new Intent();
			intent4Login2.setClass(this, ReigistSuccessfulAcitivity.class);

			intent4Login2.putExtra("userName", username);
			intent4Login2.putExtra("password", password);
			intent4Login2.putExtra("studentId", studentId);

			// The success screen receives the credentials, and this screen then closes.
			startActivity(intent4Login2);
			finish();
			ToastUtils.show(RegisterActivitykouyu.this, "注册成功");
			break;

		}
		// Runs for every result code, failures included.
		ShowDialogUtil.closeProgress();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a press decides whether to hide the keyboard, and the press is still dispatched
		// normally afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			// Other events go to the window first and fall back to the activity's own
			// onTouchEvent, as the default dispatch does.
			return true;
		}
		return onTouchEvent(ev);
	}
	
	/**
	 * Returns true when the focused view is an EditText and the touch lies outside it. For
	 * example, a field at left 40, top 200, 300 wide and 60 high keeps the keyboard for 40<x<340
	 * and 200<y<260, while y=300 hides it. Edges count as outside, and a null or non-text focus
	 * returns false.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom=top+v.getHeight();
			int right=left+v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// super closes the screen; back() then hides the keyboard and cancels any request still
		// pending.
		super.onBackPressed();
		back();
	}
}
