/*
 * Hosts the chat-history list (ChatAllHistoryFragment) in its container and reports sessions to
 * analytics. switchTab lets the hosted content ask a FriendsChatActivity parent to show its
 * friends tab by messaging that parent's searchHandler.
 */
package com.raltadex.im;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.raltadex.im.emchat.activity.ChatAllHistoryFragment;
import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的消息
 */
public class MyMessageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.im_activity_my_message);

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.container_fragment_my_message);

		// After recreation the fragment manager has already restored the fragment, so this check
		// avoids adding a second copy.
		if (fragment == null) {
			fragment = new ChatAllHistoryFragment();
			fm.beginTransaction().add(R.id.container_fragment_my_message, fragment).commit();
		}
	}

	public void onResume() {
		super.onResume();
		// Session analytics, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 向父 Activity 的 searchHandler 发送消息
	 */
	public void switchTab() {
		// getParent() is non-null only when this activity is embedded in another; standalone, the
		// message is simply not sent.
		FriendsChatActivity friendsChatActivity = (FriendsChatActivity) getParent();
		if (friendsChatActivity != null) {
			Message message = new Message();
			message.what = FriendsChatActivity.SWITCH_TO_FRIENDS;
			friendsChatActivity.searchHandler.sendMessage(message);
		}
	}
}
