/*
 * Fragment for the thin-and-eyes layout. It keeps its context and a seek bar set by its view
 * binding, and its data-loading and view-setup hooks are empty.
 */
package com.lorleria.muse.fragment;

import android.content.Context;
import android.widget.SeekBar;

import butterknife.BindView;

import com.lorleria.muse.R;

public class ThinAndEyesFragment extends BaseFragment {
  private Context context;
  @BindView(R.id.seekBarThin)
  SeekBar mSeekBarThin;

  @Override
  protected void initVariables() {
    context = getContext();
  }

  @Override
  protected void loadData() {
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_thin_and_eyes;
  }
}
