/*
 * Extends RequestCallback into one listener for several loads. It covers the initial video
 * selection, music and theme lists, user level, and a theme-list failure status. It also covers
 * download start, success by position and failure by text.
 */
package com.lorleria.muse.callback;

import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.VideoThemeItem;

import java.util.List;

public interface ResourceCallback extends RequestCallback {

    void onInitSelectVideo(int position);

    void onMusicListReady(List<MusicListItem> musicListItemList);

    void onThemeListReady(List<VideoThemeItem> videoThemeItemList);

    void onUserLevelReady(UserLevelInfo userLevelInfo);

    void onThememListFail(int statusCode);

    void onDownloadSuccess(int position);

    void onDownloadStart(DownloadParam downloadParam);

    /**
     * Progress arrives as a downloaded size and a total size with no tag, unlike
     * DownloadCallback's tagged progress.
     */
    void OnProgressSize(long fileSizeDownloaded, long fileSize);

    void onDownloadFailed(String text);

}
