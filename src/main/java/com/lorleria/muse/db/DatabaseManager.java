/*
 * Opens one greenDAO session lazily and exposes thin wrappers over the FILE_INFO and
 * PUBLISH_VIDEO_INFO DAOs. Each public call goes through session(), so the first use opens the
 * database even if init was never called. Bulk deletes by column are followed by detachAll so that
 * cached entities do not outlive their rows, and a schema upgrade wipes every table.
 */
package com.lorleria.muse.db;

import android.content.Context;

import com.lorleria.muse.VideoApplication;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Local database: recorded clips and drafts (FILE_INFO) and videos waiting to be published
 * (PUBLISH_VIDEO_INFO). Several names of one operation are kept for their callers.
 */
public class DatabaseManager {
    private static final String DB_NAME = "muse.db";
    private static DatabaseManager instance;
    private DaoSession daoSession;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /** Opens the database of the app context (the app calls it once at start). */
    public synchronized void init() {
        Context context = VideoApplication.getAppContext();
        OpenHelper helper = new OpenHelper(context, DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * init and session() are both synchronized on this instance, so two threads cannot open two
     * sessions at the same time.
     */
    private synchronized DaoSession session() {
        if (daoSession == null) {
            init();
        }
        return daoSession;
    }

    private FileInfoDao fileDao() {
        return session().getFileInfoDao();
    }

    private PublishVideoInfoDao videoDao() {
        return session().getPublishVideoInfoDao();
    }

    /**
     * insertOrReplace overwrites any row with the same primary key, so saving a record with an
     * existing id updates it instead of adding a duplicate.
     */
    public void insert(FileInfo info) {
        fileDao().insertOrReplace(info);
    }

    public void saveFileInfo(FileInfo info) {
        insert(info);
    }

    public void insertFileInfo(FileInfo info) {
        insert(info);
    }

    /**
     * Both conditions must hold: a row matching only the music id is not returned.
     */
    public List<FileInfo> queryFileInfos(String musicId, String proType) {
        return fileDao().queryBuilder()
                .where(FileInfoDao.Properties.musicId.eq(musicId), FileInfoDao.Properties.mProType.eq(proType))
                .list();
    }

    public List<FileInfo> queryFileInfo(String musicId, String proType) {
        return queryFileInfos(musicId, proType);
    }

    public List<FileInfo> findFileInfos(String musicId, String proType) {
        return queryFileInfos(musicId, proType);
    }

    public List<FileInfo> queryByProjectName(String projectName) {
        return fileDao().queryBuilder().where(FileInfoDao.Properties.projectName.eq(projectName)).list();
    }

    /**
     * Rows already loaded as ClipRecord are passed through as they are, and every other row is
     * copied into a new ClipRecord. An unknown project yields an empty list.
     */
    public List<ClipRecord> getClipsByProject(String projectName) {
        List<ClipRecord> clips = new ArrayList<>();
        for (FileInfo info : queryByProjectName(projectName)) {
            clips.add(info instanceof ClipRecord ? (ClipRecord) info : new ClipRecord(info));
        }
        return clips;
    }

    public List<FileInfo> getAllFileInfos() {
        return fileDao().loadAll();
    }

    /**
     * A bulk delete does not detach cached entities, so detachAll clears the identity scope;
     * otherwise a later load could return an object whose row is gone.
     */
    public void deleteByFilename(String filename) {
        fileDao().queryBuilder().where(FileInfoDao.Properties.filename.eq(filename))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        fileDao().detachAll();
    }

    public void deleteByPath(String path) {
        fileDao().queryBuilder().where(FileInfoDao.Properties.fragmentName.eq(path))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        fileDao().detachAll();
    }

    public void deleteBySourceId(String sourceId) {
        fileDao().queryBuilder().where(FileInfoDao.Properties.projectName.eq(sourceId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        fileDao().detachAll();
    }

    public void deleteFileInfo(String sourceId) {
        deleteBySourceId(sourceId);
    }

    public void deleteClip(Long clipId) {
        fileDao().deleteByKey(clipId);
    }

    public List<LocalVideoInfo> getLocalVideos() {
        // Highest id first. LocalVideoInfo.setCreateTime writes the id, so videos given a creation
        // time that way come back newest first.
        return videoDao().queryBuilder().orderDesc(PublishVideoInfoDao.Properties.id).list();
    }

    /**
     * Returns rows with both isPublishComplete and isAsked equal to 0, highest id first.
     */
    public List<LocalVideoInfo> getUnpublishedVideos() {
        return videoDao().queryBuilder()
                .where(PublishVideoInfoDao.Properties.isPublishComplete.eq(0), PublishVideoInfoDao.Properties.isAsked.eq(0))
                .orderDesc(PublishVideoInfoDao.Properties.id).list();
    }

    public void updateVideo(LocalVideoInfo video) {
        videoDao().insertOrReplace(video);
    }

    public void deleteLocalVideo(LocalVideoInfo video) {
        videoDao().delete(video);
    }

    /**
     * On any schema version change, every table is dropped and recreated, so local clips, drafts
     * and pending videos are lost.
     */
    private static class OpenHelper extends DaoMaster.DevOpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
