/*
 * Gathers practice statistics as strings, such as word counts and error percentages, with a
 * PlayTimes list that starts empty.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class PracticeMess {
	public String exerciseDay;
	public String wordsTotal;
	public String studiedWord;
	public String bookCount;
	public String tenErrorPercent;
	public String lastErrorPercent;
	public ArrayList<PlayTimes> playTimes = new ArrayList<PlayTimes>();
	
}
