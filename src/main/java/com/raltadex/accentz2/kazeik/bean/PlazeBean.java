/*
 * Holds a list response of voice records: an int result and a data list of VoiceItemMore entries,
 * each a flat set of display fields. The list starts as an empty ArrayList, so a fresh instance
 * can be iterated without a null check, though an assignment can still set it to null. VoiceItem
 * in this package extends PlazeBean, so every VoiceItem also carries its own result and data list.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlazeBean implements Serializable {
	private static final long serialVersionUID = -6666081154860566272L;
	/**
	 * {"data":[{"id":"b34fdef0-1ff3-491b-8061-13c6621dc9a0","realName":"aa",
	 * "className":"t7班级/第10位","cname":"生日快乐歌","praiseNum":0,"messageNum":0,
	 * "isBeInvited":0,"createTime":"2016-05-10T17:32:43.000+0000",
	 * "videoUrl":"ConsoleFile/2016/5/10/9ba119f7-029b-489e-9354-85788c5fe72b.mp4",
	 * "invitedState":1,"workRecordId":597,"score":0,"recordType":1,
	 * "dubbingUserId":0,"urlPath":""
	 * ,"actorName":"Halo这歌"}],"result":1} invitedState:0 未被邀请
	 * dubbingUserId不为0,dubbingUserId相对的音频邀请者的作业记录视频
	 */
	public int result;
	public ArrayList<VoiceItemMore> data = new ArrayList<PlazeBean.VoiceItemMore>();

	public static class VoiceItemMore implements Serializable {
		private static final long serialVersionUID = 7789777557072506068L;
		/**
		 * voice：录音信息,result: 1返回，0：服务器异常，2:录音不存在,3:录音用户参数错误
		 */
		/**
		 * 首页排行榜优化传值
		 */
		public String theyName;
		public String myName;
		public int isBeInvited;
		public String acNameAndUsName;
		public String state;
		public String domain;
		public String domainName;
		public String actorNameNo;

		public String headPortraitUrl;
		public String messageNum;
		/**
		 * messageNum and praiseNum are Strings here, although the sample shows numbers and
		 * VoiceItem declares them as int.
		 */
		public String praiseNum;
		public int score;
		public String id;
		public String cname;// 课名
		public String className;// 班级名
		public String realName;// 姓名
		public String imgUrl;// 图片url
		public String userName;// 用户名
		public int noData;
		/** 发起人 */
		public String launchName;
		public String createTime;// 作业创建时间
		public String completeTime;// 作业完成时间
		public String actorName;// 教材参考人物
		public int actorType;
		public String shareIcon;
		public String dubbingInfoId;
		public int recordType;// 1.自己, 2.别人, 3.首个合成
		public int invitedState;// =0 unselectable, =1 selectable
		public int workRecordId;
		public String videoUrl;
		/**
		 * This is a String, while the sample carries a number for this key.
		 */
		public String dubbingUserId;// 配音id
		public String createTime1;
		public String urlPath;
	}

}
