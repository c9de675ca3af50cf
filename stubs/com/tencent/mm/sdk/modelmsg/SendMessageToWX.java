// Stand-in for the WeChat SDK (not served): share request and answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        public int getType() { return TYPE; }
    }

    public static class Resp extends BaseResp {
        public int getType() { return TYPE; }
    }
}
