// Stand-in for the Weibo SDK (not served): request error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message, Throwable cause) {
        super(message, cause);
    }
}
