package com.solvebex.common.downloadlibrary;

/**
 * 下载监听
 */
public interface DownloadListener2 {

    /**
     * 下载成功
     */
    void onSuccess(String strurl, String path);

    /**
     * 下载进度
     */
    void onProgress(long progress, long max, String strurl);

    /**
     * 下载失败
     */
    void onFailure(String strurl);

}
