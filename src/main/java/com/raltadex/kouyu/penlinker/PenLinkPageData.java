/*
 * Groups pen-link elements by page address in a static map that all instances share: the first
 * constructor creates it, and every later instance reads and writes that same map. addElement
 * appends to a page's list, creating a one-element list on first use, and getElementList returns
 * the stored list for a page.
 */
package com.raltadex.kouyu.penlinker;

import java.util.ArrayList;
import java.util.HashMap;

import net.sourceforge.simcpux.MyLog;

public class PenLinkPageData
{
	private static final boolean D   = false;
	private static final String  TAG = "PenLinkPageData";
	
	/**
	 * Static, so elements added through one instance are visible through every other instance.
	 */
	private static HashMap<String, ArrayList<PenLinkElement>> m_PenLinkMap;
	ArrayList<PenLinkElement> m_penLinkElementList = null;
	
	public PenLinkPageData()
	{
		if(D) MyLog.d(TAG, "[PenLinkPageData] #### Constructor");
		if( m_PenLinkMap == null )
		{
			m_PenLinkMap = new HashMap<String, ArrayList<PenLinkElement>>();
		}
	}
	
	/**
	 * Returns false only when the shared map is null. The result of addElementList is not used
	 * here.
	 */
	public boolean addElement(String pageAddress, PenLinkElement penLinkElement)
	{
		boolean bRv=true;

		if( m_PenLinkMap == null )
		{
			if(D) MyLog.e(TAG, "[PenLink] m_PenLinkMap is null");
			bRv = false;
		}
		else
		{
			ArrayList<PenLinkElement> penLinkElementList = m_PenLinkMap.get(pageAddress);
			
			if( penLinkElementList == null )
			{
				penLinkElementList = new ArrayList<PenLinkElement>();
				penLinkElementList.add(penLinkElement);
				
				addElementList(pageAddress, penLinkElementList);
			}
			else
			{
				penLinkElementList.add(penLinkElement);
				
				setElementList(pageAddress, penLinkElementList);
				m_PenLinkMap.put(pageAddress, penLinkElementList);
			}
			
			getElementList(pageAddress);
		}
		return bRv;
	}
	
	/**
	 * Returns the stored list itself, or null when nothing was added for that page, so changes to
	 * the returned list change the map's data.
	 */
	public ArrayList<PenLinkElement> getElementList(String pageAddress)
	{
		ArrayList<PenLinkElement> penLinkElementList = null;

		if( m_PenLinkMap == null )
		{
			MyLog.e("PenLinkPageData", "[PenLink] getElementList() m_PenLinkMap is null");
		}
		else
		{
			ArrayList<PenLinkElement> list = m_PenLinkMap.get(pageAddress);
			penLinkElementList = m_PenLinkMap.get(pageAddress);
			if( penLinkElementList != null )
			{
				for(int i=0;i<penLinkElementList.size();i++)
				{
					PenLinkElement element = penLinkElementList.get(i);
				}
			}
		}
		
		return penLinkElementList;
	}
	
	/**
	 * HashMap.put returns the previous value, so this reports true only when a list already
	 * existed for the page; for a new page it returns false.
	 */
	private boolean addElementList(String pageAddress, ArrayList<PenLinkElement> penLinkElementList)
	{
		boolean bRv = false;
		
		if( m_PenLinkMap == null )
		{
			MyLog.e("PenLinkPageData", "[PenLink] addElementList() m_PenLinkMap is null");
		}
		else
		{
			ArrayList<PenLinkElement> newList = m_PenLinkMap.put(pageAddress, penLinkElementList);
			if( newList != null )
				bRv=true;
		}
		
		return bRv;
	}
	
	private void setElementList(String pageAddres, ArrayList<PenLinkElement> penLinkElementList)
	{
		if( m_PenLinkMap == null )
		{
			MyLog.e(TAG, "[PenLink] setElementList() m_PenLinkMap is null");
		}
		else
		{
			m_PenLinkMap.put(pageAddres, penLinkElementList);
		}
	}
}
