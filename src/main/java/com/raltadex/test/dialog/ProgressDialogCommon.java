/*
 * Shows and hides a progress dialog with an optional message. The static showDialog overloads
 * build an instance through newInstance, which stores the message in the arguments bundle.
 * onCreate reads the message back, onCreateView puts it in the layout's text view, and onStart
 * makes the window background transparent. The last shown instance is kept in a static field, so
 * dismissDialog can close it without the caller holding a reference.
 */
package com.raltadex.test.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.raltadex.kouyu.R;

public class ProgressDialogCommon extends DialogFragment  {
	/**
	 * Most recently shown instance. Each showDialog call replaces it, so dismissDialog closes only
	 * the latest one.
	 */
	private static ProgressDialogCommon  dialogCommon;
	private static final String DIALOG_MESSAGE = "progressDialogCommon_message";
	private TextView mDialogMessage;
	private String mMessage;
	
	public static ProgressDialogCommon newInstance(String message) {
		Bundle args = new Bundle();
		args.putString(DIALOG_MESSAGE, message);
		ProgressDialogCommon dialogCommon  = new ProgressDialogCommon();
		dialogCommon.setArguments(args);
		return dialogCommon;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created through newInstance, because this line reads the message
		// from the arguments bundle. A null message given to newInstance comes back here as null.
		mMessage = getArguments().getString(DIALOG_MESSAGE);
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	@Override
	public void onPause() {
		super.onPause();		
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_progress_dialog,
				container, false);

		
		mDialogMessage = (TextView)v.findViewById(R.id.progressDialog_message);
		// With a null message, the layout's own text is kept.
		if(mMessage!=null){
			mDialogMessage.setText(mMessage);		
		}		
		return v;
	}
	
	public static void showDialog(FragmentManager fm,String message,boolean cancelable){
		dialogCommon = ProgressDialogCommon.newInstance(message);
		dialogCommon.show(fm, "");
		// Cancelable is set after show is requested. The two-argument overload does not call it
		// and leaves the fragment's default.
		dialogCommon.setCancelable(cancelable);
	}
	
	public static void showDialog(FragmentManager fm,String message){
		dialogCommon = ProgressDialogCommon.newInstance(message);
		dialogCommon.show(fm, "");		
	}
	
	public static void showDialog(FragmentManager fm){
		showDialog(fm, null);
	}
	
	public static void dismissDialog(){
		if(dialogCommon != null){
			try {
				// dismissAllowingStateLoss lets this run even after the host has saved its state.
				// Any exception thrown here is ignored.
				dialogCommon.dismissAllowingStateLoss();
			} catch (Exception e) {
				
			}
		}
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		// Runs on each start, so the transparent background is reapplied whenever the fragment
		// starts again.
		Window window = getDialog().getWindow(); 	        
        window.setBackgroundDrawableResource(R.drawable.transparent_bg);
	};
	
}
