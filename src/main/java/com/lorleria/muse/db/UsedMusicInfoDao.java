/*
 * Maps UsedMusicInfo objects to rows of the USED_MUSIC_INFO SQLite table through greenDAO's
 * AbstractDao, which calls these hooks when it inserts, loads and updates rows. Column positions
 * are shared across the class: index 0 is the _id key, 1 is MUSICID and 2 is MUSICJSON. Cursor
 * reads add these indices to an offset, and statement binds use them plus one.
 */
package com.lorleria.muse.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for table "USED_MUSIC_INFO".
*/
public class UsedMusicInfoDao extends org.greenrobot.greendao.AbstractDao<UsedMusicInfo, Long> {

    public static final String TABLENAME = "USED_MUSIC_INFO";

    /**
     * Properties of entity UsedMusicInfo.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag tie this property to the "_id" column, and readKey,
         * readEntity and bindValues all assume this ordering.
         */
        public final static org.greenrobot.greendao.Property key = new org.greenrobot.greendao.Property(0, Long.class, "Id", true, "_id");
        public final static org.greenrobot.greendao.Property musicId = new org.greenrobot.greendao.Property(1, String.class, "musicid", false, "MUSICID");
        public final static org.greenrobot.greendao.Property musicJson = new org.greenrobot.greendao.Property(2, String.class, "musicjson", false, "MUSICJSON");
    }

    public UsedMusicInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USED_MUSIC_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key
                "\"MUSICID\" TEXT," + // 1: musicId
                "\"MUSICJSON\" TEXT);"); // 2: musicJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USED_MUSIC_INFO\"";
        db.execSQL(sql);
    }

    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, and a NULL _id yields
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public Long getKey(UsedMusicInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    protected final Long updateKeyAfterInsert(UsedMusicInfo entity, long rowId) {
        // Stores the generated row id on the entity so that later updates or deletes can address
        // the row.
        entity.setId(rowId);
        return rowId;
    }



    protected final void bindValues(SQLiteStatement stmt, UsedMusicInfo entity) {
        // Statements are reused, so a null field would otherwise keep the previous entity's value;
        // if entity B with a null musicJson followed one holding "x", B would be saved with "x".
        stmt.clearBindings();
 
        Long key = entity.getId();
        if (key != null) {
            // Parameters are 1-based, so column 0 binds at 1, and a null id stays NULL.
            stmt.bindLong(1, key);
        }
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(2, musicId);
        }
 
        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(3, musicJson);
        }
    }


    /**
     * This does the same binding through greenDAO's database-independent statement type, so both
     * overloads must change together.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, UsedMusicInfo entity) {
        stmt.clearBindings();
 
        Long key = entity.getId();
        if (key != null) {
            stmt.bindLong(1, key);
        }
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(2, musicId);
        }
 
        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(3, musicJson);
        }
    }


    public UsedMusicInfo readEntity(Cursor cursor, int offset) {
        UsedMusicInfo entity = new UsedMusicInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // musicJson
        );
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UsedMusicInfo entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMusicJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected boolean hasKey(UsedMusicInfo entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
