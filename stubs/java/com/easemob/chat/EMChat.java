// Stand-in for the Easemob chat SDK's EMChat (not served): the chat's set-up: the application
// context that it works in, and the app's word that its listeners and receivers are in place
// (until then, messages and contact news wait).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static EMChat instance;

	private Context context;
	private volatile boolean appInited;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	/** The chat's start in a new process (here, each Application): the app has not said it is ready yet. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		appInited = false;
	}

	Context getContext() {
		return context;
	}

	/**
	 * Whether the SDK signs the last user in again at start with the password it saved; nothing
	 * is saved here, so nobody is signed in by itself either way.
	 */
	public void setAutoLogin(boolean autoLogin) {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().handOver();
	}

	boolean isAppInited() {
		return appInited;
	}
}
