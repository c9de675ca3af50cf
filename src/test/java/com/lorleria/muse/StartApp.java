/*
 * Runs the app for viewing rather than checking: it starts the test server, follows up to four
 * activities from the launch intent, and pictures each screen after 0.8 s and again after 4 s.
 * runFor advances the main looper and also sleeps real time, so server replies on other threads
 * can arrive. shot lays the window out at full display size and draws it to a numbered PNG. The
 * server is stopped in finally even when a step throws.
 */
package com.lorleria.muse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;


import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.server.MuseServer;
import com.lorleria.muse.server.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not part of `mvn test`): `mvn -B test -Dtest=StartApp`. Starts the server
 * replacement on loopback, launches the manifest's launcher under VideoApplication as a phone
 * would, lets each screen run on (timers, requests) and writes a PNG of each screen it shows to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {

    /**
     * Counts the pictures taken; the pre-increment in shot names the files from 01 up, in the
     * order the screens were shown.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        MuseServer server = TestBackend.startServer();
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // a returning user: the first-run edit guide (LaunchActivityTest) is left out of the start
            PreferenceUtils.putValue(app, "openfirstthreeversion", false);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // No more than four screens are followed, which bounds a chain of screens that keep
            // starting each other.
            for (int i = 0; intent != null && i < 4; i++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                runFor(800);
                shot(activity);
                runFor(3200);
                shot(activity);
                intent = shadowOf(activity).getNextStartedActivity();
                // A missing intent, or one with no component and thus no class to build, ends the
                // walk.
                if (intent == null || intent.getComponent() == null) {
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper for the given app time while requests on other threads answer. */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each 100 ms step of app time also sleeps 20 ms of real time, so an 800 ms run gives
            // other threads at least 160 ms to answer.
            Thread.sleep(20);
        }
    }

    private void shot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out exactly at the display size makes the picture full screen; 360
        // dp at xhdpi gives a width of 720 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
