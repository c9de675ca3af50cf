/*
 * Looks up three views of a ChoicenessFragment in its inflated layout and assigns them to its
 * fields, then clears those fields on unbind. Each lookup throws an exception that names the field
 * if the id is absent or the view has another type. unbind may run only once, because it nulls
 * target before clearing the views.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.RefreshLayout;
import com.lorleria.muse.view.StatefulLayout;

public class ChoicenessFragment_ViewBinding implements Unbinder {
  private ChoicenessFragment target;

  public ChoicenessFragment_ViewBinding(ChoicenessFragment target, View source) {
    this.target = target;

    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChoicenessFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatefulLayout = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
