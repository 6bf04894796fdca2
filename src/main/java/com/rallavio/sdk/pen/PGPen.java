package com.rallavio.sdk.pen;

/**
 * One pen's identity as the SDK reports it: Bluetooth address, serial, hardware id, type,
 * firmware version, name, vendor and product ids and operating mode.
 */
public class PGPen {

	/**
	 * The transport a pen type is connected over: ADP_601 through HID, ADP_611 over BLE and
	 * ADP_612 over SPP (see PenManager.penConnect).
	 */
	public enum PEN_TYPE {
		ADP_601,
		ADP_611,
		ADP_612
	}

	/**
	 * The fields hold Java defaults (null, 0) until set, and nothing here checks them.
	 */
	public String mBtAddress;
	public String mSerial;
	public String mHwId;
	public PEN_TYPE mPenType;
	public String mFirmwareVer;
	public String mName;
	public short mVid;
	public short mPid;
	public byte mPenMode;
}
