/*
 * Drives the home screen's square tab against a TestBackend and checks where its cards lead. A
 * recommended video opens the recommend player on that video, and a swipe moves the player to a
 * different video. The topic and hot-song cards start their own screens. The player fetches its
 * own list when none is cached, and closing it finishes with RESULT_OK. squareList is the step the
 * first two tests share: it clicks the tab, waits for the ChoicenessFragment to appear, then waits
 * for the adapter's first data. Clicks are checked through the intents the shadow activity
 * records, not through a running second screen.
 */
package com.lorleria.muse.fragment;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.RecommendPlayerActivity;
import com.lorleria.muse.adpater.ChoicenessAdapter;
import com.lorleria.muse.cache.SelectedVideoCache;
import com.lorleria.muse.net.data.SelectedData;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.server.TestBackend;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ChoicenessFragmentTest {

    /**
     * A new instance is started before each test and stopped after it.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("square-viewer");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the id of the video the player shows now, from the "video_list_item" parcelable in the
     * current page fragment's arguments. If no page is current, the chained call throws a
     * NullPointerException, so callers wait for getCurrentFragment to be non-null first.
     */
    private static int shownVideo(RecommendListFragment recommend) {
        VideoListData item = recommend.getCurrentFragment().getArguments().getParcelable("video_list_item");
        return item.getVideoinfo().getVideoid();
    }

    /** The square's list on the home's square tab, once its first page is in. */
    static RecyclerView squareList(HomeActivity home) {
        home.findViewById(R.id.tv_fragment_home_topic).performClick();
        // The one-element array carries the fragment out of the lambda, since a lambda can only
        // capture effectively final locals. The lookup is polled because the fragment may not be
        // in the manager right after the click.
        final ChoicenessFragment[] choiceness = new ChoicenessFragment[1];
        TestBackend.waitUntil(() -> (choiceness[0] = find(home.getSupportFragmentManager().getFragments(), ChoicenessFragment.class)) != null);
        RecyclerView list = choiceness[0].getView().findViewById(R.id.recyclerView);
        // Returning only once the adapter holds data lets callers bind positions without meeting
        // an empty list.
        TestBackend.waitUntil(() -> !((ChoicenessAdapter) list.getAdapter()).getData().isEmpty());
        return list;
    }

    @Test
    public void choicenessListShowsVideosAndARecommendedVideoPlaysBySwipe() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = squareList(home);
        ChoicenessAdapter adapter = (ChoicenessAdapter) list.getAdapter();
        // the first page holds one recommended video; the list's load-ahead brings the next ones the player swipes to
        TestBackend.waitUntil(() -> adapter.getData().stream().filter(d -> d.getItemType() == SelectedData.TYPE_RECOMMEND_VIDEO).count() > 1);

        // Picks the first recommended-video row that carries video info. The loop stops as soon as
        // position is set, and the assert fails the test if no such row exists.
        int position = -1;
        for (int i = 0; i < adapter.getData().size() && position < 0; i++) {
            SelectedData item = adapter.getData().get(i);
            if (item.getItemType() == SelectedData.TYPE_RECOMMEND_VIDEO && item.getVideoinfo() != null) position = i;
        }
        assertTrue(position >= 0);
        int videoId = adapter.getData().get(position).getVideoinfo().getVideoid();
        // Creating and binding a holder by hand gives a clickable view for the chosen position,
        // whether or not the list has laid that row out.
        com.chad.library.adapter.base.BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();

        // The card starts the player with startActivityForResult, so the for-result accessor is
        // read. Its video_id extra must be the card's video, with 0 if the extra is missing.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecommendPlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(videoId, open.getIntExtra("video_id", 0));

        // The player is built from the exact intent the card produced, so it gets the same extras.
        FragmentActivity player = Robolectric.buildActivity(RecommendPlayerActivity.class, open).setup().get();
        RecommendListFragment recommend = find(player.getSupportFragmentManager().getFragments(), RecommendListFragment.class);
        VerticalViewPager pager = recommend.getView().findViewById(R.id.vvp_activityvideoplayer_vviewpager);
        // More than one page is needed so there is a neighbour to swipe to. The first page shown
        // must be the clicked video.
        TestBackend.waitUntil(() -> pager.getAdapter().getCount() > 1 && recommend.getCurrentFragment() != null);
        assertEquals(videoId, shownVideo(recommend));

        // Moves one page ahead, or one back when the current page is the last. For example,
        // current 2 with count 3 fails 3 < 3 and goes to 1.
        int next = pager.getCurrentItem() + 1 < pager.getAdapter().getCount() ? pager.getCurrentItem() + 1 : pager.getCurrentItem() - 1;
        pager.setCurrentItem(next);
        // The swipe counts once the new current page is visible to the user. Its video must differ
        // from the clicked one.
        TestBackend.waitUntil(() -> recommend.getCurrentFragment() != null && recommend.getCurrentFragment().getUserVisibleHint());
        assertTrue(shownVideo(recommend) != videoId);
    }

    @Test
    public void topicListAndHotSongCardsOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = squareList(home);
        ChoicenessAdapter adapter = (ChoicenessAdapter) list.getAdapter();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            int type = adapter.getData().get(i).getItemType();
            // Only the all-topic and music cards are clicked and every other row type is skipped,
            // so opened records them in list order.
            if (type != SelectedData.TYPE_ALL_TOPIC && type != SelectedData.TYPE_MUSIC) continue;
            com.chad.library.adapter.base.BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            holder.itemView.performClick();
            // Each click's intent is read right after that click. It is recorded as short class
            // name plus the MUSIC_ID extra, which is 0 when absent, as for the topic screen.
            Intent open = shadowOf(home).getNextStartedActivity();
            opened.add(open.getComponent().getShortClassName() + ":" + open.getIntExtra("MUSIC_ID", 0));
        }
        // Exactly one card of each kind is expected, the topic list before the hot song, and the
        // hot song carries music 102.
        assertEquals(List.of(".activity.TotalTopicActivity:0", ".activity.HotSongsActivity:102"), opened);
    }

    @Test
    public void recommendPlayerWithNoCachedListLoadsItAndCloses() {
        // nothing cached yet (as after the process was restarted) and a video id the list does not hold
        SelectedVideoCache.setSelectedRes(null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecommendPlayerActivity.class).putExtra("video_id", -1);
        FragmentActivity player = Robolectric.buildActivity(RecommendPlayerActivity.class, open).setup().get();
        RecommendListFragment recommend = find(player.getSupportFragmentManager().getFragments(), RecommendListFragment.class);
        VerticalViewPager pager = recommend.getView().findViewById(R.id.vvp_activityvideoplayer_vviewpager);
        // At least one page shows that the player loaded a list itself, since the cache was
        // cleared and no entry holds id -1.
        TestBackend.waitUntil(() -> pager.getAdapter().getCount() > 0);

        // Closing through the fragment's button must finish the host activity with RESULT_OK.
        recommend.getView().findViewById(R.id.imbtn_fragment_videoplayer_close).performClick();
        // waiting runs the looper, so the click's debounce is lifted before the next test
        TestBackend.waitUntil(player::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }
}
