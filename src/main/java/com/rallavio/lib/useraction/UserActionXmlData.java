/*
 * Builds a list of UserActionItem regions from an XML DOM: book attributes are read first, and
 * each action element under a pageaddress element becomes an item tagged with that page's address.
 * LoadXmlDoc, and the private parseFile which loads a file first, creates a fresh
 * mPenlinkerElementList and hands the first pageaddress element to parseItems. parseItems walks
 * sibling nodes, recursing into each page's actions, and appends every parsed item to
 * mPenlinkerElementList using the shared pageAddress field. A StopObject polled on each node lets
 * a caller cancel the walk, which then reports failure.
 */
package com.rallavio.lib.useraction;

import android.util.Log;

import com.rallavio.lib.log.LOG;
import com.rallavio.lib.serialize.SerializeObject;
import com.rallavio.lib.util.xml.XmlDom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserActionXmlData extends XmlDom {
	private static final String TAG = "PenlinkerXmlData";
	private static final boolean  DEBUG = false;
	
	/**
	 * Tag and attribute names: the book element carries the book attributes, each pageaddress
	 * element its address, and each action element the rest.
	 */
	private static final class BookAttrs {
		private static final String TAG_PENLINKERS = "penlinkers";
		private static final String ATTR_BOOKNAME = "bookname";
		private static final String ATTR_BOOKID = "bookid";
		private static final String ATTR_TABLENAME = "tablename";
	}
	private static final class PageAttrs {
		private static final String TAG_PAGEADDRESS = "pageaddress";
		private static final String ATTR_ADDRESS = "address";
	}
	private static final class ActionAttrs {
		private static final String TAG_ACTION = "action";
		private static final String ATTR_CODE = "code";
		private static final String ATTR_NAME = "name";
		private static final String ATTR_SHAPE = "shape";
		private static final String ATTR_LTX = "ltx";
		private static final String ATTR_LTY = "lty";
		private static final String ATTR_RBX = "rbx";
		private static final String ATTR_RBY = "rby";
		private static final String ATTR_LINK1 = "link1";
		private static final String ATTR_LINK2 = "link2";
		private static final String ATTR_LINK3 = "link3";
		private static final String ATTR_LINK4 = "link4";
	}	
	
	
	private String bookName;
	private String bookId;
	private String tableName;
	
	/**
	 * Address of the pageaddress element most recently entered by parseItems; parseItem copies it
	 * into every item, so it must be set before that page's actions are read.
	 */
	private String pageAddress;
	
	/**
	 * Replaced with a new list at each load; parseItems appends to it directly, so it must be
	 * non-null before parseItems runs.
	 */
	public UserActionElementList mPenlinkerElementList = null;
	
	/**
	 * A non-static inner class, so it can only be created through an instance of the outer class;
	 * it pairs the parsed items with the book attributes set after parsing.
	 */
	public class UserActionElementList	{
		private String bookName;
		private String bookId;
		private String tableName;
		
		private ArrayList<UserActionItem> items = null;
		public UserActionElementList(){
			items = new ArrayList<UserActionItem>();
		}
		
		public boolean addItem( UserActionItem item ) {
			return items.add(item);
		}
		
		public String getBookId (){
			return bookId;
		}
		
		public String getBookName(){
			return bookName;
		}
		
		public ArrayList<UserActionItem> getLists(){
			// Returns the live list, so changes made by the caller show in this object.
			return items;
		}
		
		public String getTableName(){
			return tableName;
		}
		
		public void setBookInfo( String bookname, String bookid, String tablename){
			bookName = bookname;
			bookId = bookid;
			tableName = tablename;
		}
		public int size (){
			return items.size();
		}
	}
	
	
	
	/**
	 * Read a item object from node element
	 * @param nodeElement
	 * @return the item, or null if the element is not an action
	 */
	private UserActionItem parseItem (Element nodeElement){
		UserActionItem item = new UserActionItem();
		// Elements with any other name yield null; parseItems only calls this after making the
		// same name check.
		if ( nodeElement.getNodeName().equals(ActionAttrs.TAG_ACTION)){		
			item.m_pageAddress = this.pageAddress;

			// Each integer attribute is narrowed to short, so values outside -32768..32767 wrap;
			// for example 40000 becomes -25536.
			item.m_ltX = (short) GetIntAttribute( nodeElement, ActionAttrs.ATTR_LTX);
			item.m_ltY = (short) GetIntAttribute( nodeElement, ActionAttrs.ATTR_LTY);
			item.m_rbX = (short) GetIntAttribute( nodeElement, ActionAttrs.ATTR_RBX);
			item.m_rbY = (short) GetIntAttribute( nodeElement, ActionAttrs.ATTR_RBY);
			item.m_shape = (short) GetIntAttribute( nodeElement, ActionAttrs.ATTR_SHAPE);
			item.m_code = GetAttribute( nodeElement, ActionAttrs.ATTR_CODE);
			item.m_name = GetAttribute( nodeElement, ActionAttrs.ATTR_NAME);
			item.m_link1 = GetAttribute( nodeElement, ActionAttrs.ATTR_LINK1);
			item.m_link2 = GetAttribute( nodeElement, ActionAttrs.ATTR_LINK2);
			item.m_link3 = GetAttribute( nodeElement, ActionAttrs.ATTR_LINK3);
			item.m_link4 = GetAttribute( nodeElement, ActionAttrs.ATTR_LINK4);
		} else{
			item = null;
		}	
		
		return item;
	}

	
	private UserActionElementList parseItems(Element elementShapes, SerializeObject.StopObject stop){
		UserActionItem item = null;		
		UserActionElementList actionItemList = new UserActionElementList();		
		
		// Walks from the given node across its following siblings, checking the stop flag before
		// each one; text and comment nodes match neither branch and are skipped. A null start
		// node, as for a page with no action element, makes the loop do nothing.
		for( Node elementAction=elementShapes; elementAction!=null && stop.IsStop()==false; elementAction=elementAction.getNextSibling()) {
			if ( elementAction.getNodeName().equals(PageAttrs.TAG_PAGEADDRESS))	
			{
				// When GetAttribute yields null for the address, the whole parse fails.
				this.pageAddress = GetAttribute((Element)elementAction, PageAttrs.ATTR_ADDRESS);
				if ( this.pageAddress == null ) {
					return null;
				}
				// Recurses from the page's first action descendant so that this action and its
				// siblings are read under this address; a null result from a cancel or a bad item
				// aborts the outer walk as well.
				actionItemList = parseItems( (Element)((Element)elementAction).getElementsByTagName("action").item(0), stop );
				if ( actionItemList == null ) {
					return null;
				}
			}
			
			else if ( elementAction.getNodeName().equals(ActionAttrs.TAG_ACTION))
			{	
				item = new UserActionItem ();
				item.m_pageAddress = this.pageAddress;
				
				item = parseItem( (Element)elementAction );
				if ( item == null ) {
					return null;
				}
				// Items go into the shared mPenlinkerElementList, not into actionItemList, which
				// is returned only as a non-null sign of success.
				if ( !mPenlinkerElementList.addItem(item) ) {
					LOG.w(TAG, "[Penlinker] LoadActionItems() return null (4444)");
					return null;
				}
			}
		}
		
		// A cancel seen during the walk turns the result into null, even if every node had already
		// been read.
		return stop.IsStop()?null:actionItemList;
	}
	
	/**
	 * Read draw shapes nodelists
	 * @param fileXtf
	 * @param stop
	 * @return true if the page list was loaded
	 * @throws IOException 
	 */
	private boolean parseFile ( File fileXtf, SerializeObject.StopObject stop ) throws IOException
	{	
		Document xmlDoc = LoadFile(fileXtf);
		if (xmlDoc == null ) {
			return false;
		}
		
		// Book information parsing
		NodeList bookInfos = xmlDoc.getElementsByTagName(BookAttrs.TAG_PENLINKERS);
		this.bookName = GetAttribute( ((Element)bookInfos), BookAttrs.ATTR_BOOKNAME);
		this.bookId = GetAttribute( ((Element)bookInfos), BookAttrs.ATTR_BOOKID);
		this.tableName = GetAttribute( ((Element)bookInfos), BookAttrs.ATTR_TABLENAME);
		
		// Page (shape) item parsing
		NodeList nodelist = xmlDoc.getElementsByTagName(PageAttrs.TAG_PAGEADDRESS);
		if ( nodelist == null || nodelist.getLength() <= 0 ) {
			return false;
		}
		this.mPenlinkerElementList = new UserActionElementList();
		parseItems ((Element) nodelist.item(0), stop );
		if ( mPenlinkerElementList == null ) {
			LOG.e(TAG, "[Penlinker] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<" );
			return false;
		} else {
			this.mPenlinkerElementList.setBookInfo(this.bookName, this.bookId, this.tableName);
			
			Log.w(TAG, "[Penlinker] LoadXmlDoc() OK <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			return true;
		}		
	}	
	
	public boolean LoadXmlDoc ( Document xmlDoc, SerializeObject.StopObject stop ){
		LOG.w(TAG, "[Penlinker:Xml] LoadXmlDoc() >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" );
		if  ( xmlDoc == null )
		{
			LOG.e(TAG, "[Penlinker] ..... invalid input parameter. xmlDoc is null" );
			return false;
		} 
		// Book information parsing
		xmlDoc.getDocumentElement().normalize();
		// Here the book attributes come from the root element itself, whatever its tag name.
		Element rtelement = xmlDoc.getDocumentElement();
		if( rtelement != null) {
			this.bookId = GetAttribute( (Element)rtelement, BookAttrs.ATTR_BOOKID);
			this.bookName = GetAttribute( (Element)rtelement, BookAttrs.ATTR_BOOKNAME);
			this.tableName = GetAttribute( (Element)rtelement, BookAttrs.ATTR_TABLENAME);
		} else {
			LOG.e(TAG, "[Penlinker:Xml] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<" );
			return false;
		}
		
		// Page (shape) item parsing
		NodeList nodelist = xmlDoc.getElementsByTagName(PageAttrs.TAG_PAGEADDRESS);
		// getElementsByTagName returns matches in document order; only the first is passed on, and
		// the sibling walk then reaches the pageaddress elements that follow it under the same
		// parent.
		if ( nodelist == null || nodelist.getLength() <= 0 ) {
			LOG.e(TAG, "[Penlinker:Xml] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<" );
			return false;
		}
		this.mPenlinkerElementList = new UserActionElementList();
		if (this.mPenlinkerElementList == null){
			LOG.e(TAG, "[Penlinker:Xml] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<" );
			return false;
		}
		Log.w(TAG, "[Penlinker:Xml] ..... ..... start to parsing node lists" );
		// Unlike parseFile, the value returned is checked, so a failed or cancelled parse reports
		// an error.
		if ( parseItems ((Element) nodelist.item(0), stop ) == null ) {
			LOG.e(TAG, "[Penlinker:Xml] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<" );
			return false;
		}
		
		if ( mPenlinkerElementList == null ) {
			LOG.e(TAG, "[Penlinker:Xml] LoadXmlDoc() return error <<<<<<<<<<<<<<<<<<<<<<<<<" );
			return false;
		} else {
			// Book attributes are attached only after a successful walk, so a failed load leaves
			// the new list without them.
			this.mPenlinkerElementList.setBookInfo(this.bookName, this.bookId, this.tableName);
			Log.w(TAG, "[Penlinker:Xml] ..... ..... finish the load node element" );
			return true;
		}		
	}
}
