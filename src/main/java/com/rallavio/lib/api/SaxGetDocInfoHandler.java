/*
 * Builds one result object from an XML response that a SAX parser feeds to it, chosen by the
 * info_type given at construction: xml_info_file entries, the Document tree with its per-page
 * entries, or a single ImageInfo element. startElement fills the object from attributes, while
 * characters and endElement collect element text to capture an error Code and Message. Once an
 * Error element has started, later start tags are ignored. Each getter, called after parsing ends,
 * then throws ApiException carrying that code and message instead of returning the object.
 */
package com.rallavio.lib.api;

import android.text.TextUtils;

import com.rallavio.lib.data.document.DocumentImageData;
import com.rallavio.lib.data.document.DocumentInfo;
import com.rallavio.lib.data.document.DocumentXmlInfo;
import com.rallavio.lib.data.document.LocalContent;
import com.rallavio.lib.data.page.DocumentPageInfo;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxGetDocInfoHandler extends DefaultHandler  {

	public enum info_type {
		Xml_Doc_Info,
		Document_Info,
		Image_Info,
	}
	
	private static final String TAG = "SaxGetDocInfoHandler";
	private static final boolean DEBUG = false;
	
	/**
	 * Fixed at construction; it selects both which result object exists and which elements
	 * startElement reads, so the getters for the other two types return null.
	 */
	private info_type type;
	private boolean readingText = false;
	/**
	 * Holds only the latest characters chunk seen after a start tag; text arriving after an end
	 * tag, such as whitespace between elements, resets it to empty.
	 */
	private String text = "";
	
	private int errorCode;
	private String errorMessage;
	private boolean hasError = false;
	
	private DocumentInfo 		documentInfo 		= null;
	private DocumentImageData 	documentImageData 	= null;
	private DocumentXmlInfo		documentXmlInfo		= null;
	
	public SaxGetDocInfoHandler(info_type type) {
		this.type = type;
		
		// startElement writes only into the object allocated here, because both switches use the
		// same type value.
		switch (type) {
		case Xml_Doc_Info:
			documentXmlInfo = new DocumentXmlInfo();
			break;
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
	
    public DocumentXmlInfo getDocumentXmlInfo() 
    throws ApiException {
        if (hasError) 
            throw new  ApiException(errorCode, errorMessage);
    	return documentXmlInfo;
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
		case Xml_Doc_Info:
			if (localName.equals("xml_info_file")) {
				LocalContent lc = new LocalContent();
				
				lc.mContentName  = attributes.getValue("ContentName");
				lc.mStartAddress = attributes.getValue("StartAddress");
				lc.mStopADdress  = attributes.getValue("StopAddress");
				
				// Attributes.getValue returns null for an absent attribute, so a missing
				// StartAddress64 or StopAddress64 makes trim throw NullPointerException and stops
				// the parse.
				lc.mStartAddress64 = Long.parseLong(attributes.getValue("StartAddress64").trim());
				lc.mStopAddress64  = Long.parseLong(attributes.getValue("StopAddress64").trim());
				
				documentXmlInfo.Add(lc);
			}
			break;
		case Document_Info:
			if (localName.equals("Document")) {
				String create_date = attributes.getValue("CreateDate");
				documentInfo.Create_Date = new Date();
				// State arrives as an integer code and is mapped through
				// DocumentInfo.FileState.Parse.
				documentInfo.State = DocumentInfo.FileState.Parse(Integer.parseInt(attributes.getValue("State").trim()));
				documentInfo.File_Name = attributes.getValue("FileName");
				documentInfo.File_Guid = attributes.getValue("Guid");
				documentInfo.Version   = attributes.getValue("Version");
				documentInfo.Type      = attributes.getValue("Type");
			} else if (localName.equals("ContentInfo")) {
				documentInfo.Book_Code     = attributes.getValue("BookCode");
				documentInfo.Content_Name  = attributes.getValue("ContentName");
			} else if (localName.equals("LicenseInfo")) {
				documentInfo.License_Address = attributes.getValue("Uniqueid");
			} else if (localName.equals("AddressInfo")) {
				documentInfo.Start_Address = attributes.getValue("StartAddress");
				documentInfo.Stop_Address  = attributes.getValue("StopAddress");
				documentInfo.Start_Address64 = Long.parseLong(attributes.getValue("StartAddress64").trim());
				documentInfo.Stop_Address64  = Long.parseLong(attributes.getValue("StopAddress64").trim());
				
				documentInfo.Start_Offset = Integer.parseInt(attributes.getValue("StartOffset").trim());
				documentInfo.Stop_Offset  = Integer.parseInt(attributes.getValue("StopOffset").trim());
			} else if (localName.equals("PrintInfo")) {
				documentInfo.Print_Margin_X = Integer.parseInt(attributes.getValue("MarginX").trim());
				documentInfo.Print_Margin_Y = Integer.parseInt(attributes.getValue("MarginY").trim());
			} else if (localName.equals("PageInfo")) {
				documentInfo.Page_Count  = Integer.parseInt(attributes.getValue("Count").trim());
				// Width and Height may carry fractions; the cast truncates toward zero, so "595.9"
				// becomes 595 and "-0.5" becomes 0.
				documentInfo.Page_Width  = (int)Double.parseDouble(attributes.getValue("Width").trim());
				documentInfo.Page_Height = (int)Double.parseDouble(attributes.getValue("Height").trim());
			} else if (localName.equals("Page")) {
				DocumentPageInfo docPageInfo = new DocumentPageInfo();
				
				// These page attributes are parsed without trim, so a value with surrounding
				// spaces such as " 3" throws NumberFormatException.
				docPageInfo.Page_Number         = Integer.parseInt(attributes.getValue("PageNumber"));
				docPageInfo.Page_Display_Number = Integer.parseInt(attributes.getValue("DisplayNumber"));
				docPageInfo.Page_Address        = attributes.getValue("Address");
				docPageInfo.Page_Address64      = Long.parseLong(attributes.getValue("Address64"));
				// Pages are handed to AddPageInfo keyed by their 64-bit address, not by page
				// number.
				documentInfo.AddPageInfo(docPageInfo.Page_Address64, docPageInfo); 
			}
			break;
		case Image_Info:
			if (localName.equals("ImageInfo")) {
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
