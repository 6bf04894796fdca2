/*
 * Plain holder for one friend invitation: sender, time value, reason text, and whether it was
 * received or accepted by the other side.
 */
package com.raltadex.im.emchat.domain;

/**
 * 一条好友邀请 (收到的邀请, 或对方同意了我的邀请).
 */
public class InviteMessage {

	private String from;
	private long time;
	private String reason;
	private InviteMesageStatus status;

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 对方同意了 */
		BEAGREED
	}
}
