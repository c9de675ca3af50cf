/*
 * Shows FoundFragment in a host activity against the loner backend and waits for its people list.
 * It then removes the fragment and posts a follow event for the first recommended user and a
 * login-state event. Nothing may reach the removed page: the people adapter reports no change, and
 * the refresh time stays at the 0 the test stored.
 */
package com.lorleria.muse.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lorleria.muse.R;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.FoundIndexParam;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class FoundFragmentTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("loner");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void busEventsNoLongerReachTheFoundPageOrItsPeopleListOnceItIsGone() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FoundFragment found = new FoundFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, found).commitNow();
        final RecyclerView[] people = new RecyclerView[1];
        // The array lets the lambda keep the list it found; the wait lasts until the view exists
        // and people are shown.
        TestBackend.waitUntil(() -> (people[0] = found.getView().findViewById(R.id.rv_found_people)) != null && people[0].getAdapter().getItemCount() > 0);
        int[] redraws = {0};
        // Counts full data changes of the people adapter after it was filled.
        people[0].getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // commitNow removes the page synchronously, so every event below comes after it is gone.
        host.getSupportFragmentManager().beginTransaction().remove(found).commitNow();

        AttentionInfoEvent followed = new AttentionInfoEvent();
        // The followed id is the first recommended user, read from the API, so a live list would
        // have that row to change.
        followed.setUserId(TestBackend.await(ApiManager.getInstance().getFoundIndex(new FoundIndexParam())).getData().getRecuserinfo().get(0).getUserid());
        followed.setIsFocus(1);
        RxBus.getInstance().post(followed);
        // Storing 0 lets the final check tell an untouched value from a stamped one, while the -1
        // default there marks a missing key.
        PreferenceUtils.putValue(host, "last_found_refresh_time", 0L);
        RxBus.getInstance().post(new UserLoginStateEvent());

        assertEquals(0, redraws[0]);
        // a reload would have stamped the refresh time
        assertEquals(0L, PreferenceUtils.getValue(host, "last_found_refresh_time", -1L));
    }
}
