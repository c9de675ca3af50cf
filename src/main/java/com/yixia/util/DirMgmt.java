/*
 * Gives out per-kind work folders under the app's cache directory, at cacheDir/yixia_ad/<kind>,
 * through one shared instance that reads the application context on each call.
 */
package com.yixia.util;

import com.lorleria.muse.VideoApplication;

import java.io.File;

/**
 * 各类素材的工作目录, 位于应用缓存目录下
 */
public class DirMgmt {
    public enum WorkDir {
        IMAGE("image"), MEDIA("media"), GIF("gif"), OTHER("other"), APK("apk");

        /**
         * Folder name used in the path; for example MEDIA maps to cacheDir/yixia_ad/media.
         */
        private final String name;

        WorkDir(String name) {
            this.name = name;
        }
    }

    private static final DirMgmt instance = new DirMgmt();

    public static DirMgmt getInstance() {
        return instance;
    }

    public String getDirPath(WorkDir dir) {
        File f = new File(VideoApplication.getAppContext().getCacheDir(), "yixia_ad/" + dir.name);
        // The folder is created on each call before its path is returned.
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public String getWorkDirPath(WorkDir dir) {
        // Returns exactly the same path as getDirPath.
        return getDirPath(dir);
    }
}
