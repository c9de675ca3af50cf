/*
 * Maps LocalVideoInfo objects to rows of PUBLISH_VIDEO_INFO for greenDAO, in the same shape as
 * FileInfoDao. Properties lists 20 columns by ordinal, createTable and dropTable issue the DDL,
 * bindValues copies an entity into statement parameters, and readEntity turns a cursor row into an
 * entity. Unlike FileInfo, most fields here are primitive ints stored in NOT NULL columns, so they
 * are bound without a null check and read without a NULL check; the id and the text columns stay
 * nullable. Ordinal n, CREATE column n, parameter n + 1 and cursor column offset + n must keep
 * matching.
 */
package com.lorleria.muse.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/** 
 * DAO for table "PUBLISH_VIDEO_INFO".
*/
public class PublishVideoInfoDao extends AbstractDao<LocalVideoInfo, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PUBLISH_VIDEO_INFO";

    /**
     * Properties of entity LocalVideoInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; ordinals 1 to 19 follow the CREATE TABLE
         * column order.
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "Id", true, "_id");
        /**
         * int.class marks a primitive field, which is why its column is NOT NULL and its binding
         * has no null check.
         */
        public final static org.greenrobot.greendao.Property topicId = new org.greenrobot.greendao.Property(1, int.class, "topicid", false, "TOPICID");
        public final static org.greenrobot.greendao.Property musicId = new org.greenrobot.greendao.Property(2, int.class, "musicid", false, "MUSICID");
        public final static org.greenrobot.greendao.Property videoDesc = new org.greenrobot.greendao.Property(3, String.class, "videodesc", false, "VIDEODESC");
        public final static org.greenrobot.greendao.Property pixWidth = new org.greenrobot.greendao.Property(4, int.class, "pix_width", false, "PIX_WIDTH");
        public final static org.greenrobot.greendao.Property pixHeight = new org.greenrobot.greendao.Property(5, int.class, "pix_height", false, "PIX_HEIGHT");
        public final static org.greenrobot.greendao.Property duration = new org.greenrobot.greendao.Property(6, int.class, "duration", false, "DURATION");
        public final static org.greenrobot.greendao.Property isSecret = new org.greenrobot.greendao.Property(7, int.class, "issecret", false, "ISSECRET");
        public final static org.greenrobot.greendao.Property isNeedSaveLocal = new org.greenrobot.greendao.Property(8, int.class, "isNeedSaveLocal", false, "IS_NEED_SAVE_LOCAL");
        public final static org.greenrobot.greendao.Property videoPath = new org.greenrobot.greendao.Property(9, String.class, "videoPath", false, "VIDEO_PATH");
        public final static org.greenrobot.greendao.Property coverPath = new org.greenrobot.greendao.Property(10, String.class, "coverPath", false, "COVER_PATH");
        public final static org.greenrobot.greendao.Property composeNum = new org.greenrobot.greendao.Property(11, int.class, "composenum", false, "COMPOSENUM");
        public final static org.greenrobot.greendao.Property themeId = new org.greenrobot.greendao.Property(12, int.class, "themeid", false, "THEMEID");
        public final static org.greenrobot.greendao.Property filterId = new org.greenrobot.greendao.Property(13, int.class, "filterid", false, "FILTERID");
        public final static org.greenrobot.greendao.Property isPublishComplete = new org.greenrobot.greendao.Property(14, int.class, "isPublishComplete", false, "IS_PUBLISH_COMPLETE");
        public final static org.greenrobot.greendao.Property isAsked = new org.greenrobot.greendao.Property(15, int.class, "isAsked", false, "IS_ASKED");
        public final static org.greenrobot.greendao.Property projectName = new org.greenrobot.greendao.Property(16, String.class, "projectName", false, "PROJECT_NAME");
        public final static org.greenrobot.greendao.Property musicName = new org.greenrobot.greendao.Property(17, String.class, "musicName", false, "MUSIC_NAME");
        /**
         * Unlike the other is-prefixed properties, this one is a String stored in a nullable TEXT
         * column, so it is bound and read with a null check.
         */
        public final static org.greenrobot.greendao.Property isTopicChange = new org.greenrobot.greendao.Property(18, String.class, "isTopicChange", false, "IS_TOPIC_CHANGE");
        public final static org.greenrobot.greendao.Property isDeleteDraft = new org.greenrobot.greendao.Property(19, int.class, "isDeleteDraft", false, "IS_DELETE_DRAFT");
    }


    /**
     * DaoSession passes its own cloned config, so this DAO uses that session's identity scope.
     */
    public PublishVideoInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists true lets createAllTables run over an existing table without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every INTEGER column except _id is NOT NULL, matching the int fields. An insert that
        // left one of them unbound would violate the constraint, which is why bindValues always
        // binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISH_VIDEO_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TOPICID\" INTEGER NOT NULL ," + // 1: topicId
                "\"MUSICID\" INTEGER NOT NULL ," + // 2: musicId
                "\"VIDEODESC\" TEXT," + // 3: videoDesc
                "\"PIX_WIDTH\" INTEGER NOT NULL ," + // 4: pixWidth
                "\"PIX_HEIGHT\" INTEGER NOT NULL ," + // 5: pixHeight
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"ISSECRET\" INTEGER NOT NULL ," + // 7: isSecret
                "\"IS_NEED_SAVE_LOCAL\" INTEGER NOT NULL ," + // 8: isNeedSaveLocal
                "\"VIDEO_PATH\" TEXT," + // 9: videoPath
                "\"COVER_PATH\" TEXT," + // 10: coverPath
                "\"COMPOSENUM\" INTEGER NOT NULL ," + // 11: composeNum
                "\"THEMEID\" INTEGER NOT NULL ," + // 12: themeId
                "\"FILTERID\" INTEGER NOT NULL ," + // 13: filterId
                "\"IS_PUBLISH_COMPLETE\" INTEGER NOT NULL ," + // 14: isPublishComplete
                "\"IS_ASKED\" INTEGER NOT NULL ," + // 15: isAsked
                "\"PROJECT_NAME\" TEXT," + // 16: projectName
                "\"MUSIC_NAME\" TEXT," + // 17: musicName
                "\"IS_TOPIC_CHANGE\" TEXT," + // 18: isTopicChange
                "\"IS_DELETE_DRAFT\" INTEGER NOT NULL );"); // 19: isDeleteDraft
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLISH_VIDEO_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, LocalVideoInfo entity) {
        // Clears the previous entity's values first, so any nullable text field skipped below is
        // bound as NULL instead of keeping old data.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns _id on insert. The parameter
            // index is the Properties ordinal plus one; for example, topicId has ordinal 1 and
            // binds at 2.
            stmt.bindLong(1, id);
        }
        // Primitive ints are widened to long and bound without a null check, since their columns
        // are NOT NULL.
        stmt.bindLong(2, entity.getTopicId());
        stmt.bindLong(3, entity.getMusicId());
 
        String videoDesc = entity.getVideoDesc();
        if (videoDesc != null) {
            stmt.bindString(4, videoDesc);
        }
        stmt.bindLong(5, entity.getPixWidth());
        stmt.bindLong(6, entity.getPixHeight());
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getIsSecret());
        stmt.bindLong(9, entity.getIsNeedSaveLocal());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(10, videoPath);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(11, coverPath);
        }
        // These bind at parameters 12 to 16 for ordinals 11 to 15. Each line carries an explicit
        // index, so reordering the lines is harmless, but changing an index moves the value into
        // another column.
        stmt.bindLong(12, entity.getComposeNum());
        stmt.bindLong(13, entity.getThemeId());
        stmt.bindLong(14, entity.getFilterId());
        stmt.bindLong(15, entity.getIsPublishComplete());
        stmt.bindLong(16, entity.getIsAsked());
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(17, projectName);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(18, musicName);
        }
 
        String isTopicChange = entity.getIsTopicChange();
        if (isTopicChange != null) {
            stmt.bindString(19, isTopicChange);
        }
        stmt.bindLong(20, entity.getIsDeleteDraft());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalVideoInfo entity) {
        // Mirrors the Database-statement overload above for a raw Android SQLiteStatement; any
        // column change has to be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTopicId());
        stmt.bindLong(3, entity.getMusicId());
 
        String videoDesc = entity.getVideoDesc();
        if (videoDesc != null) {
            stmt.bindString(4, videoDesc);
        }
        stmt.bindLong(5, entity.getPixWidth());
        stmt.bindLong(6, entity.getPixHeight());
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getIsSecret());
        stmt.bindLong(9, entity.getIsNeedSaveLocal());
 
        String videoPath = entity.getVideoPath();
        if (videoPath != null) {
            stmt.bindString(10, videoPath);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(11, coverPath);
        }
        stmt.bindLong(12, entity.getComposeNum());
        stmt.bindLong(13, entity.getThemeId());
        stmt.bindLong(14, entity.getFilterId());
        stmt.bindLong(15, entity.getIsPublishComplete());
        stmt.bindLong(16, entity.getIsAsked());
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(17, projectName);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(18, musicName);
        }
 
        String isTopicChange = entity.getIsTopicChange();
        if (isTopicChange != null) {
            stmt.bindString(19, isTopicChange);
        }
        stmt.bindLong(20, entity.getIsDeleteDraft());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, so the base class can use the key, for
        // example to check its identity scope, before a whole entity is built.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalVideoInfo readEntity(Cursor cursor, int offset) {
        // Passes 20 values to the LocalVideoInfo constructor in ordinal order. Int columns are
        // read with getInt directly, while _id and the text columns are checked for NULL first so
        // they come back as null.
        LocalVideoInfo entity = new LocalVideoInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // topicId
            cursor.getInt(offset + 2), // musicId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoDesc
            cursor.getInt(offset + 4), // pixWidth
            cursor.getInt(offset + 5), // pixHeight
            cursor.getInt(offset + 6), // duration
            cursor.getInt(offset + 7), // isSecret
            cursor.getInt(offset + 8), // isNeedSaveLocal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // videoPath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // coverPath
            cursor.getInt(offset + 11), // composeNum
            cursor.getInt(offset + 12), // themeId
            cursor.getInt(offset + 13), // filterId
            cursor.getInt(offset + 14), // isPublishComplete
            cursor.getInt(offset + 15), // isAsked
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // projectName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // musicName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // isTopicChange
            cursor.getInt(offset + 19) // isDeleteDraft
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LocalVideoInfo entity, long rowId) {
        // rowId from the insert is the new _id, since an INTEGER PRIMARY KEY column is the row id;
        // writing it back means the entity carries its key from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalVideoInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected void readEntity(Cursor cursor, LocalVideoInfo entity, int offset) {
        // Builds a fresh LocalVideoInfo from the row through the other readEntity, then copies its
        // values onto the passed entity so that instance is refreshed in place; each call creates
        // one extra object.
        LocalVideoInfo read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setTopicId(read.getTopicId());
        entity.setMusicId(read.getMusicId());
        // The setter names here differ from the getters they read from; for example, getVideoDesc
        // feeds setDescription and getComposeNum feeds setVideoNum. Renaming a method on either
        // side means updating this list.
        entity.setDescription(read.getVideoDesc());
        entity.setVideoWidth(read.getPixWidth());
        entity.setVideoHeight(read.getPixHeight());
        entity.setDuration(read.getDuration());
        entity.setPrivate(read.getIsSecret());
        entity.setSaveLocal(read.getIsNeedSaveLocal());
        entity.setVideoPath(read.getVideoPath());
        entity.setCoverPath(read.getCoverPath());
        entity.setVideoNum(read.getComposeNum());
        entity.setThemeId(read.getThemeId());
        entity.setFilterId(read.getFilterId());
        entity.setIsPublishComplete(read.getIsPublishComplete());
        entity.setPublishTipShown(read.getIsAsked());
        entity.setProjectName(read.getProjectName());
        entity.setMusicName(read.getMusicName());
        entity.setTopicChange(read.getIsTopicChange());
        entity.setDeleteDraft(read.getIsDeleteDraft());
    }

    @Override
    protected boolean hasKey(LocalVideoInfo entity) {
        // A null id means the entity has no row yet; the base class's save uses this check to
        // choose insert over update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reported to greenDAO as true, so this entity type is treated as modifiable rather than
        // read-only.
        return true;
    }
}
