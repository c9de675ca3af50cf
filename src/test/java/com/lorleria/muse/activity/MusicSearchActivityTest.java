/*
 * Drives the music search screen against a backend started for each test and stopped after it. The
 * hot-word grid must fill first. A term submitted through the keyboard's search action must then
 * show only that singer's tracks, and the term must be written to the screen's stored history.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lorleria.muse.R;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Music search against the server replacement: hot words, a search with its hits, the history. */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("music-search");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void hotWordsThenSearchShowsHitsAndKeepsHistory() {
        MusicSearchActivity screen = Robolectric.buildActivity(MusicSearchActivity.class).setup().get();
        GridView hotWords = screen.findViewById(R.id.activity_selectmusic_hotsearch_gridview);
        // The grid fills asynchronously from the backend, so the test waits on the adapter instead
        // of reading it right after setup; exactly three hot words are expected.
        TestBackend.waitUntil(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getCount() == 3);

        EditText edit = screen.findViewById(R.id.music_item_search_edit);
        edit.setText("Vela");
        // Sends the keyboard's search action, as pressing the search key on the soft keyboard
        // would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = screen.findViewById(R.id.activity_selectmusic_searchresult_list);
        TestBackend.waitUntil(() -> screen.findViewById(R.id.activity_search_result_layout).getVisibility() == View.VISIBLE);

        // the two tracks of the singer Vela
        assertEquals(2, results.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("Vela", ((MusicListItem) results.getAdapter().getItem(i)).getSingername());
        }
        // The history is kept in the private preferences file localfile under mHistoryList as a
        // JSON array string; with the empty default, a missing entry fails the next assertion.
        String history = screen.getSharedPreferences("localfile", Context.MODE_PRIVATE).getString("mHistoryList", "");
        assertEquals("[\"Vela\"]", history);
    }
}
