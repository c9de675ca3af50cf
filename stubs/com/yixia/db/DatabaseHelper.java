// Stand-in for the ad SDK's database helper (not served): a SQLiteOpenHelper per database name.
package com.yixia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final Map<String, DatabaseHelper> helpers = new HashMap<>();
    private final DatabaseCallback callback;

    public interface DatabaseCallback {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public static class DatabaseConfig {
        final String name;
        final int version;
        final DatabaseCallback callback;

        private DatabaseConfig(String name, int version, DatabaseCallback callback) {
            this.name = name;
            this.version = version;
            this.callback = callback;
        }

        public static DatabaseConfig create(String name, int version, DatabaseCallback callback) {
            return new DatabaseConfig(name, version, callback);
        }
    }

    public static class NullDataBaseException extends Exception {
        public NullDataBaseException(Throwable cause) {
            super(cause);
        }
    }

    private DatabaseHelper(Context context, DatabaseConfig config) {
        super(context, config.name, null, config.version);
        callback = config.callback;
    }

    public static synchronized DatabaseHelper getInstance(Context context, DatabaseConfig config) {
        DatabaseHelper helper = helpers.get(config.name);
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext(), config);
            helpers.put(config.name, helper);
        }
        return helper;
    }

    public SQLiteDatabase getDatabase() throws NullDataBaseException {
        try {
            return getWritableDatabase();
        } catch (RuntimeException e) {
            throw new NullDataBaseException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onDowngrade(db, oldVersion, newVersion);
    }
}
