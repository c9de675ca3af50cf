/*
 * Binds the music library screen's views and click handlers from its inflated layout and clears
 * them again on unbind. The constructor looks up each required view by id through Butter Knife's
 * Utils, which fails with the named field or method when a view is missing or of the wrong type,
 * then stores the back and search buttons. Their debounced listeners call onBackClick and onSearch
 * on the activity.
 */
package com.lorleria.muse.activity;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.widget.XListView;

public class MusicLibActivity_ViewBinding implements Unbinder {
  private MusicLibActivity target;

  private View backButton;

  private View searchButton;

  /**
   * target is kept so unbind can later null the same fields; view is reused for both button
   * lookups.
   */
  public MusicLibActivity_ViewBinding(final MusicLibActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.xListView, "field \'mListView\'", XListView.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolBarLayout, "field \'mToolBarLayout\'", CollapsingToolbarLayout.class);
    target.mRecyclerType = Utils.findRequiredViewAsType(source, R.id.rc_type, "field \'mRecyclerType\'", RecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field \'mAppBarLayout\'", AppBarLayout.class);
    target.mCuteLine = Utils.findRequiredView(source, R.id.cuteLine, "field \'mCuteLine\'");
    target.mTitleCollapsed = Utils.findRequiredViewAsType(source, R.id.tv_titleCollapsed, "field \'mTitleCollapsed\'", TextView.class);
    target.mTitleExpand = Utils.findRequiredViewAsType(source, R.id.tv_titleExpand, "field \'mTitleExpand\'", TextView.class);
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field \'mStatefulLayout\'", StatefulLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method \'onBackClick\'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method \'onSearch\'");
    searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
  }

  /**
   * The null target acts as a one-time guard, so a second call throws. It clears every bound field
   * and drops both click listeners so the buttons no longer reference the activity.
   */
  @Override
  public void unbind() {
    MusicLibActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mToolBarLayout = null;
    target.mRecyclerType = null;
    target.mAppBarLayout = null;
    target.mCuteLine = null;
    target.mTitleCollapsed = null;
    target.mTitleExpand = null;
    target.mStatefulLayout = null;

    backButton.setOnClickListener(null);
    backButton = null;
    searchButton.setOnClickListener(null);
    searchButton = null;
  }
}
