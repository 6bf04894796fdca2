/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat is not
 * installed here, so nothing is shared, signed in or paid through it. A payment request.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return PayResp.TYPE;
    }
}
