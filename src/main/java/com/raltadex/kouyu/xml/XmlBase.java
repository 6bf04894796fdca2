/*
 * Holds the XML declaration's attribute names and default values, and converts strings to bytes in
 * a given encoding, UTF-8 by default.
 */
package com.raltadex.kouyu.xml;

import java.io.UnsupportedEncodingException;

public class XmlBase
{
	/** xml属性值-编码定义#1: Encoding. */
	static public final String	    g_szXML_ENCODING				= "encoding";
	/** XML文档默认的编码格式. */
	static public final String	    g_szXML_ENCODING_DEFAULT		= "UTF-8";

	/** xml协议-属性定义#2: Version. */
	static public final String	    g_szXML_VERSION				= "version";
	/** XML协议版本号. */
	static public final String	    g_szXML_VERSION_DEFAULT		= "1.0";

	// 将某一种编码格式的字符串，转换为byte[]
	protected static byte[] GetBytes(String szXml) throws UnsupportedEncodingException
	{
		return GetBytes(szXml, XmlBase.g_szXML_ENCODING_DEFAULT);
	}

	/**
	 * A null string gives an empty array; an unknown encoding name throws
	 * UnsupportedEncodingException.
	 */
	protected static byte[] GetBytes(String szXml, String szEncoding) throws UnsupportedEncodingException
	{
		if (szXml == null)
			return new byte[0];
		else
			return szXml.getBytes(szEncoding);
	}

}
