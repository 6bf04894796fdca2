package com.minobex.digitalpen.storage;

/**
 * A pen used with this app, as the SDK reports it to its server: the app's SdkInfo fields and
 * the pen's serial. One row of the PenInfo table.
 */
public class PenInfo2 {
	public String sdkId;
	public int type;
	public String name;
	public String version;
	public String mac;
	public String serialNum;
	public String regId;
	/**
	 * The key that PenInfoDao finds and updates rows by.
	 */
	public String penSerialNum;
}
