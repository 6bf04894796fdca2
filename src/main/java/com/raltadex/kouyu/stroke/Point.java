/*
 * Holds one pen sample as four shorts: x, y, force, and m_nD, which Stroke fills with the time
 * offset from the stroke's start.
 */
package com.raltadex.kouyu.stroke;

public class Point
{
  public short m_nX = 0;
  public short m_nY = 0;
  public short m_nForce = 0;
  public short m_nD = 0;

  Point()
  {
  }

  public Point(short nX, short nY, short nForce, short nD)
  {
    SetPoint(nX, nY, nForce, nD);
  }

  public void SetPoint(short x, short y, short nForce, short nD)
  {
    m_nX     = x;
    m_nY     = y;
    m_nForce = nForce;
    m_nD     = nD;
  }
}
