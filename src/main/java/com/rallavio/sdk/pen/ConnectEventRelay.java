/*
 * Turns connection outcomes from the streaming library into listener callbacks and stored pen
 * state, and starts the session timer once a link is up.
 */
package com.rallavio.sdk.pen;

import com.rallavio.lib.streaming.ble.OnPenConnectListener;

final class ConnectEventRelay implements OnPenConnectListener {
	final PenManager penManager;
	ConnectEventRelay(final PenManager penManager) { this.penManager = penManager; }
	public final void onConnectFailed(final int reasonCode) { 
		PenCommand.PEN_CONNECT_FAILURE_CODE mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE;
		
		// Codes 0 to 6 each map to an enum constant; anything else, for example 9, keeps
		// REASON_NONE.
		switch (reasonCode) {
			case 0: mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE; break;
			case 1: mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_TIMEOUT; break;
			case 2: mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_POWER_OFF; break;
			case 3: mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_DEVICE_BUSY; break;
			case 4:	mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_CANCELLED; break;
			case 5: mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_INVALID_EXCHANGE; break;
			case 6: mReasonCode = PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_SOCKET_ERROR; break;
			default: break;
		}
		
		if (penManager.connectStateListener != null) {
			// The listener is told STATE_DISCONNECTED while the stored state becomes
			// STATE_CONNECT_FAILED; with no listener registered, neither happens and the stored
			// state stays as it was.
			penManager.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_DISCONNECTED, mReasonCode);
			penManager.setPenState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED);
		} 
	}

	public final void onConnected(final int versionId) {
		if (penManager.connectStateListener != null) {
			penManager.connectStateListener.onConnectState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_NONE);
			penManager.setPenState(PenCommand.PEN_CONNECT_STATE.STATE_CONNECTED);				
		} 		
		// Unlike the state update above, starting the timer does not depend on a listener being
		// registered.
		penManager.startSessionTimer();	
	}
	public final void onPenServiceStarted() {}
};
