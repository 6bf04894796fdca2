package com.raltadex.accentz2.model;

import java.util.ArrayList;

public class LearnWordsMessModle {

	public int states = 0;// 游戏中单词的状态 //0没打开，1已经点开，2已经回答正确
	public String wordID;
	public String wordEN;
	public String wordCN;
	public String img;// 单词对应的图片
	public String mp3;// 单词对应的音频
	// 连连看以类型的区别显示
	// 1单词图片连音频
	// 2单词发音连音频
	// 3单词图片连图片
	// 4单词图片连单词文字
	public String type;
	public ArrayList<String> options = new ArrayList<String>();// 单词Id；
	
}
