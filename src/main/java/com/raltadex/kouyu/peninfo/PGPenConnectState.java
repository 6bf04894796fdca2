/*
 * Integer constants for pen connection states, plus getString, which turns a state back into its
 * constant's name for logging.
 */
package com.raltadex.kouyu.peninfo;

public class PGPenConnectState {
	public static final int PEN_STATE_DISCONNECTED = 0;
	public static final int PEN_STATE_CONNECTING = 1;
	public static final int PEN_STATE_LISTENING = 2;
	public static final int PEN_STATE_CONNECTED = 3;
	public static final int PEN_STATE_MAX = 255;
	public static final String getString(int nConnectState)
	{
		String strConnectState = "";
		switch (nConnectState) {
		case PEN_STATE_DISCONNECTED:
			strConnectState = "PEN_STATE_DISCONNECTED";
			break;
		case PEN_STATE_CONNECTING:
			strConnectState = "PEN_STATE_CONNECTING";
			break;
		case PEN_STATE_LISTENING:
			strConnectState = "PEN_STATE_LISTENING";
			break;
		case PEN_STATE_CONNECTED:
			strConnectState = "PEN_STATE_CONNECTED";
			break;
		// Any value without its own case, PEN_STATE_MAX included, gets this fixed label.
		default:
			strConnectState = "INVALID PEN TYPE";
			break;
		}
		return strConnectState;
	}
}
