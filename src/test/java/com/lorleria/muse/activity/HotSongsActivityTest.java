/*
 * Opens HotSongsActivity for music 101 against the hot-songs backend and waits for its title
 * before each check. The tests cover the singer and the video list of the first fragment, play and
 * pause of the preview on the shadow media player, the shoot result with code 37, and that leaving
 * while playing ends the player. setUp reuses the music library test's storage, download and
 * player setup, so players lists every player the screen creates, in order.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** A music's page against the server replacement: its detail, the hottest videos made with it, preview and shoot. */
@RunWith(RobolectricTestRunner.class)
public class HotSongsActivityTest {
    private TestBackend backend;
    /**
     * Filled by the create listener; index 0 is the screen's first player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("hot-songs");
        MusicLibActivityTest.downloadsAndPlayers(players);
        // shoot asks the upload service (bound as a phone would) whether a video is publishing
        TestBackend.bindUploadService();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static ActivityController<HotSongsActivity> open() {
        // MUSIC_ID selects which music the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotSongsActivity.class).putExtra("MUSIC_ID", 101);
        ActivityController<HotSongsActivity> controller = Robolectric.buildActivity(HotSongsActivity.class, intent).setup();
        TextView title = controller.get().findViewById(R.id.tv_title);
        // The title is set once the detail arrives, so later checks see loaded data.
        TestBackend.waitUntil(() -> "Summer Rain".equals(title.getText().toString()));
        return controller;
    }

    @Test
    public void showsTheMusicAndItsVideos() {
        ActivityController<HotSongsActivity> controller = open();
        HotSongsActivity screen = controller.get();
        assertEquals("Lumen", ((TextView) screen.findViewById(R.id.tv_singer)).getText().toString());

        // videos 901 and 903 use music 101
        View list = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // At least the two videos must be listed; the count is polled because they load
        // asynchronously.
        TestBackend.waitUntil(() -> ((RecyclerView) list).getAdapter().getItemCount() >= 2);
        // leaving without playing
        controller.pause().stop().destroy();
    }

    @Test
    public void previewPlaysAndPausesThenShootReturnsTheMusic() {
        ActivityController<HotSongsActivity> controller = open();
        HotSongsActivity screen = controller.get();
        screen.findViewById(R.id.iv_play).performClick();
        // Starting waits on the download and on preparing, hence the polling; the later toggles
        // are checked at once.
        TestBackend.waitUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        screen.findViewById(R.id.iv_play).performClick();
        // Each tap toggles the same first player: pause, then start again.
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        screen.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // shoot stops the preview and returns the unpacked music
        screen.findViewById(R.id.iv_shoot).performClick();
        TestBackend.waitUntil(screen::isFinishing);
        // Shoot pauses the preview rather than stopping or releasing it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        assertEquals(37, shadowOf(screen).getResultCode());
        MusicFileInfo info = (MusicFileInfo) shadowOf(screen).getResultIntent().getSerializableExtra("fileinfoparam");
        // The result's music JSON must carry this screen's music id.
        assertTrue(info.getMusicjson().contains("\"musicid\":101"));
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingWhilePlayingStopsThePreview() {
        ActivityController<HotSongsActivity> controller = open();
        controller.get().findViewById(R.id.iv_play).performClick();
        TestBackend.waitUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // a call the player can't take in its state fails, as MediaPlayer's IllegalStateException would
        players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        controller.pause().stop().destroy();
        // END is reached only through release, so leaving must release the player, not just pause
        // it.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
