/*
 * Plain holder for one content entry's name and its start and stop addresses.
 */
package com.raltadex.kouyu.xml;

public class LocalContent {
	public String mContentName;
	public String mStartAddress;
	public String mStopADdress;
	public long mStartAddress64;
	public long mStopAddress64;
}
