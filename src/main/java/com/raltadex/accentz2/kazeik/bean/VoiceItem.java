/*
 * Describes one voice record with display fields. It extends PlazeBean, so it also inherits that
 * class's result and data list. Several fields, such as id, cname and urlPath, share names with
 * PlazeBean.VoiceItemMore. That is a separate nested class, not a parent, so nothing is shadowed.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;

public class VoiceItem extends PlazeBean implements Serializable {
	private static final long serialVersionUID = -7202178061606701023L;
	/**
	 * {"id":"b34fdef0-1ff3-491b-8061-13c6621dc9a0","realName":"aa","className":"t7班级/第10位",
	 * "cname":"生日快乐歌","praiseNum":0,"messageNum":0,"createTime":"2016-05-10T17:32:43.000+0000",
	 * "videoUrl":"ConsoleFile/2016/5/10/9ba119f7-029b-489e-9354-85788c5fe72b.mp4",
	 * "score":0,"dubbingUserId":0,"urlPath":"","actorName":"Halo这歌","dubbingInfoId":123}
	 */
	public String id;
	public String realName;
	/**
	 * Starts as an empty string, so string calls on it work until something assigns null.
	 */
	public String className = "";// 班级名
	public String cname;// 课名
	public int praiseNum;
	public int messageNum;
	public String createTime;
	public String videoUrl;
	public int score;
	public String dubbingUserId;
	public String urlPath;
	public String actorName;
	public String dubbingInfoId;
	public String imgUrl;
	public int isCo = 0;
	public int isInvited = 0; // 0:有人邀请 1：自己做过录音

	public String shareIcon;

	@Override
	public String toString() {
		// Omits imgUrl, isCo, isInvited, shareIcon and the inherited fields.
		return "VoiceItem [id=" + id + ", realName=" + realName + ", className="
				+ className + ", cname=" + cname + ", praiseNum=" + praiseNum
				+ ", messageNum=" + messageNum + ", createTime=" + createTime
				+ ", videoUrl=" + videoUrl + ", score=" + score
				+ ", dubbingUserId=" + dubbingUserId + ", urlPath=" + urlPath
				+ ", actorName=" + actorName + ", dubbingInfoId="
				+ dubbingInfoId + "]";
	}

}
