/*
 * Maps connection state changes from the pen SDK onto the manager's OnPenConnectListener. Only
 * STATE_CONNECTED and STATE_CONNECT_FAILED reach that listener. Bonding and disconnect are only
 * logged, and the other states do nothing.
 */
package com.minobex.digitalpen.connect;

import com.rallavio.sdk.pen.PenCommand;
import com.minobex.digitalpen.common.LogUtil;

final class PenConnectStateHandler implements PenCommand.OnConnectStateListener {

	/**
	 * 手写笔蓝牙连接管理类
	 */
	private PenBLEManager penManager = null;

	PenConnectStateHandler(final PenBLEManager penManager) {
		this.penManager = penManager;
	}

	@Override
	public final void onConnectState(final PenCommand.PEN_CONNECT_STATE connectState,
			PenCommand.PEN_CONNECT_FAILURE_CODE code) {
		switch (connectState) {
		case STATE_BONDING:
			//onBonding
			LogUtil.d("TEST:BR - onBonding()");
			break;
		case STATE_CONNECTING:
			//onConnecting
			break;
		case STATE_SCANNING:
			//onScanning
			break;
		case STATE_LISTENING:
			//onListening
			break;
		case STATE_CONNECTED:
			//onConnected
			LogUtil.d("TEST:BR - onConnected()");
			if (penManager.mOnPenConnectListener != null) {
				// A successful connect always reports 0 as the argument.
				penManager.mOnPenConnectListener.onConnected(0);
			}
			break;
		case STATE_DISCONNECTED:
			//onDisConnected
			LogUtil.d("TEST:BR - onDisConnected()");
			break;
		case STATE_DISCONNECTING:
			//onDisConnecting
			break;

		case STATE_CONNECT_FAILED:
			//onConnectFailed
			LogUtil.d("TEST:BR - onConnected()");
			if (penManager.mOnPenConnectListener != null) {
				// The error passed on is the failure code's ordinal, so reordering that enum
				// changes the numbers callers see; code must be non-null here because ordinal() is
				// called on it.
				penManager.mOnPenConnectListener.onConnectFailed(code.ordinal());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Timeouts are dropped without notifying anyone.
	 */
	@Override
	public final void onTimeout() {
	}

}
