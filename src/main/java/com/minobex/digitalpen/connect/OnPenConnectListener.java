/*
 * Callbacks for pen service start and connect success or failure.
 */
package com.minobex.digitalpen.connect;

public interface OnPenConnectListener {

	public void onPenServiceStarted();

	public void onConnected(int mac);

	/**
	 * PenConnectStateHandler passes the failure code's enum ordinal here.
	 */
	public void onConnectFailed(int error);

}
