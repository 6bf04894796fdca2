/*
 * Carries one notification: a stroke point, an event code, or device identity. Each constructor
 * fills only its own group of fields, and the rest keep Java's default of zero.
 */
package com.minobex.digitalpen.connect;

/**
 * Stroke信息通知
 * 
 * 
 */
public class NotifyArgs
{
	// Notification for stroke point.
	short mNX;
	short mNY;
	long mNTimeStamp;
	long mUllPageAddress;
	byte mNForce;
	
	// Notification for event information.
	int mEvent;
	
	short mSwVer;
	short mVid;
	short mPid;
	long mSerial;
	
	
	public NotifyArgs(int eventMsg)
	{
		mEvent = eventMsg;
	}
	
	public NotifyArgs(long timeStamp, long pageAddress, short nX, short nY, byte nForce)
	{
		mNTimeStamp = timeStamp;
		mUllPageAddress = pageAddress;
		mNX = nX;
		mNY = nY;
		mNForce = nForce;
	}
	
	/**
	 * The argument order differs from the field order: vid, pid, serial, then swVer.
	 */
	public NotifyArgs(short vid, short pid, long serial, short swVer)
	{
		mSwVer = swVer;
		mVid = vid;
		mPid = pid;
		mSerial = serial;
	}
	
}
