package com.minobex.digitalpen.storage;

/**
 * This app's registration with the SDK's server: one row of the SdkInfo table, keyed by the
 * device's serial (its IMEI); regId is empty until the server has registered it.
 */
public class SdkInfo {
	public String sdkId;
	public int type;
	public String name;
	public String version;
	public String mac;
	/**
	 * The key that SdkInfoDao looks rows up by.
	 */
	public String serialNum;
	public String regId;
}
