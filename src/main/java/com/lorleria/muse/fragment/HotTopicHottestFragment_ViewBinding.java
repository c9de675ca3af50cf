/*
 * Binds HotTopicHottestFragment's recycler view and no-data text view to the views with matching
 * ids in the inflated layout, and fails if either is missing or has the wrong type. unbind() sets
 * both fields back to null.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class HotTopicHottestFragment_ViewBinding implements Unbinder {

    private HotTopicHottestFragment target;

    public HotTopicHottestFragment_ViewBinding(HotTopicHottestFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_publish, "field 'mNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        HotTopicHottestFragment target = this.target;
        // This runs only once, because the stored target is cleared before the fields, so a second
        // call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mNoData = null;
    }
}
