/*
 * Carries a ranking page response: a result code, the total match count for the locked tab, the
 * caller's own score entry, the published list and a status flag. myScore and each publishList
 * element both use ListBean, so one shape covers the caller's row and everyone else's. The sample
 * shows myScore as null, so readers must handle its absence.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchListBean implements Serializable {
	private static final long serialVersionUID = 3320805251411744708L;
	/**
	 * { "result": 0, "publishList": [], "totalNum": 1, "myScore": null,
	 * "status":0 }
	 */
	// result：0为正常返回，
	// 1数据库异常
	// publishList:锁定页签的结果列表，周赛个人总排名和周赛班级总排名为ALL会显示全年的排行榜列表
	// matchName:锁定页签名
	// totalNum：锁定页签对应的比赛列表总数
	// uuserNumber:姓名/班级名
	// className：对应自己班级
	// schoolName:对应自己所在学校
	// groupNo:对应所在小组编号（班级或者个人）
	// myScore：{gameId:锁定页签对应的gameId，
	// userId:锁定页签对应的userId，
	// score:锁定比赛对应的成绩}
	// status值为0:常规显示， 1改北门个人赛匹配中
	public int result;
	public int totalNum;
	public ListBean myScore;
	public ArrayList<ListBean> publishList;
	public int status;

	public static class ListBean implements Serializable {
		private static final long serialVersionUID = -8036250433187923047L;
		public int gameId;
		public String className;
		public String mongoUserId;
		public String realName;
		public String userNumber;
		public String userId;
		public String schoolName;
		public int groupNo;
		public String regDate;
		public String score;

	}

}
