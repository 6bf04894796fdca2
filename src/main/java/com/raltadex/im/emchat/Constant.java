package com.raltadex.im.emchat;

/**
 * total is process-wide and not saved, so it starts at 0 again each time the process starts.
 */
public class Constant {

	/** 侧滑菜单上所有未读消息 (好友聊天, 挑战, 留言, 我的消息) 的总数 */
	public static int total;
}
