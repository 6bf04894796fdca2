/*
 * Adds a lazily loaded map of chat contacts, keyed by username, to the chat helper. logout drops
 * the map, so the next getContactList reads it again from UserDao.
 */
package com.raltadex.im.emchat;

import com.easemob.EMCallBack;
import com.raltadex.im.emchat.applib.controller.HXSDKHelper;
import com.raltadex.im.emchat.db.UserDao;
import com.raltadex.im.model.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的聊天服务助手: 另外管着聊天联系人 (内存里一份, 数据库里一份).
 */
public class KouYuHXSDKHelper extends HXSDKHelper {

	private Map<String, User> contactList;

	/**
	 * 联系人列表; 第一次取时从数据库读.
	 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			// Before onInit sets appContext there is no database to read, so an empty map is
			// cached and kept until setContactList or logout replaces it.
			contactList = appContext != null ? new UserDao(appContext).getContactList() : new HashMap<String, User>();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	@Override
	public void logout(EMCallBack callback) {
		setContactList(null);
		super.logout(callback);
	}
}
