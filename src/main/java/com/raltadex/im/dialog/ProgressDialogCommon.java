/*
 * Shows a frameless loading dialog with an optional message, opened through static showDialog
 * calls and closed through dismissDialog, so callers never keep a reference. The message and the
 * outside-touch flag are stored in the fragment arguments so they survive recreation. onCreate
 * reads them back, onCreateView puts the text into the layout, and onStart applies the window
 * settings once the Dialog exists. A static field tracks the instance to dismiss.
 */
package com.raltadex.im.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltadex.kouyu.R;

public class ProgressDialogCommon extends DialogFragment {

    /**
     * The outside-touch flag uses the literal key "CanceledOnTouchOutside" in both newInstance and
     * onCreate, so those two strings must stay equal.
     */
    private static final String DIALOG_MESSAGE = "progressDialogCommon_message";


    private String mMessage;
    private TextView mDialogMessage;
    /**
     * Only one dialog is tracked at a time. If a second dialog is shown before the first is
     * dismissed, this reference moves to the newer one.
     */
    private static ProgressDialogCommon dialogCommon;
    private boolean canceledOnTouchOutside;

    public static ProgressDialogCommon newInstance(String message) {
        // Touch outside defaults to false.
        return newInstance(message, false);
    }

    public static ProgressDialogCommon newInstance(String message, boolean CanceledOnTouchOutside) {
        Bundle args = new Bundle();
        args.putString(DIALOG_MESSAGE, message);
        args.putBoolean("CanceledOnTouchOutside", CanceledOnTouchOutside);

        ProgressDialogCommon dialogCommon = new ProgressDialogCommon();
        dialogCommon.setArguments(args);
        return dialogCommon;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the framework recreates the fragment, this points the static reference at the new
        // instance, so dismissDialog reaches the dialog actually on screen.
        if (savedInstanceState != null) {
            dialogCommon = this;
        }
        mMessage = getArguments().getString(DIALOG_MESSAGE);
        canceledOnTouchOutside = getArguments().getBoolean("CanceledOnTouchOutside");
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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.im_fragment_progress_dialog,
                container, false);
        mDialogMessage = (TextView) v.findViewById(R.id.progressDialog_message);
        // A null message, as passed by showDialog(fm), leaves the layout's own text.
        if (mMessage != null) {
            mDialogMessage.setText(mMessage);
        }
        return v;
    }

    //设置弹窗是否可取消
    public static void showDialog(FragmentManager fm,
                                  String message, boolean cancelable) {
        dialogCommon = ProgressDialogCommon.newInstance(message);
        dialogCommon.show(fm, "");
        // Called after show, because the show transaction has not yet created the Dialog, so the
        // flag is stored and applied when it is created.
        dialogCommon.setCancelable(cancelable);
    }

    public static void showDialog(FragmentManager fm,
                                  String message, boolean cancelable, boolean CanceledOnTouchOutside) {
        dialogCommon = ProgressDialogCommon.newInstance(message, CanceledOnTouchOutside);
        dialogCommon.show(fm, "");
        dialogCommon.setCancelable(cancelable);
    }

    public static void showDialog(FragmentManager fm,
                                  String message) {
        dialogCommon = ProgressDialogCommon.newInstance(message);
        dialogCommon.show(fm, "");
    }

    public static void showDialog(FragmentManager fm) {
        showDialog(fm, null);
    }

    //主动取消loading弹窗
    public static void dismissDialog() {
        if (dialogCommon != null) {
            try {
                // This can dismiss after state has been saved, and any exception is swallowed, so
                // calling it with no dialog showing does nothing visible.
                dialogCommon.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because getDialog is only available once the Dialog has been
        // created. The transparent background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
