package com.raltadex.accentz2.kazeik.bean;

public class Score {
	/** 选择题题干id */
	public String titleId;
	/** 选择题当前真实选项答案 ( groupType为1,2,3有效) 判断题时传0、1、2选择时传0、1、2、3** */
	public String answer;
	/** 题组id ( groupType为4,5有效)填空题时传0** */
	public String groupId;
	/** 1:选择(单选),2:选择(多选),3:判断,4:填空,5:简答 */
	public String groupType;
	/** 分数 */
	public String score;
}
