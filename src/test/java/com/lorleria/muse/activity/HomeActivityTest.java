/*
 * Drives HomeActivity under Robolectric against a TestBackend started for each test, and checks
 * that a square link ends with the TopicFragmentSec shown. The link arrives three ways: as the web
 * page's result, after a recreate and sign-out, or with no query. setUp sends RxJava computation
 * work onto a TestScheduler and collects Rx errors that nothing handles. Each test therefore moves
 * time with pass, which advances that clock and then drains the main looper. tearDown resets the
 * Rx plugins before stopping the backend, so later tests get the default schedulers back.
 */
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
import com.lorleria.muse.UserSession;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.fragment.TopicFragmentSec;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The home's answers from other screens (result 37 and its home_tag) and the home after a recreate. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Started in setUp under the user name "home-user" and stopped in tearDown, so every test
     * begins with a new backend.
     */
    private TestBackend backend;
    /**
     * A TestScheduler only runs tasks when advanceTimeBy is called, so the home's delayed work
     * stays pending until pass moves it.
     */
    private final TestScheduler clock = new TestScheduler();
    /** What a phone would crash on: errors no subscriber handles. */
    private final List<Throwable> crashes = new ArrayList<>();

    /**
     * Both handlers are set before any activity is built, so the home's first timers already land
     * on clock.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("home-user");
        // the home's timers (dialog check, tab refresh) run on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Collecting instead of rethrowing lets the recreate test assert afterwards that the list
        // stayed empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void tearDown() {
        // Resetting restores the default Rx handlers for the tests that follow.
        RxJavaPlugins.reset();
        backend.stop();
    }

    /**
     * Advancing the clock first runs the due Rx tasks; idling the looper afterwards runs whatever
     * those tasks posted to the main thread, so the two steps cannot be swapped.
     */
    private void pass(long ms) {
        clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns false both when the fragment has not been added (find gives null) and when it is
     * added but hidden.
     */
    private static boolean squareShown(HomeActivity home) {
        TopicFragmentSec square = find(home.getSupportFragmentManager().getFragments(), TopicFragmentSec.class);
        return square != null && square.isVisible();
    }

    @Test
    public void webPageSquareLinkClosesThePageAndTheHomeShowsTheSquare() {
        // the splash ad tapped at launch: the home opens on the camera tab, then the ad's web page
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SPLASH_CLICK", true)
                .putExtra("ad_scheme", "muse://web?title=Event&url=http%3A%2F%2F127.0.0.1%2Fevent.html");
        // setup runs create, start and resume, so the launch extras are read before pass moves the
        // clock.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        pass(200);
        // Pops the intent the home started for a result; open.intent is handed back later so
        // receiveResult can match its request.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActiveWebActivity.class.getName(), open.intent.getComponent().getClassName());
        assertFalse(squareShown(home));

        ActiveWebActivity web = Robolectric.buildActivity(ActiveWebActivity.class, open.intent).setup().get();
        WebView page = web.findViewById(R.id.wv_activity_activeweb_webview);
        // Calls the page's WebViewClient directly with the square link, as a tapped link would;
        // the web screen is expected to finish in response.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "muse://square?from=web&ver=1.0.1");
        assertTrue(web.isFinishing());
        // Delivers the web screen's result code and data to the home's onActivityResult for the
        // request that opened it.
        shadowOf(home).receiveResult(open.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        pass(200);
        assertTrue(squareShown(home));
    }

    @Test
    public void recreatedHomeSignsOutWithoutACrashAndRoutesToTheFragmentItShows() {
        // recreate destroys and rebuilds the activity, so the home is read from the controller
        // only afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.recreate(); // a rotation
        HomeActivity home = controller.get();
        pass(200);

        // "me" tab: avatar -> options -> sign out; the remind and sign-in state events follow
        home.findViewById(R.id.tv_fragment_home_user).performClick();
        // The "me" tab loads asynchronously; this polls until the avatar exists and is shown.
        TestBackend.waitUntil(() -> home.findViewById(R.id.iv_avatar) != null && home.findViewById(R.id.iv_avatar).isShown());
        home.findViewById(R.id.iv_avatar).performClick();
        // Reuses the helper from ModifyProfileActivityTest, which also searches child fragment
        // managers for the dialog tagged "dialog".
        ModifyProfileActivityTest.clickInDialog(home, "dialog", R.id.item_1);
        // Sign-out completes asynchronously, so the session state is polled.
        TestBackend.waitUntil(() -> !UserSession.getInstance().isLoggedIn());
        pass(200);
        // Comparing with an empty list prints any caught errors in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);

        // a square link routed by the home reaches the home fragment the pager shows
        assertFalse(squareShown(home));
        SchemeRouter.getInstance().handleUri(home, "muse://square?ver=1.0.1", 3);
        pass(200);
        assertTrue(squareShown(home));
    }

    @Test
    public void squareLinkWithoutAQueryRoutesToTheSquare() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pass(200);
        assertFalse(squareShown(home));
        // The same route as the recreate test, but the link carries no query string.
        SchemeRouter.getInstance().handleUri(home, "muse://square", 3);
        pass(200);
        assertTrue(squareShown(home));
    }
}
