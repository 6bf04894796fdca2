/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat is not
 * installed here, so nothing is shared, signed in or paid through it. WXAPIFactory makes the app's
 * handle: sendReq sends nothing and answers false. handleIntent reads an answer from the intent
 * that starts the app's entry activity, in WeChat's extras (_wxapi_command_type 2 a share, 5 a
 * payment; _wxapi_baseresp_errcode, _wxapi_baseresp_errstr, _wxapi_baseresp_transaction) and hands
 * it to the handler: only a caller that starts the entry activity so (a test) can answer anything,
 * and without an errcode the answer is a failure.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            // Always false here, where the SDK checks whether WeChat is installed on the device.
            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp;
                int type = intent.getIntExtra("_wxapi_command_type", 0);
                if (type == new SendMessageToWX.Resp().getType()) {
                    resp = new SendMessageToWX.Resp();
                } else if (type == new PayResp().getType()) {
                    resp = new PayResp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
