package com.raltadex.pps.model;

import java.util.LinkedList;

/**
 * Comment list response; messageList keeps server order and may be null if the field is absent.
 */
public class PPSCommentItem {

	public String status;
	public LinkedList<MessageListBean> messageList;

	public static class MessageListBean {
		public int id;//留言id
		public int recordId;//排排说id
		public int senderId;//用户id
		public String senderName;//用户名
		public String senderClassName;//用户班级
		public String iconUrl;//用户头像
		public String content;//留言内容
		public String createTime;//创建时间
		public int num;//回复数量
		public boolean hasReply;//是否有回复
		/**
		 * UI state only, so that each comment remembers whether its reply list is expanded.
		 */
		public boolean isOpen;//回复列表是否展开
		/**
		 * Filled in separately once the replies for this comment are loaded.
		 */
		public PPSCommentReplyItem replyMessages;

		
	
	}
}
