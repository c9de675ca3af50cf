/*
 * Shares topic 301 from HotTopicActivity's share sheet once for each of its five buttons, each
 * time on a new screen, and expects every round to end with the share_success toast. setUp marks
 * three app packages as installed through PublishTestSupport. The answers table, which runs
 * parallel to buttons, tells how each reply returns. A suffix starting with a dot means the
 * started intent is built into WXCallbackActivity; a full class name means the intent goes back to
 * the topic screen through newIntent. null means no activity starts and the toast comes directly.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.muse.R;
import com.lorleria.muse.common.PublishTestSupport;
import com.lorleria.muse.dialog.TopicShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sharing a topic from the topic screen's share sheet to each platform through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HotTopicShareTest {
    private Application app;
    private PublishTestSupport backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new backend for each test, signed in as "topic-sharer".
        backend = PublishTestSupport.start("topic-sharer");
        // The packages are marked installed before any screen is built, so the share sheet sees
        // them from the first round.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PublishTestSupport.install(pkg);
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sharesTheTopicToEachPlatform() {
        // the button, and which way its stand-in answers: WeChat's entry activity, Weibo an intent back, QQ at once
        int[] buttons = {R.id.tv_weichat, R.id.tv_pyq, R.id.tv_qq, R.id.tv_qqzone, R.id.tv_weibo};
        String[] answers = {".wxapi.WXEntryActivity", ".wxapi.WXEntryActivity", null, null, HotTopicActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            // Clearing toasts stops the previous round's success toast from satisfying this
            // round's waits.
            ShadowToast.reset();
            ActivityController<HotTopicActivity> controller = Robolectric.buildActivity(HotTopicActivity.class,
                    new Intent(app, HotTopicActivity.class).putExtra("topicid", 301)).setup();
            HotTopicActivity screen = controller.get();
            // The click is retried inside the poll until the fragment tagged share_topic is added;
            // executePendingTransactions commits a show that is still queued so findFragmentByTag
            // can see it.
            PublishTestSupport.waitUntil(() -> {
                screen.findViewById(R.id.shareLayout).performClick();
                screen.getSupportFragmentManager().executePendingTransactions();
                return screen.getSupportFragmentManager().findFragmentByTag("share_topic") != null;
            });
            TopicShareDialog sheet = (TopicShareDialog) screen.getSupportFragmentManager().findFragmentByTag("share_topic");
            sheet.getDialog().findViewById(buttons[i]).performClick();
            // Waits for either outcome; peekNextStartedActivity leaves the intent in place for the
            // getNextStartedActivity that follows.
            PublishTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(app).peekNextStartedActivity() != null);
            Intent answer = shadowOf(app).getNextStartedActivity();
            if (answers[i] == null) {
                assertNull(answer);
            } else {
                assertNotNull(answer);
                // endsWith lets a dot-prefixed suffix such as ".wxapi.WXEntryActivity" match
                // whatever package the started class is in.
                assertEquals(true, answer.getComponent().getClassName().endsWith(answers[i]));
                // A leading dot picks the callback-activity route; a full class name picks the
                // newIntent route.
                if (answers[i].startsWith(".")) {
                    Robolectric.buildActivity(WXCallbackActivity.class, answer).setup();
                } else {
                    // Delivers the reply to the topic screen that is already running, through its
                    // onNewIntent.
                    controller.newIntent(answer);
                }
            }
            // For the null entries this toast is the only sign of success, since no activity was
            // started.
            PublishTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        }
    }
}
