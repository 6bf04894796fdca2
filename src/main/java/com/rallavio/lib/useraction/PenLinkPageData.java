/*
 * Groups UserActionItem objects by page address in one static HashMap that every instance shares.
 * The first constructor call creates the map; until then addElement returns false and
 * getElementList returns null, so an instance must be built before either is used. addElement
 * appends to the page's list and creates that list on the page's first element. getElementList
 * returns the stored list object itself, so a caller that changes it changes the shared state.
 */
package com.rallavio.lib.useraction;

import android.util.Log;

import com.rallavio.lib.log.LOG;

import java.util.ArrayList;
import java.util.HashMap;

public class PenLinkPageData {

	private static final String logTag = "PenLinkPageData";
	private static final boolean debug = false;
	
	/**
	 * Static, so every instance reads and writes the same map; lists are keyed by the exact page
	 * address string.
	 */
	private static HashMap<String, ArrayList<UserActionItem>> pageElementMap = null; // pageAddress로 elementList얻음
	ArrayList<UserActionItem> elementList = null;				// PenLink 요소를 관리하는 리스트
	
	public PenLinkPageData() {
		// Later constructions keep the existing map and its contents rather than replacing it.
		if(pageElementMap == null){
			pageElementMap = new HashMap<String, ArrayList<UserActionItem>>();
			LOG.e(logTag, "[PenLink] PenLinkPageData is create -> m_PenLinkMap is created");
		}else{
			LOG.e(logTag, "[PenLink] PenLinkPageData is create -> m_PenLinkMap is existed");
		}
	}
	
	/**
	 * HashMap.put returns the previous value, so true means an existing list for the page was
	 * replaced; a first-time put, or a missing map, gives false.
	 */
	private static boolean putElementList(String pageAddress, ArrayList<UserActionItem> penLinkElementList){
		boolean bRet = false;
		if(pageElementMap == null){
			Log.e(logTag, "[PenLink] addElementList() m_PenLinkMap is null");
		}else{
			ArrayList<UserActionItem> retList = pageElementMap.put(pageAddress, penLinkElementList);
			if (retList != null) {
				bRet = true;
			}
		}
		return bRet;
	}
	
	private static void setElementList(String pageAddres, ArrayList<UserActionItem> penLinkElementList) {
		if(pageElementMap == null){
			Log.e(logTag, "[PenLink] setElementList() m_PenLinkMap is null");
		}else{
			pageElementMap.put(pageAddres, penLinkElementList);
		}
	}

	public boolean addElement(String pageAddress, UserActionItem penLinkElement) {
		boolean bRet = false;
		if(pageElementMap == null){
			return bRet;
		}else{
			LOG.d(logTag, "[PenLink] addElement is called (pageAddress : " + pageAddress + " )");
			/* PenLink PageAddress의 List를 얻어옴 */
			ArrayList<UserActionItem> penLinkElementList = pageElementMap.get(pageAddress);
			// A page with no list yet gets a new one-element list; otherwise the element is
			// appended, so adding the same item twice stores it twice.
			if (penLinkElementList == null) {
				LOG.d(logTag, "[PenLink] penLinkElementList is null");
				/*PenLink가 처음으로 생성 되었을 경우*/
				penLinkElementList = new ArrayList<UserActionItem>();
				LOG.d(logTag, "[PenLink] new penLinkElementList is created");
				
				/* add the element to the new list */
				penLinkElementList.add(penLinkElement);
				LOG.d(logTag, "[PenLink] add penLinkElement to element lists");
				
				/* add the newly created list to the hash */
				if(pageElementMap == null){
					Log.e(logTag, "[PenLink] addElementList() m_PenLinkMap is null");
				}else{
					pageElementMap.put(pageAddress, penLinkElementList);
				}
				
				LOG.d(logTag, "[PenLink] add addPenLinkElementList to hashmap");
			}
			
			/* 이미 pageAddress에 해당되는 element가 있을 경우(아래 코드)) */				
			else {
				/* add the element to the existing list */
				penLinkElementList.add(penLinkElement);
				LOG.d(logTag, "[PenLink] add penLinkElement to element lists");
				
				/*save the element hash */
				if(pageElementMap == null){
					Log.e(logTag, "[PenLink] setElementList() m_PenLinkMap is null");
				}else{
					pageElementMap.put(pageAddress, penLinkElementList);
				}
		        pageElementMap.put(pageAddress, penLinkElementList);
			}
			
			getElementList(pageAddress);
			bRet = true;
		}
		
		return bRet;
	}		

	/**
	 * Returns null when the map is missing or the page has no list; otherwise it returns the map's
	 * own list object, not a copy.
	 */
	public ArrayList<UserActionItem> getElementList(String pageAddress){
		ArrayList<UserActionItem> elementList = null;
		
		if(pageElementMap == null){
			Log.e(logTag, "[PenLink] getElementList() m_PenLinkMap is null");
		}else{
			LOG.d(logTag, "[PenLink] getElementList is called (pageAddress : " + pageAddress + " )");
			/* pageAddress에 해당되는 PenLink의 List를 각각 얻어옴 */
			elementList = pageElementMap.get(pageAddress);
			
			LOG.d(logTag, "[PenLink] Print PenLinkElement >>>>>>>>>>>>>>>>>>>>>>>");
			
			/* getElementList( pageAddress )에 대한 리스트를 가져옴	 */
			elementList = pageElementMap.get(pageAddress);
			if (elementList != null) {
				LOG.d(logTag, "[PenLink] penLinkElementList.size() ->  " + elementList.size());
				
				for( int i = 0; i < elementList.size(); i++ ){
					UserActionItem penLinkElement = elementList.get(i);
				}
			}
		}
			return elementList;
	}
}
