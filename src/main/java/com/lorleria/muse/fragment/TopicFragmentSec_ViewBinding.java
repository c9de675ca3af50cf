/*
 * Connects a TopicFragmentSec to its layout. The constructor looks up each required view, stores
 * it in the fragment's matching field, and sends clicks on the find-friend row to
 * goToSearchFriend. unbind undoes this a single time by setting those fields to null and removing
 * the click listener. A second call throws.
 */
package com.lorleria.muse.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class TopicFragmentSec_ViewBinding implements Unbinder {
  private TopicFragmentSec target;

  private View searchFriendView;

  public TopicFragmentSec_ViewBinding(final TopicFragmentSec target, View source) {
    this.target = target;

    View view;
    target.mRgTopicTag = Utils.findRequiredViewAsType(source, R.id.rg_list_tag, "field 'mRgTopicTag'", RadioGroup.class);
    target.mChoicenessBtn = Utils.findRequiredViewAsType(source, R.id.rb_choiceness, "field 'mChoicenessBtn'", RadioButton.class);
    target.mAttentionRb = Utils.findRequiredViewAsType(source, R.id.rb_attention, "field 'mAttentionRb'", RadioButton.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.layout_fragment_container, "field 'mFragmentContainer'", LinearLayout.class);
    // mRecuserRed is stored as a plain View, so no type cast is checked for it.
    target.mRecuserRed = Utils.findRequiredView(source, R.id.iv_recuser_redtip, "field 'mRecuserRed'");
    target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.view_loading_progressbar, "field 'mLoadingBar'", ProgressBar.class);
    // The find-friend row has no field in the fragment. Its view is kept here only so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.ll_found_friend, "method 'goToSearchFriend'");
    searchFriendView = view;
    // The debouncing listener ignores quick repeat taps, so a double tap opens the search screen
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSearchFriend();
      }
    });
  }

  @Override
  public void unbind() {
    TopicFragmentSec target = this.target;
    // A second unbind throws here instead of reaching searchFriendView after it has been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRgTopicTag = null;
    target.mChoicenessBtn = null;
    target.mAttentionRb = null;
    target.mFragmentContainer = null;
    target.mRecuserRed = null;
    target.mLoadingBar = null;

    searchFriendView.setOnClickListener(null);
    searchFriendView = null;
  }
}
