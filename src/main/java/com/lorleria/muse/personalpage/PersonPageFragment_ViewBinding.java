/*
 * Connects the views of the personal page layout to fields of PersonPageFragment and routes their
 * clicks to its handler methods, in the Butter Knife binding style. The constructor looks up each
 * required view under the source root, casts it to the field's type and, for clickable ones,
 * installs a DebouncingOnClickListener that calls the fragment. This object keeps references to
 * the clickable views so that unbind can later null the fragment's fields and detach each
 * listener. unbind may run only once per binding; a second call throws.
 */
package com.lorleria.muse.personalpage;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class PersonPageFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses it to detect a repeated call.
     */
    private PersonPageFragment fragment;
    /**
     * Kept only so unbind can remove the click listener. Views bound to a field without a click
     * handler, such as tv_desc, are not kept here.
     */
    private View nicknameView;
    private View avatarView;
    private View followNumView;
    private View fansNumView;
    private View likesNumView;
    private View weiboView;
    private View pinkCrownView;
    private View shareButtonView;
    private View attentionLinkView;
    private View fansLinkView;
    private View likesLinkView;
    private View redPacketView;
    private View settingView;

    /**
     * Each lookup goes through Butter Knife's Utils, which throws IllegalStateException naming the
     * given field or method text when the id is missing from source or the view has the wrong
     * class. A layout that lacks any of these ids therefore fails here, not later with a null
     * field.
     */
    public PersonPageFragment_ViewBinding(final PersonPageFragment fragment, View source) {
        this.fragment = fragment;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'mTxtNickname' and method 'onViewClicked'");
        fragment.mTxtNickname = Utils.castView(view, R.id.tv_nickname, "field 'mTxtNickname'", TextView.class);
        nicknameView = view;
        // DebouncingOnClickListener drops further clicks until the next pass of the main thread,
        // so a quick double tap calls the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The nickname, avatar, Weibo icon and pink crown all share onViewClicked and pass
                // the clicked view, so the fragment has to tell them apart by view id.
                fragment.onViewClicked(p0);
            }

        });
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mImgAvatar' and method 'onViewClicked'");
        fragment.mImgAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mImgAvatar'", ImageView.class);
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }

        });
        // Display-only views are bound to fields without listeners, so no reference to them is
        // kept for unbind.
        fragment.mPersonalDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mPersonalDesc'", TextView.class);
        fragment.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_list_tag, "field 'mRadioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.tv_follow_num, "field 'mTxtFollowNum' and method 'onGoToAttentionPage'");
        fragment.mTxtFollowNum = Utils.castView(view, R.id.tv_follow_num, "field 'mTxtFollowNum'", TextView.class);
        followNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The follow count and textView5 both open the attention page; in the same way,
                // the fans and likes counts share their handlers with textView6 and textView7.
                fragment.onGoToAttentionPage();
            }

        });
        view = Utils.findRequiredView(source, R.id.tv_fans_num, "field 'mTxtFansNum' and method 'onFansPage'");
        fragment.mTxtFansNum = Utils.castView(view, R.id.tv_fans_num, "field 'mTxtFansNum'", TextView.class);
        fansNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onFansPage();
            }

        });
        view = Utils.findRequiredView(source, R.id.tv_likes_num, "field 'mTxtLikesNum' and method 'onLikePage'");
        fragment.mTxtLikesNum = Utils.castView(view, R.id.tv_likes_num, "field 'mTxtLikesNum'", TextView.class);
        likesNumView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onLikePage();
            }

        });
        fragment.mImgUserType = Utils.findRequiredViewAsType(source, R.id.iv_user_type, "field 'mImgUserType'", ImageView.class);
        // Stored without a cast, so a view of any class at this id is accepted.
        fragment.mUserLevelBg = Utils.findRequiredView(source, R.id.iv_level_bg, "field 'mUserLevelBg'");
        fragment.mUserLevelHead = Utils.findRequiredViewAsType(source, R.id.iv_user_level_icon, "field 'mUserLevelHead'", ImageView.class);
        fragment.mTxtUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTxtUserId'", TextView.class);
        fragment.mLayoutTop = Utils.findRequiredView(source, R.id.layout_top, "field 'mLayoutTop'");
        fragment.mEmptyTips = Utils.findRequiredView(source, R.id.tv_empty, "field 'mEmptyTips'");
        fragment.mTxtNewFans = Utils.findRequiredViewAsType(source, R.id.tv_new_fans, "field 'mTxtNewFans'", TextView.class);
        fragment.mTxtNewLikes = Utils.findRequiredViewAsType(source, R.id.tv_new_likes, "field 'mTxtNewLikes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_weibo, "field 'mIvWeibo' and method 'onViewClicked'");
        fragment.mIvWeibo = Utils.castView(view, R.id.iv_weibo, "field 'mIvWeibo'", ImageView.class);
        weiboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }

        });
        fragment.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_get_pink_crown, "field 'mIvGetPinkCrown' and method 'onViewClicked'");
        fragment.mIvGetPinkCrown = Utils.castView(view, R.id.iv_get_pink_crown, "field 'mIvGetPinkCrown'", ImageView.class);
        pinkCrownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }

        });
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'mShareBtn' and method 'onShareClick'");
        fragment.mShareBtn = Utils.castView(view, R.id.btn_share, "field 'mShareBtn'", ImageView.class);
        shareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onShareClick();
            }

        });
        // These three label views, the red packet entry and the settings button have no fragment
        // field; they are looked up only to attach a click handler.
        view = Utils.findRequiredView(source, R.id.textView5, "method 'onGoToAttentionPage'");
        attentionLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onGoToAttentionPage();
            }

        });
        view = Utils.findRequiredView(source, R.id.textView6, "method 'onFansPage'");
        fansLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onFansPage();
            }

        });
        view = Utils.findRequiredView(source, R.id.textView7, "method 'onLikePage'");
        likesLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onLikePage();
            }

        });
        view = Utils.findRequiredView(source, R.id.get_redpacket, "method 'goToRedPacketPage'");
        redPacketView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.goToRedPacketPage();
            }

        });
        view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onSettingClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onSettingClick();
            }

        });
    }

    @Override
    public void unbind() {
        // Reading the field into a local first lets the clearing below go on after this.fragment
        // is set to null.
        PersonPageFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before anything else, so a second unbind hits the check above
        // and throws.
        this.fragment = null;

        // Every field set in the constructor is nulled so the fragment holds no views once
        // unbound; a field added to the constructor needs a matching line here.
        fragment.mTxtNickname = null;
        fragment.mImgAvatar = null;
        fragment.mPersonalDesc = null;
        fragment.mRadioGroup = null;
        fragment.mTxtFollowNum = null;
        fragment.mTxtFansNum = null;
        fragment.mTxtLikesNum = null;
        fragment.mImgUserType = null;
        fragment.mUserLevelBg = null;
        fragment.mUserLevelHead = null;
        fragment.mTxtUserId = null;
        fragment.mLayoutTop = null;
        fragment.mEmptyTips = null;
        fragment.mTxtNewFans = null;
        fragment.mTxtNewLikes = null;
        fragment.mIvWeibo = null;
        fragment.mAppBar = null;
        fragment.mIvGetPinkCrown = null;
        fragment.mShareBtn = null;

        // Each kept view loses its listener, which holds the fragment, and is then dropped from
        // this binding. A new clickable view needs a field, a registration in the constructor and
        // a pair of lines here.
        nicknameView.setOnClickListener(null);
        nicknameView = null;

        avatarView.setOnClickListener(null);
        avatarView = null;

        followNumView.setOnClickListener(null);
        followNumView = null;

        fansNumView.setOnClickListener(null);
        fansNumView = null;

        likesNumView.setOnClickListener(null);
        likesNumView = null;

        weiboView.setOnClickListener(null);
        weiboView = null;

        pinkCrownView.setOnClickListener(null);
        pinkCrownView = null;

        shareButtonView.setOnClickListener(null);
        shareButtonView = null;

        attentionLinkView.setOnClickListener(null);
        attentionLinkView = null;

        fansLinkView.setOnClickListener(null);
        fansLinkView = null;

        likesLinkView.setOnClickListener(null);
        likesLinkView = null;

        redPacketView.setOnClickListener(null);
        redPacketView = null;

        settingView.setOnClickListener(null);
        settingView = null;

    }
}
