/*
 * Static helpers that show and dismiss PGDialogFragment dialogs inside a FragmentActivity and find
 * them again by two fixed tags: one shared by alerts and confirms, one for spinners. Each method
 * casts the given Context to FragmentActivity, so only such a Context works. Before adding a new
 * fragment, the show methods remove the old one under the same tag, except showConfirmDlg.
 * PGDialogFragment keeps its listeners in static fields, so the newest call sets the listeners
 * used whenever a dialog is next built.
 */
package com.rallavio.lib.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class PGShowDialogFragment {

	private static final String PROGRESS_TAG = "TAG_DIALOG_PROGRESS";
	private static final String ALERT_TAG = "TAG_DIALOG_ALERT";
	private static Thread thread = null;
	private static Context context;
	
	public PGShowDialogFragment(Context context) {
		PGShowDialogFragment.context = context;
	}
	
	/**
	 * Nothing happens when no fragment holds the alert tag.
	 */
	public static void dismissAlertDialog(Context context) {
		FragmentActivity curActivity = (FragmentActivity) context;
		FragmentManager fm = curActivity.getSupportFragmentManager();
		if(fm != null) {
			Fragment prev = fm.findFragmentByTag(ALERT_TAG);
			if(prev != null) {
				DialogFragment df = (DialogFragment)prev;
				df.dismiss();
			}
		}
	}
	
	public static void dismissProgressDialog(Context context) {
		FragmentActivity curActivity = (FragmentActivity) context;
		FragmentManager fm = curActivity.getSupportFragmentManager();
		if(fm != null) {
			Fragment prev = fm.findFragmentByTag(PROGRESS_TAG);
			if(prev != null) {
				DialogFragment df = (DialogFragment)prev;
				df.dismiss();
			}
		}
	}
	
	public static void showAlertDlg(Context context, String title, String message, DialogInterface.OnClickListener onClickPositiveListener) {
		FragmentActivity activity = (FragmentActivity)context;
		// This transaction only removes the previous alert. show() adds the new fragment in its
		// own transaction, which it commits itself, and this one is committed afterwards.
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(ALERT_TAG);
		if(prev != null) {
			ft.remove(prev);
		}
		
		PGDialogFragment alertDlg = PGDialogFragment.newInstance(PGDialogFragment.DLG_ALERT, title, message, onClickPositiveListener, null);
		alertDlg.show(activity.getSupportFragmentManager(), ALERT_TAG);
		ft.commit();
		
	}
	
	public static void showConfirmDlg(Context context, String title, String message, DialogInterface.OnClickListener onClickPositiveListener, DialogInterface.OnClickListener onClickNegativeListeenr) {
		FragmentActivity activity = (FragmentActivity)context;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		
		// Unlike showAlertDlg, an existing fragment under the alert tag is not removed, so a
		// confirm can sit over an earlier alert with the same tag.
		PGDialogFragment alertDlg = PGDialogFragment.newInstance(PGDialogFragment.DLG_CONFIRM, title, message, onClickPositiveListener, onClickNegativeListeenr);
		alertDlg.show(activity.getSupportFragmentManager(), ALERT_TAG);
		ft.commit();
		
	}
	
	public static void showProgressDialog(Context context, String message) {
		
		PGShowDialogFragment.context = context;
		FragmentActivity curActivity = (FragmentActivity) context;
		
		// DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = curActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = curActivity.getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // The removal goes on the back stack, so a back press pops this transaction and restores
        // the removed fragment.
        ft.addToBackStack(null);

        // Create and show the dialog.
        PGDialogFragment newFragment = PGDialogFragment.newInstance(PGDialogFragment.DLG_PROGRESS_NOTEXT, null, message);
        newFragment.show(curActivity.getSupportFragmentManager(), PROGRESS_TAG);
        ft.commit();
			
	}
	
	public static void showProgressDialog(Context context, String message, Runnable runnable) {
		PGShowDialogFragment.context = context;
		FragmentActivity curActivity = (FragmentActivity) context;
		
		// DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = curActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = curActivity.getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        PGDialogFragment newFragment = PGDialogFragment.newInstance(PGDialogFragment.DLG_PROGRESS_NOTEXT, null, message);
        newFragment.show(curActivity.getSupportFragmentManager(), PROGRESS_TAG);
        ft.commit();
			    
        // The runnable starts on a new background thread right after the dialog is requested and
        // runs alongside it. Closing the spinner, for example with dismissProgressDialog on the UI
        // thread, is left to the caller. The thread is kept only in a static field that the next
        // call overwrites.
        if(runnable != null) {
	        thread = new Thread(runnable);
	        thread.start();
        }
	}
}
