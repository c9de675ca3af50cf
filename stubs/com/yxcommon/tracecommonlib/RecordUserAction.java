// Small working replacement of the tracking SDK (not served): queues traces, hands batches to the app's TraceCallBack, requeues failed ones.
package com.yxcommon.tracecommonlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RecordUserAction {
    private static RecordUserAction instance;
    private final List<TrackLogInfo> queue = new ArrayList<>();
    private TraceCallBack callback;
    private int uploadCount = 10;

    public static synchronized RecordUserAction getInstance() {
        if (instance == null) {
            instance = new RecordUserAction();
        }
        return instance;
    }

    public int init(Context context) {
        return context == null ? -1 : 0;
    }

    public void Setuploadcount(int count) {
        uploadCount = Math.max(1, count);
    }

    public void trackcallback(TraceCallBack callBack) {
        callback = callBack;
    }

    public void trace(String type, String traceId) {
        trace(type, traceId, null);
    }

    public void trace(String type, String traceId, ArrayList<TrackItem> keyList) {
        TrackLogInfo info = new TrackLogInfo();
        info.setType(type);
        info.setTrace_id(traceId);
        info.setAdddate(System.currentTimeMillis());
        info.setKeylist(keyList);
        boolean full;
        synchronized (this) {
            queue.add(info);
            full = queue.size() >= uploadCount;
        }
        if (full) {
            upload(uploadCount);
        }
    }

    public void flush() {
        upload(Integer.MAX_VALUE);
    }

    private void upload(int max) {
        final List<TrackLogInfo> batch;
        TraceCallBack cb;
        synchronized (this) {
            if (callback == null || queue.isEmpty()) {
                return;
            }
            int n = Math.min(max, queue.size());
            batch = new ArrayList<>(queue.subList(0, n));
            queue.subList(0, n).clear();
            cb = callback;
        }
        cb.onTraceUpload(batch, new RequestCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                synchronized (RecordUserAction.this) {
                    queue.addAll(0, batch);
                }
            }
        });
    }
}
