/*
 * Binds HotTopicActivity to its layout in the way ButterKnife does. The constructor looks up four
 * required views and stores them in the activity's fields. It then attaches click listeners to
 * three more views, which forward to the activity's back, share and shoot handlers. unbind()
 * undoes both steps and may run once.
 */
package com.lorleria.muse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;

public class HotTopicActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses null to detect a second unbind.
   */
  private HotTopicActivity target;

  /**
   * The clicked views are kept so that unbind can detach their listeners.
   */
  private View backLayoutView;

  private View shareLayoutView;

  private View shootView;

  public HotTopicActivity_ViewBinding(final HotTopicActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the view is absent from the layout or
    // has another type.
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    target.mTopBg = Utils.findRequiredViewAsType(source, R.id.iv_topBg, "field 'mTopBg'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.mRgTopicTag = Utils.findRequiredViewAsType(source, R.id.rg_list_tag, "field 'mRgTopicTag'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.backLayout, "method 'onBackClick'");
    backLayoutView = view;
    // The debouncing listener drops a click that comes right after another, so a fast double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareLayout, "method 'shareClick'");
    shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shoot, "method 'shootClick'");
    shootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shootClick();
      }
    });
  }

  @Override
  public void unbind() {
    HotTopicActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatefulLayout = null;
    target.mTopBg = null;
    target.mTitle = null;
    target.mRgTopicTag = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // listeners.
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;
    shootView.setOnClickListener(null);
    shootView = null;
  }
}
