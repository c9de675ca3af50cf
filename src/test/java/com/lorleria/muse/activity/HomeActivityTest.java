package com.lorleria.muse.activity;

import static com.lorleria.muse.server.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lorleria.muse.R;
import com.lorleria.muse.fragment.TopicFragmentSec;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The home's answers from other screens (result 37 and its home_tag). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private TestBackend backend;
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("home-user");
        // the home's timers (dialog check, tab refresh) run on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        backend.stop();
    }

    private void pass(long ms) {
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean squareShown(HomeActivity home) {
        TopicFragmentSec square = find(home.getSupportFragmentManager().getFragments(), TopicFragmentSec.class);
        return square != null && square.isVisible();
    }

    @Test
    public void webPageSquareLinkClosesThePageAndTheHomeShowsTheSquare() {
        // the splash ad tapped at launch: the home opens on the camera tab, then the ad's web page
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SPLASH_CLICK", true)
                .putExtra("ad_scheme", "muse://web?title=Event&url=http%3A%2F%2F127.0.0.1%2Fevent.html");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        pass(200);
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActiveWebActivity.class.getName(), open.intent.getComponent().getClassName());
        assertFalse(squareShown(home));

        ActiveWebActivity web = Robolectric.buildActivity(ActiveWebActivity.class, open.intent).setup().get();
        WebView page = web.findViewById(R.id.wv_activity_activeweb_webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "muse://square?from=web&ver=1.0.1");
        assertTrue(web.isFinishing());
        shadowOf(home).receiveResult(open.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        pass(200);
        assertTrue(squareShown(home));
    }
}
