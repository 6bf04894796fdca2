/*
 * Pulls an access token out of a SAX-parsed response: endElement records the text of AccessToken,
 * Code and Message elements. A started Error element sets hasError, so getAccessToken, called
 * after parsing, throws ApiException with that code and message.
 */
package com.rallavio.lib.api;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxGetTokenHandler extends DefaultHandler {
	
	private boolean readingText = false;
	private String text = "";
	
	private int errorCode;
	private String errorMessage;
	
	private boolean hasError = false;
	
	String accessToken = null;
	
	public SaxGetTokenHandler() {
		super();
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
		
		if (localName.equalsIgnoreCase("AccessToken")) {
			this.accessToken = this.text;
		} else if (localName.equalsIgnoreCase("Code")) {
			// There is no emptiness check here, unlike the document handlers: an empty or padded
			// Code element makes parseInt throw NumberFormatException, which ends the parse.
			this.errorCode = Integer.parseInt(this.text);
		} else if (localName.equalsIgnoreCase("Message")) {
			this.errorMessage = this.text;
		}
	}
	
	public String getAccessToken()
	throws ApiException  {
		if (hasError) 
			throw new  ApiException(errorCode, errorMessage);
		return accessToken;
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
			
	}
}
