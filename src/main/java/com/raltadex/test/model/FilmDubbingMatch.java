package com.raltadex.test.model;

import java.io.Serializable;

public class FilmDubbingMatch implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 when the reply carried no status.
	 */
	public int status = -1;//5001表示失败
	public String matchId;//活动id
	public String matchName;//活动名称
	public String dubbingInfoId;//电影id
	public String dubbingInfoName;//电影名称
	public String dubbingBookId;//统一询证的id
	public String dubbingBookName;//统一询证的名称
	public String startTime;//开始时间
	public String endTime;//结束时间
	public String rule;//活动规则
	public int count;//活动人数
	public int rank;//当前用户排名

}
