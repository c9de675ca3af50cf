/*
 * Assigns PublisVideoFragment's grid and no-login label from the inflated layout by id, failing
 * with an exception when a view is missing or of the wrong type. unbind nulls both fields and
 * throws if called a second time.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class PublisVideoFragment_ViewBinding implements Unbinder {
  private PublisVideoFragment target;

  public PublisVideoFragment_ViewBinding(PublisVideoFragment target, View source) {
    this.target = target;

    target.mRvVideo = Utils.findRequiredViewAsType(source, R.id.rv_my_publish, "field 'mRvVideo'", RecyclerView.class);
    target.mTvNoLogin = Utils.findRequiredViewAsType(source, R.id.tv_no_login, "field 'mTvNoLogin'", TextView.class);
  }

  @Override
  public void unbind() {
    PublisVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvVideo = null;
    target.mTvNoLogin = null;
  }
}
