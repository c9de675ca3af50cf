/*
 * A topic detail request carrying one int topicid, which stays 0 if setTopicid is never called.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class TopicDetailParam extends CommonParam {
    private int topicid;

    public TopicDetailParam() {
    }

    public TopicDetailParam(Context context) {
        super(context);
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }
}
