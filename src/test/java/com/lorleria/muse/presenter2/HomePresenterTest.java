/*
 * Covers failure paths of the home feed request that need no test server: no network, a signed-out
 * session, and a port that nothing listens on. setUp does by hand the parts of app start-up the
 * presenter needs. It also makes the Rx io and main-thread schedulers run work in place. Result
 * records the complete code and whether any list arrived. Its latch lets the unreachable-server
 * test wait for a request that goes out over a socket.
 */
package com.lorleria.muse.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.lorleria.muse.UserSession;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Error paths of the feed request that need no server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomePresenterTest {

    private Context context;

    /**
     * Callback shared by the tests; code and listDelivered are volatile so that a value written on
     * another thread is seen by the test thread.
     */
    private static class Result implements MusicListCallback {
        /**
         * Counted down once on completion. Only the unreachable-server test waits on it, because
         * the other two assert straight after requestFeed returns.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile Integer code;
        volatile boolean listDelivered;

        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestComplete(int c) {
            code = c;
            done.countDown();
        }

        @Override
        public void onMusicListReady(List<MusicListItem> list, int c) {
            listDelivered = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the app's context as VideoApplication.onCreate sets it, without the app's other start-up
        Field appContext = VideoApplication.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, context);
        // the channel meta-data that AppConfig reads from the manifest
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "test");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        // Trampoline runs subscribed work on the calling thread, so request work and its callbacks
        // run in place. tearDown resets both handlers so that later tests get the normal
        // schedulers back.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // Clears the user that the unreachable-server test saves, so it does not carry into the
        // next test.
        UserSession.getInstance().saveUserInfo(null);
    }

    @Test
    public void noNetworkReportsMinus10002WithoutRequest() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Result result = new Result();

        new HomePresenter(context).requestFeed(0, 0, result);

        // code is an Integer, so null here would mean onRequestComplete never ran.
        assertEquals(Integer.valueOf(-10002), result.code);
        assertTrue(!result.listDelivered);
    }

    @Test
    public void signedOutRequestIsRefusedAsError() {
        UserSession.getInstance().saveUserInfo(null);
        Result result = new Result();

        new HomePresenter(context).requestFeed(0, 0, result);

        assertEquals(Integer.valueOf(-10001), result.code);
        assertTrue(!result.listDelivered);
    }

    @Test
    public void unreachableServerReportsError() throws Exception {
        int port;
        // Binding port 0 picks a free port; closing the socket at once leaves that port with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The client takes its base URL from this property, so requests go to the closed port and
        // their connect fails.
        System.setProperty("muse.api.url", "http://127.0.0.1:" + port + "/gcw/service/");
        UserInfo user = new UserInfo();
        // A user id and token get the request past the signed-out check, so it actually tries the
        // network.
        user.setUserid(12);
        user.setToken("t12");
        UserSession.getInstance().saveUserInfo(user);
        Result result = new Result();

        new HomePresenter(context).requestFeed(0, 0, result);

        // The connection failure may arrive on another thread, so the test waits up to 10 seconds
        // on the latch before reading code.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(-10001), result.code);
        assertTrue(!result.listDelivered);
    }
}
