/*
 * Holds one log entry as strings: a date, content, four info fields, an id, a name that starts
 * empty, and FowlloMode.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class UserLog implements Serializable {

	public String date;
	public String content;
	public String info1;
	public String info2;
	public String info3;
	public String info4;
	public String id;
	public String Name ="";
	public String FowlloMode;

}
