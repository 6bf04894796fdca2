/*
 * Saves a SerializeObject to a file or loads it from one by wrapping a file stream in
 * TSOutputStream or TSInputStream and delegating to Serialize or Unserialize. Both File overloads
 * are static synchronized, and the String overloads only build a File and call them, so saves and
 * loads run one at a time under the class lock. Failures come back as false rather than as
 * exceptions, and logging stays off while m_bPrintLog is false.
 */
package com.raltadex.kouyu.stroke;

import com.raltadex.kouyu.xml.TSInputStream;
import com.raltadex.kouyu.xml.TSOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.simcpux.MyLog;

public class SerializeWriter {
  
  public static boolean Save(String szPath, SerializeObject objectSaved)
  {
    File file = new File(szPath);
    return Save(file, objectSaved);
  }
  
  public synchronized static boolean Save(File fileSaved, SerializeObject objectSaved)
  {
    if(m_bPrintLog)
      MyLog.i(TAG, "Serialized Save start " + fileSaved.getName());
    boolean bRet = false;
    try
    {
      // Creates any missing parent directories and the file first; opening the output stream
      // truncates an existing file.
      if (!fileSaved.exists())
      {
          File pathFile = fileSaved.getParentFile();
          if (pathFile != null) pathFile.mkdirs();
          fileSaved.createNewFile();
      }

      FileOutputStream fios = new FileOutputStream(fileSaved);
      TSOutputStream out = new TSOutputStream(fios);
      objectSaved.Serialize(out);
      fios.close();
      // Success means no exception was thrown; the boolean from Serialize is not checked.
      bRet = true;
    }
    catch(FileNotFoundException fe)
    {}
    catch(IOException ioe)
    {
      if(m_bPrintLog)
        MyLog.e(TAG, "Save(" + fileSaved + ") " + ioe.toString());
      bRet = false;
    }
    finally
    {
      if(m_bPrintLog)
        MyLog.i(TAG, "Serialized Save End " + fileSaved.getName());
    }
    return bRet;
  }
  
  public static boolean Load(String szPath, SerializeObject.StopObject stop, SerializeObject objectRead) 
  {
    File file = new File(szPath);
    return Load(file, stop, objectRead);
  }
  
  public synchronized static boolean Load(File fileRead, SerializeObject.StopObject stop, SerializeObject objectRead) 
  {
    boolean bRet = false;
    if(fileRead.exists())
    {
      if(m_bPrintLog)
        MyLog.i(TAG, "Load Serialize Start " + fileRead.getName());
      FileInputStream fios = null;
      try{
        fios = new FileInputStream(fileRead);
        // The result of Unserialize becomes the return value; stop is read when that result is
        // false, so stop must not be null.
        bRet = objectRead.Unserialize(new TSInputStream(fios), stop);
        fios.close();
        // Setting the stream to null after closing it keeps the finally block from closing it a
        // second time.
        fios = null;
        if(!bRet)
        {
          if(stop.IsStop())
          {
            if(m_bPrintLog)
              MyLog.w(TAG, "Load Serialize Stopped " + fileRead.getName());
          }
        }
      }
      catch(FileNotFoundException fe)
      {
        
      }
      catch(IOException ioe)
      {
        if(m_bPrintLog)
          MyLog.e(TAG, "Load (" + fileRead.getName()+ ") " + ioe.toString());
        bRet = false;
      }
      finally
      {
        // Closes the stream only when an exception skipped the close above.
        if(fios!=null)
        {
          try
          {
            fios.close();
          }
          catch(IOException ioe)
          {
          
          }
          fios = null;
        }
        if(m_bPrintLog)
          MyLog.i(TAG, "Load Serialize End " + fileRead.getName());
      }
    }
    // False when the file does not exist, in which case Unserialize is never called.
    return bRet;
  }

  private static final String TAG = "SerializeWriter";
  private static boolean m_bPrintLog = false;
}
