/*
 * Defines how SerializeWriter writes an object to a TSOutputStream and reads it back from a
 * TSInputStream; StopObject is a mutable flag passed into Unserialize.
 */
package com.raltadex.kouyu.stroke;

import com.raltadex.kouyu.xml.TSInputStream;
import com.raltadex.kouyu.xml.TSOutputStream;

import java.io.IOException;

public interface SerializeObject {

  public class StopObject {
    public void Set(boolean bStop)
    {
      m_bStop = bStop;
    }
    public boolean IsStop()
    {
      return m_bStop;
    }
    private boolean m_bStop = false;
  }
  
  public abstract boolean Serialize(TSOutputStream dos) throws IOException;
  public abstract boolean Unserialize(TSInputStream dis, StopObject stop) throws IOException;
}
