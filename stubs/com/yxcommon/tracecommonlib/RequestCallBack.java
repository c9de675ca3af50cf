// Stand-in for the tracking SDK's upload result callback (SDK not served).
package com.yxcommon.tracecommonlib;

public interface RequestCallBack {
    void onSuccess();

    void onFailure();
}
