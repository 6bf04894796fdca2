/*
 * Accesses the stored friend invitations through the shared DbOpenHelper; the only operation here
 * deletes rows by sender.
 */
package com.raltadex.im.emchat.db;

import android.content.Context;

/**
 * 好友邀请表.
 */
public class InviteMessgeDao {

	static final String TABLE_NAME = "new_friends_msgs";
	static final String COLUMN_NAME_ID = "id";
	static final String COLUMN_NAME_FROM = "username";
	static final String COLUMN_NAME_REASON = "reason";
	static final String COLUMN_NAME_STATUS = "status";
	static final String COLUMN_NAME_TIME = "time";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 删除来自该用户的邀请
	 */
	public void deleteMessage(String from) {
		// Deletes every row whose username equals from, passed as a bound argument; no matching
		// row is not an error.
		dbHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
	}
}
