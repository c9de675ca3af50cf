/*
 * Lists the device's made videos as plain text rows, built once from DatabaseManager when the
 * views are set up.
 */
package com.lorleria.muse.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorleria.muse.R;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.LocalVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "My videos" of the MV screens (MainActivity's theme button): the videos made on this device,
 * newest first.
 */
public class MyVideoMVActivity extends ButterKnifeBaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_video_mv;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        ListView listView = (ListView) findViewById(R.id.lv_my_video);
        List<String> names = new ArrayList<>();
        for (LocalVideoInfo video : DatabaseManager.getInstance().getLocalVideos()) {
            // Entries whose path is null or whose file no longer exists are left out.
            if (video.getVideoPath() != null && new File(video.getVideoPath()).exists()) {
                // Inserting at index 0 reverses the order that getLocalVideos returns; the music
                // name is used, or the file name when it is null.
                names.add(0, video.getMusicName() != null ? video.getMusicName() : new File(video.getVideoPath()).getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void loadData() {
    }

    /**
     * Closes the screen; this method is public and has no caller in this class.
     */
    public void onBackClick() {
        finish();
    }
}
