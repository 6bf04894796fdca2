/*
 * Marker type for row objects built by Cursor2Data; it declares no members.
 */
package com.raltadex.kouyu.database;

public interface ICursorData {
	
}
