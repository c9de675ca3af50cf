/*
 * Drives the music library against the music-lib backend. openGroup taps a group cell, follows the
 * request-44 start into MusicLibDetailActivity and waits for its rows, and row finds a shown row
 * by track name. The tests check that a preview downloads and unpacks the package into BGM_DIR
 * under its md5 and plays its music.aac, and that a pick finishes with result 25, which the
 * library passes on. They also check that a package missing music.cmb is fetched again, and that
 * with the server stopped the rows recover and no pick is made. downloadsAndPlayers is also used
 * by the hot songs test.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.MusicLibTypeAdapter;
import com.lorleria.muse.adpater.MusicListAdapter2;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.dialog.DownloadDialog;
import com.lorleria.muse.net.data.MusicGroupData;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.server.TestBackend;
import com.solvebex.common.downloadlibrary.DownloadManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Music library: a group's tracks, preview of the downloaded package, pick returned as result 25; failed downloads. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibActivityTest {
    private TestBackend backend;
    /**
     * Shadows of the media players, appended in creation order; the last one belongs to the latest
     * preview.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("music-lib");
        downloadsAndPlayers(players);
    }

    /** Downloads on the app's storage and 15 s media players, each created one added to players. */
    static void downloadsAndPlayers(List<ShadowMediaPlayer> players) {
        // A phone has one external storage for the app's life; Robolectric gives each test its own, while
        // AppConfig's dirs keep the one of the test that loaded it. Start this test on that storage, as the app would.
        File storage = new File(AppConfig.ROOT_DIR).getParentFile();
        // That storage's directory may not exist in this test's fresh environment.
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Initialised again with each test's application.
        DownloadManager2.getInstance().init(RuntimeEnvironment.getApplication());
        // Every source reports a 15000 ms duration and a 0 ms preparation delay, so prepared
        // players start without waiting on real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the library, taps the group cell named name and returns the group's track screen with its list loaded. */
    private MusicLibDetailActivity openGroup(MusicLibActivity lib, String name) {
        RecyclerView types = lib.findViewById(R.id.rc_type);
        MusicLibTypeAdapter typeAdapter = (MusicLibTypeAdapter) types.getAdapter();
        // Groups load asynchronously, and the search below needs them in the adapter.
        TestBackend.waitUntil(() -> !typeAdapter.getData().isEmpty());
        int position = 0;
        while (!name.equals(((MusicGroupData) typeAdapter.getData().get(position)).getName())) position++;
        // A cell for that position is created, bound directly and then clicked, so the test does
        // not depend on the list's layout.
        BaseViewHolder cell = (BaseViewHolder) typeAdapter.createViewHolder(types, typeAdapter.getItemViewType(position));
        typeAdapter.bindViewHolder(cell, position);
        cell.itemView.performClick();

        ShadowActivity.IntentForResult open = shadowOf(lib).getNextStartedActivityForResult();
        // The library opens the group's screen for a result with request code 44, and the test
        // builds that screen from the recorded intent.
        assertEquals(44, open.requestCode);
        MusicLibDetailActivity detail = Robolectric.buildActivity(MusicLibDetailActivity.class, open.intent).setup().get();
        ListView list = detail.findViewById(R.id.xListView);
        // Waits until the list shows more than two children beyond its headers.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > list.getHeaderViewsCount() + 2);
        return detail;
    }

    /** The shown list row of the track named musicName (the library's or a group's track list). */
    public static MusicListAdapter2.ViewHolder row(Activity screen, String musicName) {
        ListView list = screen.findViewById(R.id.xListView);
        MusicListAdapter2 adapter = (MusicListAdapter2) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int i = 0;
        while (!musicName.equals(((MusicListItem) adapter.getItem(i)).getMusicname())) i++;
        // The child index is the adapter index plus the header count minus the first visible
        // position: with one header, first visible 0 and the track at 2, that gives child 3. Only
        // rows on screen can be found this way.
        return (MusicListAdapter2.ViewHolder) list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition()).getTag();
    }

    private static MusicListItem item(MusicLibDetailActivity detail, MusicListAdapter2.ViewHolder row) {
        ListView list = detail.findViewById(R.id.xListView);
        // row.position counts only the wrapped adapter's items, while getItemAtPosition counts the
        // headers too.
        return (MusicListItem) list.getItemAtPosition(row.position + list.getHeaderViewsCount());
    }

    @Test
    public void groupTrackPreviewsItsDownloadedPackageAndIsPickedAsResult25() throws Exception {
        MusicLibActivity lib = Robolectric.buildActivity(MusicLibActivity.class).setup().get();
        MusicLibDetailActivity detail = openGroup(lib, "Chill");

        MusicListAdapter2.ViewHolder track = row(detail, "Paper Moon");
        // The package's md5 names its directory under BGM_DIR.
        String md5 = item(detail, track).getPackagemd5();
        track.switchButton.performClick();
        // The newest player belongs to this preview.
        TestBackend.waitUntil(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        // the package was fetched and unpacked where the screens look for it, and its music.aac plays
        File aac = new File(AppConfig.BGM_DIR + md5 + "/music.aac");
        assertEquals(DataSource.toDataSource(aac.getPath()), players.get(players.size() - 1).getDataSource());
        // The unpacked music.aac holds the track's name, which tells it apart from another track's
        // file.
        assertEquals("Paper Moon", new String(Files.readAllBytes(aac.toPath()), "UTF-8"));
        assertTrue(new File(AppConfig.BGM_DIR + md5, "music.cmb").exists());

        // The row is looked up again because the list may have rebound its views.
        row(detail, "Paper Moon").videoButton.performClick();
        // Checked without waiting: the package is already local, so the pick finishes at once.
        assertTrue(detail.isFinishing());
        assertEquals(25, shadowOf(detail).getResultCode());
        Intent picked = shadowOf(detail).getResultIntent();
        MusicFileInfo info = (MusicFileInfo) picked.getSerializableExtra("fileinfoparam");
        MusicListItem music = new Gson().fromJson(info.getMusicjson(), MusicListItem.class);
        assertEquals(103, music.getMusicid());
        // The pick points at the same unpacked music.aac that the preview played.
        assertEquals(aac, new File(AppConfig.BGM_DIR + music.getPackagemd5() + "/music.aac"));
        assertTrue(info.getProjectName().startsWith("Paper Moon_"));
        // The default of 0 here is not the expected value, so -1 must be put in the result.
        assertEquals(-1, picked.getIntExtra("topicid", 0));

        // the library passes the pick on to its own caller
        shadowOf(lib).receiveResult(new Intent(lib, MusicLibDetailActivity.class), 25, picked);
        assertTrue(lib.isFinishing());
        assertEquals(25, shadowOf(lib).getResultCode());
        assertEquals(info.getMusicjson(), ((MusicFileInfo) shadowOf(lib).getResultIntent().getSerializableExtra("fileinfoparam")).getMusicjson());
    }

    @Test
    public void halfUnpackedPackageIsFetchedAgainBeforeItIsPicked() throws Exception {
        MusicLibActivity lib = Robolectric.buildActivity(MusicLibActivity.class).setup().get();
        MusicLibDetailActivity detail = openGroup(lib, "Chill");
        MusicListAdapter2.ViewHolder track = row(detail, "Night Drive");
        // an earlier unpack left music.aac alone
        File dir = new File(AppConfig.BGM_DIR + item(detail, track).getPackagemd5());
        dir.mkdirs();
        new File(dir, "music.cmb").delete();
        // These bytes differ from the track name, so the check below proves music.aac was written
        // again.
        Files.write(new File(dir, "music.aac").toPath(), "partial".getBytes("UTF-8"));

        // Picking must notice the missing music.cmb and fetch the package again before finishing.
        track.videoButton.performClick();
        TestBackend.waitUntil(detail::isFinishing);
        assertEquals("Night Drive", new String(Files.readAllBytes(new File(dir, "music.aac").toPath()), "UTF-8"));
        assertTrue(new File(dir, "music.cmb").exists());
    }

    @Test
    public void failedDownloadRestoresTheRowAndClosesTheDialogWithoutAPick() {
        MusicLibActivity lib = Robolectric.buildActivity(MusicLibActivity.class).setup().get();
        MusicLibDetailActivity detail = openGroup(lib, "Chill");
        // With the server down, every download below fails.
        backend.server.stop();

        MusicListAdapter2.ViewHolder preview = row(detail, "Slow Tide");
        preview.switchButton.performClick();
        // The preview button hides while its download runs.
        assertEquals(View.INVISIBLE, preview.switchButton.getVisibility());
        TestBackend.waitUntil(() -> row(detail, "Slow Tide").switchButton.getVisibility() == View.VISIBLE);
        // The failure restores the row: the button is shown again and the loading image is gone.
        assertEquals(View.GONE, row(detail, "Slow Tide").loadingImage.getVisibility());

        row(detail, "Night Drive").videoButton.performClick();
        // Picking a track that is not yet downloaded shows a DownloadDialog while it fetches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog && dialog.isShowing());
        TestBackend.waitUntil(() -> !dialog.isShowing());
        // No player may be left playing after the failed download.
        assertTrue(players.isEmpty() || players.get(players.size() - 1).getState() != ShadowMediaPlayer.State.STARTED);
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).getResultIntent());
    }
}
