/*
 * Models a reply-list response: a result code and a linked list of SubCommentItemBean replies. The
 * reply bean has the same fields as CommentListBean.CommentItem except isOpen and subItem, so
 * replies do not nest further. Its toString is what CommentItem's toString prints for each entry
 * in subItem.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class SubCommentItem implements Serializable {
	private static final long serialVersionUID = 6669015214571901185L;
	/**
	 * 二级评论列表：{"result":0,"data":[]}
	 */
	public int result;
	public LinkedList<SubCommentItemBean> data;

	@Override
	public String toString() {
		// Relies on LinkedList's toString, which calls each bean's toString in list order.
		return "SubCommentItem [result=" + result + ", data=" + data + "]";
	}

	public static class SubCommentItemBean implements Serializable {

		private static final long serialVersionUID = 5786069552319122484L;
		public String classRoom;
		public String content;
		public String createTime;
		public String dubbingRecoedId;
		public String id;
		public String isEffective;
		public String isPrivacy;
		public String receiverId;
		public String receiverName;
		public int replayto;
		public String senderId;
		public String senderName;
		public int type;

		@Override
		public String toString() {
			return "SubCommentItemBean [classRoom=" + classRoom + ", content="
					+ content + ", createTime=" + createTime
					+ ", dubbingRecoedId=" + dubbingRecoedId + ", id=" + id
					+ ", isEffective=" + isEffective + ", isPrivacy="
					+ isPrivacy + ", receiverId=" + receiverId
					+ ", receiverName=" + receiverName + ", replayto="
					+ replayto + ", senderId=" + senderId + ", senderName="
					+ senderName + ", type=" + type + "]";
		}

	}

}
