/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: WeChat is not
 * installed here, so nothing is shared, signed in or paid through it. A share to a chat or the
 * moments.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

    /** The command type of a share. */
    static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
