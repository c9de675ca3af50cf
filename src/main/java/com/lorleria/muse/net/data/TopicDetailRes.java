/*
 * A topic detail reply whose data is one TopicDetailInfo object.
 */
package com.lorleria.muse.net.data;

public class TopicDetailRes extends CommonRes {
    private TopicDetailInfo data;

    public TopicDetailInfo getData() {
        return data;
    }
}
