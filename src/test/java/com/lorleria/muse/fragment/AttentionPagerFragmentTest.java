/*
 * Opens the home screen against a test backend for user "loner", who follows nobody, then switches
 * to the topic page and its attention tab and waits for AttentionPagerFragment to have a view. The
 * recommended-users list fills asynchronously, so the test polls until its adapter has items and
 * then checks that the recommendation layout is visible.
 */
package com.lorleria.muse.fragment;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AttentionPagerFragmentTest {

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
    public void attentionFeedShowsRecommendedUsersWhenFollowingNobody() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_fragment_home_topic).performClick();
        TestBackend.waitUntil(() -> home.findViewById(R.id.rb_attention) != null);
        home.findViewById(R.id.rb_attention).performClick();
        final AttentionPagerFragment[] attention = new AttentionPagerFragment[1];
        // The one-element array lets the lambda keep the fragment it finds; the wait also needs
        // the fragment's view, which is null until its view has been created.
        TestBackend.waitUntil(() -> (attention[0] = find(home.getSupportFragmentManager().getFragments(), AttentionPagerFragment.class)) != null && attention[0].getView() != null);
        View root = attention[0].getView();
        RecyclerView users = root.findViewById(R.id.recycler_recommend_attention_list);
        TestBackend.waitUntil(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_recommendattention_layout).getVisibility());
    }
}
