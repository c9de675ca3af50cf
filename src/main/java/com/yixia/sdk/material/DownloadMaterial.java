/*
 * Public entry for fetching remote material files: callers take the shared downloader from
 * getInstance, call init, then request urls with a LoadListener that receives a success or an
 * error callback.
 */
package com.yixia.sdk.material;

import android.content.Context;

import com.yixia.util.DirMgmt;

public abstract class DownloadMaterial {
    public interface LoadListener {
        /**
         * 下载成功
         */
        void onSuccess(DownloadCallback.LoadSuccess success);

        /**
         * 下载失败
         */
        void onError(DownloadCallback.LoadError error);
    }

    /**
     * Each type pairs a label, used as the saved file's extension, with the DirMgmt work directory
     * that its files go to.
     */
    enum MaterialType {
        IMG("img", DirMgmt.WorkDir.IMAGE),
        MEDIA("video", DirMgmt.WorkDir.MEDIA),
        GIF("gif", DirMgmt.WorkDir.GIF),
        OTHER("other", DirMgmt.WorkDir.OTHER);

        private String label;
        private DirMgmt.WorkDir workDir;

        private MaterialType(String label, DirMgmt.WorkDir workDir) {
            this.label = label;
            this.workDir = workDir;
        }

        public String getLabel() {
            return label;
        }

        public DirMgmt.WorkDir getWorkDir() {
            return workDir;
        }
    }

    private static DownloadMaterial instance;

    protected final String logTag = "DownloadMaterial";

    /**
     * Double-checked creation under the class lock; the instance is always a MaterialDownloader.
     */
    public static DownloadMaterial getInstance() {
        if (instance == null) {
            synchronized (DownloadMaterial.class) {
                if (instance == null) {
                    instance = new MaterialDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public abstract void init(Context context, boolean useCache);

    /**
     * 下载资源
     */
    public abstract void loadMaterial(String url, LoadListener listener);
}
