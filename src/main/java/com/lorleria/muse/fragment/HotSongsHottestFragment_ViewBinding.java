/*
 * Assigns HotSongsHottestFragment's RecyclerView and no-data TextView from the inflated layout and
 * nulls both on unbind. A missing id or wrong view type throws an exception that names the field.
 * Calling unbind a second time throws IllegalStateException because target is already null.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class HotSongsHottestFragment_ViewBinding implements Unbinder {
  private HotSongsHottestFragment target;

  public HotSongsHottestFragment_ViewBinding(HotSongsHottestFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_publish, "field 'mNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    HotSongsHottestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mNoData = null;
  }
}
