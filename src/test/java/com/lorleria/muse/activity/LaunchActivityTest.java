/*
 * Runs LaunchActivity on Robolectric's paused main looper and moves time with idleFor to check
 * where the launch goes next. A returning user, with openfirstthreeversion set to false, reaches
 * HomeActivity once the 3 s timer has passed; that intent carries SPLASH_CLICK as false, and
 * user_is_new_time gets stored. A first run, with the flag left unset, opens EditVideoActivity
 * with home_tag 7 and videofromguide. It also clears the flag and leaves exactly one project under
 * the queried name in the database.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private TestBackend backend;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The backend starts before the activity, so the launch's calls have a server to reach.
        backend = TestBackend.start("launch-user");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void returningUserGoesHomeWhenTheTimerRuns() {
        PreferenceUtils.putValue(app, "openfirstthreeversion", false);
        // setup runs the lifecycle, but posts delayed on the main looper stay pending until
        // idleFor moves time.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1 s nothing has started yet: the home must not open early.
        assertNull(shadowOf(launch).getNextStartedActivity());
        // the splash ad comes at 1.5 s; without one (no ad server) home opens, at the latest at 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // By now 1000 + 2100 = 3100 ms have passed, beyond the 3 s limit.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("SPLASH_CLICK", true));
        assertTrue(launch.isFinishing());
        assertFalse(((String) PreferenceUtils.getValue(app, "user_is_new_time", "")).isEmpty());
    }

    @Test
    public void firstRunOpensTheEditGuideOnce() {
        // No flag is stored, so the activity takes the first-run path.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("home_tag", 0));
        assertTrue(next.getBooleanExtra("videofromguide", false));
        // The default of true means this passes only if the launch stored false.
        assertFalse((Boolean) PreferenceUtils.getValue(app, "openfirstthreeversion", true));
        // Exactly one project with that name shows the guide's sample was added once, not
        // repeated.
        assertEquals(1, DatabaseManager.getInstance().queryByProjectName("\u793a\u4f8b\u89c6\u9891_").size());
    }
}
