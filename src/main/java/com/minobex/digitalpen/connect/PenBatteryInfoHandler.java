/*
 * Passes battery level responses from the pen SDK to the manager's stream listener and logs each
 * level first. Timeouts are ignored.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PenCommand;
import com.minobex.digitalpen.common.LogUtil;

final class PenBatteryInfoHandler implements PenCommand.OnBatteryInfoListener {

	/**
	 * 手写笔蓝牙连接管理类
	 */
	private PenBLEManager penManager = null;

	PenBatteryInfoHandler(final PenBLEManager penManager) {
		this.penManager = penManager;
	}

	@Override
	public final void onResponse(int level) {
		LogUtil.d("TEST:BR - onBatteryInfo():" + level);
		// The listener is read on each response, so while it is null the level is dropped.
		if (penManager.mOnPenStreamListener != null) {
			penManager.mOnPenStreamListener.onRemainBattery(level);
		}
	}

	@Override
	public final void onTimeout() {
	}
}
