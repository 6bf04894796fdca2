/*
 * Helpers for subclasses that build XML as text and read it back through DOM. The string helpers
 * return fragments to be concatenated in order: GetStartElement opens a tag without closing it,
 * GetEntryString adds attributes, and GetEndElement closes the element with CRLF. The
 * Get*Attribute readers turn unparseable or missing attributes into zero, and both loaders set up
 * the parser through disableExternalEntities before parsing.
 */
package com.rallavio.lib.util.xml;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDom extends XmlBase 
{
	protected String GetAttribute(Element element, String szName)
	{
		return element.getAttribute(szName);
	}

	protected String GetEndElement(String szName) 
	{
		return String.format("</%s>\r\n", szName); 
	}

	protected String GetEntryString(String szKey, float nValue)
	{
		// A null or empty key yields an empty string, so the attribute is left out. Locale.US
		// forces a dot as decimal separator and %f writes six decimals, so key w with 1.5 gives
		// w="1.500000".
		return (szKey != null && szKey.length() > 0)?String.format(Locale.US, " %s=\"%f\"",szKey,nValue):"";
	}

	protected String GetEntryString(String szKey, int nValue)
	{
		return (szKey != null && szKey.length() > 0)?String.format(" %s=\"%d\"",szKey,nValue):"";
	}

	protected String GetEntryString(String szKey, long nValue) 
	{
		return (szKey != null && szKey.length() > 0)?String.format(" %s=\"%d\"",szKey,nValue):"";
	}

	protected String GetEntryString(String szKey, String szValue) 
	{
		// Null or empty values are dropped too. &, < and " are escaped, with & replaced first so
		// the entities added afterwards are not escaped again.
		return (szKey != null && szKey.length() > 0 && szValue != null && szValue.length() > 0)?String.format(" %s=\"%s\"",szKey,szValue.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")):"";
	}

	protected Float GetFloatAttribute(Element element, String szName)
	{
		Float f;

		try
		{
			// getAttribute returns an empty string for a missing attribute, which fails to parse
			// and so yields 0.
			f = Float.parseFloat(element.getAttribute(szName));
		}
		catch(NumberFormatException e)
		{
			f = 0.0f;
		}

		return f;
	}

	protected int GetIntAttribute(Element element, String szName)
	{
		int i = 0;

		try
		{
			i = Integer.parseInt(element.getAttribute(szName));
		}
		catch(NumberFormatException e)
		{
			;
		}

		return i;
	}

	protected long GetLongAttribute(Element element, String szName)
	{
		long l = 0;

		try
		{
			l = Long.parseLong(element.getAttribute(szName));
		}
		catch(NumberFormatException e)
		{
			;
		}

		return l;
	}

	protected short GetShortAttribute(Element element, String szName)
	{
		short s = 0;

		try
		{
			s = Short.parseShort(element.getAttribute(szName));
		}
		catch(NumberFormatException e)
		{
			;
		}

		return s;
	}

	protected String GetStartElement(String szName) 
	{
		return String.format("<%s",szName); 
	}

	protected String GetXmlHeader()
	{
		return GetXmlHeader(g_szXML_VERSION_DEFAULT, g_szXML_ENCODING_DEFAULT);
	}

	protected String GetXmlHeader(String szVersion, String szEncoding)
	{
		// With the defaults this gives <?xml version="1.0" encoding="UTF-8"?> followed by CRLF,
		// and a null or empty argument drops that attribute.
		return String.format("<?xml%s%s?>\r\n", GetEntryString(g_szXML_VERSION, szVersion), GetEntryString(g_szXML_ENCODING, szEncoding));
	}

	// Turns off loading of external entities and DTDs where the parser supports it
	private static void disableExternalEntities(DocumentBuilderFactory factory)
	{
		String[][] features = {
				{ "http://xml.org/sax/features/external-general-entities", "false" },
				{ "http://xml.org/sax/features/external-parameter-entities", "false" },
				{ "http://apache.org/xml/features/nonvalidating/load-external-dtd", "false" }
		};

		// Each feature is set on its own, so a parser that rejects one still receives the others.
		for (String[] feature : features)
		{
			try
			{
				factory.setFeature(feature[0], Boolean.parseBoolean(feature[1]));
			}
			catch (ParserConfigurationException e)
			{
				// feature not supported by this parser
			}
		}
	}

	protected Document LoadFile(File fileXml) throws IOException
	{
		org.w3c.dom.Document document = null;
	 
		try 
		{	
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			disableExternalEntities(factory);
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
	 
			document = builder.parse(fileXml);	
		} 
		catch (Exception e) 
		{
			// Any parse or configuration failure becomes an IOException that carries only the
			// path, and the original cause is not kept.
			throw new IOException("Failed Parse File : "+fileXml.getAbsolutePath());
		}

		return document;
	} 

	public Document LoadFile(String szXmlPath) throws IOException
	{
		return LoadFile(new File(szXmlPath));
	}

	protected org.w3c.dom.Document LoadString(String szXml)
	{
		return LoadString(szXml, g_szXML_ENCODING_DEFAULT);
	}

	protected org.w3c.dom.Document LoadString(String szXml, String szEnconding) 
	{
		org.w3c.dom.Document document = null;

		try
		{
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			disableExternalEntities(factory);
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();

			java.io.InputStream istream = new java.io.ByteArrayInputStream(GetBytes(szXml, szEnconding));

			document = builder.parse(istream);	
		}
		catch (Exception e)
		{
			// Unlike LoadFile, failures are swallowed here, so malformed or null input returns
			// null.
			;
		}

		return document;
	} 
}
