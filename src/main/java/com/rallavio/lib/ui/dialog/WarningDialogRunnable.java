/*
 * Builds and shows a Yes/No warning dialog whose message comes from a string resource. Being a
 * Runnable lets PGCustomDialog post it to a Handler and have the dialog appear on that handler's
 * thread.
 */
package com.rallavio.lib.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.raltadex.kouyu.R;

final class WarningDialogRunnable implements Runnable {
    private final Context context;
    private final int messageResId;
    private final DialogInterface.OnClickListener listener;

    WarningDialogRunnable(Context context, int messageResId, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.messageResId = messageResId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.PGDialog));
        
        // The dialog is not cancelable, so only its buttons close it. Yes calls the caller's
        // listener, and No goes to a DialogDismissListener built with this runnable.
        alertDialogBuilder.setTitle("Warning");

        // set dialog message
        alertDialogBuilder
            .setMessage(messageResId)
            .setCancelable(false)
            .setPositiveButton("Yes",listener)
            .setNegativeButton("No",new DialogDismissListener(this));
 
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
 
        // show it
        alertDialog.show();
    }
}
