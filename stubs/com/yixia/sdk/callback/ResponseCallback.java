// Stand-in for the ad SDK's callbacks (not served): a whole ad response arrived.
package com.yixia.sdk.callback;

import com.yixia.sdk.model.XResponseEntity;

public interface ResponseCallback {
    void onSuccess(XResponseEntity response);
}
