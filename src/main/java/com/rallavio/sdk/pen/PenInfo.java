/*
 * Holds a pen's identity fields inherited from PGPen together with a connection state, and offers
 * a lazily created shared instance. The state is a static field, so every PenInfo reads and writes
 * the same value, and constructing any new PenInfo resets it to STATE_NONE. The firmware getters
 * parse the stored version string by character position.
 */
package com.rallavio.sdk.pen;

import com.rallavio.lib.log.LOG;

public class PenInfo extends PGPen {

	private final static String TAG = "PenInfo";
	public static PenCommand.PEN_CONNECT_STATE mPenState;
	static PenInfo sharedInstance = null;
	
	public PenInfo() {
		LOG.d("PenInfo", "CONNECT:setPenState() from PenInfo() - STATE_NONE");
		mPenState = PenCommand.PEN_CONNECT_STATE.STATE_NONE;
	}
	
	public static PenInfo CreateInstance() {
		if( sharedInstance == null) {
			sharedInstance = new PenInfo();
		}
		return (PenInfo)sharedInstance;
	}

	public String getPenBtAddress() {
		return mBtAddress;
	}
	
	public String getPenFwVersion() {
		String ver = "No Information";
		// Index 0 is parsed as the major digit, index 1 is skipped, and indices 2 and 3 are copied
		// as characters, so a stored "1.23" becomes "1.2.3"; null or "No Information" yields "No
		// Information".
		if (mFirmwareVer != null && !mFirmwareVer.equals("No Information")) {
			int major_ver = Integer.parseInt((String) mFirmwareVer.subSequence(0, 1));
			char minor_1_ver = mFirmwareVer.charAt(2);;
			char minor_2_ver = mFirmwareVer.charAt(3);;		
			ver = String.format("%d.%c.%c", major_ver, minor_1_ver, minor_2_ver);
		}		
	
		return ver;
	}
	
	
	public int getPenFwVersionMajor() {
		int major_ver = 0;
		// All three digit positions are parsed even though only the major is returned, so a
		// non-digit at index 0, 2 or 3 raises NumberFormatException; "1.23" gives 1.
		if (mFirmwareVer != null && !mFirmwareVer.equals("No Information")) {
			major_ver = Integer.parseInt((String) mFirmwareVer.subSequence(0, 1));
			int minor_1_ver = Integer.parseInt((String) mFirmwareVer.subSequence(2, 3));
			int minor_2_ver = Integer.parseInt((String) mFirmwareVer.subSequence(3, 4));		
		}
		return major_ver;	
	}
		
	public int getPenFwVersionMinor1() {
		int minor_1_ver = 0;
		// Same parsing as the major getter; "1.23" gives 2, while null or "No Information" gives
		// 0.
		if (mFirmwareVer != null && !mFirmwareVer.equals("No Information")) {
			int major_ver = Integer.parseInt((String) mFirmwareVer.subSequence(0, 1));
			minor_1_ver = Integer.parseInt((String) mFirmwareVer.subSequence(2, 3));
			int minor_2_ver = Integer.parseInt((String) mFirmwareVer.subSequence(3, 4));		
		}
		return minor_1_ver;	
	}

	public int getPenFwVersionMinor2() {
		int minor_2_ver = 0;
		// With "1.23" this returns 3.
		if (mFirmwareVer != null && !mFirmwareVer.equals("No Information")) {
			int major_ver = Integer.parseInt((String) mFirmwareVer.subSequence(0, 1));
			int minor_1_ver = Integer.parseInt((String) mFirmwareVer.subSequence(2, 3));
			minor_2_ver = Integer.parseInt((String) mFirmwareVer.subSequence(3, 4));		
		}
		return minor_2_ver;	
	}

	
	public String getPenHwId() {
		return mHwId;
	}
	
	public PEN_TYPE getPenType() {
		return mPenType;
	}

	public PGPen getPenInfo() {
		return (PGPen)this;
	}
	
	public String getPenName() {
		return mName;
	}
	
	public String getPenSerial() {
		return mSerial;
	}
		
	public PenCommand.PEN_CONNECT_STATE getPenState() {
		return mPenState;
	}

	public void setPenBtADdress(String btAddress) {
		mBtAddress = btAddress;
	}
	
	public void setPenInfo(PGPen pen) {
		mBtAddress = pen.mBtAddress;
		mSerial = pen.mSerial;
		mHwId = pen.mHwId;
		mPenType = pen.mPenType;
		mFirmwareVer = pen.mFirmwareVer;
		mName = pen.mName;

		mVid = pen.mVid;
		mPid = pen.mPid;
	}
	
	public void setPenInfo( String btAddress, String penSerial, short vid, short pid, String penHwId, 
									String penFwVer, String penName, PEN_TYPE penType, byte penMode) { 
		// A null string or a zero id keeps the previous value, while penMode is always
		// overwritten.
		if (btAddress != null) mBtAddress = btAddress; 
		if (penSerial != null) mSerial = penSerial; 
		if (penHwId != null) mHwId = penHwId;
		if (penFwVer != null) mFirmwareVer = penFwVer;		
		if (penName != null) mName = penName;
		if (penType != null) mPenType = penType;
		if (vid != 0)	mVid = vid;
		if (pid != 0) mPid = pid;
		mPenMode = penMode;
	}

	public void setPenName(String penName) {
		mName = penName;
	}
	public void setPenSerial(String penSerial) {
		// This variant resets the vendor and product ids to 0, whereas the three-argument one sets
		// them.
		mSerial = penSerial;
		mVid = 0;
		mPid = 0;		
	}

	public void setPenSerial(String penSerial, short vid, short pid) {
		mSerial = penSerial;
		mVid = vid;
		mPid = pid;
	}

	
	public void setPenState(PenCommand.PEN_CONNECT_STATE state) {
		LOG.d("PGPen", "CONNECT:setPenState() - " + state.toString());
		// This writes the static field, so the state changes for every PenInfo, not just this one.
		this.mPenState = state;
	}
	
	public void setPenType(PEN_TYPE penType) {
		mPenType = penType;
	}
}
