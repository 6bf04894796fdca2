/*
 * Plain record of one document page: its numbers, its owning document index and its address as a
 * string and as a 64-bit value.
 */
package com.rallavio.lib.data.page;

import com.rallavio.lib.data.base.ICursorData;

public class DocumentPageInfo implements ICursorData{
	public int Idx;
	public int Document_Info_Idx;
	public int Page_Number;
	public int Page_Display_Number;
	public String Page_Address;
	public long Page_Address64;
}
