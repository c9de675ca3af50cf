/*
 * Binds the views of the TotalTopicActivity layout to the activity's fields and routes taps on the
 * back button to onBackClick. The constructor looks up each required view by id in the source
 * view. unbind clears those fields and detaches the click listener. unbind can run only once: a
 * second call finds target null and throws IllegalStateException.
 */
package com.lorleria.muse.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.widget.XListView;

public class TotalTopicActivity_ViewBinding implements Unbinder {
  private TotalTopicActivity target;

  /**
   * Kept so that unbind can remove the click listener after the activity's fields are cleared.
   */
  private View backButton;

  public TotalTopicActivity_ViewBinding(final TotalTopicActivity target, View source) {
    this.target = target;

    View view;
    target.mXListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'mXListView'", XListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCuteLine = Utils.findRequiredView(source, R.id.cuteLine, "field 'mCuteLine'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    // The back button has no field of its own on the activity; it is looked up only to attach the
    // click handler.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backButton = view;
    // The debouncing listener drops rapid repeated clicks, so one burst of taps calls onBackClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    TotalTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so any later unbind call hits the check
    // above instead of clearing twice.
    this.target = null;

    target.mXListView = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mCuteLine = null;
    target.mStatefulLayout = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
