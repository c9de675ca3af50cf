/*
 * Drives the Observable-returning ApiManager against a TestBackend, blocking on each call with
 * TestBackend.await. One test posts a comment on video 902. The comment must come back first in
 * that video's comments, by the backend's user, and the video's comment count must rise by one.
 * The other test follows the author of video 901. The follow must appear in the author's fans, the
 * user's attention list and the video's isfocus flag; after an unfollow the fans list must be
 * empty. The helpers video and users hold the request setup both tests repeat.
 */
package com.lorleria.muse.net;

import static com.lorleria.muse.server.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.net.data.FansInfo;
import com.lorleria.muse.net.data.FansParam;
import com.lorleria.muse.net.data.FansRes;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.VideoCommentItemInfo;
import com.lorleria.muse.net.data.VideoCommentParam;
import com.lorleria.muse.net.data.VideoCommentRes;
import com.lorleria.muse.net.data.VideoCommentSubmitParam;
import com.lorleria.muse.net.data.VideoGetParam;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestVideoApplication.class)
public class ApiManagerTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("social-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Fetches one video by id and blocks until it arrives. It is called again after a change to
     * read fresh counts.
     */
    private VideoInfo video(int id) {
        VideoGetParam param = new VideoGetParam();
        param.setVideoid(id);
        return await(ApiManager.getInstance().getVideo(param)).getData();
    }

    /**
     * Lists user ids from a fans-style call for the target user, taking the first page of up to 20
     * from context "0". A null data list gives an empty result, which lets the unfollow check see
     * no fans rather than throw.
     */
    private List<Integer> users(Function<FansParam, Observable<FansRes>> call, int target) {
        FansParam param = new FansParam();
        param.setTarget_userid(target);
        param.setPagesize(20);
        param.setContext("0");
        List<Integer> ids = new ArrayList<>();
        List<FansInfo> data = await(call.apply(param)).getData();
        if (data != null) for (FansInfo f : data) ids.add(f.getUserinfo().getUserid());
        return ids;
    }

    @Test
    public void submittedCommentShowsInTheVideosComments() {
        VideoInfo info = video(902);
        VideoCommentSubmitParam submit = new VideoCommentSubmitParam();
        submit.setVideoid(info.getVideoid());
        submit.setVideo_userid(info.getUserinfo().getUserid());
        submit.setCommentcontent("great steps");
        // The submit must return status 1.
        assertEquals(1, await(ApiManager.getInstance().submitVideoComment(submit)).getCode());

        VideoCommentParam list = new VideoCommentParam();
        list.setVideoid(info.getVideoid());
        list.setPagesize(20);
        list.setContext("0");
        VideoCommentRes res = await(ApiManager.getInstance().getVideoComments(list));
        // The new comment is expected at index 0 of the first page.
        VideoCommentItemInfo first = res.getData().get(0);
        assertEquals("great steps", first.getCommentcontent());
        assertEquals(backend.user.getUserid(), first.getUserinfo().getUserid());
        // info was read before the submit, so its count plus one must equal a fresh read of the
        // same video.
        assertEquals(info.getCommentnum() + 1, video(902).getCommentnum());
    }

    @Test
    public void followShowsInFansAndAttentionUntilUnfollowed() {
        int me = backend.user.getUserid();
        int author = video(901).getUserinfo().getUserid();
        FollowParam follow = new FollowParam();
        follow.setFocus_userid(author);
        // Oper 1 follows; the same param with oper 2 below unfollows.
        follow.setOper(1);
        assertEquals(1, await(ApiManager.getInstance().followUser(follow)).getCode());
        assertEquals(List.of(me), users(ApiManager.getInstance()::getFans, author));
        assertEquals(List.of(author), users(ApiManager.getInstance()::getAttention, me));
        // The video's author info must now report isfocus 1 for the user who followed.
        assertEquals(1, video(901).getUserinfo().getIsfocus());

        follow.setOper(2);
        await(ApiManager.getInstance().followUser(follow));
        // After the unfollow, the author's fans list must be empty, whether the server sends an
        // empty list or none.
        assertTrue(users(ApiManager.getInstance()::getFans, author).isEmpty());
    }
}
