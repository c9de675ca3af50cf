/*
 * Binds UserPageActivity's view fields to the views under source, and attaches click listeners
 * that call the activity's handler methods. The constructor fills each target field from the value
 * returned for its resource id. It also keeps every view that gets a listener in a private field.
 * The a() override reverses the work: it nulls the target's fields and removes those listeners. It
 * can run only once.
 */
package com.lorleria.muse.personalpage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;

public class UserPageActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in a(), which is how a second a() call is detected and rejected.
   */
  private UserPageActivity target;

  /**
   * Each view field here holds a view that was given a click listener, so a() can remove that
   * listener later.
   */
  private View followNumView;

  private View fansNumView;

  private View followView;

  private View moreView;

  private View backView;

  private View attentionTextView;

  private View fansTextView;

  public UserPageActivity_ViewBinding(UserPageActivity target, View source) {
    this.target = target;

    target.mTxtNickname = butterknife.internal.b.a(source, R.id.tv_nickname, "field 'mTxtNickname'", TextView.class);
    target.mTxtDesc = butterknife.internal.b.a(source, R.id.tv_desc, "field 'mTxtDesc'", TextView.class);
    target.mImgAvatar = butterknife.internal.b.a(source, R.id.iv_avatar, "field 'mImgAvatar'", ImageView.class);
    target.mRecyclerViewMyPublish = butterknife.internal.b.a(source, R.id.rv_my_publish, "field 'mRecyclerViewMyPublish'", RecyclerView.class);
    target.mTxtNoPublish = butterknife.internal.b.a(source, R.id.tv_no_publish, "field 'mTxtNoPublish'", TextView.class);
    // The view for tv_follow_num serves twice: it goes into mTxtFollowNum as a TextView, and the
    // same reference receives the click listener.
    View view = butterknife.internal.b.a(source, R.id.tv_follow_num, "field 'mTxtFollowNum' and method 'onGoToAttentionPage'");
    target.mTxtFollowNum = butterknife.internal.b.b(view, R.id.tv_follow_num, "field 'mTxtFollowNum'", TextView.class);
    followNumView = view;
    view.setOnClickListener(new butterknife.internal.a() {
      @Override
      public void a(View p0) {
        target.onGoToAttentionPage();
      }
    });
    view = butterknife.internal.b.a(source, R.id.tv_fans_num, "field 'mTxtFansNum' and method 'onFansPage'");
    target.mTxtFansNum = butterknife.internal.b.b(view, R.id.tv_fans_num, "field 'mTxtFansNum'", TextView.class);
    fansNumView = view;
    view.setOnClickListener(new butterknife.internal.a() {
      @Override
      public void a(View p0) {
        target.onFansPage();
      }
    });
    view = butterknife.internal.b.a(source, R.id.tv_follow, "field 'mTxtFollow' and method 'onFollow'");
    target.mTxtFollow = butterknife.internal.b.b(view, R.id.tv_follow, "field 'mTxtFollow'", TextView.class);
    followView = view;
    view.setOnClickListener(new butterknife.internal.a() {
      @Override
      public void a(View p0) {
        target.onFollow();
      }
    });
    // mBtnMore is stored as a plain View, with no class argument, unlike the TextView and
    // ImageView fields.
    view = butterknife.internal.b.a(source, R.id.iv_more, "field 'mBtnMore' and method 'onMoreClick'");
    target.mBtnMore = view;
    moreView = view;
    view.setOnClickListener(new butterknife.internal.a() {
      @Override
      public void a(View p0) {
        target.onMoreClick();
      }
    });
    target.mStatefulLayout = butterknife.internal.b.a(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    target.mImgUserType = butterknife.internal.b.a(source, R.id.iv_user_type, "field 'mImgUserType'", ImageView.class);
    // No class argument is passed here either, so mUserLevelBg gets the view without a typed
    // conversion.
    target.mUserLevelBg = butterknife.internal.b.a(source, R.id.iv_level_bg, "field 'mUserLevelBg'");
    target.mUserLevelHead = butterknife.internal.b.a(source, R.id.iv_user_level_icon, "field 'mUserLevelHead'", ImageView.class);
    target.mTxtUserId = butterknife.internal.b.a(source, R.id.tv_user_id, "field 'mTxtUserId'", TextView.class);
    // btn_back is bound only to a method, so the activity has no field for it and only backView
    // keeps the reference.
    view = butterknife.internal.b.a(source, R.id.btn_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new butterknife.internal.a() {
      @Override
      public void a(View p0) {
        target.onBackClick();
      }
    });
    // textView5 and tv_follow_num both call onGoToAttentionPage, so either one opens the same
    // page. textView6 and tv_fans_num share onFansPage in the same way.
    view = butterknife.internal.b.a(source, R.id.textView5, "method 'onGoToAttentionPage'");
    attentionTextView = view;
    view.setOnClickListener(new butterknife.internal.a() {
      @Override
      public void a(View p0) {
        target.onGoToAttentionPage();
      }
    });
    view = butterknife.internal.b.a(source, R.id.textView6, "method 'onFansPage'");
    fansTextView = view;
    view.setOnClickListener(new butterknife.internal.a() {
      @Override
      public void a(View p0) {
        target.onFansPage();
      }
    });
  }

  @Override
  public void a() {
    UserPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtNickname = null;
    target.mTxtDesc = null;
    target.mImgAvatar = null;
    target.mRecyclerViewMyPublish = null;
    target.mTxtNoPublish = null;
    target.mTxtFollowNum = null;
    target.mTxtFansNum = null;
    target.mTxtFollow = null;
    target.mBtnMore = null;
    target.mStatefulLayout = null;
    target.mImgUserType = null;
    target.mUserLevelBg = null;
    target.mUserLevelHead = null;
    target.mTxtUserId = null;

    // Removing the listeners means the views no longer reach the activity through the anonymous
    // listener objects after unbinding.
    followNumView.setOnClickListener(null);
    followNumView = null;
    fansNumView.setOnClickListener(null);
    fansNumView = null;
    followView.setOnClickListener(null);
    followView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    backView.setOnClickListener(null);
    backView = null;
    attentionTextView.setOnClickListener(null);
    attentionTextView = null;
    fansTextView.setOnClickListener(null);
    fansTextView = null;
  }
}
