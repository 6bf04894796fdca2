/*
 * Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry serves: QQ is
 * not installed here, so a share reports an error to its listener, on the main thread. The error
 * that a listener gets.
 */
package com.tencent.tauth;

public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
