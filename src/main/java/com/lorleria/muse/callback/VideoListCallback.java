/*
 * Extends RequestCallback with a VideoListData list delivered together with a code.
 */
package com.lorleria.muse.callback;

import com.lorleria.muse.net.data.VideoListData;

import java.util.List;

public interface VideoListCallback extends RequestCallback {

    void onVideoListReady(List<VideoListData> videoListDatas, int code);
}
