/*
 * A topic reply whose data is a list of TopicInfo entries.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class TopicRes extends CommonRes {
    private List<TopicInfo> data;

    public List<TopicInfo> getData() {
        return data;
    }
}
