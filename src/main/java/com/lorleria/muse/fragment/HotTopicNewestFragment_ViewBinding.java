/*
 * Binds HotTopicNewestFragment's recycler view and no-data text view to the views with matching
 * ids in the inflated layout, and fails at bind time if either is absent or mistyped. unbind()
 * nulls both fields.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class HotTopicNewestFragment_ViewBinding implements Unbinder {

    private HotTopicNewestFragment target;

    public HotTopicNewestFragment_ViewBinding(HotTopicNewestFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_publish, "field 'mNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        HotTopicNewestFragment target = this.target;
        // The target is cleared first, so a repeated unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mNoData = null;
    }
}
