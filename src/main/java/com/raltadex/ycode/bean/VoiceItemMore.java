/*
 * Holds one dubbing item as public fields on top of what PlazeBean carries: user details, praise
 * and message counts, times, score, media URLs, invite state, domain data and a share icon.
 */
package com.raltadex.ycode.bean;

import com.raltadex.accentz2.kazeik.bean.PlazeBean;

import java.io.Serializable;

public class VoiceItemMore extends PlazeBean implements Serializable{

	/**
	 * A fixed id keeps serialized instances readable while the fields stay compatible, instead of
	 * depending on an id computed from the class.
	 */
	private static final long serialVersionUID = -7202178061606701023L;
	public String id;
	public String userName;
	public String headPortraitUrl;
	public String realName;
	public String className;
	public String cname;
	public int praiseNum;
	public int messageNum;
	public String createTime;
	public String createTime1;
	public int score;
	public String videoUrl;
	public String imgUrl;
	public String urlPath;
	public String actorName;
	public String dubbingInfoId;
	public String theyName;
	public int invitedState;
	public String launchName;
	public String dubbingUserId;
	public int isBeInvited;
	public String domain;
	public int state;
	public String domainName;
	public int actorType;
	public String acNameAndUsName;//演员名+用户名
	public String shareIcon;

	@Override
	public String toString() {
		
		// Prints only a subset of the fields and leaves out userName, imgUrl, domain, state and
		// others.
		return "VoiceItem [id=" + id + ", realName=" + realName + ", className=" + className + ", cname=" + cname + ", praiseNum=" + praiseNum + ", messageNum=" + messageNum
				+ ", createTime=" + createTime + ", videoUrl=" + videoUrl + ", score=" + score
				+ ", dubbingUserId=" + dubbingUserId + ", urlPath=" + urlPath + ", actorName=" + actorName + ", dubbingInfoId=" + dubbingInfoId + "]";
				
				
	}
	
	
}
