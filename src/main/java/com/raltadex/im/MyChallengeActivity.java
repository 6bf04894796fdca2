/*
 * Hosts MyChallengeFragment in a single container layout and reports each resume and pause to
 * MobclickAgent for page statistics.
 */
package com.raltadex.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.raltadex.kouyu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的挑战 (MyChallengeFragment).
 */
public class MyChallengeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_fragment_host);
		// After re-creation the fragment manager has already restored the fragment, so adding one
		// only when the container is empty avoids a second, stacked copy.
		if (getSupportFragmentManager().findFragmentById(R.id.container_fragment_host) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container_fragment_host, new MyChallengeFragment()).commit();
		}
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
