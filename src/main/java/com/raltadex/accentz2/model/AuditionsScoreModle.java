package com.raltadex.accentz2.model;

import java.io.Serializable;

public class AuditionsScoreModle implements Serializable{

	private static final long serialVersionUID = 1L;
	// 分数
	public String score="";
	// 单词评测记录id,
	public String pcRecordId="";

	// 文件路径下载地址
	public String soundRecordingUrl="";
	// 音节数
	public String syllableSum="";
	// 优秀音节数
	public String goodSyllable="";
	// 一般音节数
	public String generalSyllable="";
	// 不足音节数
	public String badSyllable="";
	// 单词完整度
	public String integrityDegree="";
	// 用户ID
	public  String userId ;

	// 开始测试时间
	public String startTime;
	// 结束测试时间
	public  String endTime;
	// 序列化结构最外层标题头
	public  String definedMatchId;
	// 域
	public String domain;

	// 用户终端类型：终端类型 1:pc 2：终端
	public String terminalType ;
	// 用于校验信息是否有错,需要收集
	public String checkTimestamp ;
	// mongodb的ID，回传
	public String mongoDefinedId ;

	/**
	 * Outcome fields kept as strings, to be filled once audio and score uploads run.
	 */
	public String uploadAudioResult;
	public String uploadScoreResult;
	public String uploadUrl;

	public String matchType;

	/**
	 * "0" by default; the flag is kept as a string.
	 */
	public String isZip="0";

	//0未完成   1 已完成
	public String complete_state="0";

}
