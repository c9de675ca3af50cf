/*
 * Checks the received-likes screen. The owner publishes a video, a second account likes it, and
 * the owner signs back in. The first data row must then carry the liker's nickname. The like is
 * sent between signing in as the liker and signing back in as the owner, and the screen is opened
 * only after that switch back.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.PublishParam;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.net.data.VideoLikeParam;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PraiseActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("owner");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void receivedLikesListTheUserWhoLikedTheVideo() {
        PublishParam publish = new PublishParam();
        publish.setVideodesc("mine");
        VideoInfo video = TestBackend.await(ApiManager.getInstance().publishVideo(publish)).getData();

        UserInfo liker = TestBackend.signIn("liker");
        VideoLikeParam like = new VideoLikeParam();
        like.setVideoid(video.getVideoid());
        // The liked video belongs to the user the backend was started with, so that user's id goes
        // with the video id.
        like.setVideo_userid(backend.user.getUserid());
        like.setOper(1);
        TestBackend.await(ApiManager.getInstance().likeVideo(like));
        TestBackend.signIn("owner");

        PraiseActivity praise = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        ListView list = praise.findViewById(R.id.xListView);
        // Header and footer views count in the adapter, so the list holds data only once its count
        // exceeds both together.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row comes right after the headers, at position getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(liker.getNickname(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
