/*
 * Holds the single text value shown in one list row.
 */
package com.raltadex.kouyu.complexlist;

public class ComplexListItem {
	private String		m_item01;

	public ComplexListItem( String item01 ) {
		m_item01 = item01;
	}
	
	public String getItem01() {
		return m_item01;
	}

}
