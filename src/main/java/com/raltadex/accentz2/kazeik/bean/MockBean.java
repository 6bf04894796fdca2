/*
 * Holds a status and a list of mock exam entries, each with its name, content, time window,
 * question counts, mark, creation time and id. All counts and times are strings, so arithmetic on
 * totalNumber or compNum needs parsing first.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.List;

public class MockBean implements Serializable {
	private static final long serialVersionUID = 4145126376820657370L;
	/** 查询状态 */
	public int status;
	/** 模拟考试列表 */
	public List<MockItemBean> examDefinedHomeworkList;

	public static class MockItemBean implements Serializable {
		private static final long serialVersionUID = -1323437022300058613L;
		/** 模拟考试名字 */
		public String examDefinedName;
		/** 内容*/
		public String content;
		/** 开始时间 */
		public String startTime;
		/** 结束时间 */
		public String endtime;
		/** 总题数量 */
		public String totalNumber;
		/** 完成数量 */
		public String compNum;
		/** 标注 */
		public String dayNumberMark;
		/** 创建时间 */
		public String createtime;
		/** ID */
		public String id;
	}

}
