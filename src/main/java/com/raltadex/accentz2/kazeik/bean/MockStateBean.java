/*
 * Flat state record for a mock exam: an integer status plus string ids, completed count and
 * result. Every value except status is a String.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;

public class MockStateBean implements Serializable {
	private static final long serialVersionUID = 7465017934736405006L;
	/** 解析状态的状态 */
	public int status;
	/** 考试id */
	public String examId;
	/** 考试类型 */
	public String examType;
	/** 完成题目数 */
	public String compNum;
	/** 作业id */
	public String homeworkId;
	/** 书id */
	public String bookId;
	/**成绩*/
	public String remark;

}
