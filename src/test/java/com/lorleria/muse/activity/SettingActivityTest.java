/*
 * Runs the settings screen against real files. It sizes the cache from the app cache dir and the
 * server cache folder, and stores the countdown and quality choices in preferences. It then checks
 * that the quality is applied again to Constants' BPP when the screen is reopened, and that
 * cleaning empties both folders.
 */
package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.mvpowerlibrary.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Creates any missing parent folders and fills the file with size zero bytes, so its length is
     * exactly size.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void settingsStoreCountdownAndQualityAndClearTheCache() throws Exception {
        // the app's cache folders outlive a test (AppConfig's dirs are fixed once): start them empty
        for (String dir : new String[]{AppConfig.THEME_DIR, AppConfig.COVER_DIR, AppConfig.ROOT_DIR + "servercache/", AppConfig.SHARE_TMP_DIR}) {
            FileUtils2.deleteRecursively(new File(dir));
        }
        // This first screen only supplies getCacheDir(). The screen is built again once the files
        // exist, so that its size label is computed with them present.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File cached = write(new File(settings.getCacheDir(), "a.tmp"), 1024);
        File served = write(new File(AppConfig.ROOT_DIR + "servercache/b.tmp"), 2048);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.activity_setting_clean_cache_text);
        // 1024 + 2048 = 3072 bytes, shown as 3.00KB.
        assertEquals("3.00KB", size.getText().toString());

        ((RadioGroup) settings.findViewById(R.id.rg_countdown_setting)).check(R.id.rb_countdown_close);
        // The default of true makes this check fail if nothing was stored.
        assertFalse((Boolean) PreferenceUtils.getValue(settings, "countdowntimeparam", true));

        settings.findViewById(R.id.activity_setting_lowquality_text).performClick();
        assertEquals("qualitylow", PreferenceUtils.getValue(settings, "qualityparam", ""));
        // Runs the work the click left on the main looper before the next screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        // Sets BPP to a different value first, so the assertion below passes only if the newly
        // built screen sets 0.25 itself.
        Constants.setBPP(true);
        Robolectric.buildActivity(SettingActivity.class).setup();
        // a reopened screen applies the stored choice again
        assertEquals(0.25f, Constants.getBPP(), 0f);

        settings.findViewById(R.id.activity_setting_clean_cache_layout).performClick();
        assertFalse(cached.exists());
        assertFalse(served.exists());
        // The label checked belongs to the second screen, the same one whose clean layout was
        // clicked.
        assertEquals("0M", size.getText().toString());
    }
}
