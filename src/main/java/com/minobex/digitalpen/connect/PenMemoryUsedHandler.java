/*
 * Passes the pen memory usage reported by the pen SDK to the manager's stream listener as a fill
 * level, logging it as a percentage first.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PenCommand;
import com.minobex.digitalpen.common.LogUtil;

final class PenMemoryUsedHandler implements PenCommand.OnMemoryUsedListener {

	/**
	 * 手写笔蓝牙连接管理类
	 */
	private PenBLEManager penManager = null;

	PenMemoryUsedHandler(final PenBLEManager penManager) {
		this.penManager = penManager;
	}

	@Override
	public final void onResponse(int level) {
		LogUtil.d("<----- onMemoryUsed() used? " + level + " %");
		// Skipped when no stream listener is set; the value is not stored.
		if (penManager.mOnPenStreamListener != null) {
			penManager.mOnPenStreamListener.onMemoryFillLevel(level);
		}
	}

	@Override
	public final void onTimeout() {
	}

}
