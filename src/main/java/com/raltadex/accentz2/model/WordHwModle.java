/*
 * Holds word-homework status codes, a count and a list of LearnWordHwModle entries that starts
 * empty; nativestatus starts at 0.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;
import java.util.List;

public class WordHwModle {
	
	
	public int status;
	public int nativestatus = 0;
	public int noPracticeWord;
	public List<LearnWordHwModle> words = new ArrayList<LearnWordHwModle>();

}
