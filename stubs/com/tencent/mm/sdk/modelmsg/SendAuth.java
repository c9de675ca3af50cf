// Stand-in for the WeChat SDK (not served): sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        public int getType() { return TYPE; }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;

        public int getType() { return TYPE; }
    }
}
