package com.raltadex.im.model;

/**
 * 系统消息列表的一项: 类型 (0 好友请求, 1 老师批阅, 2 系统动态) 和未读条数.
 */
public class Message {

	private String messageType;
	private String messageCount;

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}
}
