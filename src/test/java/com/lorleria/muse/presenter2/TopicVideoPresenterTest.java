/*
 * Loads one topic's detail and then its videos through the same presenter against the test
 * backend. The detail for topic 301 must carry the title "Rain dance" and event id 401. The video
 * request must return only videos of that topic, in the order 905, 903, 901.
 */
package com.lorleria.muse.presenter2;

import static org.junit.Assert.assertEquals;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.callback.TopicDetailCallback;
import com.lorleria.muse.callback.VideoListCallback;
import com.lorleria.muse.net.data.TopicDetailRes;
import com.lorleria.muse.net.data.VideoListData;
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
public class TopicVideoPresenterTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("topic-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void topicDetailAndItsNewestVideos() {
        TopicVideoPresenter presenter = new TopicVideoPresenter(RuntimeEnvironment.getApplication());
        // The one-element array lets the anonymous callback hand the detail back; the wait below
        // ends once it is non-null.
        final TopicDetailRes[] detail = new TopicDetailRes[1];
        final List<Integer> codes = new ArrayList<>();
        presenter.loadTopicDetail(301, new TopicDetailCallback() {
            @Override
            public void onTopicDetailReady(TopicDetailRes data, int code) {
                detail[0] = data;
                codes.add(code);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestComplete(int code) {
            }
        });
        TestBackend.waitUntil(() -> detail[0] != null);
        assertEquals(List.of(10002), codes);
        assertEquals("Rain dance", detail[0].getData().getTopictitle());
        assertEquals(401, detail[0].getData().getEventid());

        final List<Integer> ids = new ArrayList<>();
        // Every delivered item's topic id is checked as the list arrives, before its video id is
        // recorded.
        presenter.loadTopicVideos(301, 2, 0, new VideoListCallback() {
            @Override
            public void onVideoListReady(List<VideoListData> list, int code) {
                for (VideoListData d : list) {
                    assertEquals(301, d.getTopicinfo().getTopicid());
                    ids.add(d.getVideoinfo().getVideoid());
                }
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestComplete(int code) {
            }
        });
        // Ends on the first non-empty delivery; a delivery with an empty list would leave the wait
        // to time out.
        TestBackend.waitUntil(() -> !ids.isEmpty());
        assertEquals(List.of(905, 903, 901), ids);
    }
}
