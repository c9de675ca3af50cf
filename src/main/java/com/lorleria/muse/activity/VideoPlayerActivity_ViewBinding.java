/*
 * Binds VideoPlayerActivity's pager field from the source view by id with ButterKnife and sets it
 * back to null on unbind, which throws if called twice.
 */
package com.lorleria.muse.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.NoScrollViewPager;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    target.mVideoPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mVideoPager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPager = null;
  }
}
