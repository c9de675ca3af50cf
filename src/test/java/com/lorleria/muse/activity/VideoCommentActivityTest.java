/*
 * Opens VideoCommentActivity for video 901 by user 1 against the commenter backend. The tests
 * check that a sent comment reaches the server, shows when the screen is reopened and can be
 * reported from the long-press menu. They also check that the first page is listed once and the
 * send button follows the text, and that a comment the server refuses or cannot take is added,
 * then removed, with no CommentEvent. The last test checks that a failed list load still hides the
 * loading view.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.dialog.BottomDialogFragment;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoCommentItemInfo;
import com.lorleria.muse.net.data.VideoCommentParam;
import com.lorleria.muse.net.data.VideoCommentSubmitParam;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.rxbus.CommentEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.server.TestBackend;
import com.lorleria.muse.view.widget.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class VideoCommentActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("commenter");
    }

    @After
    public void tearDown() {
        // One test routes the IO scheduler to a TestScheduler; without this reset, later tests'
        // requests would wait forever.
        RxJavaPlugins.reset();
        backend.stop();
    }

    private static VideoCommentActivity open() {
        VideoInfo video = new VideoInfo();
        video.setVideoid(901);
        UserInfo author = new UserInfo();
        author.setUserid(1);
        video.setUserinfo(author);
        // The screen reads the video, with its id and author, from the videoiteminfo extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class)
                .putExtra("videoiteminfo", video);
        return Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentIsSubmittedListedAndReported() {
        VideoCommentActivity comments = open();
        ((EditText) comments.findViewById(R.id.et_activity_playercomment_comment)).setText("nice one");
        comments.findViewById(R.id.tv_activity_playercomment_comment_send).performClick();
        // Asks the comments API directly, for a first page of 20, until the server lists the sent
        // comment.
        VideoCommentParam param = new VideoCommentParam();
        param.setVideoid(901);
        param.setPagesize(20);
        param.setContext("0");
        TestBackend.waitUntil(() -> !TestBackend.await(ApiManager.getInstance().getVideoComments(param)).getData().isEmpty());

        // A fresh screen loads the list from the server, including the new comment.
        VideoCommentActivity reopened = open();
        ListView list = reopened.findViewById(R.id.lv_activity_playercomment_listview);
        // More than two means at least one comment besides the header and the footer.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() > 2);
        // Position 1 is the first row after the header, which is the newest comment.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("nice one", ((TextView) row.findViewById(R.id.tv_playercomment_content)).getText().toString());

        // long press opens the menu; its first item reports the comment
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        // Running the main looper's queue lets the menu's fragment be added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        BottomDialogFragment menu = (BottomDialogFragment) reopened.getSupportFragmentManager().findFragmentByTag("commentactivity");
        menu.getView().findViewById(R.id.item_0).performClick();
        TestBackend.waitUntil(() -> !backend.server.getStore().records("report").isEmpty());
        // Exactly one report, so the tap sent it only once.
        assertEquals(1, backend.server.getStore().records("report").size());
    }

    @Test
    public void firstPageIsListedOnceAndSendShowsOnlyWithText() {
        // Two comments are stored through the API before the screen opens, oldest first.
        for (String text : new String[]{"so smooth", "second take"}) {
            VideoCommentSubmitParam param = new VideoCommentSubmitParam();
            param.setVideoid(901);
            param.setVideo_userid(1);
            param.setCommentcontent(text);
            TestBackend.await(ApiManager.getInstance().submitVideoComment(param));
        }
        // requests wait until the test lets them go, so the list lays out while the first page is loading
        TestScheduler network = new TestScheduler();
        // From here on, every request subscribed on the IO scheduler runs only when triggerActions
        // is called.
        RxJavaPlugins.setIoSchedulerHandler(s -> network);
        VideoCommentActivity comments = open();
        XListView list = comments.findViewById(R.id.lv_activity_playercomment_listview);
        // the footer folds once the page after the first is answered with 202 (no more)
        View footer = list.getFooterView().findViewById(R.id.xlistview_footer_content);
        TestBackend.waitUntil(() -> {
            // Each poll releases whatever requests are queued, including the next page's request
            // once the first page is shown.
            network.triggerActions();
            return footer.getLayoutParams().height == 0;
        });
        // header, the two comments, footer
        assertEquals(4, list.getAdapter().getCount());
        // Newest first: the later submission is listed above the earlier one.
        assertEquals("second take", ((VideoCommentItemInfo) list.getItemAtPosition(1)).getCommentcontent());
        assertEquals("so smooth", ((VideoCommentItemInfo) list.getItemAtPosition(2)).getCommentcontent());

        View send = comments.findViewById(R.id.tv_activity_playercomment_comment_send);
        EditText box = comments.findViewById(R.id.et_activity_playercomment_comment);
        // An empty box hides send, and any text shows it.
        assertEquals(View.INVISIBLE, send.getVisibility());
        box.setText("nice");
        assertEquals(View.VISIBLE, send.getVisibility());
        box.setText("");
        assertEquals(View.INVISIBLE, send.getVisibility());
    }

    @Test
    public void commentTheServerDoesNotStoreIsTakenBackAndNotAnnounced() {
        List<CommentEvent> announced = new ArrayList<>();
        // Collects every CommentEvent posted while the test runs; it is disposed at the end so
        // later tests do not feed it.
        Disposable bus = RxBus.getInstance().register(CommentEvent.class, announced::add);
        VideoCommentActivity comments = open();
        View loading = comments.findViewById(R.id.fl_activitycomment_loading_layout);
        // The first list load must end before rows are counted.
        TestBackend.waitUntil(() -> loading.getVisibility() == View.GONE);
        ListView list = comments.findViewById(R.id.lv_activity_playercomment_listview);
        EditText box = comments.findViewById(R.id.et_activity_playercomment_comment);
        View send = comments.findViewById(R.id.tv_activity_playercomment_comment_send);

        // the server refuses a blank comment; then it can't be reached at all
        for (String text : new String[]{"   ", "nice one"}) {
            box.setText(text);
            send.performClick();
            // Three rows right after send: the comment is shown at once, between header and
            // footer, before the server answers.
            assertEquals(3, list.getAdapter().getCount());
            // It is removed again once the request fails, leaving the header and the footer.
            TestBackend.waitUntil(() -> list.getAdapter().getCount() == 2);
            backend.server.stop();
        }
        // Neither failed send may be announced on the bus.
        assertTrue(announced.isEmpty());
        bus.dispose();
    }

    @Test
    public void failedCommentListEndsTheLoadingView() {
        // Stopped before opening, so the first list request fails.
        backend.server.stop();
        VideoCommentActivity comments = open();
        View loading = comments.findViewById(R.id.fl_activitycomment_loading_layout);
        // The failure must still hide the loading view.
        TestBackend.waitUntil(() -> loading.getVisibility() == View.GONE);
    }
}
