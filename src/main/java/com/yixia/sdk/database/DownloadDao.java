/*
 * Single shared access point for download records: one lazily created instance wraps a
 * DownloadTable and forwards save, delete, progress update, existence check and query calls to it,
 * with the three writing calls synchronized on the instance.
 */
package com.yixia.sdk.database;

import android.content.Context;

import java.util.List;

public class DownloadDao {
    private static DownloadDao instance;
    private final DownloadTable table;

    private DownloadDao(Context context) {
        table = new DownloadTable(context);
    }

    /**
     * The Context of the first call builds the instance; later calls ignore their argument and
     * return the same object.
     */
    public static DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(context);
        }

        return instance;
    }

    /**
     * 保存下载信息
     */
    public synchronized void save(DownloadInfo downloadInfo) {
        table.insert(downloadInfo);
    }

    /**
     * 删除下载记录
     */
    public synchronized void delete(String url) {
        table.delete(url);
    }

    /**
     * 更新下载进度
     */
    public synchronized void updateProgress(String url, int id, long pos) {
        table.update(url, id, pos);
    }

    /**
     * 查询下载是否存在
     */
    public boolean isExist(String url,int id){
        return table.exists(url,id);
    }

    /***
     * 通过内容url查询下载情况
     */
    public List<DownloadInfo> query(String url){
        return table.query(url);
    }
}
