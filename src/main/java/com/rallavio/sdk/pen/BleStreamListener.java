/*
 * Adapts the BLE stream callbacks to the manager's listeners: coordinates and pen up/down go to
 * penStreamListener, battery level to batteryInfoListener, memory fill level to
 * memoryUsedListener, and a new session is reported through markGotNewSession. Each forward is
 * skipped when its listener is null.
 */
package com.rallavio.sdk.pen;

import android.util.Log;

import com.rallavio.lib.streaming.ble.OnBLEPenStreamListener;

final class BleStreamListener implements OnBLEPenStreamListener {
	final PenManager penManager;
	BleStreamListener(final PenManager penManager) { this.penManager = penManager; }

	public final int onCoord(long nTimeStamp, long ullPageAddress, short nX,short nY, byte nForce, byte nSeq) {

		Log.d("PenManager", "coord x: " + nX + "coord y: " + nY + "pageAddress: "+ ullPageAddress);
		
		if (penManager.penStreamListener != null) {
			// Coordinates are passed through unchanged, with the overlay argument fixed to true.
			penManager.penStreamListener.onCoord(nTimeStamp, ullPageAddress, nX, nY, nForce, nSeq, true);
		}
		return 0;
	}

	public final int onNoCoord(int m_nEventType) { return 0; }
	public final int onPendown(byte nSeq) {
		if (penManager.penStreamListener != null) {	penManager.penStreamListener.onPendown(nSeq); }
		return 0;
	}
	public final int onPenup(byte nSeq) {
		if (penManager.penStreamListener != null) { penManager.penStreamListener.onPenup(nSeq); }
		return 0;
	}
	public final int onRemainBattery(int nBattery) {
		if (penManager.batteryInfoListener != null) { 
			penManager.batteryInfoListener.onResponse(nBattery); 
		}
		// The battery and memory callbacks return 1 and the others return 0, whether or not a
		// listener is set.
		return 1;
	}
	public final int onSoundCtrol(byte nSoundSetting, byte nSleepVibration) { return 0; }
	public final int onDisconnected() { return 0; }
	public final int onNewSession(long nTimeStamp, int nVid, int nPid, long lPenMac, int nPenTypeDefine) {
		PenManager.markGotNewSession(penManager, true);
		return 0;
	}

	public final int onMemoryFillLevel(int nMemoryFillLevel) {
		if (penManager.memoryUsedListener != null) { 
			penManager.memoryUsedListener.onResponse(nMemoryFillLevel); 
		}
		return 1;
	} 	
};
