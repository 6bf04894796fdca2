/*
 * Inflates the feedback layout, keeps its text field in the public inputView that
 * FeedbackSubmitter.submit reads, and wires the send button to a SendButtonListener built with
 * this activity.
 */
package com.dramenia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.raltadex.kouyu.R;

/**
 * 意见反馈: 一个输入框和发送按钮; 发送 (SendButtonListener) 提交后关闭.
 */
public class SendFeedback extends Activity {

	public EditText inputView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dramenia_send_feedback);
		inputView = (EditText) findViewById(R.id.dramenia_feedback_input);
		findViewById(R.id.dramenia_feedback_send).setOnClickListener(new SendButtonListener(this));
	}
}
