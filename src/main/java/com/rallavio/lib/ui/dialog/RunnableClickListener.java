package com.rallavio.lib.ui.dialog;

import android.content.DialogInterface;

/**
 * A dialog button that runs the caller's action; none given, the button only closes the dialog.
 */
final class RunnableClickListener implements DialogInterface.OnClickListener {
	private final Runnable action;

	RunnableClickListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A null action runs nothing; the dialog still closes after the click.
		if (action != null) {
			action.run();
		}
	}
}
