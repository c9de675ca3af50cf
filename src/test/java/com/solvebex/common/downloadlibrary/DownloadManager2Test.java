/*
 * Tests DownloadManager2 against a loopback HTTP server from the JDK. A zipped music package must
 * be unpacked into a folder under Muse/bgmusic on external storage, named by the id passed to
 * download. When the first request for a URL gets HTTP 500, that download must fail and a second
 * download of the same URL must succeed. Calling init must remove .temp leftovers older than three
 * days from the bgmusic folder while keeping recent ones. Each download waits on a latch released
 * by success or by failure, so a hang fails as a timeout.
 */
package com.solvebex.common.downloadlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {
    private HttpServer server;

    @After
    public void tearDown() {
        // Zero delay stops the server at once, releasing its port after each test.
        if (server != null) server.stop(0);
    }

    @Test
    public void musicPackageDownloadUnzipsIntoMusicFolder() throws Exception {
        // The archive holds the audio bytes under music.aac and a one-byte music.cmb entry, which
        // is only checked to exist.
        byte[] aac = "aac-bytes".getBytes("UTF-8");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            zos.putNextEntry(new ZipEntry("music.aac"));
            zos.write(aac);
            zos.putNextEntry(new ZipEntry("music.cmb"));
            zos.write(1);
        }
        final byte[] body = zip.toByteArray();
        // Port 0 on the loopback address lets the system pick a free port, which is read back
        // below to build the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pkg.zip", ex -> {
            // The exact body length is sent as the content length.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg.zip";

        DownloadManager2 manager = DownloadManager2.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // With auto-unzip on, the checks after the success callback expect the archive to be
        // extracted already.
        manager.setAutoUnzip(true);
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        // The id abc123 names the folder under bgmusic that receives the extracted files, as the
        // check below expects.
        manager.download(url, "abc123", "abc123.zip", new DownloadListener2() {
            public void onSuccess(String strurl, String path) { ok[0] = true; done.countDown(); }
            public void onProgress(long progress, long max, String strurl) { }
            public void onFailure(String strurl) { done.countDown(); }
        });
        // await returns false on timeout, so a download that never reports fails here.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        File dir = new File(Environment.getExternalStorageDirectory() + "/Muse/bgmusic/abc123/");
        assertArrayEquals(aac, Files.readAllBytes(new File(dir, "music.aac").toPath()));
        assertTrue(new File(dir, "music.cmb").exists());
    }

    @Test
    public void packageFailingWithServerErrorDownloadsOnRetry() throws Exception {
        byte[] aac = "aac-bytes".getBytes("UTF-8");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(zip)) {
            zos.putNextEntry(new ZipEntry("music.aac"));
            zos.write(aac);
        }
        final byte[] body = zip.toByteArray();
        final AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/retry.zip", ex -> {
            // getAndIncrement returns 0 only for the first request, so only that one gets status
            // 500; a length of -1 means no response body.
            if (requests.getAndIncrement() == 0) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/retry.zip";

        DownloadManager2 manager = DownloadManager2.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setAutoUnzip(true);
        final boolean[] ok = new boolean[2];
        // The same URL and id are downloaded twice in a row, each with a new latch; every attempt
        // must end in success or failure within 10 seconds.
        for (int attempt = 0; attempt < 2; attempt++) {
            final int i = attempt;
            final CountDownLatch done = new CountDownLatch(1);
            manager.download(url, "def456", "def456.zip", new DownloadListener2() {
                public void onSuccess(String strurl, String path) { ok[i] = true; done.countDown(); }
                public void onProgress(long progress, long max, String strurl) { }
                public void onFailure(String strurl) { done.countDown(); }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        // The first attempt fails on the 500; the failure does not stop the second request to the
        // same URL from succeeding.
        assertFalse(ok[0]);
        assertTrue(ok[1]);
        File dir = new File(Environment.getExternalStorageDirectory() + "/Muse/bgmusic/def456/");
        assertArrayEquals(aac, Files.readAllBytes(new File(dir, "music.aac").toPath()));
    }

    @Test
    public void initDeletesDownloadLeftoversOlderThanThreeDays() throws Exception {
        // Creates the folder if nothing has made it yet; both marker files are left empty.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Muse/bgmusic/");
        dir.mkdirs();
        File old = new File(dir, "old.temp");
        File fresh = new File(dir, "fresh.temp");
        old.createNewFile();
        fresh.createNewFile();
        // 4 * 24 * 3600 * 1000L = 345600000 ms, four days back; the L makes the last
        // multiplication long.
        old.setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        DownloadManager2.getInstance().init(RuntimeEnvironment.getApplication());
        // Removal may finish off the test thread, so the test polls for up to about 2 seconds (100
        // times 20 ms) before checking.
        for (int i = 0; i < 100 && old.exists(); i++) Thread.sleep(20);
        assertTrue(!old.exists());
        assertTrue(fresh.exists());
    }
}
