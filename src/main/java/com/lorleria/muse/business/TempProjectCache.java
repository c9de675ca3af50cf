/*
 * Keeps one in-progress recording project, stored as a JSON string in shared preferences under a
 * single key, plus the last loaded or saved copy in memory. saveProjectInfo serializes a new
 * TempRecordProjectInfo, loadProjectInfo parses it back, and clearProjectInfo erases the stored
 * string and can delete the recorded files on a background thread.
 */
package com.lorleria.muse.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.TempRecordProjectInfo;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;

import java.io.File;
import java.util.List;

public class TempProjectCache {
    private Context context;

    /**
     * Created lazily by the first getInstance call; that caller's context is kept, and contexts
     * passed on later calls are ignored.
     */
    private static TempProjectCache instance;

    private TempRecordProjectInfo projectInfo;

    public static TempProjectCache getInstance(Context appContext) {
        if (instance == null) {
            instance = new TempProjectCache(appContext);
        }
        return instance;
    }

    public TempProjectCache(Context appContext) {
        this.context = appContext;
    }

    /**
     * If the stored string is empty, parsing is skipped and the copy already held in memory is
     * returned as is. A parsed project whose recordVideoInfo is null counts as no project, so the
     * method returns null.
     */
    public TempRecordProjectInfo loadProjectInfo() {
        String projectInfoString = (String) PreferenceUtils
                .getValue(context, "tempvideoprojectinfo", "");
        if (!TextUtils.isEmpty(projectInfoString)) {
            projectInfo = new Gson().fromJson(projectInfoString, TempRecordProjectInfo.class);
        }
        if (projectInfo != null) {
            if (projectInfo.getRecordVideoInfo() == null) {
                projectInfo = null;
            }
        }
        return projectInfo;
    }

    public void saveProjectInfo(MusicFileInfo musicFileInfo, boolean addMusic, VideoFilterItem filter,
                                int duration, String videoPath, MusicListItem remoteMusic, int timeLength, MVERecordVideoInfo recordVideoInfo) {
        // Replaces both the in-memory copy and the stored string; only one project is kept at a
        // time.
        projectInfo = new TempRecordProjectInfo(musicFileInfo, addMusic, filter,
                duration, videoPath, remoteMusic, timeLength, recordVideoInfo);
        String projectInfoString = new Gson().toJson(projectInfo);
        PreferenceUtils.putValue(context, "tempvideoprojectinfo", projectInfoString);
    }

    public void clearProjectInfo(final boolean clearCache) {
        // The file deletion runs on a background thread because the recorded files may be large to delete. The
        // preference is cleared even when nothing was stored, or when clearCache is false, in
        // which case the files are left on disk.
        final TempRecordProjectInfo tempProjectInfo = TempProjectCache.getInstance(context).loadProjectInfo();
        PreferenceUtils.putValue(context, "tempvideoprojectinfo", "");
        projectInfo = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (tempProjectInfo != null) {
                    if (clearCache) {
                        // clear cache data
                        MVERecordVideoInfo recordVideoInfo = tempProjectInfo.getRecordVideoInfo();
                        if (recordVideoInfo != null) {
                            // Each path is deleted recursively, so directories are removed
                            // together with their contents.
                            List<String> filePaths = recordVideoInfo.getAllFilePaths();
                            for (String filePath : filePaths) {
                                FileUtils2.deleteRecursively(new File(filePath));
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
