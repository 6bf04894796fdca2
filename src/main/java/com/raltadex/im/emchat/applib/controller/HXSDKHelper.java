/*
 * Holds process-wide chat login state around EMChat. onInit stores the context and initialises the
 * SDK once; the account id and password are cached in fields and persisted in default
 * SharedPreferences. Getters and setters touch preferences only after onInit has set appContext,
 * so before that values live in memory only. A user counts as logged in when both values are
 * present, and logout clears the password but keeps the id.
 */
package com.raltadex.im.emchat.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信 (聊天服务) 的初始化和登录状态. 应用只创建一个 (子类的) 实例, getInstance() 返回它.
 * 登录用的账号和密码存在默认 SharedPreferences 里; 两者都有才算登录了.
 */
public abstract class HXSDKHelper {

	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	/**
	 * Set by the constructor, so getInstance returns the most recently constructed helper, or null
	 * before any exists.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	private String hxId = null;
	private String password = null;
	private boolean sdkInited = false;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 初始化聊天服务, 只做一次.
	 */
	public synchronized boolean onInit(Context context) {
		// synchronized together with the flag makes repeated or concurrent calls initialise the
		// SDK once; later calls keep the first context.
		if (sdkInited) {
			return true;
		}
		appContext = context;
		EMChat.getInstance().init(context);
		sdkInited = true;
		return true;
	}

	public boolean isLogined() {
		// Reading either value may load it from preferences as a side effect.
		return getHXId() != null && getPassword() != null;
	}

	public String getHXId() {
		// A null field means not loaded yet, so a value missing from preferences is looked up
		// again on every call.
		if (hxId == null && appContext != null) {
			hxId = prefs().getString(PREF_USERNAME, null);
		}
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		if (appContext != null) {
			// putString with null removes the key, so setting null clears the stored id; commit
			// writes synchronously on the calling thread.
			prefs().edit().putString(PREF_USERNAME, hxId).commit();
		}
	}

	public String getPassword() {
		if (password == null && appContext != null) {
			password = prefs().getString(PREF_PWD, null);
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		if (appContext != null) {
			prefs().edit().putString(PREF_PWD, password).commit();
		}
	}

	/**
	 * 退出登录: 清掉密码, 再退出聊天服务.
	 */
	public void logout(final EMCallBack callback) {
		// Clearing the password before the SDK logout even starts makes isLogined false at once,
		// and it stays false if the logout fails.
		setPassword(null);
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
		});
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
