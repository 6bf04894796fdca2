/*
 * First step of password recovery: the user enters a user name, and the server is asked for the
 * parent phone linked to it under the domain saved in AccentZSharedPreferences. On success,
 * ForgetPassActivity opens with that phone as its "phone" extra. The request sent in onClick is
 * answered in onNetSuccess, matched by the tag "getParentsPhoneByAlias"; a failed request of any
 * tag only shows a toast.
 */
package com.raltadex.accentz2;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.im.utils.ToastUtils;
import com.raltadex.kouyu.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassChooseActivity extends com.raltadex.accentz2.kazeik.BaseActivity implements View.OnClickListener {
	EditText et_username;

	@Override
	public void initWeight() {
		((TextView) findViewById(R.id.finting_title_name)).setText("忘记密码");
		et_username = (EditText) findViewById(R.id.et_username);
		findViewById(R.id.finting_title_add_img).setVisibility(View.GONE);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.finting_title_back).setOnClickListener(this);
	}

	@Override
	public void initBundleData() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_forgetpass_choose);
	}

	@Override
	public void onNetSuccess(String tag, String resultJson) {
		if (tag.equals("getParentsPhoneByAlias")) {
			try {
				JSONObject obj = new JSONObject(resultJson);
				// errorCode 0, which optInt also yields when the key is absent, counts as success;
				// 2 and 3 show the server message and other codes do nothing.
				int flag = obj.optInt("errorCode");
				String msg = obj.optString("errorMessage");
				// This is the number ForgetPassActivity later requires the user to retype exactly
				// before it asks for an SMS code.
				String phone = obj.optString("parentsPhone");
				switch (flag) {
				case 0:
					Intent intt = new Intent(ForgetPassChooseActivity.this, ForgetPassActivity.class);
					intt.putExtra("phone", phone);
					startActivity(intt);
					break;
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String mUserName = et_username.getText().toString();
			if (TextUtils.isEmpty(mUserName)) {
				ToastUtils.show(this, "用户名不能为空");
				return;
			}
			// Arguments go in the order domain first, then user name.
			LinkedList<String> lis = new LinkedList<String>();
			lis.add(AccentZSharedPreferences.getDomain(this));
			lis.add(mUserName);
			requestGetNetData("getParentsPhoneByAlias", lis);
			break;
		case R.id.finting_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
