/*
 * Builds small XML text pieces (the declaration, attribute pairs, open and close tags) and parses
 * XML from a file, a string or a stream into a DOM Document. It also reads element attributes as
 * numbers. The parse paths fail differently: file loading turns any failure into an IOException,
 * string loading returns null without logging, and stream loading logs the error and returns null
 * through getDomElement. The numeric attribute readers fall back to 0.
 */
package com.raltadex.kouyu.xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sourceforge.simcpux.MyLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDom extends XmlBase {
	protected String GetXmlHeader() {
		return GetXmlHeader("1.0", "UTF-8");
	}
	/**
	 * With the defaults this gives <?xml version="1.0" encoding="UTF-8"?> followed by CRLF. An
	 * empty or null argument drops that attribute, so an empty encoding gives <?xml
	 * version="1.0"?>.
	 */
	protected String GetXmlHeader(String szVersion, String szEncoding) {
		return String.format("<?xml%s%s?>\r\n", GetEntryString("version", szVersion), GetEntryString("encoding", szEncoding));
	}
	
	/**
	 * Each pair starts with a space so pieces can be joined straight after a tag name. The pair is
	 * left out when the key or the value is null or empty.
	 */
	protected String GetEntryString(String szKey, String szValue) {
		String szEntry = "";
		
		if (null!=szKey && szKey.length()>=1 && null!=szValue && szValue.length()>=1) {
			szEntry = String.format(" %s=\"%s\"", szKey, szValue);
		}
		
		return szEntry;
	}
	
	/**
	 * Only the key is checked here, so a value of 0 is still written, as key="0".
	 */
	protected String GetEntryString(String szKey, int nValue) {
		String szEntry = "";
		
		if (null!=szKey && szKey.length()>=1) {
			szEntry = String.format(" %s=\"%d\"", szKey, nValue);
		}
		
		return szEntry;
	}
	
	protected String GetEntryString(String szKey, long nValue) {
		String szEntry = "";
		
		if (null!=szKey && szKey.length()>=1) {
			szEntry = String.format(" %s=\"%d\"", szKey, nValue);
		}
		
		return szEntry;
	}
	
	/**
	 * The tag is left open, without '>', so the caller can append GetEntryString pairs and then
	 * close it.
	 */
	protected String GetStartElement(String szName) {
		return String.format("<%s", szName);
	}
	
	protected String GetEndElement(String szName) {
		return String.format("</%s>\r\n", szName);
	}
	
	public Document LoadFile(String szXmlPath) throws IOException {
		Document doc = LoadFile(new File(szXmlPath));
		
		return doc;
	}
	protected Document LoadFile(File fileXml) throws IOException {
		try {
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=factory.newDocumentBuilder();
			
			return builder.parse(fileXml);
		} catch(Exception e) {
			// The original exception is not kept; only the absolute path goes into the message.
			throw new IOException("Failed Parse File : " + fileXml.getAbsolutePath());
		}
	}
	
	protected Document LoadString(String szXml) {
		return LoadString(szXml, "UTF-8");
	}
	protected Document LoadString(String szXml, String szEnconding) {
		Document doc = null;
		
		try {
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			DocumentBuilder builder=factory.newDocumentBuilder();
			InputStream istream = new ByteArrayInputStream(GetBytes(szXml, szEnconding));
			doc = builder.parse(istream);
		} catch(Exception e) {
			// Any failure, including a configuration or encoding error, leaves doc null, so
			// callers must check for null.
			;
		}
		
		return doc;
	}
	
	protected Document LoadString(InputStream inputStream){  

        StringBuilder sb = new StringBuilder();  

        InputStreamReader isr = new InputStreamReader(inputStream);  
        BufferedReader reader = new BufferedReader(isr);  
        String line;
		try {
			// Lines are joined again with '\n', so CRLF line endings become LF. The reader uses
			// the platform default charset.
			while ((line = reader.readLine()) != null) {  
			    sb.append(line).append('\n');  
			}
		} catch (IOException e) {
			MyLog.e("XmlDom", "LoadString() exception - " + e.getMessage());
		}  

		return getDomElement(sb.toString()); 
    }  
	public Document getDomElement(String xml){
	    Document doc = null;
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    try {
	 
	        DocumentBuilder db = dbf.newDocumentBuilder();
	 
	        InputSource is = new InputSource();
	            // The parser reads characters, not bytes, so text decoding has already happened
	            // before parsing.
	            is.setCharacterStream(new StringReader(xml));
	            doc = db.parse(is); 
	 
	        } catch (ParserConfigurationException e) {
	 			MyLog.e("Error: ", e.getMessage());
	            return null;
	        } catch (SAXException e) {

	            MyLog.e("Error: ", e.getMessage());
	                return null;
	        } catch (IOException e) {

	             MyLog.e("Error: ", e.getMessage());
	            return null;
	        }
	            return doc;
	}
	
	protected String GetAttribute(Element element, String szName) {
		return element.getAttribute(szName);
	}
	/**
	 * A DOM getAttribute returns "" for a missing attribute, and parsing that throws, so the
	 * result is 0. The int and short readers work the same way.
	 */
	protected long GetLongAttribute(Element element, String szName) {
		long n = 0;
		try {
			n = Long.parseLong(element.getAttribute(szName));
		} catch(NumberFormatException e) {
			;
		}
		
		return n;
	}
	protected int GetIntAttribute(Element element, String szName) {
		int n = 0;
		try {
			n = Integer.parseInt(element.getAttribute(szName));
		} catch(NumberFormatException e) {
			;
		}
		
		return n;
	}
	protected short GetShortAttribute(Element element, String szName) {
		short n = 0;
		try {
			// Out-of-range text also gives 0. For example, "40000" is too large for a short.
			n = Short.parseShort(element.getAttribute(szName));
		} catch(NumberFormatException e) {
			;
		}
		
		return n;
	}
}
