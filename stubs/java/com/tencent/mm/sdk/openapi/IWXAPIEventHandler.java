/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat is not
 * installed here, so nothing is shared, signed in or paid through it. What IWXAPI.handleIntent
 * hands WeChat's requests and answers to.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
