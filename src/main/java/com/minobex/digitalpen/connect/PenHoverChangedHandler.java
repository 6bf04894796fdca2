/*
 * Logs hover mode changes reported by the pen SDK; nothing else reacts to them.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PenCommand;
import com.minobex.digitalpen.common.LogUtil;

final class PenHoverChangedHandler implements PenCommand.OnHoverModeChangedListener {

	/**
	 * The manager argument is not stored.
	 */
	PenHoverChangedHandler(final PenBLEManager penManager) {
	}

	@Override
	public final void OnHoverState(byte state) {
		// Only byte 1 counts as enabled; 0 or any other value logs Disabled.
		LogUtil.d("<----- onHoverState(" + state + ") ? "
				+ (state == (byte) 1 ? "Enabled" : "Disabled"));
	}

}
