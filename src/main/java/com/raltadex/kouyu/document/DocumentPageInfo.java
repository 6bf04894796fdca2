/*
 * Plain record of one page's index numbers and address, in text and 64-bit forms, that implements
 * ICursorData.
 */
package com.raltadex.kouyu.document;

import com.raltadex.kouyu.database.ICursorData;

public class DocumentPageInfo implements ICursorData {
	public int Idx;
	public int Document_Info_Idx;
	public int Page_Number;
	public int Page_Display_Number;
	public String Page_Address;
	public long Page_Address64;

}
