/*
 * Binds UserPageFragment to its inflated layout: the constructor finds each required view by id,
 * casts it to the field's type, sets the field on the fragment and attaches debounced click
 * listeners that call the fragment's @OnClick methods. Views that carry a listener are also kept
 * here so unbind can detach them. unbind sets every bound field on the fragment and every kept
 * view to null, and a second call throws IllegalStateException. The fragment's other state, such
 * as its presenter and cached counts, stays as it is.
 */
package com.lorleria.muse.personalpage;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;

public class UserPageFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; it becomes null after unbind, which is how a repeat unbind is detected.
     */
    private UserPageFragment mTarget;

    /**
     * Each view that has a click listener is kept only so unbind can remove that listener.
     */
    private View viewFollowNum;
    private View viewFansNum;
    private View viewFollow;
    private View viewMore;
    private View viewWeibo;
    private View viewPinkCrown;
    private View viewBack;
    private View viewTextView5;
    private View viewTextView6;

    /**
     * Butterknife's required lookups throw when an id is absent from source, so the layout must
     * hold every id used here; the description strings name the field or method in that error.
     */
    public UserPageFragment_ViewBinding(final UserPageFragment target, View source) {
        this.mTarget = target;

        target.mTxtNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTxtNickname'", TextView.class);
        target.mTxtDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTxtDesc'", TextView.class);
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mImgAvatar'", ImageView.class);
        target.mRecyclerViewMyPublish = Utils.findRequiredViewAsType(source, R.id.rv_my_publish, "field 'mRecyclerViewMyPublish'", RecyclerView.class);
        target.mTxtNoPublish = Utils.findRequiredViewAsType(source, R.id.tv_no_publish, "field 'mTxtNoPublish'", TextView.class);
        // tv_follow_num is both a field and a click target: it is found once, cast to TextView and
        // given a listener that calls onGoToAttentionPage.
        View view = Utils.findRequiredView(source, R.id.tv_follow_num, "field 'mTxtFollowNum' and method 'onGoToAttentionPage'");
        target.mTxtFollowNum = Utils.castView(view, R.id.tv_follow_num, "field 'mTxtFollowNum'", TextView.class);
        this.viewFollowNum = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoToAttentionPage();
            }
        });
        // The fan count is bound the same way and calls onFansPage.
        View view2 = Utils.findRequiredView(source, R.id.tv_fans_num, "field 'mTxtFansNum' and method 'onFansPage'");
        target.mTxtFansNum = Utils.castView(view2, R.id.tv_fans_num, "field 'mTxtFansNum'", TextView.class);
        this.viewFansNum = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFansPage();
            }
        });
        target.mTxtLikesNum = Utils.findRequiredViewAsType(source, R.id.tv_likes_num, "field 'mTxtLikesNum'", TextView.class);
        // The follow button calls onFollow.
        View view3 = Utils.findRequiredView(source, R.id.tv_follow, "field 'mTxtFollow' and method 'onFollow'");
        target.mTxtFollow = Utils.castView(view3, R.id.tv_follow, "field 'mTxtFollow'", TextView.class);
        this.viewFollow = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFollow();
            }
        });
        // iv_more is kept as a plain View, with no cast.
        View view4 = Utils.findRequiredView(source, R.id.iv_more, "field 'mBtnMore' and method 'onMoreClick'");
        target.mBtnMore = view4;
        this.viewMore = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreClick();
            }
        });
        target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
        target.mImgUserType = Utils.findRequiredViewAsType(source, R.id.iv_user_type, "field 'mImgUserType'", ImageView.class);
        // The level background, like layout_top further down, is bound as a plain View.
        target.mUserLevelBg = Utils.findRequiredView(source, R.id.iv_level_bg, "field 'mUserLevelBg'");
        target.mUserLevelHead = Utils.findRequiredViewAsType(source, R.id.iv_user_level_icon, "field 'mUserLevelHead'", ImageView.class);
        target.mTxtUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTxtUserId'", TextView.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
        // The Weibo icon calls goToWeibo.
        View view5 = Utils.findRequiredView(source, R.id.iv_weibo, "field 'mIvWeibo' and method 'goToWeibo'");
        target.mIvWeibo = Utils.castView(view5, R.id.iv_weibo, "field 'mIvWeibo'", ImageView.class);
        this.viewWeibo = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToWeibo();
            }
        });
        target.mLayoutTop = Utils.findRequiredView(source, R.id.layout_top, "field 'mLayoutTop'");
        // The crown icon calls showLevelApplyDialog.
        View view6 = Utils.findRequiredView(source, R.id.iv_get_pink_crown, "field 'mIvGetPinkCrown' and method 'showLevelApplyDialog'");
        target.mIvGetPinkCrown = Utils.castView(view6, R.id.iv_get_pink_crown, "field 'mIvGetPinkCrown'", ImageView.class);
        this.viewPinkCrown = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showLevelApplyDialog();
            }
        });
        // btn_back, textView5 and textView6 get a listener but no field; the two labels share the
        // handlers of the counts beside them.
        View view7 = Utils.findRequiredView(source, R.id.btn_back, "method 'backClick'");
        this.viewBack = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.textView5, "method 'onGoToAttentionPage'");
        this.viewTextView5 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoToAttentionPage();
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.textView6, "method 'onFansPage'");
        this.viewTextView6 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFansPage();
            }
        });
    }

    @Override
    public void unbind() {
        UserPageFragment target = this.mTarget;

        // A second unbind ends here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the target first marks the bindings as gone before the fields are cleared.
            this.mTarget = null;
            // Sets every view field assigned in the constructor back to null; the fragment's other
            // fields are left as they are.
            target.mTxtNickname = null;
            target.mTxtDesc = null;
            target.mImgAvatar = null;
            target.mRecyclerViewMyPublish = null;
            target.mTxtNoPublish = null;
            target.mTxtFollowNum = null;
            target.mTxtFansNum = null;
            target.mTxtLikesNum = null;
            target.mTxtFollow = null;
            target.mBtnMore = null;
            target.mStatefulLayout = null;
            target.mImgUserType = null;
            target.mUserLevelBg = null;
            target.mUserLevelHead = null;
            target.mTxtUserId = null;
            target.mAppBarLayout = null;
            target.mIvWeibo = null;
            target.mLayoutTop = null;
            target.mIvGetPinkCrown = null;

            // Removing the listeners drops the views' references to the fragment, which each
            // anonymous listener holds through target.
            this.viewFollowNum.setOnClickListener(null);
            this.viewFollowNum = null;
            this.viewFansNum.setOnClickListener(null);
            this.viewFansNum = null;
            this.viewFollow.setOnClickListener(null);
            this.viewFollow = null;
            this.viewMore.setOnClickListener(null);
            this.viewMore = null;
            this.viewWeibo.setOnClickListener(null);
            this.viewWeibo = null;
            this.viewPinkCrown.setOnClickListener(null);
            this.viewPinkCrown = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewTextView5.setOnClickListener(null);
            this.viewTextView5 = null;
            this.viewTextView6.setOnClickListener(null);
            this.viewTextView6 = null;
        }
    }
}
