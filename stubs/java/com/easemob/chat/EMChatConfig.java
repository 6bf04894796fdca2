// Stand-in for the Easemob chat SDK's EMChatConfig (not served): where the chat's file storage
// is. Here it is a folder in the app's files (see EMChatManager.sendMessage).
package com.easemob.chat;

import java.io.File;

import android.content.Context;

public class EMChatConfig {
	private static final EMChatConfig instance = new EMChatConfig();

	public static EMChatConfig getInstance() {
		return instance;
	}

	/** Null until EMChat.init. */
	public String getStorageUrl() {
		File dir = storageDir();
		if (dir == null) {
			return null;
		}
		String url = dir.toURI().toString();
		return url.endsWith("/") ? url : url + "/";
	}

	File storageDir() {
		Context context = EMChat.getInstance().getContext();
		return context != null ? new File(context.getFilesDir(), "easemob_storage") : null;
	}

	/** Where a user's received files are put when downloaded. */
	File downloadDir(String user) {
		Context context = EMChat.getInstance().getContext();
		return context != null ? new File(context.getFilesDir(), "easemob_files/" + user) : null;
	}
}
