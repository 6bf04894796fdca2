/*
 * Callback contract for events reported by a pen: stream and connection state, pen contact and
 * coordinate samples, and device status such as battery, memory, sound and sleep settings. Every
 * callback returns an int to whatever code invokes it.
 */
package com.rallavio.lib.streaming;

import com.rallavio.sdk.pen.PenCommand;

public interface OnPenDataListener {
	
	int onStreamPaused();
	int onStreamResumed();
	int onSoundStatus(byte nOnOff, byte nVolume);
	int onBatteryStatus(int nBatteryTime);
	int onPendown(byte nType);
	int onPenup(byte nType);
	int onNoCoord(short x, byte y);
	int onCoord(long x, long y, short nPressure, short nAngle, byte nButtonType, byte nTool, boolean bDot );
	int onPenModeChanged(short nPenMode);
	int onPenInfo(long nSaId, short nMajorVersion, short nMinorVersion, String szFirmwareVersion, String szProtocolVersion, byte prtcl);
	int onMemoryUsed( int nMemUsed );
	int onMemoryCleared();
	int onSleepConnectStatus(byte nTimeSetting, short nConnectStatus);
	int onSleepIdleStatus(byte nTimeSetting, short nIdleStatus);
	int OnSleepNotification();
	int OnSleepNotificationError();
	int onConnectionAlarmStatus(boolean bTimeSetting);
	int OnSleepNotificationStatus(boolean bTimeSetting);
	int onConnectState(PenCommand.PEN_CONNECT_STATE state, PenCommand.PEN_CONNECT_FAILURE_CODE failCode);
	int OnHoverModeChanged(byte isChanged);
	
}
