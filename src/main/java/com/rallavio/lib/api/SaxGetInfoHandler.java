/*
 * Parses an XML response through SAX events into either a DocumentInfo, including its pages, or a
 * DocumentImageData, selected by the info_type passed to the constructor. startElement copies
 * attributes into that object, and characters plus endElement keep element text to capture an
 * error Code and Message. After an Error element begins, later start tags are skipped. Whichever
 * getter is called once parsing ends then throws ApiException with the captured code and message.
 */
package com.rallavio.lib.api;

import android.text.TextUtils;

import com.rallavio.lib.data.document.DocumentImageData;
import com.rallavio.lib.data.document.DocumentInfo;
import com.rallavio.lib.data.page.DocumentPageInfo;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxGetInfoHandler extends DefaultHandler  {

	public enum info_type {
		Document_Info,
		Image_Info,
	}
	
	
	/**
	 * Decides which result object the constructor allocates and which branch of startElement runs;
	 * the getter for the other type returns null.
	 */
	private info_type type;
	private boolean readingText = false;
	private String text = "";
	
	private int errorCode;
	private String errorMessage;
	private boolean hasError = false;
	
	private DocumentInfo 		documentInfo 		= null;
	private DocumentImageData 	documentImageData 	= null;
	
	
	public SaxGetInfoHandler(info_type type) {		
		this.type = type;
		
		switch (type) {
		case Image_Info:
			documentImageData = new DocumentImageData();
			break;
		case Document_Info:
			documentInfo = new DocumentInfo();
			break;
		default:
			break;
		}
	}
	
	@Override 
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is taken only while readingText is true, meaning after a start tag and before its
		// end tag, and each call replaces the previous chunk.
		if (readingText) {
			this.text = new String(ch, start, length);
		} else {
			this.text = "";
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		readingText = false;
		
		// 오류코드 
		if (localName.equalsIgnoreCase("Code") && !TextUtils.isEmpty(text.trim())) {
			this.errorCode = Integer.parseInt(this.text);
		} else if (localName.equalsIgnoreCase("Message")) {
			this.errorMessage = this.text;
		}
	}
	
	public DocumentImageData getDocumentImageData()
	throws ApiException  {
		if (hasError) 
			throw new  ApiException(errorCode, errorMessage);
		return documentImageData;
	}
	
	public DocumentInfo getDocumentInfo() 
	throws ApiException {
		if (hasError) 
			throw new  ApiException(errorCode, errorMessage);
		return documentInfo;
	}
	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException  {
		
		readingText = true;
		
		// Error가 나면 다음부터 아무것도 처리하지 말고
		// 에러 message를 위에서 잡아야 한다.
		if (localName.equalsIgnoreCase("Error")) {
			this.hasError = true;
		}
		
		if (hasError)
			return;
		
		switch (this.type) {
		case Document_Info:
			if (localName.equals("Document")) {
				String create_date = attributes.getValue("CreateDate");
				// CreateDate is read as milliseconds since the epoch; it is not trimmed, so a
				// missing attribute throws NumberFormatException, and so does a value padded with
				// spaces.
				documentInfo.Create_Date = new Date(Long.parseLong(create_date));
				documentInfo.State = DocumentInfo.FileState.Parse(Integer.parseInt(attributes.getValue("State").trim()));
				documentInfo.File_Name = attributes.getValue("FileName");
				documentInfo.File_Guid = attributes.getValue("Guid");
				documentInfo.Version   = attributes.getValue("Version");
				documentInfo.Type      = attributes.getValue("Type");
			}
			else if (localName.equals("ContentInfo")) {
				documentInfo.Book_Code     = attributes.getValue("BookCode");
				documentInfo.Content_Name  = attributes.getValue("ContentName");
			}
			else if (localName.equals("LicenseInfo")) {
				documentInfo.License_Address = attributes.getValue("Uniqueid");
			}
			else if (localName.equals("AddressInfo")) {
				documentInfo.Start_Address = attributes.getValue("StartAddress");
				documentInfo.Stop_Address  = attributes.getValue("StopAddress");
				// getValue yields null for an absent attribute, so trim throws
				// NullPointerException if any of these numeric address or offset attributes is
				// missing.
				documentInfo.Start_Address64 = Long.parseLong(attributes.getValue("StartAddress64").trim());
				documentInfo.Stop_Address64  = Long.parseLong(attributes.getValue("StopAddress64").trim());
				
				documentInfo.Start_Offset = Integer.parseInt(attributes.getValue("StartOffset").trim());
				documentInfo.Stop_Offset  = Integer.parseInt(attributes.getValue("StopOffset").trim());
			}
			else if (localName.equals("PrintInfo")) {
				documentInfo.Print_Margin_X = Integer.parseInt(attributes.getValue("MarginX").trim());
				documentInfo.Print_Margin_Y = Integer.parseInt(attributes.getValue("MarginY").trim());				
			}
			else if (localName.equals("PageInfo")) {
				documentInfo.Page_Count = Integer.parseInt(attributes.getValue("Count").trim());
				// The cast drops the fraction: a Width of "210.7" stores 210.
				documentInfo.Page_Width = (int)Double.parseDouble(attributes.getValue("Width").trim());
				documentInfo.Page_Height = (int)Double.parseDouble(attributes.getValue("Height").trim());
			}
			else if (localName.equals("Page")) {
				DocumentPageInfo data = new DocumentPageInfo();
				
				data.Page_Number      = Integer.parseInt(attributes.getValue("PageNumber"));
				data.Page_Display_Number    = Integer.parseInt(attributes.getValue("DisplayNumber"));
				data.Page_Address        = attributes.getValue("Address");
				data.Page_Address64      = Long.parseLong(attributes.getValue("Address64"));
				// Each Page element is stored under its Address64 value through AddPageInfo.
				documentInfo.AddPageInfo(data.Page_Address64, data); 
			}
			break;
		case Image_Info:
			if (localName.equals("ImageInfo")) {
				// All six fields come from one ImageInfo element; a second ImageInfo would
				// overwrite them.
				documentImageData.Page_Address   = attributes.getValue("Address");
				documentImageData.Page_Address64 = Long.parseLong(attributes.getValue("Address64").trim());
				documentImageData.Image_Width    = Integer.parseInt(attributes.getValue("ImageWidth").trim());
				documentImageData.Image_Height   = Integer.parseInt(attributes.getValue("ImageHeight").trim());
				
				documentImageData.Page_Number    = Integer.parseInt(attributes.getValue("PageNumber").trim());
				documentImageData.Display_Number = Integer.parseInt(attributes.getValue("DisplayNumber").trim());
								
			} 
			break;
		default:
			break;
		}
	}
}
