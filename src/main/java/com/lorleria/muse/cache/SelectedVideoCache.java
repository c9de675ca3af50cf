/*
 * Holds the current video list and the current selection in static fields, so every caller shares
 * them whether it uses the static accessors or the singleton. getVideoListByType is the only
 * instance method. It maps type 9 to the stored list and every other type to null.
 */
package com.lorleria.muse.cache;

import com.lorleria.muse.net.data.GetSelectedRes;
import com.lorleria.muse.net.data.VideoListRes;

public class SelectedVideoCache {

    // 列表显示
    private static VideoListRes videoList;
    // 选中的信息
    private static GetSelectedRes selectedRes;

    private static SelectedVideoCache instance;

    public static SelectedVideoCache getInstance() {

        if (instance == null) {
            instance = new SelectedVideoCache();
        }
        return instance;
    }

    public VideoListRes getVideoListByType(int type) {
        VideoListRes res = null;
        // Only type 9 is mapped. Any other value falls through to default and returns null.
        switch (type) {

            case 9:
                res = getVideoList();
                break;

            default:

                break;
        }

        return res;
    }

    public static VideoListRes getVideoList() {
        return videoList;
    }

    public static void setVideoList(VideoListRes list) {
        videoList = list;
    }

    public static GetSelectedRes getSelectedRes() {
        return selectedRes;
    }

    public static void setSelectedRes(GetSelectedRes selectedRes) {
        SelectedVideoCache.selectedRes = selectedRes;
    }
}
