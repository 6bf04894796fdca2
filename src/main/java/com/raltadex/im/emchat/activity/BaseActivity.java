/*
 * Base for the chat screens that reports each resume and pause to MobclickAgent so the page shows
 * up in usage statistics.
 */
package com.raltadex.im.emchat.activity;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 聊天界面的基类: 友盟页面统计.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
