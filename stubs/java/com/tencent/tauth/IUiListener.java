/*
 * Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry serves: QQ is
 * not installed here, so a share reports an error to its listener, on the main thread. The listener
 * of a share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
