/*
 * Shows a picture passed in by URI string and hands it back to the caller when the user sends it.
 * onCreate reads the URI from the launching intent, binds the views, loads the image, and wires
 * the back and send buttons. Back finishes without setting a result, so the caller sees
 * RESULT_CANCELED, while send returns RESULT_OK with the URI as the intent data. onResume and
 * onPause report page start and end to Umeng analytics.
 */
package com.raltadex.im.emchat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.raltadex.kouyu.R;
import com.raltadex.pps.util.GlideUtils;
import com.umeng.analytics.MobclickAgent;

public class SendPictureActivity extends FragmentActivity {

public static final String PICTURE_SEND ="picture_send";
/**
 * Key under which the caller must put the picture URI string; onCreate reads it unconditionally.
 */
public static final String PICTURE_RUI ="picture_uri";
/**
 * Value placed under PICTURE_SEND in the result, letting the caller tell this result apart from
 * others.
 */
public static final String PICTURE_SEND_TAG ="picture_send_tag";
	
	private Button mBtnSend;
	private ImageView mImvPictute;
	private ImageView mPrevious;
	private String mStrPicture;
	private Uri mPictureUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_send_picture);
		
		Intent recieveIntent =getIntent();
		mStrPicture =recieveIntent.getStringExtra(PICTURE_RUI);
		mPictureUri =Uri.parse(mStrPicture);
		// Views must be bound before the image load and the listener setup below, which use these
		// fields.
		initView();
		// Glide loads from the raw string, while the parsed Uri is kept only for the result
		// intent.
		GlideUtils.loadImage(GlideUtils.getRequestManager(this), mStrPicture, mImvPictute);
		
		mPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent ;
					 intent =new Intent();
			
					 intent.putExtra(PICTURE_SEND, PICTURE_SEND_TAG);
					 // The caller gets the picture back through getData(), not through an extra.
					 intent.setData(mPictureUri);
					 setResult(RESULT_OK, intent);
					 finish();
			}
		});
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	private void initView(){
		mImvPictute =(ImageView) findViewById(R.id.imv_sendPictureActivity_sendPicture);
		mBtnSend =(Button) findViewById(R.id.btn_sendPictureActivity_send);
		mPrevious =(ImageView) findViewById(R.id.imv_sendPictureActivity_previous);
	}
}
