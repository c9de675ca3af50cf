/*
 * Assigns FoundFragment's title bar, state layout and video recycler from the inflated layout and
 * clears them on unbind. The title bar is looked up as a plain View, while the other two are
 * checked against their classes. A missing id or wrong type throws an exception that names the
 * field, and unbinding twice throws IllegalStateException.
 */
package com.lorleria.muse.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.FoundRecyclerView;
import com.lorleria.muse.view.StatefulLayout;

public class FoundFragment_ViewBinding implements Unbinder {
  private FoundFragment target;

  public FoundFragment_ViewBinding(FoundFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredView(source, R.id.rl_activity_activeweb_titlebar, "field 'mTitleBar'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    target.mVideoRecycler = Utils.findRequiredViewAsType(source, R.id.rv_newVideo, "field 'mVideoRecycler'", FoundRecyclerView.class);
  }

  @Override
  public void unbind() {
    FoundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mStatefulLayout = null;
    target.mVideoRecycler = null;
  }
}
