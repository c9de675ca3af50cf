/*
 * Checks that VideoDownloadPresenter downloads a video URL served by the test backend and reports,
 * through DownloadCallback.onDownloadSuccess, the absolute path of a file holding the served
 * bytes. setUp starts the backend, points Robolectric's external storage at the parent of
 * AppConfig.ROOT_DIR and initialises DownloadManager2, in that order, before the test runs;
 * tearDown stops the backend.
 */
package com.lorleria.muse.presenter;

import static org.junit.Assert.assertEquals;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.callback.DownloadCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.server.TestBackend;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestVideoApplication.class)
public class VideoDownloadPresenterTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("download-user");
        // one storage for the app's folders (AppConfig keeps those of the JVM's first test) and its downloads
        File storage = new File(AppConfig.ROOT_DIR).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        DownloadManager2.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void savedVideoIsReportedAtItsAlbumPath() throws Exception {
        VideoInfo video = new VideoInfo();
        // Only the URL is set on the VideoInfo; the file is served from the backend's loopback
        // port.
        video.setVideourl("http://127.0.0.1:" + backend.server.getPort() + "/files/v/901.mp4");
        // A one-element array lets the anonymous callback hand back a result. It stays null until
        // success or failure fills it.
        final String[] saved = new String[1];
        new VideoDownloadPresenter(RuntimeEnvironment.getApplication()).downloadVideoInfo(video, new DownloadCallback() {
            @Override
            public void onDownloadStart(DownloadParam param) {
            }

            @Override
            public void onDownloadProgress(long progress, long total, String tag) {
            }

            @Override
            public void onDownloadFailed(String tag) {
                // Failure also fills the slot, so the wait ends and the content check fails
                // showing the tag, instead of the wait running on.
                saved[0] = "failed: " + tag;
            }

            @Override
            public void onDownloadSuccess(String absolutePath, String tag) {
                saved[0] = absolutePath;
            }
        });
        TestBackend.waitUntil(() -> saved[0] != null);
        // The file at the reported path must hold exactly "video 901", the text served for
        // 901.mp4.
        assertEquals("video 901", new String(Files.readAllBytes(new File(saved[0]).toPath()), StandardCharsets.UTF_8));
    }
}
