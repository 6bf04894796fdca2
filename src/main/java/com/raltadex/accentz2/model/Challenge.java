package com.raltadex.accentz2.model;

//PK信息
public class Challenge {
	/**
	 * All fields are strings, scores included, just as they come from the server.
	 */
	public String bookName;// 教材名
	public String demandId;// 挑战demandID
	public String realname;// 挑战人
	public String score;// 挑战分数
}
