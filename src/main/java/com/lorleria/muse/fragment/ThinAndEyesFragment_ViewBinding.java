/*
 * Finds the seekBarThin view in the fragment's root and stores it as a SeekBar in mSeekBarThin.
 * unbind clears that field and throws if it is called a second time.
 */
package com.lorleria.muse.fragment;

import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class ThinAndEyesFragment_ViewBinding implements Unbinder {
  private ThinAndEyesFragment target;

  public ThinAndEyesFragment_ViewBinding(ThinAndEyesFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or cannot be cast to SeekBar.
    target.mSeekBarThin = Utils.findRequiredViewAsType(source, R.id.seekBarThin, "field 'mSeekBarThin'", SeekBar.class);
  }

  @Override
  public void unbind() {
    ThinAndEyesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSeekBarThin = null;
  }
}
