// Stand-in for the tracking SDK's key/value item (SDK not served); small working replacement.
package com.yxcommon.tracecommonlib;

public class TrackItem {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
