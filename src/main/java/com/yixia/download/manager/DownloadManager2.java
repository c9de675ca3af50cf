package com.yixia.download.manager;

import android.content.Context;

import com.yixia.download.info.TaskInfo;

import java.util.List;

/**
 * Suppresses unused warnings on the class.
 */
@SuppressWarnings("unused")
public abstract class DownloadManager2 {

    /**
     * Created lazily by getInstance() and shared by every caller in the process.
     */
    private static DownloadManager2 instance;

    /**
     * Get DownloadManager with default implementer.
     */
    @SuppressWarnings("all")
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                // Checked again under the class lock so that two threads passing the first check
                // together create only one DefaultDownloadManager.
                if (instance == null) {
                    instance = new DefaultDownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * Get DownloadManager with supplied Context.
     */
    public static DownloadManager2 getInstance(Context context) {
        // The result is whatever withContext returns, which may be the shared instance or a
        // different object.
        return getInstance().withContext(context);
    }

    /**
     * Return manager instance with supplied Context.
     */
    public abstract DownloadManager2 withContext(Context context);

    /**
     * Get snapshot of current tasks.
     */
    public abstract List<TaskInfo> getTasks();

    /**
     * Save task information to manager.
     *
     * @param info task given information.
     */
    public abstract boolean saveTask(String type, TaskInfo info);

    /**
     * Update progress of task.
     */
    public abstract boolean updateProgress(String url, float progress);
}
