/*
 * A comment list reply holding a list of VideoCommentItemInfo entries and a context string sent
 * alongside the list.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class VideoCommentRes extends CommonRes {
    private String context;
    private List<VideoCommentItemInfo> data;

    public String getContext() {
        return context;
    }

    public List<VideoCommentItemInfo> getData() {
        return data;
    }
}
