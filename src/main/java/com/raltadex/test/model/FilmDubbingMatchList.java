/*
 * Response wrapper holding match entries, a result description and a page count that defaults to
 * 0.
 */
package com.raltadex.test.model;

import java.io.Serializable;
import java.util.List;

public class FilmDubbingMatchList implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int totalPage = 0;//第一次传入的为1， 如果用户刚好完成作品参加活动，则返回2页，否则为1页
	public String result;//返回接口描述
	public List<FilmDubbingMatch> data;

}
