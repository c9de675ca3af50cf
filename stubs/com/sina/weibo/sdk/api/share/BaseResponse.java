// Stand-in for the Weibo SDK 3.x (not served): share answer.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
    public String errMsg;
}
