/*
 * Serializable picture-assignment entry. Every field is a string, including the 01/02 completion
 * code and both times.
 */
package com.raltadex.test.model;

import java.io.Serializable;

public class PicWork implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String workId;//配音作业或活动的id
	public String workType;//作业或活动名称
	public String workComplete;//情况（01/02）01：表示未做完，02：表示做完
	public String workReq;//作业要求
	public String workName;//图片作业名称
	public String startTime;//开始时间
	public String endTime;//结束时间
	
}
