/*
 * Holds a reply list response: a status string plus one bean per reply, naming sender and
 * receiver, the record it belongs to, and int flags for type and visibility.
 */
package com.raltadex.pps.model;

import java.util.List;

/**
 * 排排说 回复评论的列表
 */

public class PPSCommentReplyItem {
	public String status;
	public List<ReplayListBean> replayList;

	public static class ReplayListBean {
		public int id;//回复id
		public int recordId;//排排说的id
		public int senderId;
		public String senderName;
		public String senderClassName;
		public int receiverId;//被回复者id
		public String receiverName;//被回复者姓名
		public String receiverClassName;//被回复者班级名
		public String content;//内容
		public String createTime;//创建时间
		public int pointTo;
		public int type;//回复的留言还是回复
		public int isShow;//是否显示回复

	}
}
