/*
 * Holds process-wide pen connection data in a lazily created single instance: the active Bluetooth
 * address, a connection-state code and a pen type, each with a plain getter and setter. Finalize
 * drops the instance, so the next createInstance builds a fresh one with default values.
 */
package com.raltadex.kouyu.stroke;

import net.sourceforge.simcpux.MyLog;

public class PenState {

  private static PenState m_instance;
  private String     m_curBtAddress;
  private boolean m_bIsConnected = false;

  protected int m_penConnectState = 0;
  private int m_penType = 0;

  public static PenState createInstance()
  {
    if (PenState.m_instance == null)
    {
      PenState.m_instance = new PenState();
    }
    return PenState.m_instance;
  }

  public static synchronized void Finalize() {
    if (PenState.m_instance != null) {
      PenState.m_instance = null;
    }
  }
  
  public String getActiveBtAddress() {
  	return m_curBtAddress;
  }
  
  public void setActiveBtAddress(String btAddress) {
  	// Logs each change at error level under TAG.
  	MyLog.e(TAG, "ADP601 Set Bt Address: " + btAddress);
  	m_curBtAddress = btAddress;
  }

  public int getPenState()
  {
    return this.m_penConnectState;
  }
  
  public void setPenState(int penState)
  {
  	this.m_penConnectState = penState;
  }

  public int getPenType()
  {
    return m_penType;
  }
  public void setPenType(int penType)
  {
      this.m_penType = penType;
  }
  
  // DEBUG:
  private static final boolean DEBUG=true;
  private static final String TAG = "PenConnectState";
}
