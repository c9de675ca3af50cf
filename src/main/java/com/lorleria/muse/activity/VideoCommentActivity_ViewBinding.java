/*
 * Connects VideoCommentActivity to its layout with ButterKnife. The constructor looks up each
 * required view in the source view by id, casts it, and stores it in the activity's fields. It
 * also gives the close and send views debounced click listeners that call finishActivity and
 * clickSendComment. unbind reverses this by nulling the activity's view fields and detaching both
 * listeners. It works once per binding, because the cleared target makes a second call throw.
 */
package com.lorleria.muse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.widget.XListView;

public class VideoCommentActivity_ViewBinding implements Unbinder {
  private VideoCommentActivity target;

  /**
   * Kept only so unbind can remove the close listener; sendButtonView holds the send view for the
   * same reason.
   */
  private View closeButtonView;

  private View sendButtonView;

  public VideoCommentActivity_ViewBinding(final VideoCommentActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field and the method; it appears in the error raised when
    // the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.imvtbv_activity_playercomment_colse, "field 'mCloseBtn' and method 'finishActivity'");
    target.mCloseBtn = Utils.castView(view, R.id.imvtbv_activity_playercomment_colse, "field 'mCloseBtn'", ImageButtonView.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
    // The edit text, list and loading view get no listener, so they are looked up and cast in one
    // step without being kept here.
    target.mCommentEdit = Utils.findRequiredViewAsType(source, R.id.et_activity_playercomment_comment, "field 'mCommentEdit'", EditText.class);
    target.mCommentList = Utils.findRequiredViewAsType(source, R.id.lv_activity_playercomment_listview, "field 'mCommentList'", XListView.class);
    view = Utils.findRequiredView(source, R.id.tv_activity_playercomment_comment_send, "field 'mCommentSend' and method 'clickSendComment'");
    target.mCommentSend = Utils.castView(view, R.id.tv_activity_playercomment_comment_send, "field 'mCommentSend'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendComment();
      }
    });
    target.mLoadingView = Utils.findRequiredView(source, R.id.fl_activitycomment_loading_layout, "field 'mLoadingView'");
  }

  @Override
  public void unbind() {
    VideoCommentActivity target = this.target;
    // Clearing target right after this check is what makes a repeated unbind fail here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mCommentEdit = null;
    target.mCommentList = null;
    target.mCommentSend = null;
    target.mLoadingView = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
