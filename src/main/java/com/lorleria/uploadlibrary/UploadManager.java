/*
 * Static entry point for uploads. Each AliYunUpload call starts a fresh AliyunUpload, so its file
 * index begins at 0, and cancelUpload, setReset and unInit act only on that latest uploader. All
 * state is held in static fields shared across the process.
 */
package com.lorleria.uploadlibrary;

import android.content.Context;

import java.util.List;

public class UploadManager {
    private static Context mContext;
    private static UploadManager mInstance = null;
    private static AliyunUpload aliyunUpload = null;

    private final static String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";

    public static UploadManager getInstance(Context context) {
        // Replaced on every call, so later uploads use the context from the latest getInstance.
        mContext = context;
        if (null == mInstance) {
            mInstance = new UploadManager();
        }

        return mInstance;
    }

    public void AliYunUpload(final AliYunRes aliYunRes, final List<AliYunParamFileInfo> f, final OssServiceListener s) {
        aliyunUpload = new AliyunUpload(mContext);
        aliyunUpload.AliyunMethod(aliYunRes, f, s);
    }

    public void cancelUpload() {
        if (aliyunUpload != null) {
            aliyunUpload.cancelTask();
            aliyunUpload = null;
        }
    }

    public void setReset() {
        if (aliyunUpload != null) {
            aliyunUpload.setReset();
        }
    }

    public void unInit() {
        if (mInstance != null) {
            mInstance = null;
        }
        if (aliyunUpload != null) {
            aliyunUpload.cancelTask();
            aliyunUpload = null;
        }
    }
}
