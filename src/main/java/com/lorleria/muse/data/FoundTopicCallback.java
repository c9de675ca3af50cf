/*
 * Callback that extends RequestCallback with a hook receiving loaded topics and a page count.
 */
package com.lorleria.muse.data;

import com.lorleria.muse.callback.RequestCallback;
import com.lorleria.muse.net.data.FoundTopicInfo;

import java.util.List;

public interface FoundTopicCallback extends RequestCallback {
    void onTopicsLoaded(List<FoundTopicInfo> topicList, int pageCount);
}
