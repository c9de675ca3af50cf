/*
 * Connects a VideoPlayerFragment to its inflated player layout by assigning each required view
 * into the fragment's field of the same name. The user icon, music icon and topic text serve both
 * as fields and as click targets, calling goToPersonalClick, processMusicClick and
 * clickProcessTopic. unbind nulls every assigned field, removes those three listeners and can run
 * only once per binding.
 */
package com.lorleria.muse.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sackcentury.shinebuttonlib.ShineButton;
import com.lorleria.muse.R;
import com.lorleria.muse.view.FullScreenVideoView;
import com.lorleria.muse.view.MaterialProgressBar;

public class VideoPlayerFragment_ViewBinding implements Unbinder {

	private VideoPlayerFragment target;
	/**
	 * The click views are kept apart from the fragment fields, so unbind can still reach them
	 * after it has nulled the fields.
	 */
	private View userIconView;
	private View musicIconView;
	private View topicTextView;

	@UiThread
	public VideoPlayerFragment_ViewBinding(final VideoPlayerFragment target, View source) {
		this.target = target;

		target.mVideoView = Utils.findRequiredViewAsType(source, R.id.tvv_fragment_videoplayer_texture,
				"field 'mVideoView'", FullScreenVideoView.class);
		// This local is reused for each view that needs both a field and a listener.
		View view;
		// The message names both the field and the method, so a missing id reports every binding
		// that depends on it.
		view = Utils.findRequiredView(source, R.id.iv_fragment_videoplayer_usericon,
				"field 'mUsericon' and method 'goToPersonalClick'");
		// castView checks the view already found against ImageView without searching again, and
		// fails if the layout uses a different type.
		target.mUsericon = Utils.castView(view, R.id.iv_fragment_videoplayer_usericon,
				"field 'mUsericon'", ImageView.class);
		userIconView = view;
		// Debounced so that quick repeated taps produce a single goToPersonalClick call.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.goToPersonalClick();
			}
		});
		// Bound as a plain View with no type check, so the layout may use any view class at this
		// id.
		target.mUserPraise = Utils.findRequiredView(source, R.id.ll_fragment_videoplayer_oper_layout,
				"field 'mUserPraise'");
		target.mPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_fragment_videoplayer_opernum,
				"field 'mPraiseNum'", TextView.class);
		// The praise picture must be a ShineButton; a plain ImageView at this id would fail the
		// type check.
		target.mPraisePic = Utils.findRequiredViewAsType(source, R.id.iv_activity_videoplayer_oper,
				"field 'mPraisePic'", ShineButton.class);
		target.mUserComment = Utils.findRequiredView(source, R.id.ll_fragment_videoplayer_comment_layout,
				"field 'mUserComment'");
		target.mCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_fragment_videoplayer_commentnum,
				"field 'mCommentNum'", TextView.class);
		target.mBtnMore = Utils.findRequiredView(source, R.id.ll_fragment_videoplayer_more_layout,
				"field 'mBtnMore'");
		// Same pattern as the user icon: one lookup, a typed cast for the field, then a listener.
		view = Utils.findRequiredView(source, R.id.iv_fragment_videoplayer_music,
				"field 'mMusicIcon' and method 'processMusicClick'");
		target.mMusicIcon = Utils.castView(view, R.id.iv_fragment_videoplayer_music,
				"field 'mMusicIcon'", ImageView.class);
		musicIconView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.processMusicClick();
			}
		});
		// The topic text is both a TextView field and a click target.
		view = Utils.findRequiredView(source, R.id.tv_fragment_videoplayer_topic,
				"field 'mTopicText' and method 'clickProcessTopic'");
		target.mTopicText = Utils.castView(view, R.id.tv_fragment_videoplayer_topic,
				"field 'mTopicText'", TextView.class);
		topicTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.clickProcessTopic();
			}
		});
		// The views from here on are fields only. None of them has a listener, so unbind needs no
		// extra step for them.
		target.mUserName = Utils.findRequiredViewAsType(source, R.id.tv_fragment_videoplayer_topicauthor_name,
				"field 'mUserName'", TextView.class);
		target.mUserTopicDesc = Utils.findRequiredViewAsType(source, R.id.tv_fragment_videoplayer_topicauthor_desc,
				"field 'mUserTopicDesc'", TextView.class);
		target.mUserCommentSwitcher = Utils.findRequiredViewAsType(source, R.id.tvs_fragment_videoplayer_comment,
				"field 'mUserCommentSwitcher'", TextSwitcher.class);
		target.mPauseImage = Utils.findRequiredViewAsType(source, R.id.iv_fragment_videoplayer_pausebtn,
				"field 'mPauseImage'", ImageView.class);
		// Like mUserPraise, the preview is an untyped View field, as are the level background,
		// content layout and music recopy below.
		target.mPreview = Utils.findRequiredView(source, R.id.fl_fragment_videoplayer_preview, "field 'mPreview'");
		target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mLoadingView'",
				MaterialProgressBar.class);
		target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.iv_fragment_videoplayer_videoicon,
				"field 'mVideoIcon'", ImageView.class);
		target.mImgUserType = Utils.findRequiredViewAsType(source, R.id.iv_user_type, "field 'mImgUserType'",
				ImageView.class);
		target.mUserLevelBg = Utils.findRequiredView(source, R.id.view_level_videoplayer_bg, "field 'mUserLevelBg'");
		target.mViewLevelHead = Utils.findRequiredViewAsType(source, R.id.iv_level_attention_bg,
				"field 'mViewLevelHead'", ImageView.class);
		target.mUserIsFocus = Utils.findRequiredViewAsType(source, R.id.iv_user_is_focus, "field 'mUserIsFocus'",
				ImageView.class);
		// A second ShineButton, bound separately from mPraisePic.
		target.mBtnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'mBtnLike'", ShineButton.class);
		target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'",
				EditText.class);
		target.mRightIconLayout = Utils.findRequiredViewAsType(source, R.id.ll_rightIconLayout,
				"field 'mRightIconLayout'", LinearLayout.class);
		target.mIconLayout = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'mIconLayout'",
				RelativeLayout.class);
		target.mfollowLayout = Utils.findRequiredViewAsType(source, R.id.follow_layout, "field 'mfollowLayout'",
				LinearLayout.class);
		target.mSecretTxtLayout = Utils.findRequiredViewAsType(source, R.id.tv_secret_video, "field 'mSecretTxtLayout'",
				TextView.class);
		target.mContentLayout = Utils.findRequiredView(source, R.id.ll_contentLayout, "field 'mContentLayout'");
		target.mMusicLayout = Utils.findRequiredViewAsType(source, R.id.rl_fragment_videoplayer_music,
				"field 'mMusicLayout'", RelativeLayout.class);
		target.mMusicRecopy = Utils.findRequiredView(source, R.id.music_recopy_layout, "field 'mMusicRecopy'");
		target.mMusicAnimation = Utils.findRequiredViewAsType(source, R.id.iv_music_note_animation,
				"field 'mMusicAnimation'", ImageView.class);
		target.mMusicCenterIcon = Utils.findRequiredViewAsType(source, R.id.iv_music_center_icon,
				"field 'mMusicCenterIcon'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		VideoPlayerFragment target = this.target;
		// Reading and clearing target first means a repeated unbind throws instead of running
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling drops the fragment's references into the view tree, so the tree can be collected
		// once the view is destroyed.
		target.mVideoView = null;
		target.mUsericon = null;
		target.mUserPraise = null;
		target.mPraiseNum = null;
		target.mPraisePic = null;
		target.mUserComment = null;
		target.mCommentNum = null;
		target.mBtnMore = null;
		target.mMusicIcon = null;
		target.mTopicText = null;
		target.mUserName = null;
		target.mUserTopicDesc = null;
		target.mUserCommentSwitcher = null;
		target.mPauseImage = null;
		target.mPreview = null;
		target.mLoadingView = null;
		target.mVideoIcon = null;
		target.mImgUserType = null;
		target.mUserLevelBg = null;
		target.mViewLevelHead = null;
		target.mUserIsFocus = null;
		target.mBtnLike = null;
		target.mEtComment = null;
		target.mRightIconLayout = null;
		target.mIconLayout = null;
		target.mfollowLayout = null;
		target.mSecretTxtLayout = null;
		target.mContentLayout = null;
		target.mMusicLayout = null;
		target.mMusicRecopy = null;
		target.mMusicAnimation = null;
		target.mMusicCenterIcon = null;

		// Each anonymous listener holds the fragment, so leaving it attached would keep the
		// fragment reachable from the view.
		userIconView.setOnClickListener(null);
		userIconView = null;
		musicIconView.setOnClickListener(null);
		musicIconView = null;
		topicTextView.setOnClickListener(null);
		topicTextView = null;

	}
}
