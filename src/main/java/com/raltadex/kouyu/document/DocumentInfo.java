/*
 * Row object describing one stored document: content, file, address range, page size, margins and
 * state. It also holds an in-memory map of per-page info keyed by 64-bit page address, which is
 * built up through AddPageInfo. Static helpers classify a document by its Type string and, for
 * DOTnote types, by its exact start/stop address pair.
 */
package com.raltadex.kouyu.document;

import com.raltadex.kouyu.database.ICursorData;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class DocumentInfo implements ICursorData {
	public int Idx;
	public String Content_Id;
	public String Content_Name;
	public String Version;
	public String File_Name;
	public String File_Guid;
	public String Type;
	public int Page_Width;
	public int Page_Height;
	public String Start_Address;
	public String Stop_Address;
	public long Start_Address64;
	public long Stop_Address64;
	public FileState State;
	public String License_Address;
	public int Print_Margin_X;
	public int Print_Margin_Y;
	public int Page_Count;
	public Date Create_Date;
	public int Start_Offset;
	public int Stop_Offset;
	
	private HashMap<Long, DocumentPageInfo> m_map_document_page = null;
	
	/**
	 * Removes every ".sym" occurrence, so "diary.sym" becomes "diary". File_Name must be non-null.
	 */
	public String GetDisplayName()
	{
		return this.File_Name.replace(".sym", "");
	}
	
	/**
	 * The first page info stored for an address wins, and later calls with the same address are
	 * ignored.
	 */
	public void AddPageInfo(long page_address64, DocumentPageInfo page_map)
	{
		if (m_map_document_page == null)
			m_map_document_page = new HashMap<Long, DocumentPageInfo>();
		
		if (!m_map_document_page.containsKey(page_address64))
			m_map_document_page.put(page_address64, page_map);
	}
	
	public DocumentPageInfo GetPageInfo(long page_address64)
	{
		if (m_map_document_page != null && m_map_document_page.containsKey(page_address64))
			return m_map_document_page.get(page_address64);
		else
			return null;
	}
	
	/**
	 * Returns null before any page has been added, while GetPageMapCount returns 0 in that state.
	 * Otherwise it returns the map's live values view.
	 */
	public Collection<DocumentPageInfo> GetPageInfoList()
	{
		if (this.m_map_document_page == null)
			return null;
		else
			return this.m_map_document_page.values();
	}
	
	public int GetPageMapCount()
	{
		return(this.m_map_document_page == null)? 0: this.m_map_document_page.size();
	}
	
	/**
	 * The stored codes are 0, 1 and 8, and Parse throws IndexOutOfBoundsException for any other
	 * value.
	 */
	public enum FileState
	{
		Delete,
		Use,
		Stanby_Delete;
		
		public int toInt()
		{
			switch(this)
			{
			case Delete:
				return 0;
			case Use:
				return 1;
			case Stanby_Delete:
				return 0x08;
			default:
					return 0;
			}
		}
		
		public static FileState Parse(int nType)
		{
			switch(nType)
			{
			case 0:
				return Delete;
			case 1:
				return Use;
			case 0x08:
				return Stanby_Delete;
			default:
				throw new IndexOutOfBoundsException();
			}
		}
	}
	
	public boolean IsDOTmaker()
	{
		return IsDOTmaker(this);
	}
	
	public boolean IsSingleImagenote()
	{
		return IsSingleImagenote(this);
	}
	
	/**
	 * Compares Type with "DOTmaker" ignoring case. A null document gives false, and Type must be
	 * non-null when data is non-null.
	 */
	public static boolean IsDOTmaker(DocumentInfo data)
	{
		return (data == null)? false: data.Type.equalsIgnoreCase("DOTmaker");
	}
	
	public static boolean IsSingleImagenote(DocumentInfo data)
	{
		// single-image notes are recognised by fixed start/stop address ranges
		
		boolean isImage =  false;
		// True only when Type equals "DOTnote" ignoring case and Start_Address64 and
		// Stop_Address64 both equal one of the listed pairs exactly. Matching only one end of a
		// pair gives false.
		if( (data == null))
			isImage =  false;
		else if   (!data.Type.equalsIgnoreCase("DOTnote"))
			isImage =  false;
		
		else if (data.Start_Address64 == 1302921278931036L && data.Stop_Address64 == 1302921278935079L)
			isImage =  true;
		else if (data.Start_Address64 == 1883466337767452L && data.Stop_Address64 == 1883466337771551L)
			isImage =  true;
		else if (data.Start_Address64 == 1302921278926940L && data.Stop_Address64 == 1302921278931007L)
			isImage =  true;
		else if (data.Start_Address64 == 1302921278918748L && data.Stop_Address64 == 1302921278926883L)
			isImage =  true;
		else if (data.Start_Address64 == 1688849877045275L && data.Stop_Address64 == 1688849877057590L)
			isImage = true;
		else
			if(data.Start_Address64 == 1688849877160012L  && data.Stop_Address64 == 1688849877164120L)
				isImage = true;
		
		return isImage;
		
	}
}
