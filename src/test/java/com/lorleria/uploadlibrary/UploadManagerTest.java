/*
 * Sends an avatar upload through UploadManager to a local UploadServer that receives its object
 * storage requests. A static block first reserves a free loopback port and points the muse.oss.url
 * system property at it, before any upload object reads that setting. The test starts the server
 * on that port and uploads a 4-byte file with temporary credentials, group g1 and target key
 * avatar/u1.jpg. It then waits for the notification callback and checks both the group id it
 * carries and the bytes the server stored.
 */
package com.lorleria.uploadlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadManagerTest.ShadowInetAddresses.class)
public class UploadManagerTest {
    /** Robolectric takes "localhost" for a numeric address, which a phone does not. */
    @Implements(android.net.InetAddresses.class)
    public static class ShadowInetAddresses {
        @Implementation
        public static boolean isNumericAddress(String address) {
            // Dotted digits, or any text with a colon, count as numeric, so localhost does not and
            // is resolved as a host name.
            return address.matches("[0-9.]+") || address.contains(":");
        }
    }

    private static final int PORT;

    static {
        // the endpoint setting is read when an AliyunUpload is made: pick a free loopback port first
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
            PORT = s.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The endpoint names the host localhost, which is why the InetAddresses shadow above is
        // needed.
        System.setProperty("muse.oss.url", "http://localhost:" + PORT);
    }

    private UploadServer server;

    @After
    public void tearDown() {
        // Runs after each test, including a failing one, so the port is released.
        if (server != null) server.stop();
    }

    @Test
    public void avatarGoesToObjectStorageThenBackendIsToldTheGroup() throws Exception {
        File dir = Files.createTempDirectory("oss").toFile();
        server = new UploadServer(PORT, dir, 0);
        server.start();
        File avatar = new File(dir, "a.jpg");
        Files.write(avatar.toPath(), new byte[]{9, 8, 7, 6});

        AliYunRes res = new AliYunRes();
        res.setAccesskeyid("id");
        res.setAccesskeysecret("secret");
        res.setSecuritytoken("sts");
        res.setGroupid("g1");
        AliYunResFileInfo target = new AliYunResFileInfo();
        target.setPathurl("avatar/u1.jpg");
        res.setList_path(Collections.singletonList(target));
        List<AliYunParamFileInfo> files = Arrays.asList(new AliYunParamFileInfo("jpg", avatar.getPath()));

        final String[] group = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        UploadManager.getInstance(RuntimeEnvironment.getApplication()).AliYunUpload(res, files, new OssServiceListener() {
            public void onProgress(int progress) { }
            public void onSuccess() { }
            // A failure also releases the latch so the test does not wait the full 20 seconds;
            // group then stays null and the next assertion fails.
            public void onFailure() { done.countDown(); }
            public void onNotification(String groupId, List<AliYunResFileInfo> list, OssServiceListener l) {
                group[0] = groupId;
                done.countDown();
            }
        });
        // The await result is not checked; a timeout shows up as a null group below.
        done.await(20, TimeUnit.SECONDS);
        assertEquals("g1", group[0]);
        // The stored object is looked up by the key given in the response's path list.
        File stored = server.object("avatar/u1.jpg");
        assertNotNull(stored);
        assertArrayEquals(new byte[]{9, 8, 7, 6}, Files.readAllBytes(stored.toPath()));
    }
}
