/*
 * Integer codes and display names for supported pen models, plus a lookup from code to constant
 * name for logs.
 */
package com.minobex.digitalpen.connect;

/**
 * @描述: 手写笔类型
 */
public class PenType {

	/**
	 * 未定义手写笔
	 */
	public static final int PENTYPE_NONE = 0;

	/**
	 * 蓝牙笔ADP-601
	 */
	public static final int PENTYPE_BLUETOOTH_ADP_601 = 1;

	/**
	 * 蓝牙笔IBIS
	 */
	public static final int PENTYPE_BLUETOOTH_IBIS = 2;

	/**
	 * USB笔101
	 */
	public static final int PENTYPE_USB_TDN_101 = 3;

	/**
	 * USB笔601
	 */
	public static final int PENTYPE_USB_PGD_601 = 4;

	/**
	 * It has no case in getString, so it maps to "INVALID PEN TYPE".
	 */
	public static final int PENTYPE_BLUETOOTH_IBIS_1 = 5;

	/**
	 * ADP-601名称
	 */
	public static final String PENANME_ADP_601 = "ADP-601";

	/**
	 * IBIS名称
	 */
	public static final String PENANME_IBIS = "PG";

	/**
	 * This name also starts with PENANME_IBIS's "PG", so a plain prefix check on names matches
	 * both.
	 */
	public static final String PENANME_IBIS_1 = "PGIBIS";

	/**
	 * USB 101名称
	 */
	public static final String PENANME_TDN_101 = "TDN-101";

	/**
	 * USB 601名称
	 */
	public static final String PENANME_PGD_601 = "PGD-601";

	public static final int PENTYPE_MAX = 255;

	/**
	 * 获取蓝牙类型描述
	 * 
	 * @param penType
	 *            蓝牙类型，只支持返回定义的手写笔类型描述
	 * @return 蓝牙类型描述
	 */
	public static final String getString(final int penType) {
		String state = null;

		switch (penType) {
		case PENTYPE_NONE:
			state = "PENTYPE_NONE";
			break;
		case PENTYPE_BLUETOOTH_ADP_601:
			state = "PENTYPE_BLUETOOTH_ADP_601";
			break;

		case PENTYPE_BLUETOOTH_IBIS:
			state = "PENTYPE_BLUETOOTH_IBIS";
			break;

		case PENTYPE_USB_TDN_101:
			state = "PENTYPE_USB_TDN_101";
			break;

		case PENTYPE_USB_PGD_601:
			state = "PENTYPE_USB_PGD_601";
			break;

		// Any code not listed above, e.g. 5 or PENTYPE_MAX, returns "INVALID PEN TYPE".
		default:
			state = "INVALID PEN TYPE";
		}
		return state;
	}
	
}
