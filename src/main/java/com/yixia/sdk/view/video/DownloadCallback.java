/*
 * Callback the video downloader fires to allow skipping or to dismiss.
 */
package com.yixia.sdk.view.video;

public interface DownloadCallback {
    void onAllow();

    void onDismiss();
}
