package com.raltadex.im;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.raltadex.kouyu.R;

/**
 * 好友聊天: "消息" (会话列表, MyMessageActivity) 和 "好友" (MyFriendFragment) 两个标签.
 */
public class FriendsChatActivity extends TabActivity {

	public static final int SWITCH_TO_FRIENDS = 100;

	/** 子界面发 what == 100 时切到好友标签 */
	public Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SWITCH_TO_FRIENDS) {
				getTabHost().setCurrentTab(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_friends_chat);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("message").setIndicator("消息")
				.setContent(new Intent(this, MyMessageActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("friend").setIndicator("好友")
				.setContent(new Intent(this, FriendsTab.class)));
	}

	/**
	 * "好友" 标签里装 MyFriendFragment 的界面.
	 */
	public static class FriendsTab extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.im_activity_fragment_host);
			if (getSupportFragmentManager().findFragmentById(R.id.container_fragment_host) == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container_fragment_host, new MyFriendFragment()).commit();
			}
		}
	}
}
