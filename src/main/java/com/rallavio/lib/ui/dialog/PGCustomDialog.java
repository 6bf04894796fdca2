/*
 * Static helpers that show a themed alert with a single yes button and one shared, non-cancelable
 * spinner dialog. The spinner and the Context that built it live in static fields, so showLoading
 * and dismissProgressDialog act on the same instance. Dismissing clears both fields, so the next
 * showLoading builds a fresh dialog.
 */
package com.rallavio.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raltadex.kouyu.R;

public class PGCustomDialog {
    
    private static Dialog progressDialog = null;
    private static Context progressContext = null;
    
    public static void ShowDialogAlert(Context context, final int message, final Runnable onYes) {
        ShowDialogAlert(context, context.getString(message), onYes);
    }
    
    public static void ShowDialogAlert(Context context, final Handler handler, final int messageResId, final DialogInterface.OnClickListener listener) {
        // Even with zero delay, the dialog is deferred to a later turn of the handler's Looper and
        // shown on that handler's thread, not inside the caller.
        handler.postDelayed(new WarningDialogRunnable(context, messageResId, listener), 0);
    }
    
    public static void ShowDialogAlert(Context context, final String message, final Runnable onYes) {
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PGDialog));
        
        // A null or empty message gives a dialog with no title. The text becomes the title, not
        // the body, and the yes button is the only button.
        if(message != null && message.length()>0) alertDialogBuilder.setTitle(message);
        alertDialogBuilder.setPositiveButton(android.R.string.yes, new RunnableClickListener(onYes));
        
        AlertDialog alertDialog = alertDialogBuilder
            .create();
        
        alertDialog.show();
    }
    
    public static void dismissProgressDialog() {
    	if(progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    		progressContext = null;
    	}
    }
    
    public static void showLoading(Context context) {
    	// Built once and reused while the same Context calls; a call from another Context
    	// replaces it.
    	if(progressDialog != null && progressContext != context) {
    		if(progressDialog.isShowing()) {
    			try {
    				progressDialog.dismiss();
    			} catch (IllegalArgumentException e) {
    				// The old window is already gone.
    			}
    		}
    		progressDialog = null;
    	}
    	if(progressDialog == null) {
    		progressDialog = new Dialog(context, R.style.PGDialog);
    		progressContext = context;
			ProgressBar pb = new ProgressBar(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			progressDialog.addContentView(pb,params);
			progressDialog.setCancelable(false);
    	}
    	// show() runs on every call, even when the reused dialog is already visible. Contexts are
    	// compared by reference.
    	progressDialog.show();
		
    }
}
