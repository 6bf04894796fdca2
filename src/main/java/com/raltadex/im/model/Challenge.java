package com.raltadex.im.model;

import java.io.Serializable;

/**
 * 一次 PK 挑战 (findW2mDemandMessages 的一项, 也存在 pk 消息里).
 * vs "0": 别人向我发起; result "-2" 待应战, "3" 我拒绝了, "-3" 对方拒绝了.
 */
public class Challenge implements Serializable {

	/**
	 * Changing this makes challenges serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String pkId;
	private String vs;
	private long time;
	/**
	 * result is the only field with a setter. Values follow the class comment, for example "-2"
	 * until the challenge is answered.
	 */
	private String result;
	private String bookName;
	private String fromName;
	private String fromHeadUrl;
	/**
	 * Scores are kept as strings, the same as the other fields.
	 */
	private String fromScore;
	private String toName;
	private String toHeadUrl;
	private String toScore;

	public String getPkId() {
		return pkId;
	}

	public String getVs() {
		return vs;
	}

	public long getTime() {
		return time;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getBookName() {
		return bookName;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromHeadUrl() {
		return fromHeadUrl;
	}

	public String getFromScore() {
		return fromScore;
	}

	public String getToName() {
		return toName;
	}

	public String getToHeadUrl() {
		return toHeadUrl;
	}

	public String getToScore() {
		return toScore;
	}
}
