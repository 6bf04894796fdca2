/*
 * Serializable word-homework result; status starts at -1, defined above as not completed, while
 * the int counts start at 0 and the rate and mastery strings at null.
 */
package com.raltadex.accentz2.model;

import java.io.Serializable;

public class HwWordFinish implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 作业是否完成,-1没有完成，1成功，其余失败 */
	public int status = -1;
	/** 学生这次作业添加的分数 */
	public int addScore;
	/** 学生这次作业的完成的单词 /等级 */
	public int completeWord;
	/** 学生这次作业没有没有学习的单词 */
	public int noPracticeWord;
	/** 学生这次作业的正确率*/
	public String errorRate;
	/** 掌握程度*/
	public String mastery;
}
