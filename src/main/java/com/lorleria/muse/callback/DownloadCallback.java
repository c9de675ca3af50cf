/*
 * Standalone download listener. Start receives the DownloadParam, while progress, failure and
 * success identify the download by a tag string.
 */
package com.lorleria.muse.callback;

import com.solvebex.common.downloadlibrary.entity.DownloadParam;

public interface DownloadCallback {

    void onDownloadStart(DownloadParam param);

    void onDownloadProgress(long progress, long total, String tag);

    void onDownloadFailed(String tag);

    void onDownloadSuccess(String absolutePath, String tag);

}
