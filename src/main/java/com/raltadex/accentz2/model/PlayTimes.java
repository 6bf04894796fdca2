/*
 * Holds four string values for one entry in PracticeMess.playTimes.
 */
package com.raltadex.accentz2.model;

public class PlayTimes {
	
	public String time;
	public String myOrder;
	public String myError;
	public String otherError;

}
