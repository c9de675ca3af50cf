/*
 * Searches users by part of a name, follows the single hit from its row, and confirms the follow
 * through the API. The row's button must change to the followed text. After that, the searching
 * user's attention list must contain the followed user.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FansInfo;
import com.lorleria.muse.net.data.FansParam;
import com.lorleria.muse.server.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("searcher");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void searchFindsAUserWhoCanBeFollowed() {
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search_user);
        final ListView list = search.findViewById(R.id.lv_search_user);
        box.setText("bru");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the search reply; bru must match exactly one user.
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 1);

        // getView builds the row the list would show at position 0, so its name and follow button
        // can be checked and clicked directly.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bruno", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        final TextView follow = row.findViewById(R.id.tv_follow);
        follow.performClick();
        TestBackend.waitUntil(() -> search.getString(R.string.followed).contentEquals(follow.getText()));

        FansParam param = new FansParam();
        param.setTarget_userid(backend.user.getUserid());
        // Requests the attention list of the user the backend was started with, beginning at
        // context 0, in pages of 20.
        param.setContext("0");
        param.setPagesize(20);
        // the button turns before the follow request is answered
        final List<FansInfo> attention = new ArrayList<>();
        // Each poll sends a fresh request and collects its entries; the wait ends as soon as any
        // followed user comes back.
        TestBackend.waitUntil(() -> {
            List<FansInfo> data = TestBackend.await(ApiManager.getInstance().getAttention(param)).getData();
            if (data != null) attention.addAll(data);
            return !attention.isEmpty();
        });
        assertEquals(2, attention.get(0).getUserinfo().getUserid());
    }
}
