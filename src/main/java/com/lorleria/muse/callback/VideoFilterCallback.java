/*
 * Extends RequestCallback with a VideoFilterItem list, delivered together with a result code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.VideoFilterItem;

import java.util.List;

public interface VideoFilterCallback extends RequestCallback {

    void onVideoFilterReady(List<VideoFilterItem> videoFilterItemList, int code);
}
