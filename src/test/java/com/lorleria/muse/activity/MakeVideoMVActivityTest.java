package com.lorleria.muse.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.lorleria.muse.R;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The project screen: its clips and music come from the intent it was (last) started with. */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoMVActivityTest {

    private static Intent open(String project, String music) {
        MusicFileInfo info = new MusicFileInfo();
        info.setProjectName(project);
        info.setMusicjson("{\"musicname\":\"" + music + "\"}");
        return new Intent(RuntimeEnvironment.getApplication(), MakeVideoMVActivity.class)
                .putExtra("fileinfoparam", info).putExtra("activityparam", "previewmv");
    }

    @Test
    public void aNewIntentShowsTheNewProject() {
        DatabaseManager.getInstance().init();
        ActivityController<MakeVideoMVActivity> controller =
                Robolectric.buildActivity(MakeVideoMVActivity.class, open("project-a", "Song A")).setup();
        MakeVideoMVActivity screen = controller.get();
        // as the system delivers it: paused, the new intent, resumed
        controller.pause().newIntent(open("project-b", "Song B")).resume();
        assertEquals("Song B", ((Toolbar) screen.findViewById(R.id.makemv_tb_toolbar)).getTitle().toString());
        screen.findViewById(R.id.btn_back).performClick();
        // lets the click debouncer enable clicks again for the tests after this one
        shadowOf(Looper.getMainLooper()).idle();
        MusicFileInfo result = (MusicFileInfo) shadowOf(screen).getResultIntent().getSerializableExtra("fileinfoparam");
        assertEquals("project-b", result.getProjectName());
    }
}
