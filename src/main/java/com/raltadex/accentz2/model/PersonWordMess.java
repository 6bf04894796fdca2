/*
 * Collects one user's word-study figures as strings, with study-count limits and a list of
 * Challenge entries; every string starts empty and isHasContent starts false.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class PersonWordMess {
	public boolean isHasContent =false;
	public String myQuantity = "";
	public String todayWord = "";
	public String todayScore = "";
	public String bestScore = "";
	public String otherBestScore = "";
	public String notepadNum = "";
	public int finishStudyTimes =0;
	public int maxStudyTimes  = 0;
	
	public ArrayList<Challenge> challenge = new ArrayList<Challenge>();

}
