/*
 * Displays a refused challenge: the course name and both sides' photos and names, all read from
 * the Challenge passed in the launching Intent. The only interaction is the back image, which
 * finishes the activity, and resume and pause report page start and end to the analytics agent.
 */
package com.raltadex.im;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltadex.im.model.Challenge;
import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.umeng.analytics.MobclickAgent;

public class RefuseChallengeActivity extends FragmentActivity {

	ImageView mPrevious;
	TextView mCource;
	ImageView mUserReceiverPhoto;
	ImageView mUserChallengePhoto;
	TextView mUserReceiverName;
	TextView mUserChallengeName;

	/**
	 * Must be supplied as a Serializable extra under REFUSE_CHALLENGE; it is not null-checked, so
	 * a missing extra throws at the first getter call in onCreate.
	 */
	private Challenge mChallenge;
	public final static String REFUSE_CHALLENGE = "refuse_challenge";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_refuse_challenge);

		mChallenge = (Challenge) getIntent().getSerializableExtra(REFUSE_CHALLENGE);

		initView();

		mPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCource.setText(mChallenge.getBookName());

		// The sender's ("from") photo and name fill the receiver views, and the "to" side fills
		// the challenge views.
		GlideUtils.loadImage(GlideUtils.getRequestManager(this), mChallenge.getFromHeadUrl(), mUserReceiverPhoto, R.drawable.ic_launcher, R.drawable.ic_launcher);
		mUserReceiverName.setText(mChallenge.getFromName());

		GlideUtils.loadImage(GlideUtils.getRequestManager(this), mChallenge.getToHeadUrl(), mUserChallengePhoto, R.drawable.ic_launcher, R.drawable.ic_launcher);
		mUserChallengeName.setText(mChallenge.getToName());

	}

	private void initView() {
		mPrevious = (ImageView) findViewById(R.id.imv_refuseChallengeActivity_previous);
		mCource = (TextView) findViewById(R.id.txt_refuseChallengeActivity_course);
		mUserReceiverPhoto = (ImageView) findViewById(R.id.imv_refuseChallengeActivity_userReceiverPhoto);
		mUserChallengePhoto = (ImageView) findViewById(R.id.imv_refuseChallengeActivity_userChallengePhoto);
		mUserReceiverName = (TextView) findViewById(R.id.txt_refuseChallengeActivity_userReceiverName);
		mUserChallengeName = (TextView) findViewById(R.id.txt_refuseChallengeActivity_userChallengeName);

	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟页面统计
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟页面统计
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

}
