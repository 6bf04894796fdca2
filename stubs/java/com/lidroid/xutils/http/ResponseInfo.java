/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: what a successful request
 * hands to RequestCallBack.onSuccess (the body as text, or the downloaded file).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    public final String reasonPhrase;
    public final long contentLength;

    public ResponseInfo(T result, int statusCode, String reasonPhrase, long contentLength) {
        this.result = result;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.contentLength = contentLength;
    }
}
