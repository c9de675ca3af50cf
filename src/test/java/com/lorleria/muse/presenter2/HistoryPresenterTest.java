/*
 * Tests the history presenter's paging and its two failure paths. load() starts a request and
 * drives the main looper until onRequestComplete fires once more, so each call sees exactly one
 * finished request. A full run keeps paging until the ready code stops being 10002. The failure
 * tests check that only a complete code is reported and that no list reaches the callback.
 */
package com.lorleria.muse.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.lorleria.muse.TestVideoApplication;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lorleria.muse.callback.SelectedDataCallback;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.LoginParam;
import com.lorleria.muse.net.data.SelectedData;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestVideoApplication.class)
public class HistoryPresenterTest {
    private TestBackend backend;
    private final List<Integer> completes = new ArrayList<>();
    private final List<Integer> readyCodes = new ArrayList<>();
    /**
     * Copy of the most recent list; it stays null when onSelectedDataReady never runs, which the
     * failure tests assert.
     */
    private List<SelectedData> lastList;

    private final SelectedDataCallback callback = new SelectedDataCallback() {
        @Override
        public void onSelectedDataReady(List<SelectedData> data, int code) {
            lastList = new ArrayList<>(data);
            readyCodes.add(code);
        }

        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestComplete(int code) {
            completes.add(code);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("history-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void load(HistoryPresenter presenter, int direction) {
        // The count is taken before the call, so the wait ends on this request's completion and
        // not on an earlier one.
        int before = completes.size();
        presenter.loadVideoList(direction, callback);
        TestBackend.waitUntil(() -> completes.size() > before);
    }

    @Test
    public void recommendedListPagesToItsEnd() {
        HistoryPresenter presenter = new HistoryPresenter(RuntimeEnvironment.getApplication());
        load(presenter, 0);
        int pages = 1;
        // Keeps loading with direction 1 while the latest ready code is 10002; the cap of 10 ends
        // the loop if that code never changes. The first page comes from direction 0, so a result
        // of 3 pages means two extra loads.
        while (readyCodes.get(readyCodes.size() - 1) == 10002 && pages < 10) {
            load(presenter, 1);
            pages++;
        }
        assertEquals(3, pages);
        assertEquals(Integer.valueOf(10001), readyCodes.get(readyCodes.size() - 1));
        List<Integer> ids = new ArrayList<>();
        for (SelectedData d : lastList) ids.add(d.getVideoinfo().getVideoid());
        // Only the list from the last delivery is kept, so these four ids are what the final load
        // returned, in delivery order.
        assertEquals(List.of(905, 903, 902, 901), ids);
    }

    @Test
    public void noNetworkIsReportedWithoutARequest() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the presenter reports -10002 before loadVideoList returns, so
        // the asserts need no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        new HistoryPresenter(RuntimeEnvironment.getApplication()).loadVideoList(0, callback);
        assertEquals(List.of(-10002), completes);
        assertNull(lastList);
    }

    @Test
    public void serverErrorCodeAfterSignInElsewhereIsReported() {
        LoginParam elsewhere = new LoginParam();
        elsewhere.setOpenid("history-user");
        elsewhere.setSource(3);
        // Syncs the same openid again, as a sign-in from elsewhere would. The next request made
        // with the test's session then gets -10001 and no list.
        TestBackend.await(ApiManager.getInstance().accountSync(elsewhere));
        load(new HistoryPresenter(RuntimeEnvironment.getApplication()), 0);
        assertEquals(List.of(-10001), completes);
        assertNull(lastList);
    }
}
