/*
 * Opens UserPageActivity for user id 2, with the backend started as "visitor", and checks the
 * first fragment's view. The nickname must become Bruno and the published-videos list must fill.
 * Tapping follow must flip the button to the followed label, raise the server's fan count by one,
 * and then show that count on the page. Each step polls with TestBackend.waitUntil because the
 * page loads and updates asynchronously.
 */
package com.lorleria.muse.personalpage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UserInfoParam;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPageActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("visitor");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anotherUsersPageShowsTheProfileAndVideosAndCanFollow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPageActivity.class).putExtra("userid", 2);
        UserPageActivity page = Robolectric.buildActivity(UserPageActivity.class, intent).setup().get();
        // All later views are looked up under the root of the first fragment.
        View root = page.getSupportFragmentManager().getFragments().get(0).getView();
        TextView name = root.findViewById(R.id.tv_nickname);
        TestBackend.waitUntil(() -> "Bruno".contentEquals(name.getText()));
        RecyclerView videos = root.findViewById(R.id.rv_my_publish);
        // The adapter is null-checked inside the wait so the poll does not throw before one is
        // set.
        TestBackend.waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() > 0);

        TextView fans = root.findViewById(R.id.tv_fans_num);
        UserInfoParam param = new UserInfoParam();
        param.setTarget_userid(2);
        // The fan count is read from the server before the tap, so the expected value does not
        // depend on the seeded data.
        int fansBefore = TestBackend.await(ApiManager.getInstance().getUserInfo(param)).getData().getFansnum();
        root.findViewById(R.id.tv_follow).performClick();
        TestBackend.waitUntil(() -> page.getString(R.string.followed).contentEquals(((TextView) root.findViewById(R.id.tv_follow)).getText()));
        // the button turns before the follow request is answered
        TestBackend.waitUntil(() -> TestBackend.await(ApiManager.getInstance().getUserInfo(param)).getData().getFansnum() == fansBefore + 1);
        // The page's fans text must equal the server's new count as a string; for example, 2
        // before the follow means "3" must be shown.
        int serverFans = fansBefore + 1;
        TestBackend.waitUntil(() -> String.valueOf(serverFans).contentEquals(fans.getText()));
    }
}
