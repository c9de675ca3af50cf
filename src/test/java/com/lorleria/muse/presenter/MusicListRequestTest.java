/*
 * Checks that the home presenter's feed request for event 401 delivers that event's tracks from
 * the test backend, which is started and signed in before each test. The shared callback records
 * every delivered track id and ready code. The test waits on the complete codes, because
 * completion is what marks the request as finished.
 */
package com.lorleria.muse.presenter;

import static org.junit.Assert.assertEquals;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.presenter2.HomePresenter;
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
public class MusicListRequestTest {
    private TestBackend backend;
    /**
     * Filled by onRequestComplete; the test polls this list, not readyCodes, so a request that
     * ends without any list still stops the wait.
     */
    private final List<Integer> completes = new ArrayList<>();
    private final List<Integer> readyCodes = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();

    private final MusicListCallback callback = new MusicListCallback() {
        @Override
        public void onMusicListReady(List<MusicListItem> list, int code) {
            // Ids are appended in delivery order, so the assertion also checks the order of the
            // tracks.
            for (MusicListItem m : list) ids.add(m.getMusicid());
            readyCodes.add(code);
        }

        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestComplete(int code) {
            completes.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Starts the server and signs in under this openid; tearDown stops it again so each test
        // begins with a fresh server and session.
        backend = TestBackend.start("home-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void eventFeedListsTheEventsTracks() {
        new HomePresenter(RuntimeEnvironment.getApplication()).requestFeed(401, 0, callback);
        TestBackend.waitUntil(() -> !completes.isEmpty());
        assertEquals(List.of(10002), readyCodes);
        assertEquals(List.of(101, 105), ids);
    }
}
