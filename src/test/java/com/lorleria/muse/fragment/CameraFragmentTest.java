/*
 * Drives CameraFragment inside a Robolectric HomeActivity against a test backend and stands in for
 * the phone's media stack: pass-through encoders, a metadata table that reports durations, and
 * camera frames pushed by hand. Time moves only through pass, which advances the Rx test clock and
 * the main looper together and sleeps briefly for worker threads, failing after ten seconds of
 * wall time. Private state such as the preview, the chosen song, the filter list and the topic ids
 * is read by reflection through field and field0. Each test grants or withholds camera and
 * microphone before openCameraTab, then taps through recording, beauty and filter, stickers, the
 * picker, and the music and topic screens. It follows each started activity and feeds its result
 * back by hand.
 */
package com.lorleria.muse.fragment;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.EditVideoActivity;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.HotTopicActivity;
import com.lorleria.muse.activity.MusicLibActivity;
import com.lorleria.muse.activity.MusicLibActivityTest;
import com.lorleria.muse.activity.MusicSearchActivity;
import com.lorleria.muse.activity.TotalTopicActivity;
import com.lorleria.muse.adpater.ChoicenessAdapter;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.CostumeGroupInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.MusicListParam;
import com.lorleria.muse.net.data.SelectedData;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.dialog.PermissionDialog;
import com.lorleria.muse.server.TestBackend;
import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.media.PassThroughEncoders;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEConfigure;
import com.lorleria.scenearwrapperlibrary.beauty.BeautyParams;
import com.solvebex.common.downloadlibrary.DownloadManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The camera tab of the home screen: record segments to music, beauty and filter, stickers, permissions. */
@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {
    /**
     * Test server for "camera-user", started in setUp and stopped in tearDown.
     */
    private TestBackend backend;
    /**
     * Stands in for the computation scheduler; only pass advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Timestamp in microseconds of the last frame pushed to the preview; each frame adds 40000,
     * which is 25 frames a second, and the value keeps rising across all segments of a test.
     */
    private long frameUs;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("camera-user");
        // one storage for the app's folders (AppConfig keeps those of the JVM's first test) and its downloads
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.ROOT_DIR).getParent());
        DownloadManager2.getInstance().init(RuntimeEnvironment.getApplication());
        // the Rx timers (click throttles, gallery debounce) run on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // a phone's H.264/AAC encoders, passing their input through
        PassThroughEncoders.install(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        // files the app reads by descriptor (the music track, the merged video) are 15 s long
        DataSource.setFileDescriptorTransform((fd, offset) -> "opened-media");
        ShadowMediaMetadataRetriever.addMetadata("opened-media", MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
    }

    @After
    public void tearDown() {
        // home is set only once openCameraTab has built the activity, so a test that failed
        // earlier skips the pause.
        if (home != null) {
            controller.pause(); // the camera stops its preview, music and recording
            // Idling runs whatever the pause posted to the main looper before the scheduler and
            // data source are reset.
            shadowOf(Looper.getMainLooper()).idle();
        }
        RxJavaPlugins.reset();
        DataSource.reset();
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Lets time pass: Rx timers, the main looper's clock (countdown, animations) and worker threads. */
    private void pass(long ms, BooleanSupplier until) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time from the call, however much simulated
        // time passes.
        long end = System.currentTimeMillis() + 10000;
        // The do-while always takes at least one step, so pass(ms, () -> true) is a plain wait of
        // ms. For example, pass(50, until) with until first true on the fourth check moves both
        // clocks 200 ms in all.
        do {
            clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            Thread.sleep(5);
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!until.getAsBoolean());
    }

    /**
     * Set by openCameraTab; tearDown pauses through it.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private CameraFragment camera;

    private void openCameraTab() throws Exception {
        // the songs' audio files last 15 s, as the phone's decoder would read them
        MusicListParam songs = new MusicListParam(RuntimeEnvironment.getApplication());
        songs.setMusicgroupid(1);
        songs.setPagesize(20);
        songs.setMusicListContext("0");
        for (MusicListItem song : TestBackend.await(ApiManager.getInstance().getMusicList(songs)).getData()) {
            ShadowMediaMetadataRetriever.addMetadata(AppConfig.BGM_DIR + song.getPackagemd5() + "/music.aac",
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        }
        // Home is built only after the song durations are in place, and the wait polls in 100 ms
        // steps until the camera fragment is attached and has a view.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        pass(100, () -> (camera = find(home.getSupportFragmentManager().getFragments(), CameraFragment.class)) != null
                && camera.getView() != null);
    }

    private View view(int id) {
        return camera.getView().findViewById(id);
    }

    private static String recordFolder() throws Exception {
        // Folder the recording engine writes segment files into; recordSegment builds a segment's
        // path by appending a file name to it.
        return MVEConfigure.getInstance().getRecordSetting().getRecordFolderPath();
    }

    private Set<String> segmentFiles() throws Exception {
        String[] names = new File(recordFolder()).list();
        // File.list returns null when the folder does not exist yet, which reads here as an empty
        // set.
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }

    /** One tap to start (after the 3 s countdown), frames from the preview, one tap to stop. */
    private void recordSegment(MVECameraPreview preview, String durationMS, float speed) throws Exception {
        // Two private fields lead to the preview's texture listener, which the test calls to push
        // frames.
        OnTextureAvailableListener frames = field(field(preview, "mCameraDisplay"), "mTextureListener");
        // The names present before the tap let the new segment file be picked out afterwards.
        Set<String> before = segmentFiles();
        // A 1.1 s wait before each tap keeps it clear of the click throttles that run on the Rx
        // clock.
        pass(1100, () -> true);
        view(R.id.ll_sarfragment_music_center).performClick();
        // Steps 500 ms at a time until recording is on, which covers the countdown.
        pass(500, preview::isVideoRecording);
        // the chosen speed reaches the engine's music player
        assertEquals(speed, this.<Float>field(field(field(preview, "mWorkModelPlayer"), "mMPowerVPlayer"), "mTempo"), 0.001f);
        // the GL surface's draw thread hands each camera frame on; Robolectric draws none, so the test does
        frames.onTextureAvailable(1, frameUs += 40000);
        // After the first frame exactly one new file must be in the folder; its path then gets the
        // given duration and a video track in the metadata table.
        Set<String> added = segmentFiles();
        added.removeAll(before);
        assertEquals(1, added.size());
        String path = recordFolder() + added.iterator().next();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMS);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // Four more frames, 40 ms apart, before the stop tap.
        for (int i = 0; i < 4; i++) frames.onTextureAvailable(1, frameUs += 40000);
        pass(1100, () -> true);
        view(R.id.ll_sarfragment_music_center).performClick();
        // the stop is carried out on a later frame
        for (int i = 0; i < 200 && preview.isVideoRecording(); i++) {
            pass(50, () -> true);
            frames.onTextureAvailable(1, frameUs += 40000);
        }
        // A final wait confirms recording has stopped and fails at the ten-second deadline
        // otherwise.
        pass(50, () -> !preview.isVideoRecording());
    }

    @Test
    public void segmentsRecordedAtTwoSpeedsOneDeletedThenOnToTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openCameraTab();
        MVECameraPreview preview = field(camera, "mvVideoPreview");
        // the gallery settles on the first song, whose package is fetched before recording
        pass(200, () -> view(R.id.ll_sarfragment_music_center).isEnabled() && field0("strAudioPath") != null && new File((String) field0("strAudioPath")).exists());

        // The slow button sets the music tempo to 2.0 and the fast one to 0.5, as recordSegment
        // checks against the player.
        view(R.id.rb_preview_speed_slow).performClick();
        recordSegment(preview, "2000", 2.0f);
        assertEquals(1, preview.getCurRecordVideoInfo().getVideoSegmentCount());
        assertEquals(View.VISIBLE, view(R.id.iv_sarfragment_record_done).getVisibility());

        view(R.id.rb_preview_speed_fast).performClick();
        recordSegment(preview, "3000", 0.5f);
        assertEquals(2, preview.getCurRecordVideoInfo().getVideoSegmentCount());
        // The two segments' metadata durations, 2000 + 3000 ms, add up to the 5000 ms recorded.
        assertEquals(5000, preview.getCurRecordVideoInfo().getRecordedDurationMS());

        // delete: the first tap marks the last segment, the second removes it
        view(R.id.iv_sarfragment_record_del).performClick();
        assertEquals(2, preview.getCurRecordVideoInfo().getVideoSegmentCount());
        // Idling between the taps lets the mark from the first tap take effect before the second.
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.iv_sarfragment_record_del).performClick();
        assertEquals(1, preview.getCurRecordVideoInfo().getVideoSegmentCount());

        // too short: refused, the segment before it stays
        recordSegment(preview, "100", 0.5f);
        assertEquals(1, preview.getCurRecordVideoInfo().getVideoSegmentCount());
        assertEquals(home.getString(R.string.recordtimeerror), ShadowToast.getTextOfLatestToast());

        recordSegment(preview, "2500", 0.5f);
        assertEquals(2, preview.getCurRecordVideoInfo().getVideoSegmentCount());

        // Waits past the throttle before tapping done.
        pass(1100, () -> true);
        view(R.id.iv_sarfragment_record_done).performClick();
        // Done starts EditVideoActivity for a result, with the project as a MusicFileInfo under
        // fileinfoparam.
        pass(50, () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        MusicFileInfo project = (MusicFileInfo) edit.getSerializableExtra("fileinfoparam");
        assertTrue(new File(project.getFilename()).isFile());
        assertEquals("music", project.getmProType());
    }

    @Test
    public void beautyAndFilterChosenInThePanelReachThePreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openCameraTab();
        MVECameraPreview preview = field(camera, "mvVideoPreview");
        pass(1100, () -> true);
        view(R.id.rl_fragment_sarpreview_beauty).performClick();

        view(R.id.rb_skin_beauty).performClick();
        view(R.id.tv_skin_beauty_close).performClick();
        // Closing skin beauty sets smoothing to 0, and opening it again restores 0.65.
        assertEquals(0f, ((BeautyParams) preview.getFaceBeautyParameters()).getSmoothStrength(), 0.001f);
        view(R.id.tv_skin_beauty_open).performClick();
        assertEquals(0.65f, ((BeautyParams) preview.getFaceBeautyParameters()).getSmoothStrength(), 0.001f);

        view(R.id.rb_thin_and_eyes).performClick();
        ((SeekBar) view(R.id.seekBarThin)).setProgress(50);
        ((SeekBar) view(R.id.seekBarEyes)).setProgress(75);
        // Progress 50 gives a shrink ratio of 0.10 and 75 an eye ratio of 0.15, while smoothing
        // keeps the 0.65 set earlier.
        BeautyParams beauty = (BeautyParams) preview.getFaceBeautyParameters();
        assertEquals(0.10f, beauty.getShrinkFaceRatio(), 0.001f);
        assertEquals(0.15f, beauty.getEnlargeEyeRatio(), 0.001f);
        assertEquals(0.65f, beauty.getSmoothStrength(), 0.001f);

        // a filter not yet on the phone: fetched from the server, then applied at its strength
        view(R.id.rb_filter).performClick();
        RecyclerView filters = (RecyclerView) view(R.id.rv_activity_camera_filter_recycelerview);
        // The fragment's own filter list is read by reflection so the test can pick its last item.
        List<VideoFilterItem> items = field(camera, "mFilterList");
        int last = items.size() - 1;
        // Without the scroll, the last item may have no view holder to click.
        filters.scrollToPosition(last); // swiped along the strip
        // The holder exists only after the strip has laid out the item it scrolled to.
        pass(100, () -> filters.findViewHolderForAdapterPosition(last) != null);
        filters.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.theme_item_bg_image).performClick();
        // A fetched filter is unpacked under FILTER_DIR in a folder named by its md5, and
        // scene.xml there is the file the preview loads.
        String scene = AppConfig.FILTER_DIR + items.get(last).getFiltermd5() + "/scene.xml";
        pass(100, () -> preview.getFilter() != null && scene.equals(preview.getFilter().getFilterFilePath()));
        assertTrue(new File(scene).isFile());
        // The server's percent divided by 100 is the opacity, so 80 would give 0.8.
        assertEquals(items.get(last).getPercent() / 100f, preview.getFilter().getOpacity(), 0.001f);
        assertEquals(items.get(last).getName(), ((TextView) view(R.id.tv_fragment_preview_filtername)).getText().toString());
    }

    @Test
    public void stickerChosenIsRefusedBehindTheARLicence() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openCameraTab();
        MVECameraPreview preview = field(camera, "mvVideoPreview");
        pass(1100, () -> true);
        view(R.id.rl_fragment_sarpreview_sticker).performClick();
        // a sticker group's tab, then a sticker in it
        List<CostumeGroupInfo> groups = field(camera, "mCostumeTabList");
        // Each group's tab uses the group id as its view id, so the last group's tab is found by
        // that id.
        view(groups.get(groups.size() - 1).getCostumegroupid()).performClick();
        RecyclerView stickers = (RecyclerView) view(R.id.rl_fragment_sarpreview_sticker_recyclerview);
        // More than one item is needed because position 1 is the one clicked.
        pass(100, () -> stickers.getAdapter().getItemCount() > 1);
        // the placeholder layout leaves the grid no height: lay it out as a phone's screen would
        stickers.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        stickers.layout(0, 0, 320, 400);
        // Clearing the toasts first means the wait sees only the toast this click causes.
        ShadowToast.reset();
        stickers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview_mask).performClick();
        pass(100, () -> ShadowToast.shownToastCount() > 0);
        assertEquals(home.getString(R.string.stickerloaderror), ShadowToast.getTextOfLatestToast());
        assertNull(preview.getSticker());
    }

    @Test
    public void withoutCameraAndMicrophoneThePermissionDialogAsksForThem() throws Exception {
        // No permission is granted before the tab opens, so the latest dialog is the permission
        // dialog.
        openCameraTab();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button cameraButton = dialog.findViewById(R.id.layout_permission_camera);
        Button audioButton = dialog.findViewById(R.id.layout_permission_audio);
        assertEquals(home.getString(R.string.permissioncamera), cameraButton.getText().toString());
        assertEquals(home.getString(R.string.permissionaudio), audioButton.getText().toString());

        // asked again while still refused
        cameraButton.performClick();
        assertEquals(home.getString(R.string.permissionfailure), cameraButton.getText().toString());

        // Once the camera is granted, its button reports it open, but the dialog stays until the
        // microphone is granted too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameraButton.performClick();
        assertEquals(home.getString(R.string.permissioncameraopen), cameraButton.getText().toString());
        assertTrue(dialog.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        audioButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoPickedFromDownloadsOnANewerPhoneIsReportedMissingWithoutACrash() throws Exception {
        // the phone's downloads provider, whose document ids are "msf:<n>" rather than plain numbers
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "com.android.providers.downloads.DownloadStorageProvider");
        pm.addProviderIfNotPresent(downloads).authority = "com.android.providers.downloads.documents";
        pm.addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openCameraTab();
        pass(1100, () -> true);

        // the album handle dragged up opens the picker
        View album = view(R.id.tv_open_ablum);
        // A touch down at y 500 and up at y 300, 100 ms later, is a 200-pixel upward drag on the
        // handle.
        long now = SystemClock.uptimeMillis();
        album.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        album.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Reset so the toast checked is the one this result causes.
        ShadowToast.reset();
        Uri clip = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "msf:31");
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(clip));
        // Idling runs the work the result posted, which ends in the missing-video toast rather
        // than an exception.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.no_file_video), ShadowToast.getTextOfLatestToast());
    }

    /** The camera's "all music": the library, started from the home with request 24. */
    private ShadowActivity.IntentForResult openLibrary() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openCameraTab();
        // Waits until the camera has chosen a song's audio path before it opens the library.
        pass(200, () -> field0("strAudioPath") != null);
        view(R.id.ll_fragment_sarpreview_allmusic_layout).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MusicLibActivity.class.getName(), open.intent.getComponent().getClassName());
        return open;
    }

    /** The camera's gallery centres the song and plays its package. */
    private void assertCameraShows(String musicName) throws Exception {
        // Polls until the chosen item is the named song and the audio path is that song's package
        // file, BGM_DIR + md5 + "/music.aac".
        pass(100, () -> field0("mMusicItemInfo") != null && musicName.equals(this.<MusicListItem>field0("mMusicItemInfo").getMusicname())
                && (AppConfig.BGM_DIR + this.<MusicListItem>field0("mMusicItemInfo").getPackagemd5() + "/music.aac").equals(field0("strAudioPath")));
        assertTrue(new File((String) field0("strAudioPath")).isFile());
    }

    @Test
    public void songPickedInTheLibraryIsShownByTheCamera() throws Exception {
        ShadowActivity.IntentForResult open = openLibrary();
        MusicLibActivity lib = Robolectric.buildActivity(MusicLibActivity.class, open.intent).setup().get();
        ListView list = lib.findViewById(R.id.xListView);
        // The list must have child views beyond its headers before a row is looked up by name.
        pass(100, () -> list.getAdapter() != null && list.getChildCount() > list.getHeaderViewsCount() + 1);
        MusicLibActivityTest.row(lib, "Night Drive").videoButton.performClick();
        pass(100, lib::isFinishing);
        // The library finishes with result code 25, and that code and its intent are handed to
        // home unchanged.
        assertEquals(25, shadowOf(lib).getResultCode());

        shadowOf(home).receiveResult(open.intent, shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
        assertCameraShows("Night Drive");
    }

    @Test
    public void songPickedInTheLibrarysSearchIsShownByTheCamera() throws Exception {
        ShadowActivity.IntentForResult open = openLibrary();
        MusicLibActivity lib = Robolectric.buildActivity(MusicLibActivity.class, open.intent).setup().get();
        lib.findViewById(R.id.btn_search).performClick();
        ShadowActivity.IntentForResult searchOpen = shadowOf(lib).getNextStartedActivityForResult();
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class, searchOpen.intent).setup().get();
        EditText edit = search.findViewById(R.id.music_item_search_edit);
        edit.setText("Vela");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.activity_selectmusic_searchresult_list);
        // Searching "Vela" must return exactly two songs; Slow Tide may be either one, so its
        // position is looked up.
        pass(100, () -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        int position = "Slow Tide".equals(((MusicListItem) results.getAdapter().getItem(0)).getMusicname()) ? 0 : 1;
        // performItemClick needs a row view, so one is made from the adapter for that position.
        results.performItemClick(results.getAdapter().getView(position, null, results), position, position);
        pass(100, search::isFinishing);

        // the search answers the library, which hands the pick on to the home
        shadowOf(lib).receiveResult(searchOpen.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The library finishes as soon as the search's answer arrives, and its own result is then
        // fed to home.
        assertTrue(lib.isFinishing());
        shadowOf(home).receiveResult(open.intent, shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
        assertCameraShows("Slow Tide");
    }

    @Test
    public void shootOnATopicOpensTheCameraWithTheTopicsMusicAndEvent() throws Exception {
        // the upload service the topic screen asks whether an upload runs, bound as the phone would
        TestBackend.bindUploadService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openCameraTab();
        pass(200, () -> field0("strAudioPath") != null);

        // square -> all topics -> "Night city" -> shoot
        RecyclerView square = ChoicenessFragmentTest.squareList(home);
        ChoicenessAdapter cards = (ChoicenessAdapter) square.getAdapter();
        int card = 0;
        while (cards.getData().get(card).getItemType() != SelectedData.TYPE_ALL_TOPIC) card++;
        // The card's holder is created and bound by hand, without the list laying it out, and then
        // clicked.
        com.chad.library.adapter.base.BaseViewHolder holder = cards.createViewHolder(square, cards.getItemViewType(card));
        cards.bindViewHolder(holder, card);
        holder.itemView.performClick();
        ShadowActivity.IntentForResult allOpen = shadowOf(home).getNextStartedActivityForResult();
        TotalTopicActivity all = Robolectric.buildActivity(TotalTopicActivity.class, allOpen.intent).setup().get();
        ListView list = all.findViewById(R.id.xListView);
        pass(100, () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Builds rows from index 1 onward and clicks Night city's header when found; the loop
        // stops only once a screen has been started for a result.
        for (int i = 1; shadowOf(all).peekNextStartedActivityForResult() == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Night city".contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) row.findViewById(R.id.headLayout).performClick();
        }
        ShadowActivity.IntentForResult topicOpen = shadowOf(all).getNextStartedActivityForResult();
        HotTopicActivity topic = Robolectric.buildActivity(HotTopicActivity.class, topicOpen.intent).setup().get();
        pass(100, () -> "Night city".contentEquals(((TextView) topic.findViewById(R.id.tv_title)).getText()));
        topic.findViewById(R.id.iv_shoot).performClick();
        pass(100, topic::isFinishing);

        // the topic list hands the topic's answer on to the home, which opens the camera with it
        shadowOf(all).receiveResult(topicOpen.intent, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
        assertTrue(all.isFinishing());
        shadowOf(home).receiveResult(allOpen.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        // The topic's answer opens the camera on Night Drive and carries topic id 302 and event id
        // 402.
        assertCameraShows("Night Drive");
        assertEquals(302, (int) field0("mTopicId"));
        assertEquals(402, (int) field0("mEventId"));
    }

    /**
     * Calls field on the camera fragment and turns reflection errors into AssertionError, so it
     * can be used in the BooleanSupplier lambdas, which cannot throw checked exceptions.
     */
    private <T> T field0(String name) {
        try {
            return field(camera, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
