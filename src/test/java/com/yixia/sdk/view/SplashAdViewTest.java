/*
 * Shows that a SplashAdView built in a Robolectric activity delivers nothing until the main looper
 * runs. Its request goes out in initPlayer, before a listener is attached. Once the looper is
 * idled, the listener receives an error and then finish, and nothing else.
 */
package com.yixia.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.yixia.sdk.callback.ReportingIdeaCallback;
import com.yixia.sdk.model.Size;
import com.yixia.sdk.model.XResponseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdViewTest {

    @Test
    public void noAdEndsSplashWithErrorThenFinish() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAdView splash = new SplashAdView(activity, "slot", Size.of(720, 1280));
        final List<String> events = new ArrayList<>();
        splash.initPlayer();
        // As LaunchActivity does: the listener is set after the request went out.
        splash.setSplashListener(new ReportingIdeaCallback() {
            public void onStart() { events.add("start"); }
            public void onFinish() { events.add("finish"); }
            public void onReport(int t, String v, String i, String s) { events.add("report"); }
            public void onSuccess(List<XResponseEntity.XIdeaEntity> ideas) { events.add("success"); }
            public void onError(Throwable error) { events.add("error"); }
        });
        // Nothing has been delivered before the looper runs, which is what lets a listener
        // attached this late still get every event.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The list's text must be exactly error then finish, so start, report and success must not
        // have fired.
        assertEquals("[error, finish]", events.toString());
    }
}
