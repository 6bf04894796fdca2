/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat is not
 * installed here, so nothing is shared, signed in or paid through it. A request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * This stub has no checkArgs, which the SDK's requests have.
 */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
