/*
 * Receives the pen's hardware details from the pen SDK, logs them, and forwards them to the
 * manager's PenInfoListener when one is set.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PGPen;
import com.rallavio.sdk.pen.PenCommand;
import com.minobex.digitalpen.common.LogUtil;

final class PenInfoHandler implements PenCommand.OnPenInfoListener {

	/**
	 * 手写笔蓝牙连接管理类
	 */
	private PenBLEManager penManager = null;

	PenInfoHandler(final PenBLEManager penManager) {
		this.penManager = penManager;
	}

	@Override
	public final void onResponse(PGPen pen) {
		// Cleared before logging and forwarding, so both the log and the listener always get a
		// null address.
		pen.mBtAddress = null;

		LogUtil.d("<----- onResponse() PenInfo? \n" + "     PenName   : "
				+ pen.mName + "\n" + "     PenID     : " + pen.mSerial + "\n"
				+ "     PenPID    : " + pen.mPid + "\n" + "     PenVID    : "
				+ pen.mVid + "\n" + "     PenType   : " + pen.mPenType + "\n"
				+ "     PenAddress: " + pen.mBtAddress + "\n"
				+ "     PenFWVer  : " + pen.mFirmwareVer + "\n");

		if (penManager.mPenInfoListener != null) {
			// The pen type is always the ADP_611 ordinal, whatever pen.mPenType holds.
			penManager.mPenInfoListener.getPenInfo(pen.mName, pen.mSerial,
					pen.mPid, pen.mVid, PGPen.PEN_TYPE.ADP_611.ordinal(),
					pen.mBtAddress, pen.mFirmwareVer);
		}
	}

	@Override
	public final void onTimeout() {
	}

}
