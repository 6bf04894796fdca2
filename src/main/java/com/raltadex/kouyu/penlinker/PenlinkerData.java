/*
 * Parses a pen-link XML document into PenlinkerDataInfo records held in mPenlinkerElementList.
 * Load starts from a file through LoadFile, and LoadXmlDoc from a Document that is already parsed.
 * Both read bookname and bookid, create a fresh list and hand the first pageaddress element to
 * LoadActionItems. That method walks the element and its following siblings, keeps each address in
 * the shared field mPageAddress, and recurses into the action elements beneath it. There
 * LoadActionItem turns each action into a record that is appended straight to
 * mPenlinkerElementList. A failure or a stop request from hostStop makes the walk return null,
 * which sets the list to null and makes the load return false.
 */
package com.raltadex.kouyu.penlinker;

import android.util.Log;

import com.raltadex.kouyu.stroke.SerializeObject;
import com.raltadex.kouyu.xml.XmlDom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.sourceforge.simcpux.MyLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PenlinkerData extends XmlDom {
	
	private static final String TAG = "PenlinkerInfo";
	private static final boolean D = true;

	/**
	 * Each load replaces this with a new list and sets it to null when the walk fails, so it
	 * reflects only the last load that got that far.
	 */
	public PenlinkerElementList		mPenlinkerElementList 			= null;	// 도트정보 설정 리스트
	
	/**
	 * Address of the pageaddress element being walked; LoadActionItem stamps it on every record
	 * built beneath that element.
	 */
	private String mPageAddress;
	private String mBookName;
	private String mBookId;
	
	// XML 구조 : <penlinkers bookname, bookid>
	// > <pageaddress address>
	// > <action ltx, lty, rbx, rby, code, name, link1, link2, link3>
	private static class XML_PENLINKERS{
		private static final String g_szXML_NAME = "penlinkers";
		private static final String g_szXML_BOOKNAME = "bookname";
		private static final String g_szXML_BOOKID = "bookid";
	}	
	
	private static class XML_PAGEADDRESS{
		private static final String g_szXML_NAME = "pageaddress";
		private static final String g_szXML_PAGEADDRESS = "address";
	}

	
	private static class XML_ACTION	{
		private static final String g_szXML_ACTION = "action";
		private static final String g_szXML_LTX = "ltx";
		private static final String g_szXML_LTY = "lty";
		private static final String g_szXML_RBX = "rbx";
		private static final String g_szXML_RBY = "rby";
		private static final String g_szXML_CODE = "code";
		private static final String g_szXML_NAME = "name";
		private static final String g_szXML_LINK1 = "link1";
		private static final String g_szXML_LINK2 = "link2";
		private static final String g_szXML_LINK3 = "link3";
		private static final String g_szXML_LINK4 = "link4";
	}
	
	/**
	 * 도트정보에 대한 리스트를 처리하는 클래스.
	 */	
	public class PenlinkerElementList {
		private String mBookName;
		private String mBookId;
		private ArrayList<PenlinkerDataInfo> m_PenlinkerList = null; 
		
		public PenlinkerElementList() {
			this.m_PenlinkerList = new ArrayList<PenlinkerDataInfo>();		
		}
		
		/**
		 * Returns the internal list itself, not a copy, so changes made by the caller show up
		 * here.
		 */
		public ArrayList<PenlinkerDataInfo> getLists() {
			return m_PenlinkerList;
		}
		
		public boolean addItem(PenlinkerDataInfo data) {
			return m_PenlinkerList.add(data);
		}
		
		public int size() {
			return m_PenlinkerList.size();
		}
		
		public void setBookInfo(String bookName, String bookId) {
			mBookName = bookName;
			mBookId = bookId;
		}
		
		public String getBookName() {
			return mBookName;
		}
		
		public String getBookId() {
			return mBookId;
		}
	};
	
	public boolean LoadXmlDoc(Document doc, SerializeObject.StopObject hostStop)
	{
		MyLog.w(TAG, "[Penlinker] LoadXmlDoc() >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		
		if (doc == null)
		{
			MyLog.e(TAG, "LoadXmlDoc() - invalid input parameter. xmlDoc is null");
			
			return false;
		}
		
		// normalize merges adjacent text nodes across the tree before any attributes or children
		// are read.
		doc.getDocumentElement().normalize();
		
		Element rootElement = doc.getDocumentElement();

		if (rootElement == null)
		{
			return false;
		}
		else
		{				
			Log.d(TAG, "[Penlinker] root element :" + rootElement.getNodeName());
		}
		
		// Here the book attributes come from the root element, whereas Load looks them up by the
		// penlinkers tag name.
		mBookId	= GetAttribute(rootElement, XML_PENLINKERS.g_szXML_BOOKID);
		mBookName    = GetAttribute(rootElement, XML_PENLINKERS.g_szXML_BOOKNAME);
					
		NodeList nodelist = doc.getElementsByTagName(XML_PAGEADDRESS.g_szXML_NAME);
		if ((nodelist != null) && (nodelist.getLength() > 0)) {
			mPenlinkerElementList = new PenlinkerElementList(); 
			// Only the first pageaddress element is passed; later pageaddress siblings are reached
			// by the sibling walk in LoadActionItems. The returned list is only tested for null,
			// because the records land in mPenlinkerElementList.
			if (LoadActionItems((Element)nodelist.item(0), hostStop) == null) {
				mPenlinkerElementList = null;
			}
		}
		else {
			// A document with no pageaddress element fails here and leaves mPenlinkerElementList
			// as an earlier load left it.
			return false;
		}

		if(mPenlinkerElementList != null) {
			mPenlinkerElementList.setBookInfo(mBookName, mBookId);
			
			MyLog.w(TAG, "[Penlinker] LoadXmlDoc() OK <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

			return true;
		}
		else {
			MyLog.e(TAG, "[Penlinker] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<");
			
			return false;
		}
	}
	
	/**
	 * Follows the same steps as LoadXmlDoc but starts from a file. A null Document from LoadFile
	 * returns false before any field is touched.
	 */
	boolean Load(File fileXtf, SerializeObject.StopObject hostStop) throws IOException
	{
		boolean bFlag = false;
		
		Document docXtf = null;
		docXtf = LoadFile(fileXtf);			
		if (docXtf == null) {
			return false;				
		}
		
		NodeList nodeList = docXtf.getElementsByTagName(XML_PENLINKERS.g_szXML_NAME);
		
		// The book attributes come from the first penlinkers element found anywhere in the
		// document.
		mBookName    = GetAttribute((Element) nodeList.item(0), XML_PENLINKERS.g_szXML_BOOKNAME);
		mBookId	= GetAttribute((Element) nodeList.item(0), XML_PENLINKERS.g_szXML_BOOKID);
					
		NodeList nodelist = docXtf.getElementsByTagName(XML_PAGEADDRESS.g_szXML_NAME);
		if ((nodelist != null) && (nodelist.getLength() > 0)) {
			mPenlinkerElementList = new PenlinkerElementList(); 
			if (LoadActionItems((Element)nodelist.item(0), hostStop) == null) {
				mPenlinkerElementList = null;
			}
		}
		else {
			return false;
		}
			
		// 리스트 정보가 있는 경우 반환함.
		if(mPenlinkerElementList != null) {
			mPenlinkerElementList.setBookInfo(mBookName, mBookId);
			
			MyLog.w(TAG, "[Penlinker] LoadXmlDoc() OK <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

			return true;
		}
		else {
			bFlag = false;
			MyLog.e(TAG, "[Penlinker] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<");
			
			return bFlag;
		}	
	}

	
	// ========== 하위 리스트 아이템 항목 처리.
	// pageaddress > address
	// action > ltx/lty/rbx/rby/code/name/link1/link2/link3
	PenlinkerElementList LoadActionItems(Element nodeElement, SerializeObject.StopObject hostStop)
	{			
		// Walks nodeElement and each later sibling; other nodes, such as whitespace text, match
		// neither name and are passed over. A null nodeElement, as when a pageaddress has no
		// action children, skips the loop and yields an empty list rather than a failure.
		Node			pNode		= nodeElement;
		// This list never receives records; it is only swapped for the nested call's result, so a
		// non-null return just signals success.
		PenlinkerElementList actionItemList = new PenlinkerElementList(); 	
		PenlinkerDataInfo	actionItem	= null; 	
		
		while(pNode != null){
			
			// Checked before every node, so a stop request ends the walk early. The check after
			// the loop then turns the partial result into null, which also makes each enclosing
			// call fail.
			if(hostStop.IsStop()){
				break;
			}
			
			if(pNode.getNodeName().equals(XML_PAGEADDRESS.g_szXML_NAME)){				
				// A pageaddress element without an address attribute (null) fails the whole load.
				mPageAddress = GetAttribute ((Element) pNode, XML_PAGEADDRESS.g_szXML_PAGEADDRESS);
				if(mPageAddress == null){
					return null;
				}
				Log.d(TAG, "[Penlinker] PAGE ADDRESS : " + mPageAddress);
				
				// 하위 항목 정리.
				NodeList nodelist = ((Element)pNode).getElementsByTagName(XML_ACTION.g_szXML_ACTION);
				
				// Recurses on the first action under this address; its sibling actions are walked
				// inside the nested call, with mPageAddress already set.
				actionItemList = LoadActionItems((Element)nodelist.item(0), hostStop);
				if(actionItemList == null){
					return null;
				}
			}
			else if(pNode.getNodeName().equals(XML_ACTION.g_szXML_ACTION)){
				actionItem = new PenlinkerDataInfo();
				actionItem.m_pageAddress = mPageAddress;
				
				// The page address comes from mPageAddress, which the enclosing pageaddress step
				// set before this recursion.
				actionItem	= LoadActionItem((Element)pNode, hostStop);
				
				if(actionItem == null){
					return null;
				}
				
				Log.d(TAG, "[Penlinker] " +
						 " P: " + mPageAddress + 
						 " LX: " + actionItem.m_ltX + " LY: " + actionItem.m_ltY + 
						 " RX: " + actionItem.m_rbX + " RY: " + actionItem.m_rbY + 
						 " CODE: " + actionItem.m_code +
						 " NAME: " + actionItem.m_name +
						 " L1: " + actionItem.m_link1 + " L2: " + actionItem.m_link2 
						 + " L3: " + actionItem.m_link3);
				
				// Appends to the outer mPenlinkerElementList, which Load or LoadXmlDoc creates
				// first. Called on its own while that field is null, this line would throw.
				if(!mPenlinkerElementList.addItem(actionItem)){
					MyLog.w(TAG, "[Penlinker] LoadActionItems() return null (4444)");						
					return null;
				}
				
				actionItem = null;
			}
			pNode = pNode.getNextSibling();	
			
		}
		
		if(hostStop.IsStop()){
			actionItemList = null;
		}
		else {
			MyLog.w(TAG, "[Penlinker] LoadActionItems() <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		}
		
		return actionItemList;
	}
	
	
	/**
	 * Reads one action element's attributes into a new record and returns null for any other
	 * element name. Coordinates are narrowed with (short), so an attribute value of 40000 becomes
	 * -25536.
	 */
	PenlinkerDataInfo LoadActionItem(Element nodeElement, SerializeObject.StopObject hostStop){			
		PenlinkerDataInfo		item = new PenlinkerDataInfo();
		
		if(nodeElement.getNodeName().equals(XML_ACTION.g_szXML_ACTION)){
			item.m_pageAddress = mPageAddress;
			item.m_ltX	= (short)GetIntAttribute (nodeElement, XML_ACTION.g_szXML_LTX);
			item.m_ltY  = (short)GetIntAttribute (nodeElement, XML_ACTION.g_szXML_LTY);
			item.m_rbX = (short)GetIntAttribute (nodeElement, XML_ACTION.g_szXML_RBX);
			item.m_rbY 		= (short)GetIntAttribute (nodeElement, XML_ACTION.g_szXML_RBY);
			item.m_code 		= GetAttribute (nodeElement, XML_ACTION.g_szXML_CODE);
			item.m_name		= GetAttribute (nodeElement, XML_ACTION.g_szXML_NAME);
			item.m_link1  	= GetAttribute (nodeElement, XML_ACTION.g_szXML_LINK1);
			item.m_link2 	= GetAttribute (nodeElement, XML_ACTION.g_szXML_LINK2);
			item.m_link3 	= GetAttribute (nodeElement, XML_ACTION.g_szXML_LINK3);
		}
		else {
			item = null;
		}

		return item;
	}
	
}
