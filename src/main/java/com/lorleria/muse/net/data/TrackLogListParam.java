/*
 * A request that carries a batch of TrackLogInfo entries from the tracing library; setList stores
 * the caller's list reference itself, so later changes to that list show in this request.
 */
package com.lorleria.muse.net.data;

import android.content.Context;
import com.yxcommon.tracecommonlib.TrackLogInfo;

import java.util.List;

public class TrackLogListParam extends CommonParam {
    private List<TrackLogInfo> list;

    public TrackLogListParam() {
    }

    public TrackLogListParam(Context context) {
        super(context);
    }

    public void setList(List<TrackLogInfo> list) {
        this.list = list;
    }
}
