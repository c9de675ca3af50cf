/*
 * Reports a share request's result: success, failure with an exception, or user cancellation.
 */
package com.lorleria.commom.shareloginlib.share;

public interface ShareCallback {

    /**
     * 分享成功
     */
    void onShareSuc();

    /**
     * 分享失败
     */
    void onShareError(Exception e);

    /**
     * 取消分享
     */
    void onShareCancel();

}
