/*
 * Fills FansActivity's six view fields from the root view and routes clicks on btn_back to
 * onBackClick through a debounced listener. unbind clears those fields and the listener, and it
 * throws if called a second time.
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

public class FansActivity_ViewBinding implements Unbinder {
  private FansActivity mTarget;

  /**
   * The back button view is kept only so unbind can remove its click listener.
   */
  private View viewBack;

  public FansActivity_ViewBinding(final FansActivity target, View source) {
    mTarget = target;

    View view;
    target.mXListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'mXListView'", XListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.tv_empty, "field 'mEmptyView'");
    target.mCuteLine = Utils.findRequiredView(source, R.id.cuteLine, "field 'mCuteLine'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    FansActivity target = mTarget;
    // A null mTarget means unbind has already run for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mXListView = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mEmptyView = null;
    target.mCuteLine = null;
    target.mStatefulLayout = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
