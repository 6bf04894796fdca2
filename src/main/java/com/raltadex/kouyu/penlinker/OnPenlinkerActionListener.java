/*
 * Contract between the pen-link dispatcher and its action handler.
 */
package com.raltadex.kouyu.penlinker;

import com.raltadex.kouyu.document.DocumentInfo;

public interface OnPenlinkerActionListener
{
	boolean onUserAreaClicked(String pageAddress, String link1, String link2, String link3, String code, String name);
	
	void setDocumentInfo(DocumentInfo docInfo);
}
