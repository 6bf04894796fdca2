/*
 * Models a comment-list response: an integer result plus a linked list of top-level comments. Each
 * comment can carry its own linked list of replies, typed as SubCommentItem.SubCommentItemBean.
 * Each toString concatenates the class's fields. The outer one reaches each item's toString
 * through the list, so printing a bean prints the whole comment tree.
 */
package com.raltadex.accentz2.kazeik.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class CommentListBean implements Serializable{

	private static final long serialVersionUID = -3952582772787496087L;
	/**
	 * {"result":"0","data":[]}
	 */
	public int result;
	public LinkedList<CommentItem> data;
	@Override
	public String toString() {
		return "CommentListBean [result=" + result + ", data=" + data + "]";
	}

	/**
	 * CommentItem is Serializable, so a CommentListBean with a non-empty data list can be
	 * serialized.
	 */
	public static class CommentItem implements Serializable {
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
		/**
		 * Defaults to false when nothing assigns it, and no key in the sample documents it.
		 */
		public boolean isOpen;
		/**
		 * Reuses the reply type from SubCommentItem, so both classes share one reply shape.
		 */
		public LinkedList<SubCommentItem.SubCommentItemBean> subItem;
		@Override
		public String toString() {
			return "CommentItem [classRoom=" + classRoom + ", content="
					+ content + ", createTime=" + createTime
					+ ", dubbingRecoedId=" + dubbingRecoedId + ", id=" + id
					+ ", isEffective=" + isEffective + ", isPrivacy="
					+ isPrivacy + ", receiverId=" + receiverId
					+ ", receiverName=" + receiverName + ", replayto="
					+ replayto + ", senderId=" + senderId + ", senderName="
					+ senderName + ", type=" + type + ", isOpen=" + isOpen
					+ ", subItem=" + subItem + "]";
		}

	}
}
