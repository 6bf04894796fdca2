/*
 * Implements the pen-data callback interface with almost every method as a no-op that returns 0.
 * Only connection-state changes reach the manager's connectStateListener, and only when one is
 * registered; pen information is written to the log. Coordinates, pen up/down, battery and memory
 * reports arriving here are dropped.
 */
package com.rallavio.sdk.pen;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.streaming.OnPenDataListener;

final class PenDataRelay implements OnPenDataListener {
	final PenManager penManager;
	PenDataRelay(final PenManager penManager) { this.penManager = penManager; }
	public final int OnHoverModeChanged(byte nStatus) { return 0; }
	public final int OnSleepNotification() { return 0; }
	public final int OnSleepNotificationError() { return 0; }
	public final int OnSleepNotificationStatus(boolean bOn) { return 0; }
	public final int onBatteryStatus(int percent) { return 0; }
	public final int onConnectState(PenCommand.PEN_CONNECT_STATE connectStatus, PenCommand.PEN_CONNECT_FAILURE_CODE result) { 
		// Status and failure code are forwarded as received, with no mapping and no change to
		// stored pen state, unlike ConnectEventRelay, which also records a state.
		if (penManager.connectStateListener != null) { penManager.connectStateListener.onConnectState(connectStatus, result); }
		return 0; 
	}
	public final int onConnectionAlarmStatus(boolean bOn) { return 0; }
	public final int onCoord(long nTimeStamp, long ullPageAddress, short nX, short nY, byte nForce, byte nSeq, boolean bOverlay) { return 0; }
	public final int onMemoryCleared() { return 0; }
	public final int onMemoryUsed(int percent) { return 0; }
	public final int onNoCoord(short m_nEventType, byte nSeq) { return 0; }
	public final int onPenInfo(long nTimeStamp, short nVid, short nPid, String macAddr, String sdkVersion, byte penMode) { 
		// The MAC address argument is logged under the PenSerial label together with the vendor
		// and product ids; the timestamp, SDK version and mode are not used.
		LOG.i("PenManager", "PGSDK:RSP:DEBUG - onPenInfo() - PenSerial: " + macAddr + " nVid: " + nVid + " nPid: " + nPid);	
		return 0;
	}
	public final int onPenModeChanged(short penMode) { return 0; }
	public final int onPendown(byte nSeq) { return 0; }
	public final int onPenup(byte nSeq) { return 0; }
	public final int onSleepConnectStatus(byte sleepStatus, short iSleepCnnectTime) { return 0; }
	public final int onSleepIdleStatus(byte sleepStatus, short iSleepIdleTime) { return 0; }
	public final int onSoundStatus(byte soundStatus, byte segment) { return 0; }
	public final int onStreamPaused() { return 0; }
	public final int onStreamResumed() { return 0; }
};
