package com.raltadex.accentz2.kazeik.bean;

public class ScoreBody {
	/** 正确错误 */
	public boolean isRight;
	/** 分数 */
	public String score;
	/** 优点 */
	public String rightAsk;
	/** 问题 */
	public String errorAsk;
	/** 标准提示文本 */
	public String standardAsk;
}
