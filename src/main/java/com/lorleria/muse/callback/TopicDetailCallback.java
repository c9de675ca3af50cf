/*
 * Extends RequestCallback with a TopicDetailRes result delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.TopicDetailRes;

public interface TopicDetailCallback extends RequestCallback {

    void onTopicDetailReady(TopicDetailRes data, int code);
}
