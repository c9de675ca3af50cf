// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.download.callback;

public interface DownloadCallback {
    void onProgress(int total, int bytes);
}
