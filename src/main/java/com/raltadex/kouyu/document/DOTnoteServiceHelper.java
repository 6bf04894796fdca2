/*
 * Process-wide helper that creates database adapters on first use and routes document-info and
 * background-image lookups, deletes and inserts through them. getInstance keeps the first Context
 * it receives, and every adapter built later uses that context. updateDocumentInfo reconciles a
 * document description passed in as infoByOnline with the stored row for the same address, and
 * returns the object only when it was inserted as a new row. updateDocumentImageData then stores
 * an image under that returned document's Idx, so it needs a document that has already been
 * inserted. The view size given to setViewInfo is only kept so callers can read it back.
 */
package com.raltadex.kouyu.document;

import android.content.Context;
import android.util.Log;

import com.raltadex.kouyu.peninfo.DocumentImageData;
import com.raltadex.kouyu.peninfo.DocumentImageDataAdapter;
import com.raltadex.kouyu.stroke.PageAddress;

import java.io.File;

import net.sourceforge.simcpux.MyLog;

public class DOTnoteServiceHelper {
	private static final String TAG                = "DOTnoteServiceHelper";
	private static final boolean D                 = true;
	
	private static DOTnoteServiceHelper m_instance = null ;
	private Context m_context;
	
	private DocumentInfoAdapter         m_document_info_adapter = null;
	private DocumentDataAdapter         m_document_data_adapter = null;
	private DocumentImageDataAdapter    m_document_image_data_adapter = null;
	private DocumentPageInfoAdapter     m_document_page_info_adapter = null;
	private Object m_objServiceLock = new Object();
	private Object m_objFileLock = new Object();
	
	private int m_ViewWidth = 0;
	private int m_ViewHeight = 0;
	private int m_currentPageDataIdx   = -1;
	
	/**
	 * Creates the single instance on the first call; the Context passed on any later call is
	 * ignored.
	 */
	public static DOTnoteServiceHelper getInstance(Context context)
	{
		if (m_instance == null)
		{
			m_instance = new DOTnoteServiceHelper(context);
		}
		
		return m_instance;
	}
	
	private DOTnoteServiceHelper(Context context)
	{
		this.m_context = context;
	}
	
	public void setViewInfo(int nWidth, int nHeight)
	{
		this.m_ViewWidth = nWidth;
		this.m_ViewHeight = nHeight;
	}
	
	public int getViewWidth()
	{
		return this.m_ViewWidth;
	}
	
	public int getViewHeigth()
	{
		return this.m_ViewHeight;
	}

	/**
	 * Looks up by index alone, because the address argument is passed as 0.
	 */
	public DocumentInfo getDocumentInfo(int idx)
	{
		return getDocumentInfo(idx, 0, false);
	}
	
	/**
	 * Looks up by address alone, because the index argument is passed as 0.
	 */
	public DocumentInfo getDocumentInfo(long address64)
	{
		return getDocumentInfo(0, address64, false); 
	}

	public DocumentInfo getDocumentInfo(int idx, long address64, boolean isFillPageInfo)
	{
		DocumentInfo info = null;
		// The adapter is created on first use. Every adapter-backed method repeats this null
		// check, so none of them depends on another having run first.
		if(m_document_info_adapter == null)
			m_document_info_adapter = new DocumentInfoAdapter(this.m_context);
		
		info = m_document_info_adapter.Get(idx, address64);
		
		
		return info;
	}
	
	public int deleteDocumentInfo(int idx)
	{
		if(m_document_info_adapter == null)
			m_document_info_adapter = new DocumentInfoAdapter(this.m_context);
		
		return m_document_info_adapter.Delete(idx);
	}
	
	public DocumentImageData getDocumentImage(DocumentInfo info, long address64)
	{
		DocumentImageData dBG= null; 
		if(info == null)
			dBG = null; 
		else
		{	
			if (m_document_image_data_adapter == null)
				m_document_image_data_adapter = new DocumentImageDataAdapter(m_context);
			
			// A single-image note uses one image for the whole note, so the image is looked up by
			// the note's start address instead of the requested page address.
			if (info.IsSingleImagenote())
			{
				address64 = info.Start_Address64;
			}
			
			Log.d(TAG, "#### ..... getDocumentImage() -- info.idx : " + info.Idx + " Address : " + address64);
			dBG = m_document_image_data_adapter.Get(info.Idx, address64);
		}
		
		return dBG;
	}

	/**
	 * Only checks that the file exists. The returned object has File_Path set and every other
	 * field at its default. A null path or a missing file gives null.
	 */
	public DocumentImageData getDocumentImage(String sBGPath)
	{
		    DocumentImageData dBG= null; 
			if(sBGPath == null) 
				dBG = null; 
			else
			{	
				File f = new File(sBGPath);
				if (f.exists())
				  {
				      dBG = new DocumentImageData();
				      dBG.File_Path = f.getPath();
				  }
              else
            	  dBG = null; 
				
			}
		
		return dBG;
	}
	
	
	public int deleteDocumentImageInfo(int idx)
	{
		if(m_document_image_data_adapter == null)
			m_document_image_data_adapter = new DocumentImageDataAdapter(this.m_context);
		
		return m_document_image_data_adapter.Delete(idx);
	}

	/**
	 * Holds both the method's monitor and m_objServiceLock, so calls to this method on the one
	 * instance run one at a time.
	 */
	public synchronized DocumentInfo updateDocumentInfo(DocumentInfo infoByOnline, long ulAddress64) throws Exception
 	{
 		synchronized (m_objServiceLock)
 		{
 			boolean bNewDocument = false;
			MyLog.e(TAG, "#### updateDocumentInfo() entered ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			MyLog.e(TAG, "#### updateDocumentInfo() entered ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			MyLog.e(TAG, "#### updateDocumentInfo() entered ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
			
			if(m_document_info_adapter == null)
				m_document_info_adapter = new DocumentInfoAdapter(this.m_context);
			
			// Stored row for the same 64-bit address, or null when none exists.
			DocumentInfo infoByDB  = m_document_info_adapter.GetByAddress(ulAddress64);
			
			if (infoByDB == null)
			{
				PageAddress  pa = new PageAddress (ulAddress64);
				MyLog.e(TAG, "#### ..... infoByDB is null for "+ pa.toString());
			}
			else
			{
				MyLog.e(TAG, "#### ..... infoByDB is Contents Name: "+  infoByDB.Content_Name);
				MyLog.e(TAG, "#### ..... infoByDB is Contents Id  : "+  infoByDB.Content_Id);
			}
			
			// No stored row plus a non-null input means insert. If both are present, a different
			// File_Guid means inserting another row, while the same File_Guid only copies the
			// input's State into the stored row. A null input skips all of this and the method
			// returns null.
			if( (infoByDB  == null)&&(infoByOnline!=null))
			{
				MyLog.e(TAG, "#### ..... infoByOnline is a newDocument");
				bNewDocument  = true; 
			}
			else if (  (infoByDB  != null)&&(infoByOnline!=null))
			{
				Log.d(TAG, "#### ..... " );
				Log.d(TAG, "#### ..... infoByDB is Contents Name: "+  infoByDB.Content_Name);
				Log.d(TAG, "#### ..... infoByDB is Contents Id  : "+  infoByDB.Content_Id);
				MyLog.i(TAG, "#### ..... infoByOnline is Contents Name: "+  infoByOnline.Content_Name);
				MyLog.i(TAG, "#### ..... infoByOnline is Contents Id  : "+  infoByOnline.Content_Id);
				Log.d(TAG, "#### ..... " );
				if(!infoByDB.File_Guid.equals(infoByOnline.File_Guid))
					bNewDocument  = true; 
				else
				{
					Log.d(TAG, "#### ..... infoByDB is infoByOnline has same File ID");
					// The state is written both to the database and to the in-memory stored
					// object, but infoByDB itself is not returned.
					m_document_info_adapter.Update(infoByDB.Idx, infoByOnline.State);
					infoByDB.State = infoByOnline.State;
				}
			}
			
			if(true == bNewDocument)
			{
				Log.d(TAG, "#### ..... infoByOnline is a new one. add it into DB");
				// Add's result is used as the new row id. A value of 0 or below yields null;
				// otherwise, for example, 42 becomes infoByOnline.Idx = 42, so a later image
				// insert can refer to it.
				long  result = m_document_info_adapter.Add(infoByOnline);
				Log.d(TAG, "#### ..... ..... added result ------> " + result);
				
                if(result<=0) 
                	infoByOnline = null;
				else
                	  infoByOnline.Idx = (int) result;
			}

			else
			{
				// no new document was added
				infoByOnline = null;
				MyLog.e(TAG, "#### updateDocumentInfo() Leaved ~");
			}

			// Non-null only when a new row was inserted, and in that case it always carries the
			// newly assigned Idx.
			return infoByOnline;
		}
		
	}
	
	/**
	 * infoByOnline must be non-null whenever imageData is non-null, because its Idx is the owning
	 * document key. The image's own Idx is overwritten with Add's result cast to int. A null
	 * imageData is returned as is, with no database call.
	 */
	public synchronized DocumentImageData updateDocumentImageData( DocumentInfo infoByOnline , DocumentImageData  imageData)
 
	{
		if(m_document_image_data_adapter == null)
			m_document_image_data_adapter = new DocumentImageDataAdapter(this.m_context);
		
		      if(imageData != null)
		      {
		          imageData.Idx  = (int) m_document_image_data_adapter.Add(infoByOnline.Idx, imageData);
	              Log.d(TAG, "#### updateDocumentImageData() - added new imageData to Idx : "+imageData.Idx);
	              
		      }
		    
		      
		return imageData;
	}
	

}
