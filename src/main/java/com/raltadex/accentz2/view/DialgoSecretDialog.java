/*
 * Shows a themed dialog that holds three LinearLayout options and hands them to the caller through
 * getters, so the caller can attach its own click handling after showing. The layout and views are
 * bound in onCreate, which show triggers, so the getters return null until the dialog has been
 * shown.
 */
package com.raltadex.accentz2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.raltadex.kouyu.R;

public class DialgoSecretDialog extends Dialog {

	/**
	 * Holds only the most recently shown instance; each showDialog call replaces it.
	 */
	private static DialgoSecretDialog dialog ;

	private LinearLayout model_yange;
	private LinearLayout model_zhongdeng;
	private LinearLayout model_guli;

	
	
	public DialgoSecretDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDalog();
	}

	/**
	 * 初始化对话框布局
	 */
	private void initDalog(){
		setContentView(R.layout.dialog_model_screcet);
		model_yange=(LinearLayout) findViewById(R.id.model_yange);
		model_zhongdeng=(LinearLayout) findViewById(R.id.model_zhongdeng);
		model_guli=(LinearLayout) findViewById(R.id.model_guli);
	}
	
	 
	public LinearLayout getFirstll(){
		return model_yange;
	}
	
	public LinearLayout getSecondll() {
		return model_zhongdeng;
	}
	
	public LinearLayout getThridll() {
		return model_guli;
	}

	public static DialgoSecretDialog showDialog(Context mContext) {
		dialog = new DialgoSecretDialog(mContext,R.style.dialog);	
		dialog.show();
		return dialog;
	}
}
