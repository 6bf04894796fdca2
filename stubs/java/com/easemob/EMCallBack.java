// Stand-in for the Easemob chat SDK's EMCallBack (not served): how an asynchronous chat call
// (login, logout, send) reports back. See com.easemob.chat.EMChatManager.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
