/*
 * Runs the video import path end to end. Fake video files are registered with the shadow metadata
 * retriever and extractor. The camera screen picks one from the gallery, and the cut screen trims
 * it by dragging its handles. The confirmed cut is then checked in the database and in how the
 * editor is launched. Timed RxJava work on the computation scheduler runs on a test clock, so the
 * tests move time forward themselves. The second test covers the 3 s minimum and two failing
 * exports.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** A local video imported from the camera screen, trimmed in the cut screen and opened in the editor as a new project. */
@RunWith(RobolectricTestRunner.class)
public class VideoCutActivityTest {
    private TestBackend backend;
    /**
     * Replaces the computation scheduler from setUp on; work scheduled on it runs only when
     * advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("cut-user");
        // Installed before any screen is built, so that computation-scheduler calls made by the
        // screens run on clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The tests query clips by project name, which needs the database ready.
        DatabaseManager.getInstance().init();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the test clock does not carry over into other tests.
        RxJavaPlugins.reset();
        backend.stop();
    }

    /** A picked video file of the given length as the platform's retriever and extractor see it. */
    static String video(String name, int durationMs) throws Exception {
        return video(name, durationMs, true);
    }

    /**
     * The file on disk is empty. What the screens read is the metadata, frames and track
     * registered for its path.
     */
    static String video(String name, int durationMs, boolean readable) throws Exception {
        File file = new File(AppConfig.ROOT_DIR, "import/" + name);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // Places eight frames evenly over the video, with times in microseconds. For 20000 ms the
        // step is 2500 ms, so the frames sit at 0, 2500000 and so on up to 17500000 µs.
        for (int i = 0; i < 8; i++) {
            ShadowMediaMetadataRetriever.addFrame(path, i * (durationMs / 8) * 1000L, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        }
        // Without a registered track the extractor finds nothing at this path; passing false
        // builds the unreadable case this way.
        if (readable) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280), new byte[4096]);
        }
        return path;
    }

    private static ActivityController<VideoCutActivity> openCut(Intent intent) {
        ActivityController<VideoCutActivity> controller = Robolectric.buildActivity(VideoCutActivity.class, intent).setup();
        // Runs what setup left on the main looper, so the cut screen shows its initial state
        // before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * One horizontal drag at y 10: down at fromX, a single move to toX, then up at toX, 10 ms
     * apart.
     */
    private static void drag(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private HomeActivity openCamera() {
        // Granted before the home screen is built, so the screen sees both permissions from its
        // first setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Releases timed work the home screen scheduled on the computation scheduler within its
        // first second, then runs what that work posted to the main looper.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The camera's album handle swiped up, and the gallery answering with the file. */
    private static void pick(HomeActivity home, String path) {
        View album = home.findViewById(R.id.tv_open_ablum);
        // A swipe up the album handle from y 500 to y 300; the test expects this gesture to start
        // the gallery request.
        album.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        album.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Answers the gallery request the way a picker would, with the file's URI and RESULT_OK.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    @Test
    public void importedVideoIsTrimmedAndOpensInTheEditor() throws Exception {
        String path = video("picked.mp4", 20000);
        HomeActivity home = openCamera();
        pick(home, path);
        Intent cutIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), cutIntent.getComponent().getClassName());
        // The cut screen receives the picked path under VIDEOPATH.
        assertEquals(path, cutIntent.getStringExtra("VIDEOPATH"));

        ActivityController<VideoCutActivity> controller = openCut(cutIntent);
        VideoCutActivity cut = controller.get();
        TextView time = cut.findViewById(R.id.txt_time);
        assertEquals("15s", time.getText().toString()); // at most 15 s of the 20 s video
        // the right handle dragged a quarter of the strip (5 s) to the left
        float strip = 270 * cut.getResources().getDisplayMetrics().density;
        drag(cut.findViewById(R.id.layout_right), 200, 200 - strip / 4);
        assertEquals("10s", time.getText().toString());

        cut.findViewById(R.id.txt_confirm).performClick();
        // Export runs asynchronously, and the screen finishes once it is done.
        TestBackend.waitUntil(cut::isFinishing);
        assertEquals(33, shadowOf(cut).getResultCode());
        Intent result = shadowOf(cut).getResultIntent();
        controller.destroy();

        MusicFileInfo project = (MusicFileInfo) result.getSerializableExtra("fileinfoparam");
        List<FileInfo> clips = DatabaseManager.getInstance().queryByProjectName(project.getProjectName());
        assertEquals(1, clips.size());
        assertEquals("importvideo", clips.get(0).getMProType());
        // The clip file must be non-empty, even though the picked file was written empty.
        assertTrue(new File(AppConfig.ROOT_DIR + clips.get(0).getFilename()).length() > 0);

        // Hands the cut result back to home with the same code 33; home must then open the editor
        // on that project.
        shadowOf(home).receiveResult(cutIntent, 33, result);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        MusicFileInfo opened = (MusicFileInfo) edit.getSerializableExtra("fileinfoparam");
        assertEquals(project.getProjectName(), opened.getProjectName());
        assertEquals("importvideo", opened.getmProType());
    }

    @Test
    public void trimStopsAtThreeSecondsAndFailedExportsStay() throws Exception {
        String path = video("unreadable.mp4", 20000, false);
        // Opened directly, without the camera, with cutvideotype and projectname extras; the
        // database check at the end looks up this project name.
        ActivityController<VideoCutActivity> controller = openCut(new Intent().putExtra("VIDEOPATH", path)
                .putExtra("cutvideotype", 1).putExtra("projectname", "cut-project"));
        VideoCutActivity cut = controller.get();
        TextView time = cut.findViewById(R.id.txt_time);
        // the right handle dragged almost to the left one: the cut keeps its 3 s minimum
        drag(cut.findViewById(R.id.layout_right), 300, 0);
        assertEquals("3s", time.getText().toString());

        // the picked file gone meanwhile
        new File(path).delete();
        cut.findViewById(R.id.txt_confirm).performClick();
        // Checked right after the click, so this toast must already be shown synchronously.
        assertEquals("Video file not found", ShadowToast.getTextOfLatestToast());

        // a file the extractor can't read
        new FileOutputStream(path).close();
        // The path was just recreated as an empty file, and since no extractor track was
        // registered for it, the second confirm must fail to read it; the test clock moves 2 s
        // forward first.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        cut.findViewById(R.id.txt_confirm).performClick();
        TestBackend.waitUntil(() -> ShadowToast.showedToast("This video is not supported"));
        assertFalse(cut.isFinishing());
        // A failed export stores no clip for the project.
        assertTrue(DatabaseManager.getInstance().queryByProjectName("cut-project").isEmpty());
        controller.destroy();
    }
}
