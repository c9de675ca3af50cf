package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.dialog.ActiveDialog;
import com.lorleria.muse.receiver.PushReceiver;
import com.lorleria.muse.server.TestBackend;
import com.peng.one.push.OnePush;
import com.peng.one.push.entity.OnePushMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** What the home brings up as it starts: the update prompt for a newer version, the office notice and a tapped push, which open their topic. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    private final TestScheduler clock = new TestScheduler();
    private Application app;
    private TestBackend backend;

    /** A phone starts each run in a new process, without the server's start answer; the JVM keeps AppConfigManager's across tests. */
    private static void newProcess() throws Exception {
        // Clears the static singleton field by reflection, so no earlier test's server answer
        // survives. Renaming the field breaks this.
        Field instance = AppConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the home's popups come 180 ms after it loads, on a clock the test moves
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The reset happens before the backend starts, so the answer awaited below belongs to this
        // run.
        newProcess();
        backend = TestBackend.start("home-starter");
        // the app's push registration at its start has handed the device token to the server and kept its answer
        TestBackend.waitUntil(() -> AppConfigManager.getInstance().getAppVerInfo() != null);
        // a returning user: the first run's guide tip is not in the way
        PreferenceUtils.putValue(app, "first_enter_app", false);
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        backend.stop();
        // Cleared again so the next test class does not inherit this backend's answer.
        newProcess();
    }

    private HomeActivity startHome(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // 200 ms passes the 180 ms popup delay. The idle then runs what that timer posted to the
        // main thread.
        clock.advanceTimeBy(200, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static ActiveDialog shownActiveDialog() {
        // ShadowDialog also lists dialogs that have since closed, so isShowing picks the one still
        // up. Returns null when there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ActiveDialog && d.isShowing()) return (ActiveDialog) d;
        return null;
    }

    /** The topic screen the app opens next, once it does. */
    private Intent openedTopic() {
        Intent[] topic = new Intent[1];
        TestBackend.waitUntil(() -> {
            // Drains started activities until a HotTopicActivity turns up, consuming and skipping
            // any started before it. The array holds the result because the lambda can only
            // capture effectively final locals.
            for (Intent i; topic[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (HotTopicActivity.class.getName().equals(i.getComponent().getClassName())) topic[0] = i;
            }
            return topic[0] != null;
        });
        return topic[0];
    }

    @Test
    public void aNewerVersionOnTheServerIsPromptedOnTheHome() throws Exception {
        backend.server.getStore().setAppVersion("9.0.0", 1);
        // the push service hands the app a new token, which it sends to the server; its answer is this run's
        newProcess();
        // Clearing the push library's saved preferences makes register run as on a first start.
        app.getSharedPreferences("one_push", Context.MODE_PRIVATE).edit().clear().commit();
        OnePush.register();
        TestBackend.waitUntil(() -> AppConfigManager.getInstance().getAppVerInfo() != null);

        startHome(new Intent(app, HomeActivity.class));
        assertNotNull(shownActiveDialog());
        // The home saves the version it prompted for.
        assertEquals("9.0.0", PreferenceUtils.getValue(app, "key_app_version", ""));
    }

    @Test
    public void theOfficeNoticeFromTheLaunchOpensItsTopic() {
        // The first run counts as done, so the launch goes home instead of to the guide.
        PreferenceUtils.putValue(app, "openfirstthreeversion", false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // 3100 ms passes the launch screen's 3 s limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(launch).getNextStartedActivity();
        // The office notice arrives apart from the launch timer. Waiting until it is saved means
        // the home has it when it starts.
        TestBackend.waitUntil(() -> !"".equals(PreferenceUtils.getValue(app, "save_office_message", "")));

        startHome(next);
        shownActiveDialog().findViewById(R.id.dialog_active_image).performClick();
        // The default 0 would mean the topicid extra is missing.
        assertEquals(301, openedTopic().getIntExtra("topicid", 0));
    }

    @Test
    public void aTappedPushOpensItsTopicOnTheHome() {
        // the push service hands the tapped notification's payload (its page id) to the app's receiver
        new PushReceiver().onReceiveNotificationClick(app, new OnePushMsg(Map.of("i", "302")));
        startHome(new Intent(app, HomeActivity.class));
        assertEquals(302, openedTopic().getIntExtra("topicid", 0));
    }
}
