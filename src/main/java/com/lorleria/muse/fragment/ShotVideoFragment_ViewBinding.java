/*
 * Connects mListView to the RecyclerView with id lv_shot_video and fails if that view is missing.
 * unbind clears the field and throws IllegalStateException when called again.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class ShotVideoFragment_ViewBinding implements Unbinder {
    private ShotVideoFragment target;

    public ShotVideoFragment_ViewBinding(ShotVideoFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_shot_video, "field 'mListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ShotVideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
