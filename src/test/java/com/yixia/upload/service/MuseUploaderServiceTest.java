package com.yixia.upload.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lorleria.muse.common.UploadConfig;
import com.yixia.upload.core.UploadConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class MuseUploaderServiceTest {
    private UploadServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void videoInSeveralPartsArrivesWholeAtServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("upload").toFile();
        server = new UploadServer(0, new File(dir, "server"), 32768);
        server.start();
        // The static base URL is set before UploadConfig.init and before the service is created,
        // so the upload goes to the loopback server.
        UploadConstants.baseUrl = server.baseUrl();
        UploadConfig.init(app);

        byte[] video = new byte[80000];
        // A fixed seed gives the same 80,000 bytes on every run, so a failure repeats.
        new Random(7).nextBytes(video);
        File videoFile = new File(dir, "v.mp4");
        Files.write(videoFile.toPath(), video);
        File cover = new File(dir, "c.jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});

        final Intent[] done = new Intent[1];
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Broadcasts with status 1 are skipped. The first broadcast with any other status
                // ends the wait.
                if (intent.getIntExtra("status", -1) != 1) done[0] = intent;
            }
        }, new IntentFilter("com.yixia.vcamera.upload.broadcast"));

        MuseUploaderService service = Robolectric.buildService(MuseUploaderService.class).create().get();
        service.upload("k", videoFile.getPath(), cover.getPath(), 1, null, 0, null, null, null, null, false, null, false);
        // Waits up to 400 × 50 ms = 20 s. Each round idles the main looper so that posted work and
        // broadcasts get delivered.
        for (int i = 0; i < 400 && done[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(done[0]);
        assertEquals(0, done[0].getIntExtra("status", -1));
        // The server finds the stored file by the upload_scid that the final broadcast carries.
        File uploaded = server.uploaded(done[0].getStringExtra("upload_scid"));
        assertNotNull(uploaded);
        assertArrayEquals(video, Files.readAllBytes(uploaded.toPath()));
        // buildService(...).create() does not destroy the service, so onDestroy is called here.
        service.onDestroy();
    }
}
