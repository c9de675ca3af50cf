/*
 * Connects an EditVideoActivity's view fields and click handlers to the views inside a given root,
 * using Butter Knife's lookup helpers. The constructor finds each id in the source view, casts it
 * to the field's type and stores it on the target. For ids that also carry a handler, it keeps the
 * view in a private field and installs a debounced click listener that calls the target's method.
 * unbind reverses both steps, nulling the target's fields and removing each listener, and it may
 * run only once per binding.
 */
package com.lorleria.muse.activity;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ThemeSurfaceView;
import com.lorleria.muse.view.multiview.MultiColorProgressView;

/**
 * Holds the target plus each view that got a click listener, so unbind can reach them after the
 * constructor has returned.
 */
public class EditVideoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set in the constructor and cleared by unbind; unbind's null check on it is
   * what detects a second call.
   */
  private EditVideoActivity mTarget;

  /**
   * Each view* field keeps one view that received a click listener, so that unbind can call
   * setOnClickListener(null) on it.
   */
  private View viewSurface;

  private View viewFilterBack;

  private View viewLeftBtn;

  private View viewGuideLayout;

  private View viewPlayBtn;

  private View viewGuideNext;

  private View viewThemeStore;

  private View viewMusicStore;

  /**
   * The source must contain every id looked up here, since findRequiredView throws when one is
   * missing. The string argument only names the field or method in that error message.
   */
  public EditVideoActivity_ViewBinding(final EditVideoActivity target, View source) {
    mTarget = target;

    View view;
    // The player surface both fills a field and takes clicks, so it is found as a plain View
    // first, then cast and stored, then given its listener.
    view =
        Utils.findRequiredView(source, R.id.sfv_activity_theme_player_surfaeview,
            "field 'mVideoPlayerSurfaceView' and method 'onClickSurfaceView'");
    target.mVideoPlayerSurfaceView =
        Utils.castView(view, R.id.sfv_activity_theme_player_surfaeview, "field 'mVideoPlayerSurfaceView'", ThemeSurfaceView.class);
    viewSurface = view;
    // The debouncing listener filters out rapid repeat clicks before calling doClick, so a quick
    // double tap runs onClickSurfaceView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSurfaceView();
      }
    });
    // Views that only fill a field use findRequiredViewAsType, which does the lookup and the cast
    // in a single call.
    target.mVideoProduceSurfaceView = Utils.findRequiredViewAsType(source, R.id.sfv_activity_producer_surfaceview, "field 'mVideoProduceSurfaceView'",
        SurfaceView.class);
    target.mMultiColorPro = Utils.findRequiredViewAsType(source, R.id.mpv_activity_multicolorpro_videoplay_view, "field 'mMultiColorPro'",
        MultiColorProgressView.class);
    target.mSelectVideoRecycler = Utils.findRequiredViewAsType(source, R.id.rv_activity_themeplayer_selectvideo_recycelerview, "field 'mSelectVideoRecycler'",
        RecyclerView.class);
    target.mSelectThemeRecycler = Utils.findRequiredViewAsType(source, R.id.rv_activity_themeplayer_selecttheme_recycelerview, "field 'mSelectThemeRecycler'",
        RecyclerView.class);
    // findRequiredView is used without a cast here, so mThemeLayout receives a plain View rather
    // than a layout subtype.
    target.mThemeLayout = Utils.findRequiredView(source, R.id.theme_layout, "field 'mThemeLayout'");
    target.mFilterLayout =
        Utils.findRequiredViewAsType(source, R.id.ll_activity_themeplayer_filterlist, "field 'mFilterLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_activity_filterlist_back, "field 'mFilterBack' and method 'onClickFliterBack'");
    target.mFilterBack = Utils.castView(view, R.id.iv_activity_filterlist_back, "field 'mFilterBack'", ImageView.class);
    viewFilterBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFliterBack();
      }
    });
    target.mSelectFilterRecycler =
        Utils.findRequiredViewAsType(source, R.id.rv_activity_themeplayer_selectfilter_recycelerview, "field 'mSelectFilterRecycler'",
            RecyclerView.class);
    // The left button gets a handler, while the right button bound further down only fills a field
    // and gets no listener from this binding.
    view = Utils.findRequiredView(source, R.id.iv_activity_themeplayer_left_btn, "field 'mLeftBtn' and method 'onClickLeftBtn'");
    target.mLeftBtn = Utils.castView(view, R.id.iv_activity_themeplayer_left_btn, "field 'mLeftBtn'", ImageView.class);
    viewLeftBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeftBtn();
      }
    });
    target.mBottomGroup = Utils.findRequiredViewAsType(source, R.id.rg_activity_themeplayer_tab_layout, "field 'mBottomGroup'", RadioGroup.class);
    target.mVideoRadioBtn = Utils.findRequiredViewAsType(source, R.id.rb_activity_themeplayer_video_radiobutton, "field 'mVideoRadioBtn'", RadioButton.class);
    target.mThemeRadioBtn = Utils.findRequiredViewAsType(source, R.id.rb_activity_themeplayer_theme_radiobutton, "field 'mThemeRadioBtn'", RadioButton.class);
    target.mRightBtn = Utils.findRequiredViewAsType(source, R.id.iv_activity_themeplayer_right_btn, "field 'mRightBtn'", ImageButtonView.class);
    target.mFreshVideo = Utils.findRequiredViewAsType(source, R.id.tv_activity_fresh_video, "field 'mFreshVideo'", TextView.class);
    // castView throws if the view under this id is not a LinearLayout, so the layout file and the
    // field type must agree.
    view = Utils.findRequiredView(source, R.id.rl_activity_guide_layout, "field 'mGuideLayout' and method 'onClickNoShoot'");
    target.mGuideLayout = Utils.castView(view, R.id.rl_activity_guide_layout, "field 'mGuideLayout'", LinearLayout.class);
    viewGuideLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoShoot();
      }
    });
    target.mExistImageView = Utils.findRequiredViewAsType(source, R.id.iv_exist, "field 'mExistImageView'", ImageView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.fl_activityeditvideo_loading_layout, "field 'mLoadingLayout'", FrameLayout.class);
    target.mMusicLayout = Utils.findRequiredView(source, R.id.music_layout, "field 'mMusicLayout'");
    target.mRecycleMusicList = Utils.findRequiredViewAsType(source, R.id.rv_music_list, "field 'mRecycleMusicList'", RecyclerView.class);
    target.mNoChangeMusic = Utils.findRequiredViewAsType(source, R.id.tv_music_no_change_view, "field 'mNoChangeMusic'", TextView.class);
    target.mLayoutAdjust = Utils.findRequiredView(source, R.id.layout_adjust_vol, "field 'mLayoutAdjust'");
    target.mSeekAdjust = Utils.findRequiredViewAsType(source, R.id.seek_adjust, "field 'mSeekAdjust'", SeekBar.class);
    target.mVideoPauseLayout = Utils.findRequiredViewAsType(source, R.id.tv_activity_video_play_layout, "field 'mVideoPauseLayout'", RelativeLayout.class);
    target.mPlayVideo = Utils.findRequiredViewAsType(source, R.id.tv_activity_play_video, "field 'mPlayVideo'", TextView.class);
    // The play button is also routed to onClickSurfaceView, so tapping it and tapping the surface
    // run the same method.
    view = Utils.findRequiredView(source, R.id.btn_activity_videoplay_play, "field 'mVideoPlayBtn' and method 'onClickSurfaceView'");
    target.mVideoPlayBtn = Utils.castView(view, R.id.btn_activity_videoplay_play, "field 'mVideoPlayBtn'", ImageButtonView.class);
    viewPlayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSurfaceView();
      }
    });
    target.mThemeReloadView = Utils.findRequiredView(source, R.id.edit_theme_reload_layout, "field 'mThemeReloadView'");
    target.mMusicReloadView = Utils.findRequiredView(source, R.id.edit_music_reload_layout, "field 'mMusicReloadView'");
    target.mThemeReloadBtn = Utils.findRequiredViewAsType(source, R.id.edit_theme_btn_reload, "field 'mThemeReloadBtn'", Button.class);
    target.mMusicReloadBtn = Utils.findRequiredViewAsType(source, R.id.edit_music_btn_reload, "field 'mMusicReloadBtn'", Button.class);
    target.mDelWaterMark = Utils.findRequiredViewAsType(source, R.id.btn_edit_del_watermark, "field 'mDelWaterMark'", ImageView.class);
    target.mLayoutFilterSeek = Utils.findRequiredView(source, R.id.layout_filter_seek, "field 'mLayoutFilterSeek'");
    target.mFilterSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_filter, "field 'mFilterSeekBar'", SeekBar.class);
    // A tap on the next-step guide layout calls onClickNextLayout, and the view is kept in
    // viewGuideNext for unbind.
    view = Utils.findRequiredView(source, R.id.rl_guide_next_layout, "field 'mGuideNextLayout' and method 'onClickNextLayout'");
    target.mGuideNextLayout = Utils.castView(view, R.id.rl_guide_next_layout, "field 'mGuideNextLayout'", RelativeLayout.class);
    viewGuideNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextLayout();
      }
    });
    target.mGuideOpenCamera =
        Utils.findRequiredViewAsType(source, R.id.fl_activityeditvideo_guide_layout, "field 'mGuideOpenCamera'", FrameLayout.class);
    // theme_store and music_store have handlers but no fields, so their views live only in
    // viewThemeStore and viewMusicStore, where unbind can find them.
    view = Utils.findRequiredView(source, R.id.theme_store, "method 'onClickThemeStore'");
    viewThemeStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickThemeStore();
      }
    });
    view = Utils.findRequiredView(source, R.id.music_store, "method 'onClickMusicStore'");
    viewMusicStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMusicStore();
      }
    });
  }

  @Override
  public void unbind() {
    // mTarget is read and cleared first, so a second call throws IllegalStateException instead of
    // hitting the already-nulled view fields below.
    EditVideoActivity target = mTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    // Nulls every field set in the constructor, so the activity holds no views after unbinding.
    target.mVideoPlayerSurfaceView = null;
    target.mVideoProduceSurfaceView = null;
    target.mMultiColorPro = null;
    target.mSelectVideoRecycler = null;
    target.mSelectThemeRecycler = null;
    target.mThemeLayout = null;
    target.mFilterLayout = null;
    target.mFilterBack = null;
    target.mSelectFilterRecycler = null;
    target.mLeftBtn = null;
    target.mBottomGroup = null;
    target.mVideoRadioBtn = null;
    target.mThemeRadioBtn = null;
    target.mRightBtn = null;
    target.mFreshVideo = null;
    target.mGuideLayout = null;
    target.mExistImageView = null;
    target.mLoadingLayout = null;
    target.mMusicLayout = null;
    target.mRecycleMusicList = null;
    target.mNoChangeMusic = null;
    target.mLayoutAdjust = null;
    target.mSeekAdjust = null;
    target.mVideoPauseLayout = null;
    target.mPlayVideo = null;
    target.mVideoPlayBtn = null;
    target.mThemeReloadView = null;
    target.mMusicReloadView = null;
    target.mThemeReloadBtn = null;
    target.mMusicReloadBtn = null;
    target.mDelWaterMark = null;
    target.mLayoutFilterSeek = null;
    target.mFilterSeekBar = null;
    target.mGuideNextLayout = null;
    target.mGuideOpenCamera = null;

    // Removing each listener drops the anonymous listener objects, which hold the target, from
    // views that may outlive this binding.
    viewSurface.setOnClickListener(null);
    viewSurface = null;
    viewFilterBack.setOnClickListener(null);
    viewFilterBack = null;
    viewLeftBtn.setOnClickListener(null);
    viewLeftBtn = null;
    viewGuideLayout.setOnClickListener(null);
    viewGuideLayout = null;
    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;
    viewGuideNext.setOnClickListener(null);
    viewGuideNext = null;
    viewThemeStore.setOnClickListener(null);
    viewThemeStore = null;
    viewMusicStore.setOnClickListener(null);
    viewMusicStore = null;
  }
}
