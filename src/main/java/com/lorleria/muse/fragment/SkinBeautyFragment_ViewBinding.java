/*
 * Binds a SkinBeautyFragment's open and close text views from its root view and sends their clicks
 * to openSkinBeauty and closeSkinBeauty. The constructor does the lookups and wiring. unbind
 * undoes it a single time by clearing the fragment's fields and the two click listeners.
 */
package com.lorleria.muse.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class SkinBeautyFragment_ViewBinding implements Unbinder {
  private SkinBeautyFragment target;

  private View openView;

  private View closeView;

  public SkinBeautyFragment_ViewBinding(final SkinBeautyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_skin_beauty_open, "field 'mBtOpen' and method 'openSkinBeauty'");
    target.mBtOpen = Utils.castView(view, R.id.tv_skin_beauty_open, "field 'mBtOpen'", TextView.class);
    openView = view;
    // The debouncing listener ignores quick repeat taps, so a fast double tap calls openSkinBeauty
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openSkinBeauty();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skin_beauty_close, "field 'mBtClose' and method 'closeSkinBeauty'");
    target.mBtClose = Utils.castView(view, R.id.tv_skin_beauty_close, "field 'mBtClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeSkinBeauty();
      }
    });
  }

  @Override
  public void unbind() {
    SkinBeautyFragment target = this.target;
    // A second unbind fails here instead of reaching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtOpen = null;
    target.mBtClose = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // classes.
    openView.setOnClickListener(null);
    openView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
