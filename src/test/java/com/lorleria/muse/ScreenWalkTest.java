/*
 * Walks the app from its launch intent through the launch screen, the home, sign-in, settings, the
 * square list, the player and the camera panels, each step driven by a synthetic touch and
 * followed by a check of the window reached. The methods tap, checkScreen and checkPlace add to
 * the shared faults set rather than failing at once, so one run reports every problem, and the
 * test ends by asserting that the set is empty. settle advances both the RxJava TestScheduler
 * installed in setUp and the main looper, and must follow any step whose effects come on timers or
 * from the backend.
 */
package com.lorleria.muse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.LaunchActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.PublishTestSupport;
import com.lorleria.muse.net.data.SelectedData;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The app on a phone of 360 by 740 dp, walked by touch from its launcher as a new user would: on each
 * screen the walk reaches, every shown control and text is inside the screen and not 0 px, and each
 * touch reaches the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    /**
     * Stands in for the RxJava computation scheduler, so timed emissions happen only when settle
     * advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    /** What the walk found wrong, reported together at its end. */
    private final Set<String> faults = new LinkedHashSet<>();
    /**
     * Started in setUp and stopped in tearDown; its server's store supplies the auth code that the
     * sign-in step types.
     */
    private PublishTestSupport backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the home's first-run tip comes on a timer, moved by the test
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        backend = PublishTestSupport.startGuest();
        // a returning user of this version: the launch goes on to the home, not the first run's edit guide
        PreferenceUtils.putValue(app, "openfirstthreeversion", false);
    }

    @After
    public void tearDown() {
        // Must run after each test, or later Rx code would keep using this test's frozen clock.
        RxJavaPlugins.reset();
        backend.stop();
    }

    @Test
    public void fromTheLauncherEachScreenShowsItsControlsOnTheScreenAndTakesTouches() {
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), start.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the launch screen is
        // laid out before it is checked.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, start).setup().get();
        checkScreen(launch.getWindow().getDecorView());
        // 3100 ms of main-looper time lets the timed work the launch screen posted run, after
        // which its next started activity must be the home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        settle();
        View homeView = home.getWindow().getDecorView();
        // the first run's tip over the camera tab; a touch puts it away
        View tip = home.findViewById(R.id.rl_transTip1);
        // The tip is touched like any other control, and the assert then proves that the touch hid
        // it.
        tap(tip);
        assertEquals(View.GONE, tip.getVisibility());
        checkScreen(homeView);

        // the "me" tab, signed out: its avatar asks for the sign-in screen
        tap(home.findViewById(R.id.tv_fragment_home_user));
        checkScreen(homeView);
        tap(home.findViewById(R.id.iv_avatar));
        // Robolectric does not start activities itself, so the intent the avatar started for a
        // result is built into a real LoginActivity here.
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        checkScreen(login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800000002");
        tap(login.findViewById(R.id.tv_login_get_code));
        // The code is requested over the network on another thread, so the test polls the
        // backend's store until it holds a code for the number before it looks for the dialog.
        TestBackend.waitUntil(() -> backend.server.getStore().authCode("13800000002") != null);
        // The dialog is a separate window, so its decor view is checked as its own root; tap uses
        // getRootView, so touches on it are hit-tested within that window.
        DialogFragment code = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("auth");
        checkScreen(code.getDialog().getWindow().getDecorView());
        ((EditText) code.getDialog().findViewById(R.id.et_code)).setText(backend.server.getStore().authCode("13800000002"));
        tap(code.getDialog().findViewById(R.id.tv_auth_account));
        TestBackend.waitUntil(login::isFinishing);
        // The login's result is handed back to the home by hand, in place of the return the system
        // would deliver; the home's loaded profile is then awaited through its nickname text.
        shadowOf(home).receiveResult(signIn, shadowOf(login).getResultCode(), null);
        TestBackend.waitUntil(() -> ((TextView) home.findViewById(R.id.tv_nickname)).getText().length() > 0);
        settle();
        checkScreen(homeView);

        // the settings, from the "me" tab
        tap(home.findViewById(R.id.btn_setting));
        // The settings button started an activity, which opened builds so that its window can be
        // checked.
        checkScreen(opened(home).getWindow().getDecorView());

        // the square tab and its list; a recommended video in it opens the player
        tap(home.findViewById(R.id.tv_fragment_home_topic));
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // The one-element array lets the lambda below record the row it finds, since a lambda can
        // only read effectively final locals.
        View[] video = new View[1];
        TestBackend.waitUntil(() -> {
            // Only the rows currently attached to the RecyclerView are scanned, stopping at the
            // first whose view type is a recommended video; the poll repeats until the list has
            // loaded such a row.
            for (int i = 0; video[0] == null && i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == SelectedData.TYPE_RECOMMEND_VIDEO) video[0] = list.getChildAt(i);
            }
            return video[0] != null;
        });
        settle();
        checkScreen(homeView);
        tap(video[0]);
        Activity player = opened(home);
        // The player's right icon column being shown is taken as the sign that the player is ready
        // to check.
        TestBackend.waitUntil(() -> player.findViewById(R.id.ll_rightIconLayout) != null && player.findViewById(R.id.ll_rightIconLayout).isShown());
        settle();
        checkScreen(player.getWindow().getDecorView());

        // the square's other tab: the videos of the people followed
        tap(home.findViewById(R.id.rb_attention));
        checkScreen(homeView);

        // back to the camera tab, and its beauty and sticker panels
        tap(home.findViewById(R.id.iv_fragment_camera));
        checkScreen(homeView);
        tap(home.findViewById(R.id.rl_fragment_sarpreview_beauty));
        checkScreen(homeView);
        // a touch on the preview puts the panel away
        tap(home.findViewById(R.id.rl_activity_camera_layout));
        tap(home.findViewById(R.id.rl_fragment_sarpreview_sticker));
        checkScreen(homeView);
        // The joined faults become the failure message, so the test passes only when the walk
        // recorded nothing.
        assertEquals("", String.join("\n", faults));
    }

    /** The screen the last touch on the host opened, started as the phone would. */
    private Activity opened(Activity host) {
        // Each call pops the oldest started intent, so every touch's screen is seen once; a null
        // intent means the touch started nothing.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("a touch opened no screen", intent);
        try {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            // A class the intent names but that cannot be loaded is rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Lets requests answer and the home's timers and animations run. */
    private void settle() {
        // Ten rounds of 100 ms advance the Rx clock and the main looper together, 1 s in all, so
        // work chained across the two can progress in step: a 300 ms Rx timer fires in round 3,
        // and its post to the main thread runs in that same round.
        for (int i = 0; i < 10; i++) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A finger's touch at the middle of the view: the view must be on screen and the one the touch reaches. Where
     * it is not, the fault is kept and the view is clicked so that the walk goes on.
     */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's corner in window coordinates plus half its size gives its centre; a 100x40
        // view at 20,600 is touched at 70,620.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // The hit is searched from the root as dispatch would go, and the aimed view counts as
        // reached if it is the hit, an ancestor of the hit, or a descendant of it.
        View reached = touched(root, (int) x, (int) y);
        // checkPlace runs first, so a view that is off the screen is reported even when the touch
        // would still reach it.
        if (checkPlace(view) && (reached == view || inside(reached, view) || inside(view, reached))) {
            long now = SystemClock.uptimeMillis();
            // Down and up 50 ms apart at one point make a tap through normal dispatch, so
            // overlapping views and touch listeners act as they would on a device.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            faults.add("a touch on " + name(view) + " reaches " + name(reached));
            // performClick lets the walk go on without touch dispatch; the fault already recorded
            // still fails the test at the end.
            view.performClick();
        }
        // Settling after every tap lets the touch's results finish before the next step.
        settle();
    }

    /** Every shown view with a word or taking a touch, in the window of root, is on screen and not 0 px. */
    private void checkScreen(View root) {
        // Idling first runs pending layout and posted work, so the checks see the current tree.
        shadowOf(Looper.getMainLooper()).idle();
        check(root, false);
    }

    /**
     * scrolled tells whether an ancestor scrolls; inside such a container, being off the screen is
     * normal, so only the 0 px test applies there.
     */
    private void check(View view, boolean scrolled) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        // Only views that show a word or take clicks are judged; empty TextViews and plain
        // containers are not.
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.isClickable() || text) {
            if (!scrolled) checkPlace(view);
            else if (view.getWidth() == 0 || view.getHeight() == 0) faults.add(name(view) + " is 0 px");
        }
        if (view instanceof ViewGroup) {
            // Once true, scrolls stays true for the whole subtree below.
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof RecyclerView || view instanceof AbsListView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i), scrolls);
        }
    }

    /**
     * Returns true only when the view is shown, is not 0 px and lies wholly within the display,
     * and otherwise adds one fault naming the first rule it broke; at 360 dp xhdpi the width is
     * 720 px, so a 40 px view at x 700 ends at 740 and is off the screen.
     */
    private boolean checkPlace(View view) {
        int[] at = new int[2];
        // Screen coordinates are used so that a dialog window, offset from the screen's corner, is
        // judged against the whole display.
        view.getLocationOnScreen(at);
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        if (!view.isShown()) {
            faults.add(name(view) + " is not shown");
        } else if (view.getWidth() == 0 || view.getHeight() == 0) {
            faults.add(name(view) + " is 0 px");
        } else if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > width || at[1] + view.getHeight() > height) {
            faults.add(name(view) + " is off the screen at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        } else {
            return true;
        }
        return false;
    }

    /** The view a touch at x, y reaches: the topmost shown one taking touches, children before their parent. */
    private static View touched(View view, int x, int y) {
        // Only this view's own visibility is read; an invisible or gone view is never hit, and
        // neither are its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates match the ones tap computes; the right and bottom edges are
        // exclusive, so a point on the far edge belongs to the neighbour.
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            // Children are tried from last to first because later children draw above earlier
            // ones, so the topmost view under the point wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View inner = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (inner != null) return inner;
            }
        }
        // A view that takes no clicks returns null, so the search goes on to its earlier siblings
        // and then its parent.
        return view.isClickable() ? view : null;
    }

    /**
     * True when outer is a strict ancestor of view; the walk stops at the first parent that is not
     * a View, and a null view gives false.
     */
    private static boolean inside(View view, View outer) {
        for (Object p = view == null ? null : view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == outer) return true;
        }
        return false;
    }

    /**
     * Builds the label used in fault messages from the class name, the resource entry name if any,
     * and the quoted text; the null that touched returns when nothing clickable is hit reads
     * "nothing".
     */
    private static String name(View view) {
        if (view == null) return "nothing";
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // An id the resources cannot name is shown as its number instead.
            id = "#" + view.getId();
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + text;
    }
}
