/*
 * Looks up each required view by id, stores it in the activity's fields, and sends debounced
 * clicks on backLayout to onBackClick. unbind nulls those fields and removes the click listener. A
 * second unbind throws IllegalStateException.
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

public class MusicLibDetailActivity_ViewBinding implements Unbinder {
  private MusicLibDetailActivity target;

  private View backLayoutView;

  public MusicLibDetailActivity_ViewBinding(final MusicLibDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field 'mListView'", XListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.tv_empty, "field 'mEmptyView'");
    target.mCuteLine = Utils.findRequiredView(source, R.id.cuteLine, "field 'mCuteLine'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    // The back view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.backLayout, "method 'onBackClick'");
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    MusicLibDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat call fail the null check above.
    this.target = null;

    target.mListView = null;
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mEmptyView = null;
    target.mCuteLine = null;
    target.mStatefulLayout = null;

    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
