/*
 * Sets up the greenDAO schema for the FILE_INFO and PUBLISH_VIDEO_INFO tables. The static helpers
 * create or drop both tables through their DAO classes. The constructor registers both DAO classes
 * so their configs end up in daoConfigMap, and newSession hands that map to a new DaoSession.
 * DevOpenHelper passes the schema version to the Android open helper and builds the tables when
 * the database is first created.
 */
package com.lorleria.muse.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base class; SQLite compares it with the version
     * stored in the database file, so raising it sends an existing database down the upgrade path.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        FileInfoDao.createTable(db, ifNotExists);
        PublishVideoInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        FileInfoDao.dropTable(db, ifExists);
        PublishVideoInfoDao.dropTable(db, ifExists);
    }
    
    public static abstract class DevOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False means a plain CREATE TABLE without IF NOT EXISTS, which works here because
            // onCreate runs only when the database is first created.
            createAllTables(db, false);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase and then delegates to the
        // other constructor.
        this(new org.greenrobot.greendao.database.StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Both classes must be registered here, because DaoSession looks each one up in
        // daoConfigMap and would get null for any class left out.
        registerDaoClass(FileInfoDao.class);
        registerDaoClass(PublishVideoInfoDao.class);
    }
    
    public DaoSession newSession() {
        // Defaults to a per-session identity scope, so loading the same key twice in one session
        // returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
