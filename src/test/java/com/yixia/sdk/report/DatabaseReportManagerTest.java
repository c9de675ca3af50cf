/*
 * Checks that failed third-party reports are kept in the ad database and sent again with the next
 * report. A loopback HttpServer at /t counts hits and answers 500 while fail[0] is true and 200
 * after. Two reports made while the server fails leave two rows in cachedata_third_new. A third
 * report, made once the server succeeds, is sent together with both stored copies, for five hits
 * in all, and the table empties.
 */
package com.yixia.sdk.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DatabaseUtils;

import com.lorleria.muse.server.TestBackend;
import com.sun.net.httpserver.HttpServer;
import com.yixia.db.DatabaseHelper;
import com.yixia.sdk.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DatabaseReportManagerTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void freshThirdReportAlsoResendsStoredCopies() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // A one-element array lets the handler read a flag that the test flips partway through.
        final boolean[] fail = {true};
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/t", ex -> {
            hits.incrementAndGet();
            // Length -1 sends no body; the status code alone tells success from failure.
            ex.sendResponseHeaders(fail[0] ? 500 : 200, -1);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/t";

        Application app = RuntimeEnvironment.getApplication();
        Config.get(app);
        DatabaseReportManager manager = new DatabaseReportManager();
        manager.init(app, url);
        // Opens the "com_yixia_ad" database at version 4 to count the stored reports.
        final DatabaseHelper db = DatabaseHelper.getInstance(app, DatabaseHelper.DatabaseConfig.create("com_yixia_ad", 4, null));
        manager.reportThird(url);
        manager.reportThird(url);
        TestBackend.waitUntil(() -> stored(db) == 2);

        fail[0] = false;
        manager.reportThird(url);
        // 5 = 2 failed first attempts + the new report + 2 resent copies. Both conditions are
        // awaited together because the sends happen asynchronously.
        TestBackend.waitUntil(() -> hits.get() == 5 && stored(db) == 0);
    }

    private static long stored(DatabaseHelper db) {
        // queryNumEntries counts every row in the table.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "cachedata_third_new");
    }
}
