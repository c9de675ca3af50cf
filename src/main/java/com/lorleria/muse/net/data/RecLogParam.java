/*
 * Request parameters that carry a list of TrackLogInfo records, stored by reference, alongside
 * whatever CommonParam supplies.
 */
package com.lorleria.muse.net.data;

import com.yxcommon.tracecommonlib.TrackLogInfo;

import java.util.List;

/**
 * 播放轨迹记录
 */
public class RecLogParam extends CommonParam{
    private List<TrackLogInfo> list;

    public List<TrackLogInfo> getList() {
        return list;
    }

    public void setList(List<TrackLogInfo> list) {
        this.list = list;
    }
}
