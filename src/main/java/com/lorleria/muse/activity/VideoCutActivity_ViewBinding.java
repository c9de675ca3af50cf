/*
 * Binds VideoCutActivity's views and click handlers with ButterKnife. The constructor looks each
 * required view up by id in the source, casts it to its field type and assigns it. It wires
 * debounced listeners: taps on the border call onPlayBtnClick, on the fill text onFillTxtClick,
 * and on the cancel view onCancelClick. unbind clears every bound field and removes the three
 * listeners, and throws if the binding was already cleared.
 */
package com.lorleria.muse.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.CutVideoView;
import com.lorleria.muse.view.VideoCutScrollBar;

public class VideoCutActivity_ViewBinding implements Unbinder {
  private VideoCutActivity target;

  /**
   * The three views with listeners are kept so unbind can detach them.
   */
  private View borderView;

  private View cancelView;

  private View fillTextView;

  public VideoCutActivity_ViewBinding(final VideoCutActivity target, View source) {
    this.target = target;

    View view;
    target.mVideoCutScrollBar = Utils.findRequiredViewAsType(source, R.id.video_scroll_bar, "field 'mVideoCutScrollBar'", VideoCutScrollBar.class);
    // The border view serves both as a field and as the play toggle; its field type is plain View,
    // so no cast is needed.
    view = Utils.findRequiredView(source, R.id.view_border, "field 'mBorderView' and method 'onPlayBtnClick'");
    target.mBorderView = view;
    borderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayBtnClick();
      }
    });
    target.mPlayLayout = Utils.findRequiredView(source, R.id.play_layout, "field 'mPlayLayout'");
    target.mProducer = Utils.findRequiredViewAsType(source, R.id.surfaceview_producer, "field 'mProducer'", SurfaceView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", CutVideoView.class);
    target.mDefaultImg = Utils.findRequiredViewAsType(source, R.id.default_img, "field 'mDefaultImg'", ImageView.class);
    target.mPlayBtn = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn'");
    view = Utils.findRequiredView(source, R.id.txt_fill, "field 'mFillText' and method 'onFillTxtClick'");
    target.mFillText = Utils.castView(view, R.id.txt_fill, "field 'mFillText'", TextView.class);
    fillTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFillTxtClick();
      }
    });
    // No listener here; the activity subscribes to this view's clicks itself through RxView.
    target.mTextConfirm = Utils.findRequiredViewAsType(source, R.id.txt_confirm, "field 'mTextConfirm'", TextView.class);
    // Bound only for its click, so no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoCutActivity target = this.target;
    // Clearing target right after this check makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoCutScrollBar = null;
    target.mBorderView = null;
    target.mPlayLayout = null;
    target.mProducer = null;
    target.mVideoView = null;
    target.mDefaultImg = null;
    target.mPlayBtn = null;
    target.mFillText = null;
    target.mTextConfirm = null;

    borderView.setOnClickListener(null);
    borderView = null;
    fillTextView.setOnClickListener(null);
    fillTextView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
