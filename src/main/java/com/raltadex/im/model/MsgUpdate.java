package com.raltadex.im.model;

/**
 * EventBus 消息: 告诉界面哪类消息变了 (type), 有时带上相关的用户 (userId).
 */
public class MsgUpdate {

	private String type;
	public String userId;

	public MsgUpdate(String type) {
		this.type = type;
	}

	public MsgUpdate(String type, String userId) {
		this.type = type;
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}
}
