/*
 * Handles a DownloadManager broadcast by reading the download id from the intent and passing it,
 * with the context, to DownloadUtils to open the file.
 */
package com.lorleria.muse.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorleria.muse.common.DownloadUtils;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 根据下载ID来打开文件
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // When the intent has no id the value is -1, and it is passed on unchecked.
        DownloadUtils.openDownloadedFile(downloadId, context);
    }
}
