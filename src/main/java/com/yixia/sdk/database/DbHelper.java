/*
 * Opens the download.db SQLite database at schema version 1 and builds its table through
 * DownloadTable.
 */
package com.yixia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "download.db";
    final private static int TABLE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, TABLE_VERSION);
    }

    void createTables(SQLiteDatabase db) {
        DownloadTable.create(db);
    }

    void dropTables(SQLiteDatabase db) {
        DownloadTable.drop(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards stored rows, because the table is dropped and rebuilt rather
        // than migrated, so raising TABLE_VERSION wipes existing download records.
        dropTables(db);
        createTables(db);
    }

}
