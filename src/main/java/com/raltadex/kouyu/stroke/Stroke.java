/*
 * Collects a stroke's points in a list created on the first add, with each timed point stored
 * relative to the stroke's start time.
 */
package com.raltadex.kouyu.stroke;

import java.util.ArrayList;

public class Stroke
{
  public ArrayList<Point>m_pArrayPoint=null;
  public long     m_nTime=0;
  public int      m_color=0xFFFF00FF;
  public boolean  m_bOverlayStroke = false;

  public void SetTime(long nTime)
  {
    m_nTime = nTime;
  }

  public long GetTime()
  {
    return m_nTime;
  }

  public boolean AddPoint(short nX, short nY, int nForce, long nD)
  {
    if (m_pArrayPoint == null)
    {
      // The first timed point sets the start time, so its offset is 0; nD 1000 then 1250 gives
      // offsets 0 and 250. If AddPoint(Point) created the list first, m_nTime is not set here.
      SetTime(nD);
    }
    // Force and offset are narrowed to short, so values above 32767 wrap.
    return AddPoint(new Point(nX, nY, (short) nForce, (short) (nD - m_nTime)));
  }

  public boolean AddPoint(Point point)
  {
    if (m_pArrayPoint == null)
    {
      m_pArrayPoint = new ArrayList<Point>();
    }
    return m_pArrayPoint.add(point);
  }

  public Point GetPoint(int idx)
  {
    Point point = null;
    if (m_pArrayPoint != null)
    {
      // With a list present, an out-of-range index throws from ArrayList.get; with no list, null
      // is returned.
      point = (Point)(m_pArrayPoint.get(idx));
    }
    return point;
  }

  public Point Get(int idx) { return GetPoint(idx); }

  public int GetCount()
  {
    return (m_pArrayPoint == null) ? 0 : m_pArrayPoint.size();
  }

  public void setOverlayFlag(boolean bOverlayPattern)
  {
    m_bOverlayStroke = bOverlayPattern;
  }
}
