/*
 * Exercises one category presenter in two stages: it loads the music groups, then requests one
 * group's tracks twice. The group list must come back in the order Hot, Dance, Chill, and the
 * Dance id taken from it drives both track requests. The two requests answer 10002 and then 10001.
 * Every item on the second page must list Dance among its groups.
 */
package com.lorleria.muse.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.callback.MusicGroupCallback;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.net.data.MusicGroupData;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestVideoApplication.class)
public class CategoryPresenterTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("category-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void musicGroupsAndAGroupsTracks() {
        CategoryPresenter presenter = new CategoryPresenter(RuntimeEnvironment.getApplication());
        final List<MusicGroupData> groups = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        presenter.loadCategories(new MusicGroupCallback() {
            @Override
            public void onMusicGroupsReady(List<MusicGroupData> list, int code) {
                groups.addAll(list);
                codes.add(code);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestComplete(int code) {
            }
        });
        // Waits on codes, not groups, so an empty group list still ends the wait and then fails
        // the name check.
        TestBackend.waitUntil(() -> !codes.isEmpty());
        List<String> names = new ArrayList<>();
        for (MusicGroupData g : groups) names.add(g.getName());
        assertEquals(List.of("Hot", "Dance", "Chill"), names);

        final List<List<MusicListItem>> pages = new ArrayList<>();
        final List<Integer> pageCodes = new ArrayList<>();
        MusicListCallback tracks = new MusicListCallback() {
            @Override
            public void onMusicListReady(List<MusicListItem> list, int code) {
                pages.add(list);
                pageCodes.add(code);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestComplete(int code) {
            }
        };
        // Index 1 is Dance, which relies on the order asserted just above.
        int dance = groups.get(1).getMusicgroupid();
        // Both calls pass the same arguments yet get different codes (10002, then 10001), so the
        // presenter carries state between them. Each wait on pages.size() finishes one request
        // before the next one starts.
        presenter.loadCategoryVideos(dance, 0, 0, tracks);
        TestBackend.waitUntil(() -> pages.size() == 1);
        presenter.loadCategoryVideos(dance, 0, 0, tracks);
        TestBackend.waitUntil(() -> pages.size() == 2);
        assertEquals(List.of(10002, 10001), pageCodes);
        List<Integer> ids = new ArrayList<>();
        for (MusicListItem m : pages.get(1)) {
            ids.add(m.getMusicid());
            boolean inGroup = false;
            // Any of the item's groups carrying the Dance id sets inGroup, and |= keeps it true
            // once found.
            for (MusicGroupData g : m.getMusicgroup_list()) inGroup |= g.getMusicgroupid() == dance;
            assertTrue(inGroup);
        }
        // Only the second page is checked here; it holds the three tracks 101, 104 and 105 in that
        // order.
        assertEquals(List.of(101, 104, 105), ids);
    }
}
