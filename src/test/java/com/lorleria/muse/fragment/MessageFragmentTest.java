/*
 * Checks the message page against a TestBackend, end to end. The author publishes a video and a
 * second user comments on it. After signing back in as the author, the home screen's message list
 * must show that comment with the commenter's name, the reply-your-video label and the comment
 * text. Tapping the row's middle area points the page's comment box at the commenter. Sending from
 * the keyboard then posts a reply, which the server lists first among the video's comments, marked
 * as answering the commenter.
 */
package com.lorleria.muse.fragment;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.adpater.MessageAdapter;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.PublishParam;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoCommentItemInfo;
import com.lorleria.muse.net.data.VideoCommentParam;
import com.lorleria.muse.net.data.VideoCommentSubmitParam;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * backend.user supplies the id given as the video's owner when the comment is submitted.
     */
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("author");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void messagePageListsACommentOnTheUsersVideoAndRepliesInline() {
        PublishParam publish = new PublishParam();
        publish.setVideodesc("mine");
        // The video is published before switching to the commenter; the comment below targets this
        // video's id.
        VideoInfo video = TestBackend.await(ApiManager.getInstance().publishVideo(publish)).getData();
        UserInfo commenter = TestBackend.signIn("commenter");
        VideoCommentSubmitParam comment = new VideoCommentSubmitParam();
        comment.setVideoid(video.getVideoid());
        comment.setVideo_userid(backend.user.getUserid());
        comment.setCommentcontent("nice song");
        TestBackend.await(ApiManager.getInstance().submitVideoComment(comment));
        // Switches back so the message page loads for the video's owner, whose list should hold
        // the comment.
        TestBackend.signIn("author");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.showMessagePage();
        // The one-element array carries the found fragment out of the polling lambda, which can
        // only capture effectively final locals.
        final MessageFragment[] messages = new MessageFragment[1];
        TestBackend.waitUntil(() -> (messages[0] = find(home.getSupportFragmentManager().getFragments(), MessageFragment.class)) != null);
        RecyclerView list = messages[0].getView().findViewById(R.id.rv_message);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // The list is filled asynchronously, so row 0 is read only after data arrives.
        TestBackend.waitUntil(() -> !adapter.getData().isEmpty());

        // Binding row 0 by hand yields the name, label and content views whose text is checked,
        // without relying on layout.
        BaseViewHolder row = (BaseViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals(commenter.getNickname(), ((TextView) row.getView(R.id.tv_name)).getText().toString());
        assertEquals(home.getString(R.string.reply_your_video), ((TextView) row.getView(R.id.tv_action_type)).getText().toString());
        assertEquals("nice song", ((TextView) row.getView(R.id.tv_content)).getText().toString());

        // The click must set the reply box's hint to "@" plus the commenter's nickname.
        row.getView(R.id.middleLayout).performClick();
        EditText reply = messages[0].getView().findViewById(R.id.et_comment);
        assertEquals("@" + commenter.getNickname(), reply.getHint().toString());
        reply.setText("thanks");
        // The editor's send action stands in for the keyboard's send key and posts the reply.
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        VideoCommentParam query = new VideoCommentParam();
        query.setVideoid(video.getVideoid());
        query.setContext("0");
        query.setPagesize(20);
        // The reply is posted asynchronously, so the comments are fetched again until there are
        // two: the original comment and the reply.
        TestBackend.waitUntil(() -> TestBackend.await(ApiManager.getInstance().getVideoComments(query)).getData().size() == 2);
        // The reply is expected at index 0, with reply_userinfo naming the commenter it answers.
        VideoCommentItemInfo answer = TestBackend.await(ApiManager.getInstance().getVideoComments(query)).getData().get(0);
        assertEquals("thanks", answer.getCommentcontent());
        assertEquals(commenter.getUserid(), answer.getReply_userinfo().getUserid());
    }
}
