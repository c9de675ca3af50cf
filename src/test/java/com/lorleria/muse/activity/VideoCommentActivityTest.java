package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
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
import com.lorleria.muse.net.data.VideoCommentParam;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCommentActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("commenter");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static VideoCommentActivity open() {
        VideoInfo video = new VideoInfo();
        video.setVideoid(901);
        UserInfo author = new UserInfo();
        author.setUserid(1);
        video.setUserinfo(author);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class)
                .putExtra("videoiteminfo", video);
        return Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentIsSubmittedListedAndReported() {
        VideoCommentActivity comments = open();
        ((EditText) comments.findViewById(R.id.et_activity_playercomment_comment)).setText("nice one");
        comments.findViewById(R.id.tv_activity_playercomment_comment_send).performClick();
        VideoCommentParam param = new VideoCommentParam();
        param.setVideoid(901);
        param.setPagesize(20);
        param.setContext("0");
        TestBackend.waitUntil(() -> !TestBackend.await(ApiManager.getInstance().getVideoComments(param)).getData().isEmpty());

        VideoCommentActivity reopened = open();
        ListView list = reopened.findViewById(R.id.lv_activity_playercomment_listview);
        TestBackend.waitUntil(() -> list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("nice one", ((TextView) row.findViewById(R.id.tv_playercomment_content)).getText().toString());

        // long press opens the menu; its first item reports the comment
        list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        BottomDialogFragment menu = (BottomDialogFragment) reopened.getSupportFragmentManager().findFragmentByTag("commentactivity");
        menu.getView().findViewById(R.id.item_0).performClick();
        TestBackend.waitUntil(() -> !backend.server.getStore().records("report").isEmpty());
        assertEquals(1, backend.server.getStore().records("report").size());
    }
}
