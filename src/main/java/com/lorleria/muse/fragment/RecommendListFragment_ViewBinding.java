/*
 * Assigns RecommendListFragment's vertical pager, stateful layout and refresh layout from the
 * inflated view by id, and wires the close button to finishActivity through ButterKnife's
 * debouncing click listener. A missing view or wrong type throws in the constructor. unbind nulls
 * the three fields, detaches the click listener and throws if called a second time.
 */
package com.lorleria.muse.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.RefreshLayout;
import com.lorleria.muse.view.StatefulLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class RecommendListFragment_ViewBinding implements Unbinder {
  private RecommendListFragment target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View closeView;

  public RecommendListFragment_ViewBinding(final RecommendListFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vvp_activityvideoplayer_vviewpager, "field 'mViewPager'", VerticalViewPager.class);
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'mStatefulLayout'", StatefulLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mRefreshLayout'", RefreshLayout.class);
    View view;
    // The description text names the bound method and only appears in the exception thrown when
    // the button is missing.
    view = Utils.findRequiredView(source, R.id.imbtn_fragment_videoplayer_close, "method 'finishActivity'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishActivity();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mStatefulLayout = null;
    target.mRefreshLayout = null;

    // Detaching the listener stops a later click from calling into the fragment after its bindings
    // are cleared.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
