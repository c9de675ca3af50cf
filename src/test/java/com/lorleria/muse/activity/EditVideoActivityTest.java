/*
 * Robolectric tests that drive the video editor against a local test backend. openEditor writes a
 * clip and its cover to disk, registers fake media durations, stores the clip row in the database
 * and then opens the editor; tests then apply themes, filters, store downloads, music and the
 * volume slider and check the share screen's intent extras after export. Rx computation timers run
 * on a TestScheduler the test advances, encoders and free space are faked in setUp, and helpers
 * poll the backend or idle the main looper wherever the editor works asynchronously.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.MusicDetailParam;
import com.lorleria.muse.server.TestBackend;
import com.lorleria.muse.share.MVVideoShareActivity;
import com.lorleria.mvpowerlibrary.media.PassThroughEncoders;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The editor: a theme from the strip and from the theme store, a filter, a music, the volume mix, and the produced video handed to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {
    /**
     * Started per test in setUp and stopped in tearDown; its server supplies the theme, filter and
     * music data and the package bytes.
     */
    private TestBackend backend;
    /**
     * Never advances on its own; only export moves it, one second per call.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("edit-user");
        // the Rx timers (the buttons' click throttles) run on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The database must be ready before openEditor inserts the clip row.
        DatabaseManager.getInstance().init();
        // the phone's H.264/AAC encoders and free space
        PassThroughEncoders.install(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        // 100000 blocks in total, with 10000 free and available, on the external storage root:
        // enough to pass the editor's space check until the low-storage test lowers it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
    }

    @After
    public void tearDown() {
        // Restores the real Rx schedulers so the test clock does not carry into other test
        // classes.
        RxJavaPlugins.reset();
        backend.stop();
    }

    /** A one-clip project without music (recorded: "audio", imported: "importvideo"), opened in the editor as the camera opens it. */
    static EditVideoActivity openEditor(Intent extras, String type) throws Exception {
        FileInfo clip = new FileInfo();
        clip.setId(System.currentTimeMillis());
        // Music id "0" and an empty music JSON make a clip without music.
        clip.setMusicId("0");
        clip.setProjectName("project-" + type);
        clip.setFragmentName("1");
        clip.setFilename("recodevideo/" + type + ".mp4");
        clip.setStrFrameImg("recodevideo/" + type + ".jpg");
        clip.setMusicJson("{}");
        clip.setMProType(type);
        clip.setBComposition(false);
        // Both the video and its cover frame are created as empty files under ROOT_DIR; playback
        // length and duration come from the shadows below, not from file content.
        for (String name : new String[]{clip.getFilename(), clip.getStrFrameImg()}) {
            File file = new File(AppConfig.ROOT_DIR + name);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        String path = AppConfig.ROOT_DIR + clip.getFilename();
        // A 6000 ms duration for both the player and the metadata retriever, so the clip counts as
        // 6 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        DatabaseManager.getInstance().insert(clip);
        MusicFileInfo project = new MusicFileInfo();
        project.setProjectName("project-" + type);
        project.setMusicjson("{}");
        project.setmProType(type);
        // The project name links the intent's project to the stored clip row; topicid 7 is later
        // expected back in the share intent.
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class,
                extras.putExtra("fileinfoparam", project).putExtra("topicid", 7)).setup().get();
        // The surface size is reported before the editor is returned, as on a phone once the
        // preview is laid out.
        surfaceChanged(edit);
        return edit;
    }

    /** The preview surface reporting its size, as when the editor shows (again). */
    static void surfaceChanged(EditVideoActivity edit) {
        SurfaceView preview = edit.findViewById(R.id.sfv_activity_theme_player_surfaeview);
        // Format 0 at 720 by 1280 pixels; idling afterwards runs whatever the editor posts in
        // response.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View item(RecyclerView list, int position) {
        // Scrolling and then idling makes the list bind the holder at that position, so
        // findViewHolderForAdapterPosition does not return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_item_bg_image);
    }

    /** Taps export and waits for the share screen; then the button's 1 s double-tap guard passes. */
    private Intent export(EditVideoActivity edit) {
        edit.findViewById(R.id.iv_activity_themeplayer_right_btn).performClick();
        Intent[] share = new Intent[1];
        // Export finishes asynchronously, so this polls until the share activity has been started.
        TestBackend.waitUntil(() -> (share[0] = shadowOf(edit).getNextStartedActivity()) != null);
        assertEquals(MVVideoShareActivity.class.getName(), share[0].getComponent().getClassName());
        // The VIDEOPATH file must hold produced content, not merely exist.
        assertTrue(new File(share[0].getStringExtra("VIDEOPATH")).length() > 0);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        return share[0];
    }

    /**
     * Reads a private field declared on the object's own class, not an inherited one, for state
     * the editor does not expose.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Runs the main looper until the theme or filter package the server serves for id is unpacked. */
    private void awaitPackage(String dir, String kind, int id) throws Exception {
        // The unpacked folder is named after the MD5 of the package bytes the server serves, as 32
        // lowercase hex digits; %032x zero-pads a hash whose leading bits are zero.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5")
                .digest(backend.server.getStore().scenePackage(kind, id))));
        TestBackend.waitUntil(() -> new File(dir + md5 + "/scene.xml").exists());
        Thread.sleep(100); // the download's success is posted to the main looper right after the unpack
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the preview of the store's second theme of the first group ("Bloom", 502); returns its download/apply button. */
    private static View previewSecondTheme(ThemeStoreActivity store) {
        RecyclerView[] page = new RecyclerView[1];
        // The store's first page is ready once its request has returned and its list holds two
        // themes.
        TestBackend.waitUntil(() -> (page[0] = store.findViewById(R.id.rv_themeStore)) != null
                && page[0].getAdapter() != null && page[0].getAdapter().getItemCount() == 2);
        RecyclerView grid = page[0];
        grid.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping position 1 opens the preview dialog, whose clickLayout serves as both download
        // and apply button.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_layout).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.clickLayout);
    }

    @Test
    public void themeFilterMusicAndVolumeGoIntoTheProducedVideo() throws Exception {
        EditVideoActivity edit = openEditor(new Intent(), "audio");
        edit.findViewById(R.id.rb_activity_themeplayer_theme_radiobutton).performClick();
        RecyclerView themes = edit.findViewById(R.id.rv_activity_themeplayer_selecttheme_recycelerview);
        TestBackend.waitUntil(() -> themes.getAdapter().getItemCount() == 4); // "no theme" and the three recommended

        // a theme from the strip ("Clear", 501): downloaded from the server, then applied
        item(themes, 1).performClick();
        // Waits until theme 501's package is unpacked, so the theme is in effect before export.
        awaitPackage(AppConfig.THEME_DIR, "theme", 501);
        Intent share = export(edit);
        // The theme id, topic id and project name all travel to the share screen.
        assertEquals(501, share.getIntExtra("themeid", 0));
        assertEquals(7, share.getIntExtra("topicid", 0));
        assertEquals("project-audio", share.getStringExtra("project_name"));

        // the filter theme ("Filters", 504) opens its filters; "Warm" (601) is downloaded and applied
        item(themes, 3).performClick();
        RecyclerView filters = edit.findViewById(R.id.rv_activity_themeplayer_selectfilter_recycelerview);
        item(filters, 1).performClick();
        awaitPackage(AppConfig.FILTER_DIR, "filter", 601);
        share = export(edit);
        assertEquals(601, share.getIntExtra("filterid", 0));
        // Picking a filter theme clears the plain theme, so themeid falls back to 0.
        assertEquals(0, share.getIntExtra("themeid", 0));

        // a theme from the store ("Bloom", 502, not in the strip): previewed, downloaded, applied -> 42
        edit.findViewById(R.id.theme_store).performClick();
        Intent storeIntent = shadowOf(edit).getNextStartedActivity();
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class, storeIntent).setup().get();
        View download = previewSecondTheme(store);
        // The first click starts the download; the second, after the unpack, applies the theme and
        // finishes the store.
        download.performClick();
        awaitPackage(AppConfig.THEME_DIR, "theme", 502);
        download.performClick();
        assertTrue(store.isFinishing());
        // The store ran as a separate activity, so its result is handed back to the editor by
        // hand, and the surface is reported again as when the editor returns to the front.
        shadowOf(edit).receiveResult(storeIntent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        surfaceChanged(edit);

        // a music picked in the music library comes back with 25
        edit.findViewById(R.id.music_store).performClick();
        Intent libIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(MusicLibActivity.class.getName(), libIntent.getComponent().getClassName());
        MusicDetailParam param = new MusicDetailParam();
        param.setMusicid(102);
        MusicFileInfo picked = new MusicFileInfo();
        picked.setProjectName("Night Drive_1");
        // The music JSON is the detail the test server returns for music id 102, serialised with
        // Gson.
        picked.setMusicjson(new Gson().toJson(TestBackend.await(ApiManager.getInstance().getMusicDetail(param)).getData()));
        // Result code 25 with the picked project answers the music library request; MUSIC_NAME is
        // later expected as "Night Drive", not the project name "Night Drive_1".
        shadowOf(edit).receiveResult(libIntent, 25, new Intent().putExtra("fileinfoparam", picked));
        surfaceChanged(edit);

        // background music 30, original sound 70
        ((SeekBar) edit.findViewById(R.id.seek_adjust)).setProgress(30);
        share = export(edit);
        assertEquals(502, share.getIntExtra("themeid", 0));
        assertEquals(102, share.getIntExtra("MUSIC_ID", 0));
        assertEquals("Night Drive", share.getStringExtra("MUSIC_NAME"));
        Object stream = field(field(field(edit, "producer"), "mProducer"), "mPlayStream");
        // Progress 30 gives track 1 a volume of 2 × 0.30 = 0.6 and track 0 a volume of 2 × 0.70 =
        // 1.4; both are read by reflection through producer, mProducer and mPlayStream.
        assertEquals(0.6f, (float) stream.getClass().getMethod("getVolume", int.class).invoke(stream, 1), 1e-4);
        assertEquals(1.4f, (float) stream.getClass().getMethod("getVolume", int.class).invoke(stream, 0), 1e-4);
    }

    @Test
    public void theFirstRunsEditorOpensTheHomeWhenItsVideoIsPublished() throws Exception {
        // videofromguide marks the editor as opened from the first-run guide.
        EditVideoActivity edit = openEditor(new Intent().putExtra("videofromguide", true), "audio");
        Intent share = export(edit);
        // The share screen answering with code 37 and a home_tag makes this editor finish and
        // start HomeActivity.
        shadowOf(edit).receiveResult(share, 37, new Intent().putExtra("home_tag", 4));
        assertTrue(edit.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /** The gallery answering the clip strip's first tile with the given file. */
    private static void importClip(EditVideoActivity edit, String path) {
        RecyclerView clips = edit.findViewById(R.id.rv_activity_themeplayer_selectvideo_recycelerview);
        clips.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The clip strip's first tile asks for a file with ACTION_GET_CONTENT.
        clips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_item_layout).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The answer carries a file URI for the chosen path.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    @Test
    public void failedRequestsLowStorageAndUnfitImportsAreReported() throws Exception {
        // Stopping the server before the editor opens makes the theme list request fail.
        backend.server.stop();
        EditVideoActivity edit = openEditor(new Intent().putExtra("camerabackparam", 26), "importvideo");
        // the theme list can't be had: the theme tab offers a reload, which without network only says so
        View reload = edit.findViewById(R.id.edit_theme_reload_layout);
        TestBackend.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        ConnectivityManager cm = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the reload click reports the network error instead of asking
        // again.
        shadowOf(cm).setActiveNetworkInfo(null);
        edit.findViewById(R.id.edit_theme_btn_reload).performClick();
        assertEquals("Network error, try again", ShadowToast.getTextOfLatestToast());

        // less than 10 MB free: nothing is produced
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 256, 256);
        edit.findViewById(R.id.iv_activity_themeplayer_right_btn).performClick();
        assertEquals("Low on storage", ShadowToast.getTextOfLatestToast());
        // No activity was started, so no export ran.
        assertNull(shadowOf(edit).getNextStartedActivity());

        // another clip imported: under 3 s, or not a video the engine can edit, never reaches the cut screen
        edit.findViewById(R.id.rb_activity_themeplayer_video_radiobutton).performClick();
        // A 2000 ms clip, under the 3 s minimum.
        importClip(edit, VideoCutActivityTest.video("short.mp4", 2000));
        assertEquals("The video is too short", ShadowToast.getTextOfLatestToast());
        String sizeless = AppConfig.ROOT_DIR + "import/sizeless.mp4";
        new FileOutputStream(sizeless).close();
        // Only a 20000 ms duration is registered for this empty file, with no video size metadata,
        // so the editor rejects it as not supported.
        ShadowMediaMetadataRetriever.addMetadata(sizeless, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        importClip(edit, sizeless);
        assertEquals("This video is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void failedStoreDownloadKeepsTheStoreOpen() {
        FileUtils2.deleteRecursively(new File(AppConfig.THEME_DIR)); // not downloaded by an earlier test
        ThemeStoreActivity store = Robolectric.buildActivity(ThemeStoreActivity.class).setup().get();
        View download = previewSecondTheme(store);
        // The server stops after the preview has loaded but before the download click.
        backend.server.stop();
        download.performClick();
        TestBackend.waitUntil(() -> ShadowToast.showedToast("Network error, try again"));
        assertFalse(store.isFinishing());
        // No theme folder may hold a scene.xml after a failed download; list returns null when
        // THEME_DIR does not exist at all.
        String[] unpacked = new File(AppConfig.THEME_DIR).list((dir, name) -> new File(dir, name + "/scene.xml").exists());
        assertTrue(unpacked == null || unpacked.length == 0);
    }
}
