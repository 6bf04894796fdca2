/*
 * Holds one active region on a page: the page address, a rectangle given by its left-top and
 * right-bottom corners, a shape number, a code and name, and four link strings. The full
 * constructor and setData assign the same fields in the same order, so an item can be built empty
 * and filled in later. The XML loader also sets the public fields directly.
 */
package com.rallavio.lib.useraction;

import com.rallavio.lib.data.base.ICursorData;

public class UserActionItem implements ICursorData {
	public String m_pageAddress ;
	public short m_ltX;
	public short m_ltY;
	public short m_rbX;
	public short m_rbY;
	
	public short m_shape;
	public String m_code;
	public String m_name;
	public String m_link1;
	public String m_link2;
	public String m_link3;
	public String m_link4;
	
	public UserActionItem(){
		
	}
	
	public UserActionItem ( String pageAddress, short ltX, short ltY, short rbX, short rbY,
			short shape, String code, String name, String link1, String link2, String link3, String link4 ) {
		m_pageAddress = pageAddress;
		m_ltX = ltX;
		m_ltY = ltY;
		m_rbX = rbX;
		m_rbY = rbY;
		m_shape = shape;
		m_code = code;
		m_name = name;
		m_link1 = link1;
		m_link2 = link2;
		m_link3 = link3;
		m_link4 = link4;
	}
	
	public void setData( String pageAddress, short ltX, short ltY, short rbX, short rbY,
			short shape, String code, String name, String link1, String link2, String link3, String link4 ){
		m_pageAddress = pageAddress;
		m_ltX = ltX;
		m_ltY = ltY;
		m_rbX = rbX;
		m_rbY = rbY;
		m_shape = shape;
		m_code = code;
		m_name = name;
		m_link1 = link1;
		m_link2 = link2;
		m_link3 = link3;
		m_link4 = link4;
	}
}
