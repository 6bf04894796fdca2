/*
 * Builds and shows a dialog for a file prompt with a title, a file name, an optional size line, a
 * progress area, an alert icon and up to two buttons. Callers chain the Builder setters and then
 * call create, which inflates the layout, binds the views, wires the buttons and shows the dialog.
 * After that, callers use the Builder's public view fields and color methods to update the dialog
 * that is already on screen. The dialog cannot be dismissed by the back key or by touches outside
 * it.
 */
package com.raltadex.accentz2.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltadex.kouyu.R;

public class MyCustomDialog extends Dialog {

	/** 没有下载 */
	public static final int STATE_NO_DOWNLOAD = 0; 
	/** 正在下载 */
	public static final int STATE_DOWNLOADING = 1; 
	/** 曾经下载过 */
	public static final int STATE_WAS_DOWNLOAD = 2;
	/** 文件存在 */
	public static final int STATE_FILE_EXITERS = 3;

	public MyCustomDialog(Context context) {
		super(context);
	}
	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Each setter only stores a value, and create reads those values once. A setter called after
	 * create therefore does not change the dialog already shown.
	 */
	@SuppressLint("WrongViewCast")
	public static class Builder {
		private Context context;
		/**
		 * These public view references stay null until create runs. Callers read them afterwards
		 * to update the progress and alert views.
		 */
		public LinearLayout ll_loading,ll_finish;
		public 	TextView tv_loading;
		public 	ProgressBar pb_loading;
		public 	ImageView iv_alert;
		public TextView tv_alert;
		public 	Button btn_sure;
		public 	Button btn_cancel;
		public  View vvLine;
		private String message;
		private String title;
		private String confirm_btnText;
		private String cancel_btnText;
		public  int satate = STATE_NO_DOWNLOAD;
		private OnClickListener confirm_btnClickListener;  
		private OnClickListener cancel_btnClickListener; 
		private boolean otherVisibility;//包含其它信息(除去文件名)还有显示或者隐藏,默认状态隐藏
		public TextView tv_fileName;
		public TextView tv_fileSize;
		public Builder(Context context) {
			this.context = context;
			this.satate = STATE_NO_DOWNLOAD;
		}
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setOtherInfoVisibility(boolean isVisibility) {
			this.otherVisibility= isVisibility;
			return this;
		}
		/**
		 * The cast to String expects a plain string resource. A styled resource returns a
		 * non-String CharSequence and would make the cast throw.
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		public Builder setContentView(View v) {
			return this;
		}
		/**
		 * A null listener makes the button only dismiss the dialog.
		 */
		public Builder setPositiveButton(int confirm_btnText, OnClickListener listener) {
			this.confirm_btnText = (String) context.getText(confirm_btnText);
			this.confirm_btnClickListener = listener;
			return this;
		}
		public Builder setPositiveButton(String confirm_btnText, OnClickListener listener) {
			this.confirm_btnText = confirm_btnText;
			this.confirm_btnClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(int cancel_btnText, OnClickListener listener) {
			this.cancel_btnText = (String) context.getText(cancel_btnText);
			this.cancel_btnClickListener = listener;
			return this;
		}
		public Builder setNegativeButton(String cancel_btnText, OnClickListener listener) {
			this.cancel_btnText = cancel_btnText;
			this.cancel_btnClickListener = listener;
			return this;
		}
		/**
		 * Background resources for the cancel and confirm buttons. They default to 0, and create
		 * applies them only if they were set before it runs.
		 */
		int leftRes ;
		int rightRes ;
		@SuppressLint("InflateParams")
		public void create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MyCustomDialog dialog = new MyCustomDialog(context,R.style.mystyle);
			View layout = inflater.inflate(R.layout.layout_lastdownloader, null);
				ll_loading = (LinearLayout) layout.findViewById(R.id.ll_downloading);
				ll_finish = (LinearLayout) layout.findViewById(R.id.ll_finish);
				pb_loading = (ProgressBar) layout.findViewById(R.id.pb_progress);
				tv_loading = (TextView) layout.findViewById(R.id.tv_loding);
				tv_fileName = (TextView) layout.findViewById(R.id.tv_fileName);
				tv_fileSize = (TextView) layout.findViewById(R.id.tv_fileSize);
				iv_alert = (ImageView) layout.findViewById(R.id.iv_alert);
				tv_alert = (TextView) layout.findViewById(R.id.tv_alertMsg);
				vvLine=layout.findViewById(R.id.vv_line);
			//文件名
			if(!TextUtils.isEmpty(message)){
				tv_fileName.setText(message);
			}
			//大小显示
			if(otherVisibility){
				tv_fileSize.setVisibility(View.VISIBLE);
			}else{
				tv_fileSize.setVisibility(View.GONE);
				tv_fileName.setGravity(Gravity.CENTER_VERTICAL);
			}
			
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
			// A null confirm text hides the button and the divider, and the cancel side below does
			// the same. The divider therefore shows only when both buttons do.
			if (confirm_btnText != null) {
				btn_sure = (Button) layout.findViewById(R.id.confirm_btn);
				btn_sure.setText(confirm_btnText);
				btn_sure.setBackgroundResource(rightRes);
				if (confirm_btnClickListener != null) {
					// The listener receives the dialog and BUTTON_POSITIVE. The dialog is not
					// dismissed automatically, so the listener must close it itself.
					btn_sure.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				} else {
					// Without a listener, the click only dismisses the dialog, and any exception
					// from dismiss is swallowed.
					btn_sure.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								dialog.dismiss();
							} catch (Exception e) {}
						}
					});
				}
			} else {
				layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
				vvLine.setVisibility(View.GONE);
			}
			if (cancel_btnText != null) {
				btn_cancel = (Button) layout.findViewById(R.id.cancel_btn);
				btn_cancel.setText(cancel_btnText);
				btn_cancel.setBackgroundResource(leftRes);
				if (cancel_btnClickListener != null) {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				} else {
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								dialog.dismiss();
							} catch (Exception e) {}
						}
					});
				}
			} else {
				layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
				vvLine.setVisibility(View.GONE);
			}
			// Sets the same layout again after the addContentView call above. With both cancel
			// flags off, only the buttons can close the dialog.
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		}
		/**
		 * Works only after create has run with a cancel text set, because btn_cancel is assigned
		 * there.
		 */
		public void setLeftButtonTextColor(int color){
			btn_cancel.setTextColor(color);
		}
		/**
		 * Needs create to have run first, because iv_alert is bound there.
		 */
		public void setAlertImgGone(boolean gone){
			if(gone){
				iv_alert.setVisibility(View.GONE);
			}else{
				iv_alert.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Works only after create has run with a confirm text set.
		 */
		public void setRightButtonTextColor(int color){
			btn_sure.setTextColor(color);
		}
		/**
		 * Takes effect only when called before create.
		 */
		public void setLeftButtonDrawable(int res){
			leftRes = res;
		}
		public void setRightButtonDrawable(int res){
			rightRes = res;
		}
	}
}
