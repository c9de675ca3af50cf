/*
 * Checks that asking for the videos of song 106, which has none, ends on the first page. The
 * complete code is 0, the ready callback fires once with 10001, and the delivered list is empty.
 */
package com.lorleria.muse.presenter2;

import static org.junit.Assert.assertEquals;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.callback.VideoListCallback;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestVideoApplication.class)
public class VideoListPresenterTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("song-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void songWithoutVideosGivesAnEmptyFirstPageAsTheEnd() {
        final List<Integer> completes = new ArrayList<>();
        final List<Integer> readyCodes = new ArrayList<>();
        final List<VideoListData> videos = new ArrayList<>();
        // The ready callback runs even for an empty list; recording its code lets the test tell an
        // empty page apart from no delivery at all.
        new VideoListPresenter(RuntimeEnvironment.getApplication()).loadVideoList(106, 7, 0, new VideoListCallback() {
            @Override
            public void onVideoListReady(List<VideoListData> list, int code) {
                videos.addAll(list);
                readyCodes.add(code);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestComplete(int code) {
                completes.add(code);
            }
        });
        // The wait is on completes because the expected list is empty, so waiting on videos would
        // never end.
        TestBackend.waitUntil(() -> !completes.isEmpty());
        assertEquals(List.of(0), completes);
        assertEquals(List.of(10001), readyCodes);
        assertEquals(0, videos.size());
    }
}
