/*
 * Runs the publish flow in Robolectric, from a produced video handed to UploadShareManager to the
 * user's video list. Every PopPublishStatusViewEvent posted on RxBus is collected in states, and
 * the tests wait on the newest event's upload state. Setting UploadConstants.baseUrl to a path
 * under the local upload server makes the upload end in STATE_FAILED and leaves the video
 * unpublished in the database. Setting it back to the server root lets a retry, or the offer on
 * the next home start, succeed. setUp swaps in the test clock, starts the upload server,
 * initialises config and database and binds the upload service before it subscribes, and tearDown
 * disposes the subscription, resets the scheduler and stops both servers.
 */
package com.lorleria.muse.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.dialog.ConfirmDialog;
import com.lorleria.muse.db.LocalVideoInfo;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.rxbus.PopPublishStatusViewEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.server.TestBackend;
import com.yixia.upload.core.UploadConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import uploadserver.UploadServer;

/** Publishing through the uploader service and the app's publish call, against the upload and server replacements. */
@RunWith(RobolectricTestRunner.class)
public class UploadShareManagerTest {
    private Application app;
    /**
     * Test server started as the "publisher" user for each test and stopped in tearDown.
     */
    private PublishTestSupport backend;
    /**
     * Local upload server on port 0 that stores files under dir/uploads; each test builds
     * UploadConstants.baseUrl from its baseUrl.
     */
    private UploadServer uploads;
    private File dir;
    /**
     * Status events in the order they arrive, kept across both publishes of a test; lastState
     * reads the newest, and the retry reuses the video info the newest one carries.
     */
    private final List<PopPublishStatusViewEvent> states = new ArrayList<>();
    private Disposable subscription;
    /**
     * Stands in for the computation scheduler, so Rx timers fire only when a test advances it.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = PublishTestSupport.start("publisher");
        // the Rx timers (home's start-up checks) run on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // A fresh temp directory for each test holds the upload store and the produced video and
        // cover files.
        dir = Files.createTempDirectory("publish").toFile();
        uploads = new UploadServer(0, new File(dir, "uploads"), 32768);
        uploads.start();
        UploadConfig.init(app);
        DatabaseManager.getInstance().init();
        TestBackend.bindUploadService();
        // Subscribing last records only events posted after setUp is otherwise done.
        subscription = RxBus.getInstance().register(PopPublishStatusViewEvent.class, states::add);
    }

    @After
    public void tearDown() {
        subscription.dispose();
        // Restores the default computation scheduler so later tests get real Rx timers again.
        RxJavaPlugins.reset();
        uploads.stop();
        backend.stop();
    }

    /** What the share screen hands over: its copies of the video and cover, the description and the choices. */
    private LocalVideoInfo produced(String description) throws Exception {
        // nanoTime in the name gives each call its own video file, so two publishes in one test
        // never share a path; the cover is rewritten to the same c.jpg on each call.
        File video = new File(dir, "v" + System.nanoTime() + ".mp4");
        byte[] bytes = new byte[50000];
        // The fixed seed 5 fills the 50000 bytes with the same content on every call.
        new Random(5).nextBytes(bytes);
        Files.write(video.toPath(), bytes);
        File cover = new File(dir, "c.jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        LocalVideoInfo info = new LocalVideoInfo();
        info.setCreateTime(System.currentTimeMillis());
        info.setTopicId(302);
        info.setMusicId(102);
        info.setDescription(description);
        info.setVideoWidth(360);
        info.setVideoHeight(640);
        info.setDuration(4000);
        info.setPrivate(0);
        info.setSaveLocal(0);
        info.setVideoPath(video.getPath());
        info.setCoverPath(cover.getPath());
        info.setDeleteDraft(0);
        return info;
    }

    private int lastState() {
        // Returns -1 while no event has arrived, so a wait on a real state cannot match before the
        // first event.
        return states.isEmpty() ? -1 : states.get(states.size() - 1).getUploadState();
    }

    /**
     * Fetches one page of up to 20 gettype 3 videos, starting from context "0", and blocks until
     * it answers.
     */
    private List<VideoListData> myVideos() {
        VideoListParam param = new VideoListParam();
        param.setGettype(3);
        param.setContext("0");
        param.setContext_pre("0");
        param.setPagesize(20);
        List<VideoListData> data = PublishTestSupport.await(ApiManager.getInstance().getVideoList(param)).getData();
        // A null data list becomes empty, so a user with no videos reads as size 0.
        return data == null ? new ArrayList<VideoListData>() : data;
    }

    @Test
    public void failedUploadStaysPendingAndIsPublishedOnRetry() throws Exception {
        // Uploads to this path under the server's URL fail, so the first publish ends in
        // STATE_FAILED.
        UploadConstants.baseUrl = uploads.baseUrl() + "/gone";
        UploadShareManager manager = UploadShareManager.getInstance(app);
        manager.publishVideo(produced("night walk"));
        PublishTestSupport.waitUntil(() -> lastState() == UploadShareManager.STATE_FAILED);
        assertTrue(!manager.isUploading());
        // The failed video is the one pending entry, and the server lists none of the user's
        // videos.
        List<LocalVideoInfo> pending = DatabaseManager.getInstance().getUnpublishedVideos();
        assertEquals(1, pending.size());
        assertEquals(0, myVideos().size());

        UploadConstants.baseUrl = uploads.baseUrl();
        // The retry republishes the video info carried by the failure event rather than a new one,
        // so its success must clear that same pending entry.
        manager.publishVideo(states.get(states.size() - 1).getVideoInfo());
        PublishTestSupport.waitUntil(() -> lastState() == UploadShareManager.STATE_SUCCEED);
        assertEquals(0, DatabaseManager.getInstance().getUnpublishedVideos().size());
        List<VideoListData> mine = myVideos();
        assertEquals(1, mine.size());
        assertEquals("night walk", mine.get(0).getVideoinfo().getVideodesc());
    }

    @Test
    public void pendingPublishIsOfferedAgainAtHomeAfterARestart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the first run: home shows its first-launch guide
        ActivityController<HomeActivity> firstRun = Robolectric.buildActivity(HomeActivity.class).setup();
        // Advancing the clock by 1 s fires home's start-up timers; the wait ends once the
        // first_enter_app preference reads false.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        PublishTestSupport.waitUntil(() -> !(Boolean) PreferenceUtils.getValue(app, "first_enter_app", true));
        // a video that goes out leaves nothing pending
        UploadConstants.baseUrl = uploads.baseUrl();
        UploadShareManager.getInstance(app).publishVideo(produced("rain steps on beat"));
        PublishTestSupport.waitUntil(() -> lastState() == UploadShareManager.STATE_SUCCEED);
        // A publish that succeeds removes its local record, so nothing is left.
        assertEquals(0, DatabaseManager.getInstance().getLocalVideos().size());
        UploadConstants.baseUrl = uploads.baseUrl() + "/gone";
        // This second video fails and stays as the local record that the next start offers.
        UploadShareManager.getInstance(app).publishVideo(produced("second try"));
        PublishTestSupport.waitUntil(() -> lastState() == UploadShareManager.STATE_FAILED);
        // Destroying the first home ends that run before the second one is built.
        firstRun.pause().stop().destroy();

        // the next start offers the video that did not go out
        UploadConstants.baseUrl = uploads.baseUrl();
        Robolectric.buildActivity(HomeActivity.class).setup();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // The offer is a ConfirmDialog that appears after the second home's timers run; tapping
        // its sure button publishes the pending video to the working URL.
        PublishTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        PublishTestSupport.waitUntil(() -> lastState() == UploadShareManager.STATE_SUCCEED);
        assertEquals(0, DatabaseManager.getInstance().getLocalVideos().size());
        assertEquals("second try", myVideos().get(0).getVideoinfo().getVideodesc());
        assertEquals(2, myVideos().size());
    }
}
