/*
 * Seeds two drafts in the database, each with empty video and frame files under
 * AppConfig.ROOT_DIR. It then hosts ShotVideoFragment in a bare FragmentActivity and works its
 * list. The row count must match the two drafts. Tapping the first row must start
 * EditVideoActivity, with that draft's project name in a MusicFileInfo extra. Deleting the second
 * row through its confirm dialog must remove it from both the adapter and the database, leaving
 * draft_a.
 */
package com.lorleria.muse.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.EditVideoActivity;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.RecordFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The drafts grid: drafts listed from the database, one resumed in the editor, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class ShotVideoFragmentTest {

    @Before
    public void setUp() throws IOException {
        // init runs before the inserts so they have a database to write to.
        DatabaseManager.getInstance().init();
        draft(1L, "draft_a");
        draft(2L, "draft_b");
    }

    /**
     * Inserts one draft row whose video and frame paths are relative to AppConfig.ROOT_DIR. A
     * zero-byte file is created at each path: mkdirs makes the recodevideo folder when needed, and
     * the stream is closed at once.
     */
    private static void draft(long id, String project) throws IOException {
        RecordFileInfo info = new RecordFileInfo();
        info.setId(id);
        info.setMusicId("0");
        info.setProjectName(project);
        info.setFilename("recodevideo/" + project + ".mp4");
        info.setStrFrameImg("recodevideo/" + project + ".jpg");
        info.setMusicJson("{}");
        info.setMProType("audio");
        for (String name : new String[]{info.getFilename(), info.getStrFrameImg()}) {
            File file = new File(AppConfig.ROOT_DIR + name);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        DatabaseManager.getInstance().insert(info);
    }

    @Test
    public void draftsAreListedResumedAndDeleted() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShotVideoFragment fragment = new ShotVideoFragment();
        // commitNow attaches the fragment synchronously. Idling the main looper then runs any work
        // posted to it, so the view and adapter exist before they are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getView().findViewById(R.id.lv_shot_video);
        // Measuring and laying out at a fixed 1080 by 1920 makes the rows real children, which
        // getChildAt below depends on.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping a row resumes that draft in the editor. The "fileinfoparam" extra is a
        // serialized MusicFileInfo carrying the project name.
        list.getChildAt(0).performClick();
        Intent resume = shadowOf(host).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("draft_a", ((MusicFileInfo) resume.getSerializableExtra("fileinfoparam")).getProjectName());

        // The delete button only opens a dialog; the row is gone only after the dialog's sure
        // button is clicked.
        list.getChildAt(1).findViewById(R.id.myvideo_item_del_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_abandonvideo_sure).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, DatabaseManager.getInstance().getAllFileInfos().size());
        assertEquals("draft_a", DatabaseManager.getInstance().getAllFileInfos().get(0).getProjectName());
    }
}
