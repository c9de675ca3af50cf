/*
 * Starts MainActivity against a TestBackend. It checks that the music group list fetched from the
 * server is written to musicgrouplist.json under AppConfig.ROOT_DIR, and that the settings button
 * opens SettingActivity only when ShadowStatFs reports enough free space on external storage.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.lorleria.muse.R;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.server.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** The old MV home against the server replacement: the music groups prefetched and saved, settings behind the free-space check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start("main-mv");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void savesTheMusicGroupsAndOpensSettingsOnlyWithFreeSpace() throws Exception {
        File saved = new File(AppConfig.ROOT_DIR + "musicgrouplist.json");
        // Deleting the file first means the length poll below can only pass on this run's write.
        saved.delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitUntil(() -> saved.length() > 0);
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("\"data\""));

        // 1 MB free: only the warning
        File sdcard = Environment.getExternalStorageDirectory();
        // Robolectric's StatFs blocks are 4096 bytes, so 256 available blocks make 1,048,576
        // bytes, which is 1 MB.
        ShadowStatFs.registerStats(sdcard, 1000, 256, 256);
        main.findViewById(R.id.activity_main_setting_btn).performClick();
        // Not enough space: the click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // 10000 available blocks make about 41 MB, enough for settings to open.
        ShadowStatFs.registerStats(sdcard, 100000, 10000, 10000);
        main.findViewById(R.id.activity_main_setting_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
