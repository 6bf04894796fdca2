/*
 * Regex patterns for HTML tags, both raw and entity-escaped.
 */
package com.raltadex.accentz2.util;

public class RegularConstants
{
	public static final String  HTML = "<[^>]*>";
	
	public static final String  HTML_IN_XML = "&lt;/*\\w+&gt;";
}
