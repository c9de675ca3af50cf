/*
 * Attaches debounced click listeners so that tv_cancel calls cancel and tv_clip calls clipeImage;
 * no fields are filled. unbind removes both listeners and uses the cleared mTarget to throw on a
 * second call.
 */
package com.lorleria.muse.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class HeadCropActivity_ViewBinding implements Unbinder {
  private HeadCropActivity mTarget;

  /**
   * Both views are kept only so unbind can detach their listeners.
   */
  private View viewCancel;

  private View viewClip;

  public HeadCropActivity_ViewBinding(final HeadCropActivity target, View source) {
    mTarget = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clip, "method 'clipeImage'");
    viewClip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clipeImage();
      }
    });
  }

  @Override
  public void unbind() {
    if (mTarget == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewClip.setOnClickListener(null);
    viewClip = null;
  }
}
