/*
 * Stand-in for the QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry serves: QQ is
 * not installed here, so a share reports an error to its listener, on the main thread. The app's
 * token with QQ.
 */
package com.tencent.connect.auth;

/**
 * Empty here, unlike the SDK's token, which holds the app id and access token.
 */
public class QQToken {
}
