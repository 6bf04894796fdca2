package com.raltadex.accentz2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltadex.kouyu.LoginActivity;
import com.raltadex.kouyu.R;

/**
 * 注册成功: after the quick register (RegisterActivitykouyu, which has kept the new account as the
 * app's user), the new login name ("userName"), password ("password") and student number
 * ("studentId") to note down; its button leads to the login.
 */
public class ReigistSuccessfulAcitivity extends Activity implements View.OnClickListener {

	/**
	 * The login name, password and student number come in as extras; a missing one shows as the
	 * text "null" after its label.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reigist_successful);
		((TextView) findViewById(R.id.finting_title_name)).setText("注册成功");
		((TextView) findViewById(R.id.tv_register_username)).setText("登录名：" + getIntent().getStringExtra("userName"));
		((TextView) findViewById(R.id.tv_register_password)).setText("密码：" + getIntent().getStringExtra("password"));
		((TextView) findViewById(R.id.tv_register_studentid)).setText("学号：" + getIntent().getStringExtra("studentId"));
		// The back arrow and the login button share onClick.
		findViewById(R.id.finting_title_back).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Runs for both buttons, so the login replaces this screen instead of stacking on it, and
		// back simply closes it.
		finish();
	}
}
