/*
 * Keeps ad report events in a local SQLite database when sending them fails, and resends them
 * later. init opens the database through the helper, then setupClient builds the HTTP client and
 * the shared request parameters and calls refreshCache at once to flush anything left from earlier
 * runs. report posts one event to the configured report endpoint, and reportThird issues a GET on
 * an external tracking URL. When a request fails, errors or throws XHttpException, each of these
 * stores its inputs in its own table; when a request succeeds, each calls refreshCache, which
 * resends stored events first and stored third-party URLs second. Config notifications arrive
 * through update and add two parameters to the client.
 */
package com.yixia.sdk.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.yixia.db.DatabaseHelper;
import com.yixia.http.HttpCallback;
import com.yixia.http.HttpClient;
import com.yixia.http.HttpClientFactory;
import com.yixia.http.HttpRequest2;
import com.yixia.http.HttpResponse2;
import com.yixia.http.RequestParams2;
import com.yixia.http.XHttpException;
import com.yixia.sdk.config.Config;
import com.yixia.sdk.model.AdResponse;
import com.yixia.sdk.model.XResponseEntity;
import com.yixia.util.AdvertisingIdProvider;
import com.yixia.util.ArrayUtils;
import com.yixia.util.Device;
import com.yixia.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

class DatabaseReportManager extends ReportManager implements Observer {

    /**
     * Holds events queued for report; the columns mirror report's arguments, and the type column
     * stores the ReportType code string.
     */
    private final String cacheTable = "cachedata_new";
    private final String createCacheSql =
            "CREATE TABLE IF NOT EXISTS cachedata_new (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "rid TEXT, iid TEXT, source TEXT, type TEXT)";
    /**
     * Holds only the raw URLs passed to reportThird, before timestamp substitution, so each stored
     * URL gets fresh timestamps when it is resent.
     */
    private final String thirdTable = "cachedata_third_new";
    private final String createThirdSql = "CREATE TABLE IF NOT EXISTS cachedata_third_new " +
            "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, url TEXT)";
    /**
     * Format template that takes a column list and then a table name; queryAll, for example, turns
     * it into SELECT _id, rid, iid, source, type FROM cachedata_new.
     */
    private final String querySql = "SELECT %1$s FROM %2$s";
    private Context appContext;
    private DatabaseHelper dbHelper;
    private HttpClient httpClient;

    /**
     * Parameters shared by every report call. They are built once in setupClient and merged into
     * each request, so this field is null until init has run.
     */
    private RequestParams2 requestParams;

    /**
     * One row of cacheTable as read by queryAll; id is the _id primary key, used to delete the row
     * before it is resent.
     */
    private static class CachedRecord {
        int id;
        String rid;
        String iid;
        String source;
        String type;

        CachedRecord() {
        }
    }

    /**
     * Inserts one event into cacheTable. A null database is ignored without any message, and a
     * closed one is passed to the helper's onOpen before the insert. The method is synchronized on
     * this manager, as are saveThirdUrl and resendCached.
     */
    private synchronized void saveRecord(SQLiteDatabase database, String rid, String iid,
                                         String source, ReportType type) {
        if (null != database) {
            if (!database.isOpen()) {
                dbHelper.onOpen(database);
            }
            ContentValues values = new ContentValues();
            values.put("rid", rid);
            values.put("iid", iid);
            values.put("source", source);
            values.put("type", type.code);
            database.insert(cacheTable, null, values);
        }
    }

    /**
     * Deletes the cached row whose _id equals id and returns true only if a row was removed; if
     * the helper has no database, the error is logged and false is returned.
     */
    private boolean deleteRecord(int id) {
        int count = 0;
        try {
            count = dbHelper.getDatabase()
                    .delete(cacheTable, "_id = ?", new String[]{String.valueOf(id)});
        } catch (DatabaseHelper.NullDataBaseException e) {
            Logger.error("delById", e);
        }
        return count > 0;
    }

    /**
     * Must run after openDatabase, because the final refreshCache reads both tables through
     * dbHelper.
     */
    private void setupClient(String domain) {
        this.httpClient = HttpClientFactory.getClient();
        this.httpClient.setDomain(domain);
        //添加监听
        Config.getInstance().addListener(this);
        //添加通用参数
        requestParams = RequestParams2.create();
        // Every report request carries these common fields: os, and asi, which is a JSON string of
        // the device brand and model.
        requestParams.put("os", "3");
        HashMap<String, Object> asi = new HashMap<>();
        asi.put("br", Device.Hardware.getBrand());
        asi.put("md", Device.Hardware.getModel());
        requestParams.put("asi", ArrayUtils.toJson(asi));
        //重发本地缓存的数据
        refreshCache();
    }

    /**
     * Puts the current time in milliseconds in place of __TIMESTAMP__MS__ and the time in whole
     * seconds in place of __TIMESTAMP__SS__. For example, at 5250 ms the tokens become 5250 and 5.
     * Null or empty input is returned unchanged.
     */
    private String replaceTimestamps(String url) {
        url = !TextUtils.isEmpty(url)
                ? url.replace("__TIMESTAMP__MS__", String.valueOf(System.currentTimeMillis()))
                    .replace("__TIMESTAMP__SS__", String.valueOf((int) (System.currentTimeMillis()/1000)))
                : url;
        return url;
    }

    /**
     * Gets the helper for the database com_yixia_ad at schema version 4. The callback creates both
     * tables when the database is first created.
     */
    private void openDatabase() {
        dbHelper = DatabaseHelper.getInstance(appContext,
                DatabaseHelper.DatabaseConfig.create("com_yixia_ad", 4, new DatabaseHelper.DatabaseCallback() {
                    @Override
                    public void onCreate(SQLiteDatabase database) {
                        // A closed database is handed to the helper's onOpen before the tables are
                        // created.
                        if (!database.isOpen()) {
                            dbHelper.onOpen(database);
                        }
                        database.execSQL(createCacheSql);
                        database.execSQL(createThirdSql);
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                        // Upgrades from versions 1, 2 and 3 all fall through to creating both
                        // tables. CREATE TABLE IF NOT EXISTS leaves any table that already exists
                        // untouched, and any other old version changes nothing.
                        switch (oldVersion) {
                            case 1:
                            case 2:
                            case 3:
                                database.execSQL(createCacheSql);
                                database.execSQL(createThirdSql);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

                    }
                }));
    }

    DatabaseReportManager() {

    }

    /**
     * Must be called before any other method. The steps run in this order because setupClient
     * resends cached data straight away, which needs both the context and the open database.
     */
    public void init(Context context, String domain) {
        this.appContext = context.getApplicationContext();
        AdvertisingIdProvider.getInstance(context);
        //打开数据库
        openDatabase();
        //初始化HTTP客户端
        setupClient(domain);
    }

    /**
     * Queues an idea for the batch report only when it is an AdResponse.AdIdea whose getDuration()
     * returns 1. Its tracking info becomes rid, its idea id becomes iid and getFrom() becomes the
     * source, with type BATCH. Null and any other idea are ignored.
     */
    public void saveIdea(XResponseEntity.XIdeaEntity idea) {
        if (null != idea && idea instanceof AdResponse.AdIdea) {
            AdResponse.AdIdea adIdea = (AdResponse.AdIdea) idea;
            int duration = adIdea.getDuration();
            if (duration == 1) {
                try {
                    saveRecord(dbHelper.getDatabase(), adIdea.getTrackingInfo(),
                            adIdea.getIdeaId(), idea.getFrom(), ReportType.BATCH);
                } catch (DatabaseHelper.NullDataBaseException e) {
                    Logger.error("putData2Batch", e);
                }
            }
        }
    }

    /**
     * Runs after init and after every successful report or reportThird request.
     */
    private void refreshCache() {
        //先上报批量数据
        resendCached();
        //再上报第三方数据
        resendThirdUrls();
    }

    /**
     * Stores a URL whose send failed so it can be resent later. It is synchronized on this
     * manager, like saveRecord, and logs instead of throwing when the helper has no database.
     */
    private synchronized void saveThirdUrl(String url) {
        //保存本地数据库
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            ContentValues _cv = new ContentValues();
            _cv.put("url", url);
            database.insert(thirdTable, null, _cv);
        } catch (DatabaseHelper.NullDataBaseException e) {
            Logger.error("saveThirdUrl2Db", e);
        }
    }

    /**
     * Reads every row of cacheTable into CachedRecord objects. Columns are read by position, so
     * their order must match the SELECT list. The list is empty when the table is empty or the
     * helper has no database.
     */
    private List<CachedRecord> queryAll() {
        List<CachedRecord> records = new ArrayList<>();
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            Cursor cursor = database.rawQuery(
                    String.format(querySql, "_id, rid, iid, source, type", cacheTable), null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    CachedRecord cr = new CachedRecord();
                    cr.id = cursor.getInt(0);
                    cr.rid = cursor.getString(1);
                    cr.iid = cursor.getString(2);
                    cr.source = cursor.getString(3);
                    cr.type = cursor.getString(4);
                    records.add(cr);
                }
                cursor.close();
            }
        } catch (DatabaseHelper.NullDataBaseException e) {
            Logger.error("queryAll", e);
        }
        return records;
    }

    /**
     * Removes every stored row whose url equals the argument, so duplicates of one URL are deleted
     * together, and returns whether any row was removed.
     */
    private boolean deleteThirdUrl(String url) {

        int count = 0;
        try {
            count = dbHelper.getDatabase()
                    .delete(thirdTable, "url = ?", new String[]{url});
        } catch (DatabaseHelper.NullDataBaseException e) {
            e.printStackTrace();
        }
        return count > 0;
    }

    @Override
    public void reportThird(final String url) {
        // Null or empty URLs are ignored and never stored.
        if (!TextUtils.isEmpty(url)) {
            try {
                // Only the outgoing request gets the substituted timestamps; the failure paths
                // save the original url, so the tokens are filled in again on the next attempt.
                final String timestampReplacedUrl = replaceTimestamps(url);
                httpClient.get(timestampReplacedUrl, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpRequest2 request, HttpResponse2 response) {
                        // A success flushes the queued events and URLs over the same client.
                        refreshCache();
                    }

                    @Override
                    public void onFailure(HttpRequest2 request, String msg) {
                        Logger.error(tag, "reportThird.onFailed." + msg + "." + request.getUrl());
                        saveThirdUrl(url);
                    }

                    @Override
                    public void onError(HttpRequest2 request, HttpResponse2 response) {
                        Logger.error(tag, "reportThird.onFailed." + response.getMessage() + "." + request.getUrl());
                        saveThirdUrl(url);

                    }

                    // A cancelled request is neither stored nor retried.
                    @Override
                    public void onCancel(HttpRequest2 request, String msg) {
                    }
                });
            } catch (XHttpException e) {
                Logger.error(tag, "reportThird.XHttpException", e);
                saveThirdUrl(url);
            }
        }
    }

    /**
     * Returns every stored third-party URL, or an empty list when there are none or the helper has
     * no database.
     */
    private ArrayList<String> queryThirdUrls() {
        ArrayList<String> records = new ArrayList<>();
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            Cursor cursor = database.rawQuery(String.format(querySql, "url", thirdTable), null);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    records.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (DatabaseHelper.NullDataBaseException e) {
            Logger.error("queryAll", e);
        }
        return records;
    }


    /**
     * Each URL is deleted before it is sent. If that send fails again, reportThird stores it once
     * more, so a URL stays in the table only while its latest attempt has failed.
     */
    private void resendThirdUrls() {
        for (String url : queryThirdUrls()) {
            deleteThirdUrl(url);
            reportThird(url);
        }
    }

    /**
     * Builds a fresh parameter set from the arguments, adds the shared parameters and posts them
     * to the URL that Config returns for ReqDOMAIN and ReqReport.
     */
    @Override
    public void report(final String reportId, final String ideaId, final String from, final ReportType type) {
        String url = Config.getInstance().getValues(Config.ReqPre.ReqDOMAIN, Config.ReqPre.ReqReport);
        RequestParams2 requestParams = RequestParams2.create();
        requestParams.put("report_id", reportId);
        requestParams.put("idea_id", ideaId);
        requestParams.put("act_type", type.code);
        requestParams.put("from", from);
        requestParams.putAll(this.requestParams);
        try {
            httpClient.post(url, requestParams, 3, new HttpCallback() {
                @Override
                public void onSuccess(HttpRequest2 xHttpRequest, HttpResponse2 xHttpResponse) {
                    refreshCache();
                }

                @Override
                public void onFailure(HttpRequest2 xHttpRequest, String s) {
                    Logger.error(tag, s);
                    // The event is stored with its original arguments so resendCached can rebuild
                    // the same request; here the database comes from getWritableDatabase rather
                    // than getDatabase.
                    saveRecord(dbHelper.getWritableDatabase(), reportId, ideaId, from, type);
                }

                @Override
                public void onError(HttpRequest2 xHttpRequest, HttpResponse2 xHttpResponse) {
                    Logger.error(tag, xHttpResponse.getMessage());
                    saveRecord(dbHelper.getWritableDatabase(), reportId, ideaId, from, type);
                }

                @Override
                public void onCancel(HttpRequest2 xHttpRequest, String s) {
                }
            });
        } catch (XHttpException e) {
            Logger.error(tag, "report.XHttpException", e);
            saveRecord(dbHelper.getWritableDatabase(), reportId, ideaId, from, type);
        }
    }

    /**
     * A null or empty list does nothing; each idea is filtered by saveIdea.
     */
    @Override
    public void saveIdeas(List<XResponseEntity.XIdeaEntity> ideas) {
        if (!ArrayUtils.isEmpty(ideas)) {
            for (XResponseEntity.XIdeaEntity idea : ideas) {
                saveIdea(idea);
            }
        }
    }

    /**
     * Each row is deleted before report is called, and report inserts it again if the send fails.
     * The stored type string is mapped back through ReportType.fromCode, so an unrecognised code
     * is resent as UNKNOWN.
     */
    @Override
    public synchronized void resendCached() {
        List<CachedRecord> cachedRecords = queryAll();
        if (!ArrayUtils.isEmpty(cachedRecords)) {
            for (CachedRecord cachedRecord : cachedRecords) {
                deleteRecord(cachedRecord.id);
                report(cachedRecord.rid, cachedRecord.iid, cachedRecord.source,
                        ReportType.fromCode(cachedRecord.type));
            }
        }
    }

    /**
     * Receives Config notifications but acts only on a Boolean true. It then adds the id and
     * version from Config to the client as yxt_id and yxt_ver, and only when Config returns a
     * pair.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (null != o && o instanceof Boolean) {
            if ((Boolean) o) {
                Pair<String, String> idandversion = Config.getInstance().getIdAndVersion();
                if (null != idandversion) {
                    httpClient.addParam("yxt_id", idandversion.first);
                    httpClient.addParam("yxt_ver", idandversion.second);
                }
            }
        }
    }

}
