/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the callback of a request.
 * HttpUtils calls each method on the main thread: onStart, then onLoading (at most once a second,
 * and once at the end), then onSuccess or onFailure, or onCancelled after a cancel.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
