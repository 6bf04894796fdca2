/*
 * Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry serves: QQ is
 * not installed here, so a share reports an error to its listener, on the main thread. The app's
 * sign-in with QQ, which only holds its token here.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private final QQToken token;

    private QQAuth(String appId) {
        // The app id is dropped here, while the SDK's token keeps it.
        token = new QQToken();
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
