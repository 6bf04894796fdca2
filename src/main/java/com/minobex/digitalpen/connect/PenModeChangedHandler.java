/*
 * Receives pen mode change responses; nothing is passed on to the manager or any listener.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PenCommand;

final class PenModeChangedHandler implements PenCommand.OnPenModeChangedListener {

	PenModeChangedHandler(final PenBLEManager penManager) {
	}

	@Override
	public final void onResponse(short state) {
		if (state != 1) {
			String.format("%d", state);
		}
	}

}
