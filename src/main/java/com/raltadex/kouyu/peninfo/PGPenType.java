/*
 * Integer codes for pen models, name strings for them, and getString, which maps a code back to
 * its constant's name.
 */
package com.raltadex.kouyu.peninfo;

public class PGPenType {
	public static final int PENTYPE_NONE = 0;
	public static final int PENTYPE_BLUETOOTH_ADP_601 = 1;
	public static final int PENTYPE_BLUETOOTH_IBIS = 2;
	public static final int PENTYPE_USB_TDN_101 = 3;
	public static final int PENTYPE_USB_PGD_601 = 4;
	public static final int PENTYPE_BLUETOOTH_IBIS_1 = 5;
	public static final int PENTYPE_MAX = 255;

	/**
	 * These name strings are kept apart from the int codes; nothing here links a name to its code.
	 */
	public static final String PENANME_ADP_601 = "ADP-601"; 
	public static final String PENANME_IBIS = "PG";
	public static final String PENANME_TDN_101 = "TDN-101";
	public static final String PENANME_PGD_601 = "PGD-601";
	public static final String PENANME_IBIS_1 = "PGIBIS";

	public static final String getString(int nPenType)
	{
		String strPenType = "";
		switch (nPenType) {
		case PENTYPE_NONE:
			strPenType = "PENTYPE_NONE";
			break;
		case PENTYPE_BLUETOOTH_ADP_601:
			strPenType = "PENTYPE_BLUETOOTH_ADP_601";
			break;
		case PENTYPE_BLUETOOTH_IBIS:
			strPenType = "PENTYPE_BLUETOOTH_IBIS";				
			break;
		case PENTYPE_USB_TDN_101:
			strPenType = "PENTYPE_USB_TDN_101";
			break;
		case PENTYPE_USB_PGD_601:
			strPenType = "PENTYPE_USB_PGD_601";
			break;
		// Codes without a case of their own, such as PENTYPE_BLUETOOTH_IBIS_1 and PENTYPE_MAX,
		// fall through to this label.
		default:
			strPenType = "INVALID PEN TYPE";
			break;
		}	
		return strPenType;		
	}
}
