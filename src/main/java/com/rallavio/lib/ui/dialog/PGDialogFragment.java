/*
 * A DialogFragment that builds one of four dialogs, chosen by a type string in its arguments: an
 * untitled spinner, a spinner with text, an OK/Cancel confirm, or an OK-only alert. The
 * newInstance factories put the title, message and type into the arguments and write the type and
 * button listeners into static fields. onCreateDialog later reads the title, message and type back
 * from the arguments but takes the listeners from the statics.
 */
package com.rallavio.lib.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.raltadex.kouyu.R;

public class PGDialogFragment extends DialogFragment {
	
	public static final String DLG_ALERT = "DLG_ALERT";
	public static final String DLG_CONFIRM = "DLG_CONFIRM";
	public static final String DLG_PROGRESS_TEXT = "DLG_PROGRESS_TEXT";
	public static final String DLG_PROGRESS_NOTEXT = "DLG_PROGRESS_NOTEXT";
	
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_CANCELABLE = "cancelable";
	private static final String ARG_TYPE = "type";
	
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;
	/**
	 * The untitled spinner is built once per fragment instance and reused if onCreateDialog runs
	 * again on the same instance.
	 */
	private Dialog dialog = null;
	/**
	 * Type and listeners are static, so the newest newInstance call decides the listeners for
	 * every instance, including ones recreated later; the type is also kept in the arguments.
	 */
	private static String dialogType;
	
	private static DialogInterface.OnClickListener positiveListener;
	private static DialogInterface.OnClickListener negativeListener;
	private static DialogInterface.OnClickListener neutralListener;
	
	/**
	 * Clears the static positive listener left by any earlier call.
	 */
	public static PGDialogFragment newInstance(String dialog, String title, String message) {
		positiveListener = null;
		PGDialogFragment frag = new PGDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, dialog);
        if (title != null) {
        	args.putString(ARG_TITLE, title);
        }
        
        if (message != null) {
        	args.putString(ARG_MESSAGE, message);
        }
        
        
        frag.setArguments(args);
        dialogType = dialog;
        return frag;
    }
	
	/**
	 * Both listeners are overwritten. A null listener leaves that button with no callback, and
	 * such an AlertDialog button only dismisses the dialog.
	 */
	public static PGDialogFragment newInstance(String dialog, String title, String message, DialogInterface.OnClickListener onPositiveClicked, 
            DialogInterface.OnClickListener onNegativeClicked) {
		
		positiveListener = onPositiveClicked;
		negativeListener = onNegativeClicked;
		
		PGDialogFragment frag = new PGDialogFragment();
        Bundle args = new Bundle();
        if (title != null) {
        	args.putString(ARG_TITLE, title);
        }
        
        if (message != null) {
        	args.putString(ARG_MESSAGE, message);
        }
                
        args.putString(ARG_TYPE, dialog);
        frag.setArguments(args);
        dialogType = dialog;
        return frag;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString(ARG_TITLE);
		String message = getArguments().getString(ARG_MESSAGE);
		// The static type is refreshed from this fragment's own arguments. A recreated dialog
		// therefore keeps its type even if another newInstance call ran since.
		dialogType = getArguments().getString(ARG_TYPE);
		
		// The untitled spinner ignores the title and message, is not cancelable, and is shown here
		// directly. Only an explicit dismiss closes it.
		if(dialogType.equals(DLG_PROGRESS_NOTEXT)) {
			if(dialog == null) {
				dialog = new Dialog(getActivity(), R.style.PGDialog);
				ProgressBar pb = new ProgressBar(getActivity());
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.addContentView(pb,params);
				dialog.setCancelable(false);
			}
			dialog.show();
			return dialog;
		} else if(dialogType.equals(DLG_PROGRESS_TEXT)) {
			
			// The text spinner is cancelable on both the dialog and the fragment.
			// setRetainInstance keeps this fragment instance across activity recreation.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(message);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			setCancelable(true);
			setRetainInstance(true);
			
			return progressDialog;
			
		} else if(dialogType.equals(DLG_CONFIRM)){ 
		
			// The title is set only when given, and the message always. Both buttons take whatever
			// static listeners are current when the dialog is built.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
			if(title != null) builder.setTitle(title); 
			// set message of dialog 
			builder.setMessage(message); 
			
			// if positive button of dialog is clicked
			builder.setPositiveButton(android.R.string.ok, positiveListener); 
			
			//if negative button of dialog is clicked
			builder.setNegativeButton(android.R.string.cancel, negativeListener); 
			
			alertDialog = builder.create();
			
			return alertDialog;
		}  else if(dialogType.equals(DLG_ALERT)){ 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
			if(title != null) builder.setTitle(title); 
			// set message of dialog 
			builder.setMessage(message); 
			
			builder.setPositiveButton(android.R.string.ok, positiveListener);
			
			alertDialog = builder.create();
			
			return alertDialog;
		}  
		
		
		// Any type other than the four constants gets no dialog from this method.
		return null;
	}
	

}
