/*
 * Hosts a FragmentTabHost with the conversation list at tab 0 and the friend list at tab 1. Other
 * code can post SWITCH_TO_FRIENDS to searchHandler to select the friends tab. Analytics resume and
 * pause are paired with the lifecycle.
 */
package com.raltadex.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.raltadex.im.emchat.activity.ChatAllHistoryFragment;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 好友聊天: "消息" (会话列表) 和 "好友" (好友列表) 两个标签.
 */
public class FriendsChatActivity extends FragmentActivity {

	public static final int SWITCH_TO_FRIENDS = 100;

	private FragmentTabHost tabHost;

	/** what == 100 时切到好友标签 */
	public Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any other what value is ignored. tabHost is assigned in onCreate.
			if (msg.what == SWITCH_TO_FRIENDS) {
				tabHost.setCurrentTab(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_friends_chat);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.addTab(tabHost.newTabSpec("message").setIndicator("消息"), ChatAllHistoryFragment.class, null);
		// The order of the tabs sets their indexes; index 1, used by searchHandler, is this
		// friends tab.
		tabHost.addTab(tabHost.newTabSpec("friend").setIndicator("好友"), MyFriendFragment.class, null);
	}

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
