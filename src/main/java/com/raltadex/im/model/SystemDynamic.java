package com.raltadex.im.model;

/**
 * 系统动态列表的一项.
 */
public class SystemDynamic {

	private String content;
	private String date;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
