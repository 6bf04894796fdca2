package com.raltadex.kouyu.xml;

public interface StreamDefine
{
	/**
	 * Default charset for length-prefixed strings on TSInputStream and TSOutputStream.
	 */
	String g_szDefaultEncoding = "UTF-8";

}
