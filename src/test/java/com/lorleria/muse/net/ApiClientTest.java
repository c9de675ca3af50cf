/*
 * Exercises the callback-based ApiClient against a TestBackend: it fetches the hot word list, then
 * searches music by the second word and checks the matched track ids. send turns a callback call
 * into a blocking one by storing the callback's code and data in a two-slot array, then waiting
 * until the code is set. hotWords builds on send to pull out the word names. The app under test is
 * TestVideoApplication, set by the Config annotation.
 */
package com.lorleria.muse.net;

import static org.junit.Assert.assertEquals;

import com.lorleria.muse.TestVideoApplication;
import com.lorleria.muse.net.data.HotWordListItem;
import com.lorleria.muse.net.data.HotWordListParam;
import com.lorleria.muse.net.data.HotWordListRes;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.SearchParam;
import com.lorleria.muse.net.data.SearchRes;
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
public class ApiClientTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("search-user");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Sends as MusicSearchActivity does and returns {status, result}. */
    private Object[] send(java.util.function.Consumer<BaseResponseCallback> request) {
        // Slot 0 holds the status code and slot 1 the data. The data is written before the code
        // because the wait ends as soon as the code is set.
        final Object[] out = new Object[2];
        request.accept(new BaseResponseCallback() {
            @Override
            protected void onResult(int code, int requestTag, int requestId, Object data) {
                out[1] = data;
                out[0] = code;
            }
        });
        // The wait ends once onResult has stored a code, which holds even when the code is 0.
        TestBackend.waitUntil(() -> out[0] != null);
        return out;
    }

    private List<String> hotWords() {
        Object[] res = send(cb -> ApiClient.getInstance().getHotWordList(new HotWordListParam(RuntimeEnvironment.getApplication()), cb));
        List<String> words = new ArrayList<>();
        // Keeps the server's order, which the test below compares exactly.
        for (HotWordListItem w : ((HotWordListRes) res[1]).getData()) words.add(w.getName());
        return words;
    }

    @Test
    public void searchByAHotWordFindsItsTracks() {
        List<String> words = hotWords();
        assertEquals(List.of("Lumen", "Rain", "Vela"), words);

        SearchParam param = new SearchParam(RuntimeEnvironment.getApplication());
        // Searches by "Rain", the second word. The status must be 1, and tracks 101 and 105 must
        // come back in that order.
        param.setKeyword(words.get(1));
        Object[] res = send(cb -> ApiClient.getInstance().searchMusic(param, cb));
        assertEquals(1, res[0]);
        List<Integer> ids = new ArrayList<>();
        for (MusicListItem m : ((SearchRes) res[1]).getData().getData()) ids.add(m.getMusicid());
        assertEquals(List.of(101, 105), ids);
    }
}
