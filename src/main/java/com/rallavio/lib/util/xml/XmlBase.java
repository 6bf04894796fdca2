/*
 * Holds the default names and values for the XML declaration and converts strings to bytes, in
 * UTF-8 unless another encoding is given.
 */
package com.rallavio.lib.util.xml;

import java.io.UnsupportedEncodingException;

public class XmlBase
{
	public static final String g_szXML_VERSION = "version";
	public static final String g_szXML_ENCODING = "encoding";

	public static final String g_szXML_VERSION_DEFAULT = "1.0";
	public static final String g_szXML_ENCODING_DEFAULT = "UTF-8";

	protected static byte[] GetBytes(String szXml) throws UnsupportedEncodingException
	{
		return GetBytes(szXml, g_szXML_ENCODING_DEFAULT);
	}

	protected static byte[] GetBytes(String szXml, String szEncoding) throws UnsupportedEncodingException
	{
		// A null string gives an empty array instead of an exception, while an unknown encoding
		// name throws UnsupportedEncodingException.
		if(szXml == null)
		{
			return new byte[0];
		}
		return szXml.getBytes(szEncoding);
	}

}
