package com.raltadex.test.model;

import java.io.Serializable;

public class FilmDubbingHomeWork implements Serializable{

	/**
	 * Fixed serial version; changing fields breaks reading objects stored with an older layout.
	 */
	private static final long serialVersionUID = 1L;
	//对应Intent跳转参数
	public static final String INTENT_MATCHNAME = "intent_matchName";
    public static final String INTENT_BUTTON = "intent_button";
	public String id;//活动或作业id
	public String dubbingRole;
	public String roleId;
	public String dubName;
	public String domainId;
	public String dubBookId;
	public String workAsk;//作业要求
	public String isShow;//是否显示题目
	public String bookName;//教材名
	public String className;//班级名
	public String checkFlag;//学生课堂检查标志位
	public String managerId;//老师ID
	public String endTime;//结束时间
	public String createTime;//开始时间
	public String dubInfoId;//配音信息表id
	public String orgId;
	public String actorName;//演员名称
	/**
	 * Kept as a string although it carries numeric codes.
	 */
	public String orgType;//所属组织类型（1：活动；2：作业）
	public String status;//活动状态：6进行中，7已结束
	/**
	 * Only int flag here; every other status-like field is a string.
	 */
	public int isDo;//是否做过作业（0： 没做过； 1：做过）
}
