/*
 * Connects PraiseActivity's view fields and its back-button handler to the views in the inflated
 * layout, and undoes this on unbind. The constructor looks up each required view by id, checking
 * the type where the field has one, and routes back-button clicks to onBackClick through a
 * debouncing listener. unbind nulls the fields and removes the listener, and a second call throws.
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

public class PraiseActivity_ViewBinding implements Unbinder {
  private PraiseActivity target;

  /**
   * Kept so that unbind can remove the listener it installed.
   */
  private View backButton;

  public PraiseActivity_ViewBinding(PraiseActivity target, View source) {
    this.target = target;

    View targetView;
    // findRequiredViewAsType fails when the id is missing or the view is not an XListView; the
    // quoted text names the field in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'mListView'", XListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.tv_empty, "field 'mEmptyView'");
    target.mCuteLine = Utils.findRequiredView(source, R.id.cuteLine, "field 'mCuteLine'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    targetView = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backButton = targetView;
    // Rapid repeat clicks are dropped, so onBackClick does not run twice for one double tap.
    targetView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    PraiseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the views means a repeated unbind hits the check above and throws.
    this.target = null;

    target.mListView = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mEmptyView = null;
    target.mCuteLine = null;
    target.mStatefulLayout = null;

    backButton.setOnClickListener(null);
    backButton = null;
  }
}
