/*
 * Checks LoginManager's WeChat login under Robolectric. The success test starts the backend, lets
 * login start its activity, creates that started intent as WXCallbackActivity, and waits on a
 * latch for the listener. The failure test disables the app's WXEntryActivity component so the
 * request cannot go out, and expects onFailure before login returns.
 */
package com.lorleria.commom.shareloginlib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.lorleria.commom.shareloginlib.WXCallbackActivity;
import com.lorleria.commom.shareloginlib.login.data.Gender;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.lorleria.muse.server.MuseServer;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private MuseServer server;

    @After
    public void tearDown() {
        // Only the first test starts a server, so the field stays null in the second.
        if (server != null) server.stop();
    }

    @Test
    public void wechatLoginHandsTheAppAUser() throws Exception {
        server = TestBackend.startServer();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous listener hand its result back to the test method.
        final UserInfo2[] user = new UserInfo2[1];
        // Every callback counts down, so a failure or cancel ends the wait at once and the user
        // checks below then fail instead of timing out.
        final CountDownLatch done = new CountDownLatch(1);
        new LoginManager(activity).login(new LoginListener() {
            public void onSuccess(UserInfo2 userInfo) { user[0] = userInfo; done.countDown(); }
            public void onFailure(Exception error) { done.countDown(); }
            public void onCancel() { done.countDown(); }
        }, Platform.WECHAT);

        // The intent login started is only recorded by Robolectric, not run; creating it as
        // WXCallbackActivity is what completes the login in this test.
        Robolectric.buildActivity(WXCallbackActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).create();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Platform.WECHAT, user[0].getPlatform());
        // the sign-in API's stand-in makes the user from the SDK stand-in's code
        assertEquals("wx-stand-in", user[0].getOpenId());
        assertEquals("union-stand-in", user[0].getUnionId());
        assertEquals("WeChat wx-stand-in", user[0].getNickname());
        assertEquals(Gender.MALE, user[0].getGender());
    }

    @Test
    public void wechatLoginFailsWhenTheRequestCannotBeSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects a disabled entry activity under the app's wxapi package to make sending
        // fail.
        activity.getPackageManager().setComponentEnabledSetting(
                new ComponentName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        final String[] result = new String[1];
        new LoginManager(activity).login(new LoginListener() {
            public void onSuccess(UserInfo2 userInfo) { result[0] = "success"; }
            public void onFailure(Exception error) { result[0] = "failure"; }
            public void onCancel() { result[0] = "cancel"; }
        }, Platform.WECHAT);
        // There is no waiting here, so the failure must be reported before login returns.
        assertEquals("failure", result[0]);
    }
}
