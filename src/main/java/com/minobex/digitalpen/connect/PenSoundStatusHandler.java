/*
 * Logs the pen's overall and sleep sound settings reported by the pen SDK.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PenCommand;
import com.minobex.digitalpen.common.LogUtil;

final class PenSoundStatusHandler implements PenCommand.OnSoundStatusListener {

	PenSoundStatusHandler(final PenBLEManager penManager) {
	}

	@Override
	public final void onSoundStatus(byte allSound, byte sleepSound) {
		// Each flag is On only when it equals 1; any other byte logs Off.
		LogUtil.d(String.format("AllSound: %s SleepSound: %s",
				allSound == 1 ? "On" : "Off",
				sleepSound == 1 ? "On" : "Off"));
	}

}
