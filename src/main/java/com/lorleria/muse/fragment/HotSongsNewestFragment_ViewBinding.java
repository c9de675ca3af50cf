/*
 * Connects HotSongsNewestFragment to its inflated layout by finding the recycler view and the
 * no-data text view by id and storing them in the fragment's fields. The lookup fails at once if
 * either view is missing or has another type, and unbind() later sets both fields back to null.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class HotSongsNewestFragment_ViewBinding implements Unbinder {

    private HotSongsNewestFragment target;

    public HotSongsNewestFragment_ViewBinding(HotSongsNewestFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_publish, "field 'mNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        HotSongsNewestFragment target = this.target;
        // Unbinding works only once: the target is cleared before the fields are nulled, so a
        // second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mNoData = null;
    }
}
