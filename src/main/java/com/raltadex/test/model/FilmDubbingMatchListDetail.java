package com.raltadex.test.model;

import java.io.Serializable;

public class FilmDubbingMatchListDetail implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String matchId;//活动id
	public String matchName;//活动名称
	public String dubbingBookName;//统一询证的名称
	public String dubbingInfoName;//电影名称
	public String startTime;//开始时间
	public String endTime;//结束时间
	public String rule;//活动规则
	public int count;//活动人数
	public String dubbingRole;//角色名
	/**
	 * Defaults to the error value until a reply sets it.
	 */
	public int status = -1;//-1为错误，0为库里没有数据，1表示成功
	public String dubbingBookId;//统一询证的id
	public String dubbingInfoId;//电影id
	public String roleNames;//角色名
	public String roleId;//角色名


	
	public userInfo userInfo;
	/**
	 * Inner class, not static, so each instance keeps a reference to its outer object; serializing
	 * it also serializes that outer object.
	 */
	public class userInfo implements Serializable{

		private static final long serialVersionUID = 1L;
		public int score;//分数
		public int complete;//是否完成（1：已完成，2：未完成）
		public int rank;//知否排名（1：未参加，2：未排名，3：已排名，并显示排名的具体位置）
		public String rankString;//排名的描述
		
	}

}
