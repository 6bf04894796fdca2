// Stand-in for the Easemob chat SDK's EaseMobException (not served): a failed chat call.
package com.easemob.exceptions;

import com.easemob.EMError;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public EaseMobException(String message) {
		this(EMError.GENERAL_ERROR, message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
