/*
 * Default text encoding for the string methods of the TS streams.
 */
package com.rallavio.lib.streaming;

public interface StreamDefine {

	 static final String g_szDefaultEncoding = "UTF-8";

}
