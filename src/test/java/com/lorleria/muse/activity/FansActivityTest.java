/*
 * Robolectric tests of the fans and following lists against a test backend started for user
 * "fan-a". After following user 2 through the API, user 2's fans list shows fan-a first and
 * fan-a's following list shows Bruno first; with the server stopped, both screens show their
 * network error view.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("fan-a");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static <T extends Activity> ListView open(Class<T> type, int userId) {
        // Both activities take the id of the listed user in the userid extra; the helper returns
        // the list view of the opened screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("userid", userId);
        return Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.xListView);
    }

    private static String firstName(ListView list) {
        // More than two rows means the list has loaded, so position 1 holds an entry rather than
        // waiting on the request.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // position 0 is the list's pull-refresh header
        View row = list.getAdapter().getView(1, null, list);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void fansAndAttentionListsShowAFollow() {
        FollowParam follow = new FollowParam();
        follow.setFocus_userid(2);
        follow.setOper(1);
        // Follows user 2 with oper 1 and waits for the answer before either list is opened.
        TestBackend.await(ApiManager.getInstance().followUser(follow));

        assertEquals("fan-a", firstName(open(FansActivity.class, 2)));
        assertEquals("Bruno", firstName(open(AttentionActivity.class, backend.user.getUserid())));
    }

    @Test
    public void serverGoneShowsTheErrorPageInsteadOfTheSpinner() {
        backend.server.stop();

        for (Class<? extends Activity> type : Arrays.asList(FansActivity.class, AttentionActivity.class)) {
            // The error view is looked up from the root view, since it sits outside the list.
            View error = open(type, 2).getRootView().findViewById(R.id.layout_net_error);
            // Each screen in turn must replace its spinner with the shown error view.
            TestBackend.waitUntil(error::isShown);
        }
    }
}
