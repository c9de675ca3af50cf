// Stand-in for the Weibo SDK 3.x (not served): share answer read from the result intent's extras.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class SendMessageToWeiboResponse extends BaseResponse {
    public SendMessageToWeiboResponse(Bundle extras) {
        if (extras != null) {
            errCode = extras.getInt("_weibo_resp_errcode");
            errMsg = extras.getString("_weibo_resp_errstr");
        }
    }
}
