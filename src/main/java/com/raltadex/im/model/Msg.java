package com.raltadex.im.model;

/**
 * 一条推送/系统消息, one row of MsgDbHelper's easemob_message table.
 */
public class Msg {

	private String id;
	private String msgId;
	private String msgType;
	private String msgTypeValue;
	private String msgPkId;
	private String msgFrom;
	private String msgContent;
	private String msgDomain;
	private long msgTime;
	/** "0" 未读, "1" 已读 */
	private String isNew;

	public Msg() {
	}

	public Msg(String msgId, String msgType, String msgTypeValue, String msgPkId, String msgFrom,
			String msgContent, String msgDomain, long msgTime, String isNew) {
		this.msgId = msgId;
		this.msgType = msgType;
		this.msgTypeValue = msgTypeValue;
		this.msgPkId = msgPkId;
		this.msgFrom = msgFrom;
		this.msgContent = msgContent;
		this.msgDomain = msgDomain;
		this.msgTime = msgTime;
		this.isNew = isNew;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getMsgTypeValue() {
		return msgTypeValue;
	}

	public void setMsgTypeValue(String msgTypeValue) {
		this.msgTypeValue = msgTypeValue;
	}

	public String getMsgPkId() {
		return msgPkId;
	}

	public void setMsgPkId(String msgPkId) {
		this.msgPkId = msgPkId;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgDomain() {
		return msgDomain;
	}

	public void setMsgDomain(String msgDomain) {
		this.msgDomain = msgDomain;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
}
