package com.rallavio.lib.ui.dialog;

import android.content.DialogInterface;

/**
 * The "No" button of WarningDialogRunnable's warning: closes the dialog.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	DialogDismissListener(WarningDialogRunnable owner) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the dialog whichever button index arrives in which.
		dialog.dismiss();
	}
}
