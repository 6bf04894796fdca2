/*
 * Plain data record for one link region: its page address, a rectangle given by the left-top
 * (m_ltX, m_ltY) and right-bottom (m_rbX, m_rbY) corners, and the action's code, name and three
 * link strings.
 */
package com.raltadex.kouyu.penlinker;

import com.raltadex.kouyu.database.ICursorData;

	/**
	 * Penlinker 링크 영역 1개에 대한 데이터.
	**/
public class PenlinkerDataInfo implements ICursorData {
		public String m_pageAddress;
		public short m_ltX;
		public short m_ltY;
		public short m_rbX;
		public short m_rbY;
		public String m_code;
		public String m_name;
		public String m_link1;
		public String m_link2;
		public String m_link3;

		
	    public PenlinkerDataInfo(){
	    
	    }
		
		public PenlinkerDataInfo(String pageAddress, short ltX, short ltY, short rbX, short rbY, String code, String name, String link1, String link2, String link3

				) {
			this.m_pageAddress 	= pageAddress;	
			this.m_ltX  	= ltX;
			this.m_ltY  	= ltY;
			this.m_rbX  	= rbX;
			this.m_rbY  	= rbY;
			this.m_code 	= code;
			this.m_name		= name;
			this.m_link1 	= link1;
			this.m_link2 	= link2;			
			this.m_link3 	= link3;
		}
		
		/**
		 * Overwrites every field at once, taking the arguments in the same order as the full
		 * constructor.
		 */
		public void 	setData(String pageAddress, short ltX, short ltY, short rbX, short rbY, String code, String name, String link1, String link2, String link3) {
			m_pageAddress	= pageAddress;
			m_ltX			= ltX; 
			m_ltY			= ltY; 
			m_rbX			= rbX; 
			m_rbY			= rbY; 
			m_code			= code;
			m_name		= name;			
			m_link1		= link1;
			m_link2		= link2;
			m_link3		= link3;
		}

	}
