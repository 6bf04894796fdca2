/*
 * Parses a SAX stream of document metadata into one of three result objects, chosen by the
 * constructor's info_type. startElement copies attributes of known elements into that object.
 * characters and endElement capture the text of Code and Message elements. Once an Error element
 * starts, is_error stays set and no later element fills the result. Each getter then throws
 * ApiException with the captured code and message. Without an error, the getters for types other
 * than the chosen one return null, so callers must ask for the type they built the handler with,
 * after parsing ends.
 */
package com.raltadex.kouyu.xml;

import android.text.TextUtils;
import android.util.Log;

import com.raltadex.kouyu.document.ApiException;
import com.raltadex.kouyu.document.DocumentInfo;
import com.raltadex.kouyu.document.DocumentPageInfo;
import com.raltadex.kouyu.document.DocumentXmlInfo;
import com.raltadex.kouyu.peninfo.DocumentImageData;

import java.util.Date;

import net.sourceforge.simcpux.MyLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxGetDocInfoHandler extends DefaultHandler
{
	/**
	 * Selects which result object the handler builds and which element names startElement reads.
	 */
	public enum info_type
	{
		Xml_Doc_Info,
		Document_Info,
		Image_Info
	}
	private static final String TAG = "SaxGetDocInfoHandler";
	/**
	 * Constant true, so every parsed element is followed by a dump of the fields it set.
	 */
	private static final boolean D = true;
	
	/**
	 * True from an element's start until the next end tag; characters uses it to discard text that
	 * follows a closing tag.
	 */
	private boolean current_element;
	/**
	 * Text from the latest characters callback inside an open element; endElement reads it for
	 * Code and Message.
	 */
	private String current_value;
	/**
	 * Set by an Error element and never cleared; it stops all further population and makes every
	 * getter throw.
	 */
	private boolean is_error;
	
	/**
	 * Stays 0 unless a Code element carries non-blank text.
	 */
	private int error_code;
	private String error_message;
	
	/**
	 * Only the one of these three that matches m_type is created; the other two stay null for the
	 * handler's lifetime.
	 */
	private DocumentInfo m_document_info;
	private DocumentImageData m_document_image_data;
	private DocumentXmlInfo m_document_xml_info;
	
	private info_type m_type;
	
	
	/**
	 * Creates only the result object for type, so each startElement branch can write to it without
	 * a null check.
	 */
	public SaxGetDocInfoHandler( info_type type )
	{
		Log.d( TAG, "**** SaxGetDocInfoHandler() is entered." );
		Log.d( TAG, "**** ..... info_type ---> " + type );
		
		current_element = false;
		current_value = "";
		is_error = false;
		m_document_info = null;
		m_document_image_data = null;
		m_document_xml_info = null;
		m_type = type;
		switch ( m_type )
		{
			case Xml_Doc_Info:
				m_document_xml_info = new DocumentXmlInfo( );
				break;
			case Document_Info:
				m_document_info = new DocumentInfo( );
				break;
			case Image_Info:
				m_document_image_data = new DocumentImageData( );
				break;
		}
	}
	
	/**
	 * Returns the list of content entries, or throws if the response held an Error element; the
	 * other two getters follow the same rule.
	 */
	public DocumentXmlInfo getDocumentXmlInfo( ) throws ApiException
	{
		if( true == is_error )
			throw new ApiException( error_code, error_message );
		return m_document_xml_info;
	}
	public DocumentInfo getDocumentInfo( ) throws ApiException
	{
		if( true == is_error )
			throw new ApiException( error_code, error_message );
		return m_document_info;
	}
	public DocumentImageData getDocumentImageData( ) throws ApiException
	{
		if( true == is_error )
			throw new ApiException( error_code, error_message );
		return m_document_image_data;
	}

	/**
	 * Replaces rather than appends. Text outside an open element, such as whitespace after a
	 * closing tag, resets current_value to empty.
	 */
	@Override
	public void characters( char[] ch, int start, int length ) throws SAXException
	{
		if( true == current_element )
			current_value = new String( ch, start, length );
		else
			current_value = "";
	}
	
	/**
	 * For <Code>7</Code>: startElement sets current_element, characters stores "7", and this
	 * method sets error_code to 7. Message text is kept exactly as received.
	 */
	@Override
	public void endElement( String uri, String localName, String qName ) throws SAXException
	{
		// Cleared at every end tag, so characters then ignores text up to the next start tag.
		current_element = false;
		if( localName.equalsIgnoreCase( "Code" ) )
		{
			// Blank or whitespace-only text leaves error_code unchanged; other text that is not an
			// integer throws NumberFormatException and aborts the parse.
			if( !TextUtils.isEmpty( current_value.trim( ) ) )
				error_code = Integer.parseInt( current_value );
		}
		else
		if( localName.equalsIgnoreCase( "Message" ) )
			error_message = current_value;
	}
	
	@Override
	public void startElement( java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes ) throws SAXException
	{
		// Logs every start tag, including ones this handler ignores.
		MyLog.e(TAG, "**** startElement() -------- type --------> " + m_type );
		current_element = true;
		// Error, Code and Message are matched case-insensitively, while the data element names
		// below must match exactly.
		if( localName.equalsIgnoreCase( "Error" ) )
			is_error = true;
		// Checked after the Error test, so the Error element itself and every element after it are
		// skipped.
		if( true != is_error )
		{
			switch ( m_type )
			{
				case Xml_Doc_Info:
					// Each xml_info_file element adds one LocalContent, so a response with several
					// such elements yields several entries.
					if( localName.equals( "xml_info_file" ) )
					{
						LocalContent lc = new LocalContent( );
						lc.mContentName = attributes.getValue( "ContentName" );
						lc.mStartAddress = attributes.getValue( "StartAddress" );
						lc.mStopADdress = attributes.getValue( "StopAddress" );
						// A missing numeric attribute makes getValue return null and trim throw
						// NullPointerException. Non-numeric text throws NumberFormatException.
						// Either one aborts the parse.
						lc.mStartAddress64 = Long.parseLong( attributes.getValue( "StartAddress64" ).trim( ) );
						lc.mStopAddress64 = Long.parseLong( attributes.getValue( "StopAddress64" ).trim( ) );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump doc_info " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... contentName : " + lc.mContentName );
							MyLog.i( TAG, "**** ..... startAddress : " + lc.mStartAddress );
							MyLog.i( TAG, "**** ..... stopAddress : " + lc.mStopADdress );
							MyLog.i( TAG, "**** ..... statAddress64 :" + lc.mStartAddress64 );
							MyLog.i( TAG, "**** ..... stopAddress64 :" + lc.mStopAddress64 );
							MyLog.i( TAG, "**** ..... -----------------------------------------" );
						}
						m_document_xml_info.Add( lc );
					}
					break;
					
				case Document_Info:
					// One DocumentInfo is filled from several sibling elements. A repeated element
					// overwrites the earlier values, except Page, which adds another entry.
					if( localName.equals( "Document" ) )
					{
						// CreateDate 未解析，使用当前时间
						String szCreateDate = attributes.getValue( "CreateDate" );
						m_document_info.Create_Date = new Date( );
						
						m_document_info.State = DocumentInfo.FileState.Parse( Integer.parseInt( attributes.getValue( "State" ).trim( ) ) );
						m_document_info.File_Name = attributes.getValue( "FileName" );
						m_document_info.File_Guid = attributes.getValue( "Guid" );
						m_document_info.Version = attributes.getValue( "Version" );
						m_document_info.Type = attributes.getValue( "Type" );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump Document_Info " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... Create_Date : " + m_document_info.Create_Date );
							MyLog.i( TAG, "**** ..... State : " + m_document_info.State );
							MyLog.i( TAG, "**** ..... File_Name : " + m_document_info.File_Name );
							MyLog.i( TAG, "**** ..... File_Guid :" + m_document_info.File_Guid );
							MyLog.i( TAG, "**** ..... Version :" + m_document_info.Version );
							MyLog.i( TAG, "**** ..... Type :" + m_document_info.Type );
							MyLog.i( TAG, "**** ..... -----------------------------------------" );
						}
					}
					else
					if( localName.equals( "ContentInfo" ) )
					{
						// ContentInfo supplies only the content id and name.
						m_document_info.Content_Id = attributes.getValue( "ContentId" );
						m_document_info.Content_Name = attributes.getValue( "ContentName" );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump ContentInfo " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... Content_Id : " + m_document_info.Content_Id );
							MyLog.i( TAG, "**** ..... Content_Name : " + m_document_info.Content_Name );
							MyLog.i( TAG, "**** ..... -----------------------------------------" );
						}
					}
					else
					if( localName.equals( "LicenseInfo" ) )
					{
						// The Uniqueid attribute is what ends up in License_Address.
						m_document_info.License_Address = attributes.getValue( "Uniqueid" );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump LicenseInfo " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... License_Address : " + m_document_info.License_Address );
						}
					}
					else
					if( localName.equals( "AddressInfo" ) )
					{
						m_document_info.Start_Address = attributes.getValue( "StartAddress" );
						m_document_info.Stop_Address = attributes.getValue( "StopAddress" );
						m_document_info.Start_Address64 = Long.parseLong( attributes.getValue( "StartAddress64" ).trim( ) );
						m_document_info.Stop_Address64 = Long.parseLong( attributes.getValue( "StopAddress64" ).trim( ) );
						m_document_info.Start_Offset = Integer.parseInt( attributes.getValue( "StartOffset" ).trim( ) );
						m_document_info.Stop_Offset = Integer.parseInt( attributes.getValue( "StopOffset" ).trim( ) );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump AddressInfo " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... Start_Address : " + m_document_info.Start_Address );
							MyLog.i( TAG, "**** ..... Stop_Address : " + m_document_info.Stop_Address );
							MyLog.i( TAG, "**** ..... Start_Address64 : " + m_document_info.Start_Address64 );
							MyLog.i( TAG, "**** ..... Stop_Address64 : " + m_document_info.Stop_Address64 );
							MyLog.i( TAG, "**** ..... Start_Offset : " + m_document_info.Start_Offset );
							MyLog.i( TAG, "**** ..... Stop_Offset : " + m_document_info.Stop_Offset );
						}
					}
					else
					if( localName.equals( "PrintInfo" ) )
					{
						m_document_info.Print_Margin_X = Integer.parseInt( attributes.getValue( "MarginX" ).trim( ) );
						m_document_info.Print_Margin_Y = Integer.parseInt( attributes.getValue( "MarginY" ).trim( ) );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump PrintInfo " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... Print_Margin_X : " + m_document_info.Print_Margin_X );
							MyLog.i( TAG, "**** ..... Print_Margin_Y : " + m_document_info.Print_Margin_Y );
						}
					}
					else
					if( localName.equals( "PageInfo" ) )
					{
						m_document_info.Page_Count = Integer.parseInt( attributes.getValue( "Count" ).trim( ) );
						// Width and Height may carry fractions; the cast truncates toward zero, so
						// "595.5" becomes 595.
						m_document_info.Page_Width = ( int )Double.parseDouble( attributes.getValue( "Width" ).trim( ) );
						m_document_info.Page_Height = ( int )Double.parseDouble( attributes.getValue( "Height" ).trim( ) );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump PageInfo " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... Page_Count : " + m_document_info.Page_Count );
							MyLog.i( TAG, "**** ..... Page_Width : " + m_document_info.Page_Width );
							MyLog.i( TAG, "**** ..... Page_Height : " + m_document_info.Page_Height );
						}
					}
					else
					if( localName.equals( "Page" ) )
					{
						// Each Page element builds its own DocumentPageInfo and passes it to
						// AddPageInfo with its Address64 value as the first argument.
						DocumentPageInfo docPageInfo = new DocumentPageInfo( );
						docPageInfo.Page_Number = Integer.parseInt( attributes.getValue( "PageNumber" ) );
						docPageInfo.Page_Display_Number = Integer.parseInt( attributes.getValue( "DisplayNumber" ) );
						docPageInfo.Page_Address = attributes.getValue( "Address" );
						docPageInfo.Page_Address64 = Long.parseLong( attributes.getValue( "Address64" ) );
						m_document_info.AddPageInfo( docPageInfo.Page_Address64, docPageInfo );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump Page " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... Page_Number : " + docPageInfo.Page_Number );
							MyLog.i( TAG, "**** ..... Page_Display_Number : " + docPageInfo.Page_Display_Number );
							MyLog.i( TAG, "**** ..... Page_Address : " + docPageInfo.Page_Address );
							MyLog.i( TAG, "**** ..... Page_Address64 : " + docPageInfo.Page_Address64 );
						}
					}
					break;
					
				case Image_Info:
					// Image_Info mode reads a single ImageInfo element; a later one would
					// overwrite these fields.
					if( localName.equals( "ImageInfo" ) )
					{
						m_document_image_data.Page_Address = attributes.getValue( "Address" );
						m_document_image_data.Page_Address64 = Long.parseLong( attributes.getValue( "Address64" ).trim( ) );
						m_document_image_data.Image_Width = Integer.parseInt( attributes.getValue( "ImageWidth" ).trim( ) );
						m_document_image_data.Image_Height = Integer.parseInt( attributes.getValue( "ImageHeight" ).trim( ) );
						m_document_image_data.Page_Number = Integer.parseInt( attributes.getValue( "PageNumber" ).trim( ) );
						m_document_image_data.Display_Number = Integer.parseInt( attributes.getValue( "DisplayNumber" ).trim( ) );
						
						if( D )
						{
							MyLog.e( TAG, "**** ..... dump ImageInfo " );
							MyLog.e( TAG, "**** ..... -----------------------------------------" );
							MyLog.i( TAG, "**** ..... Page_Address : " + m_document_image_data.Page_Address );
							MyLog.i( TAG, "**** ..... Page_Address64 : " + m_document_image_data.Page_Address64 );
							MyLog.i( TAG, "**** ..... Image_Width : " + m_document_image_data.Image_Width );
							MyLog.i( TAG, "**** ..... Image_Height : " + m_document_image_data.Image_Height );
							MyLog.i( TAG, "**** ..... Page_Number : " + m_document_image_data.Page_Number );
							MyLog.i( TAG, "**** ..... Display_Number : " + m_document_image_data.Display_Number );
						}
					}
					break;
			}
		}
	}
}
