/*
 * Contract for objects that write themselves as XML to a TSOutputStream, with or without a type
 * name.
 */
package com.rallavio.lib.util.xml;

import com.rallavio.lib.streaming.TSOutputStream;

import java.io.IOException;

public interface XMLizeObject
{
	boolean XMLize(TSOutputStream stream) throws IOException;
	boolean XMLize(String szTypeName, TSOutputStream stream) throws IOException;
}
