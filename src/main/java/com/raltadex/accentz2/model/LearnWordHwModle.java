/*
 * One homework word with id, picture, audio, text, meaning and an empty match list; type is a
 * string starting at "0", which means picture.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class LearnWordHwModle {

	public String wordId;
	public String wordPic;// 单词对应的图片
	public String wordMP3;// 单词对应的音频
	
	public String word;
	public String cnText;
	
	public ArrayList<String> matchWords = new ArrayList<String>();
	public String type = "0";//作业类型 0 图片， 1 音频


}
