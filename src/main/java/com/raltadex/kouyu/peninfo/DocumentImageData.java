/*
 * Plain row holder for the document_image_data table, built by
 * DocumentImageDataAdapter.Cursor2Data and written by its Add method.
 */
package com.raltadex.kouyu.peninfo;

import com.raltadex.kouyu.database.ICursorData;

import java.util.Date;

public class DocumentImageData implements ICursorData {
	public int Idx;
	public int Document_Info_Idx;
	public String Page_Address;
	public long Page_Address64;
	public int Image_Width;
	public int Image_Height;
	public int Page_Number;
	public int Display_Number;
	public String File_Path;
	public Date Create_Date;

}
