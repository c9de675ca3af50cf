/*
 * A video list reply holding a list of VideoListData entries and two context strings, context and
 * context_pre.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class VideoListRes extends CommonRes {
    private String context;
    private String context_pre;
    private List<VideoListData> data;

    public String getContext() {
        return context;
    }

    /**
     * Unlike the other replies here, every field of this one has a setter, so callers can rewrite
     * the reply after it has been parsed.
     */
    public void setContext(String context) {
        this.context = context;
    }

    public String getContext_pre() {
        return context_pre;
    }

    public void setContext_pre(String context_pre) {
        this.context_pre = context_pre;
    }

    public List<VideoListData> getData() {
        return data;
    }

    public void setData(List<VideoListData> data) {
        this.data = data;
    }
}
