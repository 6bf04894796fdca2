/*
 * Holds one sentence: its ids, its text in two forms, its role fields, a syllable score breakdown
 * and lists of worst-rated items. The static constants list the values that type can take.
 */
package com.raltadex.accentz2.model;

import java.util.ArrayList;
import java.util.List;

public class Sentence {
	/**
	 * Starts at -100 rather than 0, so an unset code can be told apart from a 0 code.
	 */
	public int returncode = -100;
	public long id;
	public long lessonId;
	public long bookId;
	public String senText;
	public String senCNText;
	public String part;// 角色
	public String role;// 角色
	public int type;// 是否有音频对应的原音分类
	public String scoreList;
	public int syllableNum;// 音标个数
	public short hundred;// 分数
	public int goodSyllable;
	public int badSyllable;
	public int normalSyllable;
	public int TotalSyllable;
	public List<String> worstList;
	public ArrayList<String> DicworstList;
	
	/**
	 * BOTH is 3, which equals EXPLAIN_ONLY plus TEACHER_ONLY (1 + 2).
	 */
	public final static int EXPLAIN_ONLY = 1;// 解释
	public final static int TEACHER_ONLY = 2;// 原音
	public final static int BOTH = 3;	//(解释+原音)
	
	
	
}
