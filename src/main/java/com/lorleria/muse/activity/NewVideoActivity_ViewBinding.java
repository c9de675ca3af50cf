/*
 * Connects NewVideoActivity's view fields and its back-button handler to the views in the inflated
 * layout, and undoes this on unbind. The constructor looks up each required view by id, checking
 * the type where the field has one, and sends back-button clicks to onBackClick. unbind clears the
 * fields and the listener, and it can run only once per binding.
 */
package com.lorleria.muse.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;

public class NewVideoActivity_ViewBinding implements Unbinder {
  private NewVideoActivity target;

  /**
   * Kept so that unbind can remove the click listener installed on it.
   */
  private View backButton;

  public NewVideoActivity_ViewBinding(NewVideoActivity target, View source) {
    this.target = target;

    View targetView;
    // findRequiredViewAsType fails when the id is missing from source or the view has another
    // type; the quoted text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_newVideo, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.tv_empty, "field 'mEmptyView'");
    target.mCuteLine = Utils.findRequiredView(source, R.id.cuteLine, "field 'mCuteLine'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    targetView = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backButton = targetView;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not call onBackClick twice.
    targetView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewVideoActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mEmptyView = null;
    target.mCuteLine = null;
    target.mStatefulLayout = null;

    // The listener is removed because it captures the activity, and that reference would otherwise
    // outlive the binding.
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
