// Stand-in for the ad SDK's app downloader (ad service not rebuilt): each request is reported as a download error.
package com.yixia.download;

import android.content.Context;

import com.yixia.download.listener.DownloadListener2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdDownloader {
    private static AdDownloader instance;
    private final List<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    public static synchronized AdDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new AdDownloader();
        }
        return instance;
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void download(String url, String title, String description, String verifyCode, long size) {
        for (DownloadListener2 l : listeners) {
            l.onDownloadError(url, url, ErrorMsg.NOT_AVAILABLE, ErrorMsg.getMsg(ErrorMsg.NOT_AVAILABLE));
        }
    }
}
