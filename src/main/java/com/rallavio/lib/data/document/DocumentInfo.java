/*
 * Describes one document row and its range of page addresses, with type checks, a lazily built
 * per-page info cache and page-number arithmetic. The static type checks return false for null,
 * and the instance versions pass this. AddPageInfo fills the cache keyed by page address and
 * GetPageInfo reads it back. getPageNum turns a page address into a 1-based page number counted
 * from Start_Address64.
 */
package com.rallavio.lib.data.document;

import com.rallavio.lib.data.base.ICursorData;
import com.rallavio.lib.data.page.DocumentPageInfo;
import com.rallavio.lib.log.LOG;
import com.rallavio.lib.util.pageaddress.PageAddress;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class DocumentInfo implements ICursorData {
	public static final String DOCUMENT_TYPE_DOTMAKER = "DOTmaker";
	public static final String DOCUMENT_TYPE_NOTE = "DOTnote";
	
	public static boolean IsDOTmaker(DocumentInfo info){
		return info == null ? false : info.Type.equalsIgnoreCase(DOCUMENT_TYPE_DOTMAKER);
	}

	// known address ranges of single-image notes
	public static boolean IsSingleImagenote(DocumentInfo info){
		// Type must equal DOTnote ignoring case, and the start/stop pair must exactly match one
		// pair in the fixed list. A range that only overlaps one of these pairs returns false.
		if(info == null) return false;
		if(info.Type.equalsIgnoreCase(DOCUMENT_TYPE_NOTE)) {
			if(info.Start_Address64 == 1302921278931036L
					&& info.Stop_Address64 == 1302921278935079L){
				return true;
			} else if(info.Start_Address64 == 1883466337767452L
					&& info.Stop_Address64 == 1883466337771551L){
				return true;
			} else  if(info.Start_Address64 == 1302921278926940L
					&& info.Stop_Address64 == 1302921278931007L){
				return true;
			} else if(info.Start_Address64 == 1302921278918748L
					&& info.Stop_Address64 == 1302921278926883L){
				return true;
			} else if(info.Start_Address64 == 1688849877045275L
					&& info.Stop_Address64 == 1688849877057590L){
				return true;
			} else if(info.Start_Address64 == 1688849877160012L
					&& info.Stop_Address64 == 1688849877164120L){
				return true;
			}
		}
		return false;
	}	


	
	public boolean IsDOTmaker(){
		return IsDOTmaker(this);
	}
	
	public boolean IsSingleImagenote(){
		return IsSingleImagenote(this);
	}
	
	public int Idx;
	public String Book_Code;
	public String Content_Name;
	public String File_Name;
	public String File_Guid;
	public String Version;
	public String Type;
	public int Page_Width;
	public int Page_Height;
	public int Page_Count;
	public int Print_Margin_X;
	public int Print_Margin_Y;
	public String License_Address;
	public String Start_Address;
	public String Stop_Address;
	public long Start_Address64;
	public long Stop_Address64;
	public int Start_Offset;
	public int Stop_Offset;
	public FileState State;
	public Date Create_Date;
	
	/**
	 * Created on the first AddPageInfo call. Until then GetPageInfoList returns null rather than
	 * an empty collection, and GetPageMapCount returns 0.
	 */
	private HashMap<Long, DocumentPageInfo> pageInfoMap = null;

	public DocumentPageInfo GetPageInfo(long page_address64) {
		if(pageInfoMap != null && pageInfoMap.containsKey(page_address64)) return pageInfoMap.get(page_address64);
		return null;
	}
	
	/**
	 * The first entry stored for an address wins. Later calls with the same address are ignored
	 * rather than replacing it.
	 */
	public void AddPageInfo(long page_address64, DocumentPageInfo page_map) {
		if(pageInfoMap == null) pageInfoMap = new HashMap<Long, DocumentPageInfo>();
		if(!pageInfoMap.containsKey(page_address64)) pageInfoMap.put(page_address64, page_map);
	}
	
	public Collection<DocumentPageInfo> GetPageInfoList() {
		if(pageInfoMap == null) return null;
		return pageInfoMap.values();
	}
	
	public int GetPageMapCount() {
		return pageInfoMap == null ? 0 : pageInfoMap.size();
	}	

	/**
	 * 화면에 표시할 파일 이름
	 */
	public String GetDisplayName() {
		// Removes every .sym occurrence in the name, not only a trailing one.
		return File_Name.replace(".sym", "");
	}


	public enum FileState {
		Delete, Use, Stanby_Delete;

		/**
		 * Codes are 0 for Delete, 1 for Use and 8 for Stanby_Delete. Any other stored value throws
		 * IndexOutOfBoundsException.
		 */
		public static FileState Parse(int state){
			switch (state) {
			case 0: return Delete;
			case 1: return Use;
			case 8: return Stanby_Delete;
			default: throw new IndexOutOfBoundsException();
			}
		}

		public final int toInt(){
			switch (this) {
			case Delete: return 0;
			case Stanby_Delete: return 8;
			default: return 1;
			}
		}
	}


	/**
	 * Within one book the result is the absolute page distance plus one: start page 10 with target
	 * page 14 gives 5, and so does target page 6. When the target's book is later, each book step
	 * counts 108 pages: start book 3 page 10 to book 4 page 2 gives 108 - (10 - 2) + 1 = 101. A
	 * target in an earlier book falls back to the plain page distance.
	 */
	public int getPageNum(long pageAddress) {
		long fromPageAddr = Start_Address64;
		LOG.d("DocInfo", "getPageNum() - from: " 
					+ fromPageAddr +" to: " + pageAddress);
		
		PageAddress fromPageAddress = new PageAddress(fromPageAddr);
		PageAddress toPageAddress = new PageAddress(pageAddress);
		
		int fromBook = fromPageAddress.getBook();
		int fromPage = fromPageAddress.getPage();
		
		int toBook = toPageAddress.getBook();
		int toPage = toPageAddress.getPage();
		
		int diffBook = toBook - fromBook;
		int diffPage = Math.abs(toPage - fromPage);

		
		LOG.d("DocInfo", "getPageNum() - fromBook: " +(fromBook) +" to: " + (toBook) +" = diff: " + diffBook);
		LOG.d("DocInfo", "getPageNum() - fromBook: " +(fromPage) +" to: " + (toPage) +" = diff: " + diffPage);
		
		
		
		int pageNum = diffPage;
		if(diffBook > 0) {
			pageNum = diffBook * 108;
			pageNum = pageNum - (fromPage - toPage);			
		}        		
		LOG.d("DocInfo", "getPageNum() - return pageNum -------> " + pageNum);
		return pageNum + 1;
	}		
}
