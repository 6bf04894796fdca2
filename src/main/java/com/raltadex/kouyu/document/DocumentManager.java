/*
 * Wraps DocumentInfoParser for two document lookups, creating a fresh parser with the matching
 * handler type for each call. loadDocuInfoXml reads a document's DocumentInfo from its XML file.
 * getDocuImageData reads image data from the XML, then fills in the page address and the expected
 * path of that page's background image.
 */
package com.raltadex.kouyu.document;

import android.content.Context;
import android.util.Log;

import com.raltadex.kouyu.CommonDefine;
import com.raltadex.kouyu.peninfo.DocumentImageData;
import com.raltadex.kouyu.stroke.PageAddress;
import com.raltadex.kouyu.xml.SaxGetDocInfoHandler;

import net.sourceforge.simcpux.MyLog;

public class DocumentManager {
	private static final boolean D = true;
	private static final String TAG = "DocumentManager";
	
	private Context m_context;
	
	public DocumentManager(Context context) {
		m_context = context;
	}
	
	public DocumentInfo loadDocuInfoXml(String xmlPath) {
		DocumentInfo document_info = null;
		DocumentInfoParser docInfoParser = new DocumentInfoParser(m_context, SaxGetDocInfoHandler.info_type.Document_Info);
		if (docInfoParser != null) {
			document_info = docInfoParser.getDocInfoFromXml(xmlPath);
		}
		return document_info;
	}
	
	/**
	 * docInfo must not be null, because its File_Guid is read before the try block, so a null
	 * throws instead of returning null. The path is
	 * <PATH_RESOURCES_ROOT>/<File_Guid>/background/<address>.png; with File_Guid "g1" and an
	 * address string "A" it becomes <root>/g1/background/A.png. The file is not checked for
	 * existence here.
	 */
	public DocumentImageData getDocuImageData(DocumentInfo docInfo, String docInfoXmlPath, long ullPageAddress) {
		DocumentImageData docImageData = null;
		
		PageAddress pageAddr = new PageAddress(ullPageAddress);
		String strAddress = pageAddr.toString();
		String background_file_Path = String.format("%s/%s%s/%s.png", 
				                                    CommonDefine.PATH_RESOURCES_ROOT, 
				                                    docInfo.File_Guid, 
				                                    "/background", 
				                                    strAddress);
		
		Log.d(TAG, "#### ..... getDocuImageData() for " + background_file_Path);
		
		DocumentInfoParser docInfoParser = new DocumentInfoParser(m_context, SaxGetDocInfoHandler.info_type.Image_Info);
		try {
			docImageData = docInfoParser.getImageInfo(docInfoXmlPath);
			if (docImageData != null) {
				docImageData.Page_Address   = strAddress;
				docImageData.Page_Address64 = ullPageAddress;
				docImageData.File_Path      = background_file_Path;
				
				Log.d(TAG, "#### ..... ..... docImageData.Page_Address   : " + docImageData.Page_Address);
				Log.d(TAG, "#### ..... ..... docImageData.Page_Address64 : " + docImageData.Page_Address64);
				Log.d(TAG, "#### ..... ..... docImageData.File_Path      : " + docImageData.File_Path);
			} else {
				docImageData = null;
				MyLog.e(TAG, "#### ..... failed to get docImageData");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			MyLog.e(TAG, "#### ..... exception happened --> " + ex.getMessage());
		}
		
		return docImageData;
	}
}
