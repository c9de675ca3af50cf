/*
 * Adapts BaseResponseCallback for NetManager callers: onResult hands all four values unchanged to
 * onResponse.
 */
package com.lorleria.muse.net;

import android.content.Context;

/**
 * Callback of NetManager: the result is handed on to onResponse.
 */
public class ResponseCallback extends BaseResponseCallback {

    public ResponseCallback() {
    }

    public ResponseCallback(Context context) {
        super(context);
    }

    @Override
    protected void onResult(int code, int requestTag, int requestId, Object data) {
        onResponse(code, requestTag, requestId, data);
    }

    /**
     * Does nothing by default, so a subclass that does not override it drops the result.
     */
    protected void onResponse(int code, int requestTag, int requestId, Object data) {
    }
}
