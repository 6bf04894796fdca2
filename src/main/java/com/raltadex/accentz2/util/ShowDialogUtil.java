/*
 * Shows progress and alert dialogs from any screen. Every progress method works on the one static
 * dialog pd and records in pdContext the context it was built with. A call with a different
 * context closes the dialog and builds a new one; a call with the same context dismisses it if
 * showing and shows it again with the new message and settings. closeProgress clears both fields,
 * so the next show call starts afresh. Alert dialogs are built anew on each call, and all
 * showAlertDialog overloads end in the eight-argument one.
 */
package com.raltadex.accentz2.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.raltadex.accentz2.kazeik.BaseActivity;
import com.raltadex.kouyu.R;

/**
 * @Description: 加载进度条
 */
public class ShowDialogUtil {
	/**
	 * One progress dialog is shared by every show method; each call reuses it, so it stays bound
	 * to the context it was first built with until closeProgress sets it back to null, or until
	 * a show method is given a different context.
	 */
	public static ProgressDialog pd;

	/**
	 * Compared by identity, not equals, to decide whether pd can be reused.
	 */
	private static Context pdContext;

	public static void showProress(Context context, String msg) {

		if (context != null) {
			try {
				// A dialog belongs to the window of its context, so one built for another screen
				// is closed rather than shown there.
				if (pd != null && pdContext != context) {
					closeProgress();
				}
				if (pd == null) {
					pd = new ProgressDialog(context);
					pdContext = context;
				}
				// The dialog is dismissed before the new message and cancel flag are applied, then
				// shown again with them; failures here are ignored.
				if (pd.isShowing()) {
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
				}

				pd.setMessage(msg);
				pd.setCancelable(true);
				// Clears the listener set by the BaseActivity overload of showProress, so
				// cancelling this reused dialog does not finish that activity.
				pd.setOnCancelListener(null);
				pd.show();
			} catch (Exception e) {

			}

		}
	}
	
	/**
	 * Same flow as showProress, but the caller chooses whether back or outside taps may cancel;
	 * any cancel or key listener set by an earlier call on the same dialog stays attached.
	 */
	public static void showProressNotCancel(Context context, String msg, boolean isCancel) {

		if (context != null) {
			try {
				if (pd != null && pdContext != context) {
					closeProgress();
				}
				if (pd == null) {
					pd = new ProgressDialog(context);
					pdContext = context;
				}
				if (pd.isShowing()) {
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
				}

				pd.setMessage(msg);
				pd.setCancelable(isCancel);
				pd.show();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Works when pd is already null; dismiss errors are swallowed and pd is dropped either way, so
	 * the next show call builds a new dialog.
	 */
	public static void closeProgress() {
		try {
			if (pd != null) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				pd = null;
			}
			pdContext = null;
		} catch (Exception e) {

		}
	}

	public static AlertDialog.Builder mDialog;

	/**
	 * 普通提示
	 * @param context
	 * @param msg
	 */
	public static void showDialog(Context context, String msg) {
		try {
			// Icon, title and button text come from app resources; the OK button has no listener,
			// so tapping it only closes the dialog.
			mDialog = new AlertDialog.Builder(context);
			mDialog.setIcon(R.drawable.ic_launcher);
			mDialog.setTitle(R.string.notice);
			mDialog.setMessage(msg);
			mDialog.setPositiveButton(R.string.ok,null );
			mDialog.show();
		} catch (Exception e) {
		}
	
	}
	
	/**
	 * Defaults to non-cancelable, so back and outside taps do not close the dialog.
	 */
	public static void showAlertDialog(Context context,String title,String msg,String sure,DialogInterface.OnClickListener leftClick,String cancel,DialogInterface.OnClickListener rightClick){
		showAlertDialog(context, title, msg, sure, leftClick, cancel, rightClick,false);
	}
	
	public static void showAlertDialog(Context context,String title,String msg,String sure,DialogInterface.OnClickListener leftClick,String cancel,DialogInterface.OnClickListener rightClick,boolean isCancel){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An empty or null title or message is passed as null and left unset; a button is added
		// only when its text is non-empty.
		builder.setTitle(TextUtils.isEmpty(title) ?null:title); 
		builder.setMessage(!TextUtils.isEmpty(msg)? msg:null);
		if(!TextUtils.isEmpty(sure)){
			builder.setPositiveButton(sure,leftClick);
		}
		if(!TextUtils.isEmpty(cancel)){
			builder.setNegativeButton(cancel,rightClick);
		}
		builder.create();
		builder.setCancelable(isCancel);
		builder.show();
	}
	
	public static void showAlertDialog(Context context,String title,String msg,String sure,String cancel){
		showAlertDialog(context, title, msg, sure, null, cancel, null);
	}
	
	public static void showAlertDialog(Context context,String title,String msg,String sure){
		showAlertDialog(context, title, msg, sure, null, null, null);
	}
	
	public static void showAlertDialog(Context context,String title,String msg,String sure,DialogInterface.OnClickListener leftClick){
		showAlertDialog(context, title, msg, sure, leftClick, null, null);
	}
	
	
	/**
	 * On the first back-key event (repeats are skipped) the dialog is dismissed and goBack is
	 * called on the activity; returning false leaves the event unconsumed, so the dialog's own
	 * back handling still runs.
	 */
	public static void showProress2(final BaseActivity context, String msg,boolean cancle) {

		if (context != null) {
			try {
				if (pd != null && pdContext != context) {
					closeProgress();
				}
				if (pd == null) {

					pd = new ProgressDialog(context);
					pdContext = context;

				}
				if (pd.isShowing()) {
					try {
						pd.dismiss();
					} catch (Exception e) {
					}

				}

				pd.setMessage(msg);
				pd.setCancelable(cancle);
				pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							try {
							pd.dismiss();
							} catch (Exception e) {
							}
							context.goBack();
							return false;
						} 
						return false;
					}
				});
				pd.show();

			} catch (Exception e) {

			}

		}
	}
	/**
	 * Cancelling this dialog finishes the given activity; dismissing it from code does not trigger
	 * onCancel, so closeProgress closes it without leaving the screen.
	 */
	public static void showProress(final BaseActivity context, String msg,boolean cancle) {

		if (context != null) {
			try {
				if (pd != null && pdContext != context) {
					closeProgress();
				}
				if (pd == null) {

					pd = new ProgressDialog(context);
					pdContext = context;

				}
				if (pd.isShowing()) {
					try {
						pd.dismiss();
					} catch (Exception e) {
					}

				}

				pd.setMessage(msg);
				pd.setCancelable(true);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						context.finish();
					}
				});
				pd.show();

			} catch (Exception e) {

			}

		}
	}
}
