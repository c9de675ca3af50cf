/*
 * Abstract base for data-access classes: each instance builds its own DbHelper from the given
 * Context and hands out writable or readable SQLite handles from it.
 */
package com.yixia.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao<T> {
    private DbHelper helper;

    public BaseDao(Context context) {
        helper = new DbHelper(context);
    }

    protected SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }
}
