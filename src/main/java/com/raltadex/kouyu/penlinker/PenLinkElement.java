/*
 * Plain data for one pen-link area: a rectangle from left-top to right-bottom corner stored as
 * shorts, an action number and two link strings. setData overwrites every field the same way the
 * constructor does, so one instance can be refilled and reused.
 */
package com.raltadex.kouyu.penlinker;

import com.raltadex.kouyu.database.ICursorData;

public class PenLinkElement implements ICursorData
{
	public short  m_ltX;
	public short  m_ltY;
	public short  m_rbX;
	public short  m_rbY;
	public short  m_action;
	public String m_link1;
	public String m_link2;
	
	public PenLinkElement()
	{
		
	}
	
	public PenLinkElement(short ltx, short lty, short rbx, short rby, short action, String link1, String link2)
	{
		m_ltX = ltx;
		m_ltY = lty;
		m_rbX = rbx;
		m_rbY = rby;
		m_action = action;
		m_link1 = link1;
		m_link2 = link2;
	}
	
	public void setData(short ltx, short lty, short rbx, short rby, short action, String link1, String link2)
	{
		m_ltX = ltx;
		m_ltY = lty;
		m_rbX = rbx;
		m_rbY = rby;
		m_action = action;
		m_link1 = link1;
		m_link2 = link2;
	}
}
