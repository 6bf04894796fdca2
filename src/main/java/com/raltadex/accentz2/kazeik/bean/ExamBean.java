/*
 * Models an exam on top of PcHomeWork: exam identity fields plus a list of question groups, each
 * holding its answer choices. Data nests from ExamBean to Group to Choose. All three types
 * implement Serializable and declare their own serialVersionUID.
 */
package com.raltadex.accentz2.kazeik.bean;

import com.raltadex.accentz2.model.PcHomeWork;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考试
 */
public class ExamBean extends PcHomeWork implements Serializable {
	private static final long serialVersionUID = 8489570054802856697L;
	/** 考试ID */
	public String examId;
	/** 考试类型 0.家长 1.学生 */
	public String examType;
	/** 考试名称 */
	public String examName;
	/** 试卷名 */
	public String examBookName;
	/**
	 * selectId is left out of toString, as are the fields inherited from PcHomeWork.
	 */
	public String selectId;
	public ArrayList<Group> allGroup;

	@Override
	public String toString() {
		return "ExamBean [examId=" + examId + ", examType=" + examType
				+ ", examName=" + examName + ", examBookName=" + examBookName
				+ ", allGroup=" + allGroup + "]";
	}

	public static class Group implements Serializable {
		private static final long serialVersionUID = 5549704768256368477L;
		/** 当前题目的ID */
		public String id;
		/** 当前题目的类型 1:选择(单选),2:选择(多选),3:判断,4:填空,5:简答 */
		public String groupType;
		/** 所有的选择 */
		public ArrayList<Choose> chooseList;

		@Override
		public String toString() {
			return "Group [id=" + id + ", groupType=" + groupType
					+ ", chooseList=" + chooseList + "]";
		}
	}

	public static class Choose implements Serializable {
		private static final long serialVersionUID = 3410247203534962419L;
		/** 每个题目的选项ID */
		public String choose_id;
		/** 当前选项的显示ID */
		public String showId;
		/** 选择题真实选择的答案（现获取内容的） */
		public String answer;
		/** 选择题的的分数 */
		public String score;

		@Override
		public String toString() {
			// Prints choose_id under the label id, so log output shows id= for this field.
			return "Choose [id=" + choose_id + ", showId=" + showId
					+ ", answer=" + answer + ", score=" + score + "]";
		}
		/**
		 * 
		 * 选中的选项列表(pc端类型1判断句时传0、1,2选择时传0、1、2、3,3一般题时传0)
			"answer",answer答案(单选多选时传false与true,判断题时传0与1)
			"preAnswer" preAnswer之前的老答案值(单选与多选有效)
			"id ",答题id
			"showId"选项的显示id
			"groupId"题干id
			"finishTime"完成时间
			"index" index当前题目的序号
		 */
	}

}
