// Stand-in for the pen SDK's HID transport (ADP-601 pens, which the system's HID pen service
// connects; that service is not here). A connect request is refused and no command reaches a pen.
package com.rallavio.lib.streaming.hid;

import android.content.Context;

import com.rallavio.lib.streaming.OnPenDataListener;
import com.rallavio.lib.streaming.PGPenInterface;
import com.rallavio.sdk.pen.PenCommand;

public class PGHIDManager extends PGPenInterface {
	private static PGHIDManager sInstance = null;

	public static PGHIDManager GetInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PGHIDManager();
		}
		return sInstance;
	}

	@Override
	public void penConnectReq(String devAddr, OnPenDataListener sListener, boolean bPaused, int nRetry) {
		mOnPenDataListener = sListener;
		NotifyConnection(NOTIFY_CONNECTION.NC_CONNECT_STATE,
				new NotifyConnectStateArgs(PenCommand.PEN_CONNECT_STATE.STATE_CONNECT_FAILED, PenCommand.PEN_CONNECT_FAILURE_CODE.REASON_REFUSED));
	}

	@Override public void penDisconnectReq() {}
	@Override public void destroy() {}
	@Override protected void OnConnectFailed(PenCommand.PEN_CONNECT_FAILURE_CODE code) { mOnPenDataListener = null; }
	@Override public void OnDisconnected(PenCommand.PEN_CONNECT_FAILURE_CODE code) { mOnPenDataListener = null; }
	@Override public boolean penPauseStream() { return false; }
	@Override public boolean penResumeStream() { return false; }
	@Override public boolean penPenInfoReq() { return false; }
	@Override public boolean penBatteryInfoReq() { return false; }
	@Override public boolean penGetMemoryUsed() { return false; }
	@Override public void penClearMemory() {}
	@Override public boolean penGetSoundStatus() { return false; }
	@Override public boolean penSetSoundControl(byte soundId, boolean bEnabled) { return false; }
	@Override public boolean penGetSleepNotificationStatus() { return false; }
	@Override public boolean penSetSleepNotificationControl(boolean bEnabled) { return false; }
	@Override public boolean penConfirmSleepNotification(boolean bSleep) { return false; }
	@Override public boolean penGetIdleSleepControl() { return false; }
	@Override public boolean penSetIdleSleepControl(boolean bEnabled, short timeout) { return false; }
	@Override public boolean penGetConnectionSleepTimeout() { return false; }
	@Override public boolean penSetConnectionSleepTimeout(boolean bEnabled, short timeout) { return false; }
	@Override public boolean penGetNoConnectionAlarm() { return false; }
	@Override public boolean penSetNoConnectionAlarm(boolean bEnabled) { return false; }
	@Override public boolean penSetOpMode(byte nOpMode) { return false; }
	@Override public boolean penSetHoverMode(byte nHoverMode) { return false; }
	@Override public void sendHostMessage(byte[] payload, byte nPayloadLength) {}
}
