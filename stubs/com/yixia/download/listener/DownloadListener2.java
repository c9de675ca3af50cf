// Stand-in for the ad SDK's app download listener (not served).
package com.yixia.download.listener;

public interface DownloadListener2 {
    void onDownloadStart(String id, String packageName);

    void onDownloadProgress(String id, String packageName, float progress);

    void onDownloadError(String id, String packageName, int error, String errorVal);

    void onInstallComplete(String id, String packageName, String path);

    void onDownloadComplete(String id, String packageName);

    void onDownloadStateChanged(String id, String packageName, boolean isPause);
}
