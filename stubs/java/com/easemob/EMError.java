// Stand-in for the Easemob chat SDK's EMError (not served): the error codes that the chat
// stand-in hands to EMCallBack.onError and EaseMobException.
package com.easemob;

public class EMError {
	public static final int GENERAL_ERROR = -999;
	/** The password does not match the account's. */
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	/** The call needs a signed-in user. */
	public static final int NOT_LOGGED_IN = -1006;
	/** A file message's local file does not exist. */
	public static final int FILE_NOT_FOUND = -1008;
}
