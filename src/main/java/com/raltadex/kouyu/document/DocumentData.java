/*
 * Plain row object for the document_data table. Its state enum converts between Normal/Backup and
 * the stored codes 1 and 2, and Parse throws IndexOutOfBoundsException for any other code.
 */
package com.raltadex.kouyu.document;

import com.raltadex.kouyu.database.ICursorData;

import java.util.Date;

public class DocumentData implements ICursorData {
	public int  Idx;
	public int  Pen_Info_Idx;
	public int  Document_Info_Idx;
	public String  Document_Name;
	public DocumentState State;
	public Date Create_Date;
	public Date Modify_Date;
	
	public enum DocumentState
	{
		Normal,
		Backup;
		
		public int toInt()
		{
			switch (this)
			{
				case Normal:
					return 0x01;
					
				case Backup:
					return 0x02;
					
				default:
					return 0x01;
			}
		}
		
		public static DocumentState Parse(int nState)
		{
			switch (nState)
			{
				case 0x01:
					return Normal;
					
				case 0x02:
					return Backup;
					
				default:
					throw new IndexOutOfBoundsException();
			}
		}
	}

}
