/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the error that a failed
 * request hands to RequestCallBack.onFailure, with the HTTP status as its exception code (0 where the
 * request never got an answer).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        // xUtils keeps cause.toString() as the message, but this keeps only getMessage().
        super(throwable.getMessage(), throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
