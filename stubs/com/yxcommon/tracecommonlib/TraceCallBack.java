// Stand-in for the tracking SDK's batch hand-off callback (SDK not served).
package com.yxcommon.tracecommonlib;

import java.util.List;

public interface TraceCallBack {
    void onTraceUpload(List<TrackLogInfo> list, RequestCallBack callback);
}
