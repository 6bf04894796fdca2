package com.raltadex.accentz2.model;

import java.io.Serializable;

public class DicScoreResult implements Serializable{

	private static final long serialVersionUID = -7060210544600464483L;

	public long sentenceId;
	public String sentenceText;
	/**
	 * Per-sentence score; totalScore keeps the user's best result.
	 */
	public int score;
	/** 经典语句属性 */
	// 用户名称
	public String userName;
	// 用户最好成绩
	public int totalScore;
	// 篇章名称
	public String lessonName;
	// 教材名称
	public String bookName;
	// 教材、篇章ID
	public long bookId;
	public long lessonId;
	// 用户练习次数
	public int practiceCount;
	// 最高分更新时间
	public String scoreupdate;
	/** 押题宝典 属性*/
	public String info;//可能压题
	public String reslut;//结果
	public String time;//有效期
}
