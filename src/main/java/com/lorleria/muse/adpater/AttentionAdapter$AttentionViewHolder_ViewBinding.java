/*
 * Binds the six views of an attention row to the holder's fields, and clears them again on unbind.
 */
package com.lorleria.muse.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class AttentionAdapter$AttentionViewHolder_ViewBinding implements Unbinder {
  private AttentionAdapter.AttentionViewHolder target;

  /**
   * Every lookup by id in source is required: a missing view or one of the wrong type makes
   * ButterKnife throw, naming the field in the message.
   */
  public AttentionAdapter$AttentionViewHolder_ViewBinding(AttentionAdapter.AttentionViewHolder target,
      View source) {
    this.target = target;

    target.mAttentionIcon = Utils.findRequiredViewAsType(source, R.id.iv_attention_user_icon, "field 'mAttentionIcon'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_attention_user_nickname, "field 'mUserName'", TextView.class);
    target.mBtnFocus = Utils.findRequiredViewAsType(source, R.id.btn_attention_user_focus, "field 'mBtnFocus'", TextView.class);
    target.mLevelBg = Utils.findRequiredView(source, R.id.view_level_attention_bg, "field 'mLevelBg'");
    target.mLevelIcon = Utils.findRequiredViewAsType(source, R.id.iv_level_attention_bg, "field 'mLevelIcon'", ImageView.class);
    target.mOfficalIcon = Utils.findRequiredViewAsType(source, R.id.iv_level_attention_offical, "field 'mOfficalIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AttentionAdapter.AttentionViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released before the holder's fields are nulled.
    this.target = null;

    target.mAttentionIcon = null;
    target.mUserName = null;
    target.mBtnFocus = null;
    target.mLevelBg = null;
    target.mLevelIcon = null;
    target.mOfficalIcon = null;
  }
}
