/*
 * Walks from the topic list into a single topic. List rows are clicked until one opens the native
 * topic screen, and that screen is then started with the captured intent. It must show the clicked
 * row's title and open on the hottest tab with items. Clicking the newest button must switch it to
 * the newest tab.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.fragment.HotTopicHottestFragment;
import com.lorleria.muse.fragment.HotTopicNewestFragment;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TotalTopicActivityTest {

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("topic-fan");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the first visible fragment of the activity, or null if none is visible; this is how
     * the hottest and newest tabs are told apart.
     */
    private static Fragment shown(HotTopicActivity topic) {
        for (Fragment f : topic.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void topicListOpensATopicWithHottestAndNewestTabs() {
        TotalTopicActivity topics = Robolectric.buildActivity(TotalTopicActivity.class).setup().get();
        ListView list = topics.findViewById(R.id.xListView);
        // More than two entries are needed because the loop below skips the first and last
        // positions, which leaves at least one row to try.
        TestBackend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // a native topic opens the topic screen (a web topic opens its page)
        Intent next = null;
        String title = null;
        // Positions 1 through count - 2 are tried, and the loop stops at the first row that starts
        // the topic screen; each row tried before it must start the web page screen instead.
        for (int i = 1; i < list.getAdapter().getCount() - 1 && next == null; i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.findViewById(R.id.headLayout).performClick();
            // Each click queues one started intent and reading it removes it, so every row's click
            // is read on its own.
            Intent started = shadowOf(topics).getNextStartedActivity();
            if (HotTopicActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
                title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            } else {
                assertEquals(ActiveWebActivity.class.getName(), started.getComponent().getClassName());
            }
        }
        // A final copy, so that the lambda below can capture it.
        final String topicTitle = title;

        HotTopicActivity topic = Robolectric.buildActivity(HotTopicActivity.class, next).setup().get();
        TestBackend.waitUntil(() -> topicTitle.contentEquals(((TextView) topic.findViewById(R.id.tv_title)).getText()));
        assertTrue(shown(topic) instanceof HotTopicHottestFragment);
        RecyclerView hottest = shown(topic).getView().findViewById(R.id.recyclerView);
        TestBackend.waitUntil(() -> hottest.getAdapter() != null && hottest.getAdapter().getItemCount() > 0);

        topic.findViewById(R.id.rb_newest).performClick();
        // Runs the work the click left on the main looper, such as the fragment switch, before
        // checking which fragment is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(topic) instanceof HotTopicNewestFragment);
    }
}
