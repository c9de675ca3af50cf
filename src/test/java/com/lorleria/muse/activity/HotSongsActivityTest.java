package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A music's page against the server replacement: its detail and the hottest videos made with it. */
@RunWith(RobolectricTestRunner.class)
public class HotSongsActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("hot-songs");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTheMusicAndItsVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotSongsActivity.class).putExtra("MUSIC_ID", 101);
        HotSongsActivity screen = Robolectric.buildActivity(HotSongsActivity.class, intent).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        TestBackend.waitUntil(() -> "Summer Rain".equals(title.getText().toString()));
        assertEquals("Lumen", ((TextView) screen.findViewById(R.id.tv_singer)).getText().toString());

        // videos 901 and 903 use music 101
        View list = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        TestBackend.waitUntil(() -> ((RecyclerView) list).getAdapter().getItemCount() >= 2);
    }
}
