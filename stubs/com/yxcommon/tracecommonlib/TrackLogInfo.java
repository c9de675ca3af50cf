// Stand-in for the tracking SDK's log record (SDK not served); small working replacement.
package com.yxcommon.tracecommonlib;

import java.util.ArrayList;

public class TrackLogInfo {
    private String trace_id;
    private String type;
    private long adddate;
    private ArrayList<TrackItem> keylist;

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAdddate(long adddate) {
        this.adddate = adddate;
    }

    public void setKeylist(ArrayList<TrackItem> keylist) {
        this.keylist = keylist;
    }
}
