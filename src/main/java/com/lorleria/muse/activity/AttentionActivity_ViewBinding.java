/*
 * Binds AttentionActivity's view fields by looking each id up in the given root view. It also
 * wires the back button to onBackClick through a debouncing click listener. unbind nulls all seven
 * bound fields and detaches that listener; a second call throws.
 */
package com.lorleria.muse.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.widget.XListView;

public class AttentionActivity_ViewBinding implements Unbinder {
  private AttentionActivity target;

  /**
   * Kept separately so unbind can still detach the listener after mBackBtn has been nulled.
   */
  private View backView;

  public AttentionActivity_ViewBinding(final AttentionActivity target, View view) {
    this.target = target;

    target.mXListView = Utils.findRequiredViewAsType(view, R.id.xListView, "field 'mXListView'", XListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(view, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    // One lookup serves both the field and the click binding, so the id must exist and must cast
    // to ImageView.
    View backBtn = Utils.findRequiredView(view, R.id.btn_back, "field 'mBackBtn' and method 'onBackClick'");
    target.mBackBtn = Utils.castView(backBtn, R.id.btn_back, "field 'mBackBtn'", ImageView.class);
    backView = backBtn;
    backBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.mEmptyView = Utils.findRequiredView(view, R.id.tv_empty, "field 'mEmptyView'");
    target.mCuteLine = Utils.findRequiredView(view, R.id.cuteLine, "field 'mCuteLine'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(view, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
  }

  @Override
  public void unbind() {
    AttentionActivity target = this.target;
    // Clearing target first makes any repeated unbind fail fast with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXListView = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mBackBtn = null;
    target.mEmptyView = null;
    target.mCuteLine = null;
    target.mStatefulLayout = null;

    // Removing the listener drops the anonymous listener's hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
