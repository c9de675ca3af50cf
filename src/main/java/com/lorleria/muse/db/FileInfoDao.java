/*
 * Maps FileInfo objects to rows of the FILE_INFO table for greenDAO. Properties names the 13
 * columns with their ordinals, and createTable and dropTable issue the DDL that DaoMaster runs.
 * The two bindValues overloads copy an entity's fields into a prepared statement, and the
 * readEntity overloads build or refill an entity from a cursor. Ordinal n in Properties, column n
 * in the CREATE statement, statement parameter n + 1 and cursor column offset + n all refer to the
 * same field, so all four must change together.
 */
package com.lorleria.muse.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/** 
 * DAO for table "FILE_INFO".
*/
public class FileInfoDao extends AbstractDao<FileInfo, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FILE_INFO";

    /**
     * Properties of entity FileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key, mapped to column _id; each
         * property's ordinal is its position in the column list that statements and cursors use.
         */
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "Id", true, "_id");
        public final static org.greenrobot.greendao.Property musicId = new org.greenrobot.greendao.Property(1, String.class, "musicid", false, "MUSICID");
        public final static org.greenrobot.greendao.Property projectName = new org.greenrobot.greendao.Property(2, String.class, "projectName", false, "PROJECT_NAME");
        public final static org.greenrobot.greendao.Property fragmentName = new org.greenrobot.greendao.Property(3, String.class, "fragmentName", false, "FRAGMENT_NAME");
        public final static org.greenrobot.greendao.Property filename = new org.greenrobot.greendao.Property(4, String.class, "filename", false, "FILENAME");
        /**
         * Declared as Boolean but stored in an INTEGER column; bindValues and readEntity convert
         * between the two as 1 and 0.
         */
        public final static org.greenrobot.greendao.Property bComposition = new org.greenrobot.greendao.Property(5, Boolean.class, "bComposition", false, "B_COMPOSITION");
        public final static org.greenrobot.greendao.Property strFrameImg = new org.greenrobot.greendao.Property(6, String.class, "strframeimg", false, "STRFRAMEIMG");
        public final static org.greenrobot.greendao.Property faceDetection = new org.greenrobot.greendao.Property(7, String.class, "facedetection", false, "FACEDETECTION");
        public final static org.greenrobot.greendao.Property musicJson = new org.greenrobot.greendao.Property(8, String.class, "musicjson", false, "MUSICJSON");
        public final static org.greenrobot.greendao.Property mProType = new org.greenrobot.greendao.Property(9, String.class, "mProType", false, "M_PRO_TYPE");
        public final static org.greenrobot.greendao.Property mFliterJson = new org.greenrobot.greendao.Property(10, String.class, "mFliterjson", false, "M_FLITERJSON");
        public final static org.greenrobot.greendao.Property mFliterOpacity = new org.greenrobot.greendao.Property(11, String.class, "mFliterOpacity", false, "M_FLITER_OPACITY");
        public final static org.greenrobot.greendao.Property starVideoId = new org.greenrobot.greendao.Property(12, String.class, "starVideoId", false, "STAR_VIDEO_ID");
    }


    /**
     * DaoSession calls this with its own cloned config, so this DAO uses that session's identity
     * scope.
     */
    public FileInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, for example from createAllTables(db, true), an existing table is
        // left unchanged instead of the statement failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, it is the SQLite row id, and a row
        // inserted with a NULL id gets a new value that is never reused from deleted rows. Every
        // other column allows NULL, which matches FileInfo's boxed fields.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MUSICID\" TEXT," + // 1: musicid
                "\"PROJECT_NAME\" TEXT," + // 2: projectName
                "\"FRAGMENT_NAME\" TEXT," + // 3: fragmentName
                "\"FILENAME\" TEXT," + // 4: filename
                "\"B_COMPOSITION\" INTEGER," + // 5: bComposition
                "\"STRFRAMEIMG\" TEXT," + // 6: strFrameImg
                "\"FACEDETECTION\" TEXT," + // 7: faceDetection
                "\"MUSICJSON\" TEXT," + // 8: musicJson
                "\"M_PRO_TYPE\" TEXT," + // 9: mProType
                "\"M_FLITERJSON\" TEXT," + // 10: mFliterJson
                "\"M_FLITER_OPACITY\" TEXT," + // 11: mFliterOpacity
                "\"STAR_VIDEO_ID\" TEXT);"); // 12: starVideoId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, FileInfo entity) {
        // A prepared statement can be reused across entities, so without this step a field that is
        // null now would keep the previous entity's bound value; cleared parameters bind as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, one above the Properties ordinal. A null id leaves
            // parameter 1 NULL, so on insert SQLite assigns the next _id.
            stmt.bindLong(1, id);
        }
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(2, musicId);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(3, projectName);
        }
 
        String fragmentName = entity.getFragmentName();
        if (fragmentName != null) {
            stmt.bindString(4, fragmentName);
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(5, filename);
        }
 
        Boolean bComposition = entity.getBComposition();
        if (bComposition != null) {
            // Booleans are written as 1 or 0, for example true binds 1L; readEntity later turns
            // any nonzero value back into true.
            stmt.bindLong(6, bComposition ? 1L: 0L);
        }
 
        String strFrameImg = entity.getStrFrameImg();
        if (strFrameImg != null) {
            stmt.bindString(7, strFrameImg);
        }
 
        String faceDetection = entity.getFaceDetection();
        if (faceDetection != null) {
            stmt.bindString(8, faceDetection);
        }
 
        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(9, musicJson);
        }
 
        String mProType = entity.getMProType();
        if (mProType != null) {
            stmt.bindString(10, mProType);
        }
 
        String mFliterJson = entity.getMFliterJson();
        if (mFliterJson != null) {
            stmt.bindString(11, mFliterJson);
        }
 
        String mFliterOpacity = entity.getMFliterOpacity();
        if (mFliterOpacity != null) {
            stmt.bindString(12, mFliterOpacity);
        }
 
        String starVideoId = entity.getStarVideoId();
        if (starVideoId != null) {
            stmt.bindString(13, starVideoId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileInfo entity) {
        // Makes the same bindings as the overload above, but for a raw Android SQLiteStatement;
        // the two must list the same parameters in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(2, musicId);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(3, projectName);
        }
 
        String fragmentName = entity.getFragmentName();
        if (fragmentName != null) {
            stmt.bindString(4, fragmentName);
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(5, filename);
        }
 
        Boolean bComposition = entity.getBComposition();
        if (bComposition != null) {
            stmt.bindLong(6, bComposition ? 1L: 0L);
        }
 
        String strFrameImg = entity.getStrFrameImg();
        if (strFrameImg != null) {
            stmt.bindString(7, strFrameImg);
        }
 
        String faceDetection = entity.getFaceDetection();
        if (faceDetection != null) {
            stmt.bindString(8, faceDetection);
        }
 
        String musicJson = entity.getMusicJson();
        if (musicJson != null) {
            stmt.bindString(9, musicJson);
        }
 
        String mProType = entity.getMProType();
        if (mProType != null) {
            stmt.bindString(10, mProType);
        }
 
        String mFliterJson = entity.getMFliterJson();
        if (mFliterJson != null) {
            stmt.bindString(11, mFliterJson);
        }
 
        String mFliterOpacity = entity.getMFliterOpacity();
        if (mFliterOpacity != null) {
            stmt.bindString(12, mFliterOpacity);
        }
 
        String starVideoId = entity.getStarVideoId();
        if (starVideoId != null) {
            stmt.bindString(13, starVideoId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, which lets the base class check its
        // identity scope before building a full entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileInfo readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, which is nonzero when a
        // query places other columns first. Each column is checked for NULL so the boxed fields
        // stay null; without the check, getLong on a NULL id would give 0.
        FileInfo entity = new FileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // musicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fragmentName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filename
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // bComposition
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // strFrameImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // faceDetection
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // musicJson
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mProType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mFliterJson
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mFliterOpacity
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // starVideoId
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FileInfo entity, long rowId) {
        // rowId is the SQLite row id of the new row, which equals _id because _id is INTEGER
        // PRIMARY KEY. Writing it back gives the entity its key; for example, a FileInfo inserted
        // with a null id might get 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileInfo entity) {
        // Null-safe: a null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected void readEntity(Cursor cursor, FileInfo entity, int offset) {
        // Refills an existing instance in place, column by column, so callers holding that object
        // see the reloaded values. This mapping must stay in step with the constructor call in the
        // other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMusicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFragmentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilename(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The value is read as a short and compared with 0, so 1 gives true and 0 gives false.
        entity.setBComposition(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setStrFrameImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFaceDetection(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMusicJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMProType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMFliterJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMFliterOpacity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStarVideoId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected boolean hasKey(FileInfo entity) {
        // A null id marks an entity that has no row yet; the base class's save uses this check to
        // choose between insert and update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reported to greenDAO as true, so this entity type is treated as modifiable rather than
        // read-only.
        return true;
    }
}
