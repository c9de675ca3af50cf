// Stand-in for the ad SDK's video download service (ad service not rebuilt): nothing is downloaded.
package com.yixia.sdk;

import android.content.Context;

import com.yixia.sdk.model.AdMeta;

public class DownloadService {
    public static void startDownload(Context context, int type, String url, AdMeta meta) {
    }
}
