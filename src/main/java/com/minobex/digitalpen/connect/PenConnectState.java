/*
 * Integer codes for pen connection state, plus a lookup that turns a code into its constant's name
 * for logging.
 */
package com.minobex.digitalpen.connect;

/**
 * @描述: 蓝牙连接状态
 */
public class PenConnectState {

	/**
	 * 手写笔断开连接状态
	 */
	public static final int PEN_STATE_DISCONNECTED = 0;
	/**
	 * 手写笔连接中状态
	 */
	public static final int PEN_STATE_CONNECTING = 1;
	/**
	 * 手写笔监听中状态
	 */
	public static final int PEN_STATE_LISTENING = 2;
	/**
	 * 手写笔已经连接状态
	 */
	public static final int PEN_STATE_CONNECTED = 3;

	/**
	 * 状态最大值
	 */
	public static final int PEN_STATE_MAX = 255;

	/**
	 * 获取蓝牙状态描述
	 * 
	 * @param event
	 *            蓝牙状态
	 * @return 蓝牙状态描述.
	 */
	public static final String getString(final int event) {
		String state = null;
		switch (event) {
		case PEN_STATE_DISCONNECTED:
			state = "PEN_STATE_DISCONNECTED";
			break;

		case PEN_STATE_CONNECTING:
			state = "PEN_STATE_CONNECTING";
			break;

		case PEN_STATE_LISTENING:
			state = "PEN_STATE_LISTENING";
			break;

		case PEN_STATE_CONNECTED:
			state = "PEN_STATE_CONNECTED";
			break;

		// Any other code, PEN_STATE_MAX included, maps to this text; e.g. getString(7) returns
		// "INVALID PEN TYPE".
		default:
			state = "INVALID PEN TYPE";
		}
		return state;
	}

}
