/*
 * Wires a CameraFragment to the views of its inflated layout. The constructor looks up each
 * required id in the given source view, casts it to the field's type and stores it on the
 * fragment. It also attaches debounced click listeners to three of those views, and each listener
 * forwards to a fragment method. unbind reverses this once: it nulls every stored view field on
 * the fragment and detaches those three listeners. The binding keeps its own references to the
 * fragment and to the three clickable views so that unbind can reach them. Construction must
 * follow inflation of a layout containing all these ids, and unbind may run only once per
 * instance.
 */
package com.lorleria.muse.fragment;

import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.RoundProgressBar;

public class CameraFragment_ViewBinding implements Unbinder {

    /**
     * The fragment whose fields are filled; it is set in the constructor and cleared by unbind,
     * which uses its null state to reject a second call.
     */
    private CameraFragment target;

    /**
     * Kept only so unbind can remove the click listener from the music preview view; the same
     * object is also stored on the fragment as mMusicPreview.
     */
    private View viewPreviewMusic;

    /**
     * Same role for the delete-recording view, whose listener calls onClickDelRecordVideo.
     */
    private View viewRecordDel;

    /**
     * Same role for the guide close view, whose listener calls clickCameraTipsClose.
     */
    private View viewGuideClose;

    /**
     * Every view is searched for by id inside source, and each lookup is required. If an id is
     * absent or the found view is not of the requested class, the ButterKnife helper throws and
     * construction stops partway, leaving the fields assigned before it already set. The
     * description string passed with each lookup is used only in that error message.
     */
    public CameraFragment_ViewBinding(final CameraFragment target, View source) {
        this.target = target;

        // Scratch variable reused for the three views that need both a field and a listener. Each
        // is looked up untyped first and then cast separately, so the untyped reference can be
        // kept and given a listener.
        View view;
        // findRequiredViewAsType does the lookup and the cast in one call, and is used for views
        // that only need a field.
        target.mLayoutThin = Utils.findRequiredViewAsType(source, R.id.fl_thinLayout, "field 'mLayoutThin'", FrameLayout.class);
        target.mLayoutEyes = Utils.findRequiredViewAsType(source, R.id.fl_eyesLayout, "field 'mLayoutEyes'", FrameLayout.class);
        target.mLlRightLayout = Utils.findRequiredViewAsType(source, R.id.ll_fragment_sarpreview_right_layout, "field 'mLlRightLayout'", RelativeLayout.class);
        target.mGlSurfaceView = Utils.findRequiredViewAsType(source, R.id.gl_fragment_sarpreview_surfaceview, "field 'mGlSurfaceView'", GLSurfaceView.class);
        target.mRecordProgress = Utils.findRequiredViewAsType(source, R.id.pv_fragment_surfaceview_record, "field 'mRecordProgress'", ProgressbarView.class);
        target.mChangeCamera = Utils.findRequiredViewAsType(source, R.id.rl_fragment_sarpreview_change_camera_oper, "field 'mChangeCamera'", RelativeLayout.class);
        target.mChangeSpeed = Utils.findRequiredViewAsType(source, R.id.rl_fragment_sarpreview_change_speed, "field 'mChangeSpeed'", RelativeLayout.class);
        target.mFaceBeauty = Utils.findRequiredViewAsType(source, R.id.rl_fragment_sarpreview_beauty, "field 'mFaceBeauty'", RelativeLayout.class);
        target.mFaceSticker = Utils.findRequiredViewAsType(source, R.id.rl_fragment_sarpreview_sticker, "field 'mFaceSticker'", RelativeLayout.class);
        target.mFaceStickerImage = Utils.findRequiredViewAsType(source, R.id.iv_fragment_sarpreview_sticker, "field 'mFaceStickerImage'", ImageView.class);
        target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lv_fragment_preview_lrcview, "field 'mLrcView'", LrcView.class);
        // The description names both the field and the handler, so a missing view reports which
        // click binding failed.
        view = Utils.findRequiredView(source, R.id.tv_fragment_preview_music, "field 'mMusicPreview' and method 'onClickPreviewMusic'");
        // castView checks the same view against TextView; the id is passed again only for the
        // error message.
        target.mMusicPreview = Utils.castView(view, R.id.tv_fragment_preview_music, "field 'mMusicPreview'", TextView.class);
        // Stored before the listener is set, so unbind can later detach it from this exact view.
        viewPreviewMusic = view;
        // DebouncingOnClickListener ignores a further click that arrives before its reset runs on
        // the main thread, so a fast double tap reaches doClick once. The anonymous class captures
        // the final target parameter, which is why unbind must remove it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view argument is ignored because the fragment method takes no
                // parameters.
                target.onClickPreviewMusic();
            }
        });
        target.mStickerLayout = Utils.findRequiredViewAsType(source, R.id.rl_fragment_sarpreview_mask_layout, "field 'mStickerLayout'", RelativeLayout.class);
        target.mImageRangeBar = Utils.findRequiredViewAsType(source, R.id.activity_preview_rangebar_imageview, "field 'mImageRangeBar'", ImageView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_fragment_sarpreview_seekbar, "field 'mSeekBar'", SeekBar.class);
        target.mLevelOne = Utils.findRequiredViewAsType(source, R.id.tv_fragment_sarpreview_select_level_one, "field 'mLevelOne'", TextView.class);
        target.mLevelTwo = Utils.findRequiredViewAsType(source, R.id.tv_fragment_sarpreview_select_level_two, "field 'mLevelTwo'", TextView.class);
        target.mLevelThree = Utils.findRequiredViewAsType(source, R.id.tv_fragment_sarpreview_select_level_three, "field 'mLevelThree'", TextView.class);
        target.mMusicRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_fragment_sarperview_music_recyclerview, "field 'mMusicRecyclerView'", HomeMusicRecyclerView.class);
        target.mMusicAll = Utils.findRequiredViewAsType(source, R.id.ll_fragment_sarpreview_allmusic_layout, "field 'mMusicAll'", LinearLayout.class);
        target.mMusicCenterCamera = Utils.findRequiredViewAsType(source, R.id.ll_sarfragment_music_center, "field 'mMusicCenterCamera'", RelativeLayout.class);
        target.mMusicCenterRecordImage = Utils.findRequiredViewAsType(source, R.id.rl_sarfragment_music_center_record, "field 'mMusicCenterRecordImage'", RelativeLayout.class);
        target.mMusicDownloadProBar = Utils.findRequiredViewAsType(source, R.id.rpb_sarfragment_music_download_progressbar, "field 'mMusicDownloadProBar'", RoundProgressBar.class);
        target.mMusicCenterImage = Utils.findRequiredViewAsType(source, R.id.iv_sarfragment_musicimage_center, "field 'mMusicCenterImage'", ImageView.class);
        // Same untyped lookup, cast, store and listen sequence as the music preview view above,
        // this time for an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_sarfragment_record_del, "field 'mRecordDelFragment' and method 'onClickDelRecordVideo'");
        target.mRecordDelFragment = Utils.castView(view, R.id.iv_sarfragment_record_del, "field 'mRecordDelFragment'", ImageView.class);
        viewRecordDel = view;
        // Also debounced, so one rapid double tap calls onClickDelRecordVideo only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelRecordVideo();
            }
        });
        target.mRecordDone = Utils.findRequiredViewAsType(source, R.id.iv_sarfragment_record_done, "field 'mRecordDone'", ImageView.class);
        // Looked up without a cast, so mBeautyEffectLayout only needs to accept a plain View. The
        // same holds for every other findRequiredView call here that has no class argument.
        target.mBeautyEffectLayout = Utils.findRequiredView(source, R.id.ll_sarfragment_beauty_effect_layout, "field 'mBeautyEffectLayout'");
        target.mStickerBeautySeekBarLayout = Utils.findRequiredViewAsType(source, R.id.preview_sticker_seekbar_layout, "field 'mStickerBeautySeekBarLayout'", LinearLayout.class);
        target.mStickerActionTips = Utils.findRequiredViewAsType(source, R.id.iv_fragment_sarpreview_activion_imageview, "field 'mStickerActionTips'", ImageView.class);
        target.mRecordBack = Utils.findRequiredViewAsType(source, R.id.iv_fragment_record_again_back, "field 'mRecordBack'", ImageView.class);
        target.mAutoFocus = Utils.findRequiredViewAsType(source, R.id.iv_fragment_sarpreview_fcous_image, "field 'mAutoFocus'", ImageView.class);
        target.mNewStickerNum = Utils.findRequiredViewAsType(source, R.id.tv_fragment_sarpreview_sticker_newnum, "field 'mNewStickerNum'", TextView.class);
        target.mTenSecond = Utils.findRequiredViewAsType(source, R.id.ll_fragment_ten_second_layout, "field 'mTenSecond'", LinearLayout.class);
        target.mAllMainLayout = Utils.findRequiredViewAsType(source, R.id.rl_activity_camera_layout, "field 'mAllMainLayout'", RelativeLayout.class);
        target.mNewStickerTips = Utils.findRequiredViewAsType(source, R.id.ll_fragment_preview_newsticker_tips, "field 'mNewStickerTips'", LinearLayout.class);
        target.mNewMusicTips = Utils.findRequiredViewAsType(source, R.id.ll_fragment_preview_new_music_tips, "field 'mNewMusicTips'", LinearLayout.class);
        target.mNewFilterTips = Utils.findRequiredViewAsType(source, R.id.ll_fragment_preview_newfilter_tips, "field 'mNewFilterTips'", LinearLayout.class);
        target.mFilterTips = Utils.findRequiredViewAsType(source, R.id.tv_fragment_preview_filter_tips, "field 'mFilterTips'", TextView.class);
        target.mMusicTips = Utils.findRequiredViewAsType(source, R.id.tv_fragment_preview_music_tips, "field 'mMusicTips'", TextView.class);
        target.mViewOpenAlbum = Utils.findRequiredView(source, R.id.tv_open_ablum, "field 'mViewOpenAlbum'");
        target.mFilterName = Utils.findRequiredViewAsType(source, R.id.tv_fragment_preview_filtername, "field 'mFilterName'", TextView.class);
        target.mFilterReloadView = Utils.findRequiredView(source, R.id.fragment_sarpreview_filter_reload_layout, "field 'mFilterReloadView'");
        target.mFilterReloadBtn = Utils.findRequiredViewAsType(source, R.id.fragment_sarpreview_filter_btn_reload, "field 'mFilterReloadBtn'", Button.class);
        target.mCameraTips = Utils.findRequiredView(source, R.id.ll_fragment_sarpreview_guide_layout, "field 'mCameraTips'");
        // Third and last view with a click handler; its taps are forwarded to
        // clickCameraTipsClose.
        view = Utils.findRequiredView(source, R.id.tv_fragment_guide_close, "field 'mCameraTipsClose' and method 'clickCameraTipsClose'");
        target.mCameraTipsClose = Utils.castView(view, R.id.tv_fragment_guide_close, "field 'mCameraTipsClose'", TextView.class);
        viewGuideClose = view;
        // The same debounce applies here as for the other two clickable views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCameraTipsClose();
            }
        });
        target.mLongAnimation = Utils.findRequiredViewAsType(source, R.id.iv_activity_camera_ring, "field 'mLongAnimation'", ImageView.class);
        target.mFilterCenter = Utils.findRequiredViewAsType(source, R.id.tv_fragment_preview_filter_center, "field 'mFilterCenter'", TextView.class);
        target.mFilterCenterLoading = Utils.findRequiredViewAsType(source, R.id.probar_fragment_preview_filter_center_loading, "field 'mFilterCenterLoading'", ProgressBar.class);
        target.mFilterMoveTips = Utils.findRequiredViewAsType(source, R.id.iv_fragment_preview_filter_move_tips, "field 'mFilterMoveTips'", ImageView.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_list_tag, "field 'mRadioGroup'", RadioGroup.class);
        target.mCameraFilterRecycler = Utils.findRequiredViewAsType(source, R.id.rv_activity_camera_filter_recycelerview, "field 'mCameraFilterRecycler'", RecyclerView.class);
        target.mThinAndEyesLayout = Utils.findRequiredViewAsType(source, R.id.ll_thin_and_eyes, "field 'mThinAndEyesLayout'", LinearLayout.class);
        target.mBeautySkinLayout = Utils.findRequiredViewAsType(source, R.id.ll_beauty_skin, "field 'mBeautySkinLayout'", LinearLayout.class);
        target.mSeekBarThin = Utils.findRequiredViewAsType(source, R.id.seekBarThin, "field 'mSeekBarThin'", SeekBar.class);
        target.mSeekBarEyes = Utils.findRequiredViewAsType(source, R.id.seekBarEyes, "field 'mSeekBarEyes'", SeekBar.class);
        target.mFilterSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_filter, "field 'mFilterSeekBar'", SeekBar.class);
        target.mSkinBeautyOpen = Utils.findRequiredViewAsType(source, R.id.tv_skin_beauty_open, "field 'mSkinBeautyOpen'", TextView.class);
        target.mSkinBeautyClose = Utils.findRequiredViewAsType(source, R.id.tv_skin_beauty_close, "field 'mSkinBeautyClose'", TextView.class);
        // The class argument decides the cast: this id is cast to LinearLayout, so the declared
        // type of mCostumeRadioGroup must accept a LinearLayout.
        target.mCostumeRadioGroup = Utils.findRequiredViewAsType(source, R.id.ll_sticker_group_tag, "field 'mCostumeRadioGroup'", LinearLayout.class);
        target.mCostumeRecycler = Utils.findRequiredViewAsType(source, R.id.rl_fragment_sarpreview_sticker_recyclerview, "field 'mCostumeRecycler'", RecyclerView.class);
        target.mViewCostumeLoading = Utils.findRequiredView(source, R.id.view_loading_relativelayout, "field 'mViewCostumeLoading'");
        target.mViewCostumeReLoad = Utils.findRequiredView(source, R.id.view_reload_layout, "field 'mViewCostumeReLoad'");
        target.mBtnCostumeReload = Utils.findRequiredViewAsType(source, R.id.btn_view_reload, "field 'mBtnCostumeReload'", Button.class);
        target.mFailureLayout = Utils.findRequiredView(source, R.id.rl_activity_home_checklic_failure_layout, "field 'mFailureLayout'");
        target.mTryAgain = Utils.findRequiredViewAsType(source, R.id.tv_home_activity_network_try_again, "field 'mTryAgain'", TextView.class);
        target.mLayoutFilterSeek = Utils.findRequiredView(source, R.id.layout_filter_seek, "field 'mLayoutFilterSeek'");
        target.mSpeedPlayLayout = Utils.findRequiredViewAsType(source, R.id.ll_speed_play_layout, "field 'mSpeedPlayLayout'", LinearLayout.class);
        target.mPreviewSpeedLayout = Utils.findRequiredViewAsType(source, R.id.ll_preview_speed_layout, "field 'mPreviewSpeedLayout'", RelativeLayout.class);
        // The speed radio group and its five buttons are bound as separate fields, so the fragment
        // can reach each button without searching the group.
        target.mRgSpeed = Utils.findRequiredViewAsType(source, R.id.rg_preview_speed_layout, "field 'mRgSpeed'", RadioGroup.class);
        target.mRbSpeedVerySlow = Utils.findRequiredViewAsType(source, R.id.rb_preview_speed_veryslow, "field 'mRbSpeedVerySlow'", RadioButton.class);
        target.mRbSpeedSlow = Utils.findRequiredViewAsType(source, R.id.rb_preview_speed_slow, "field 'mRbSpeedSlow'", RadioButton.class);
        target.mRbSpeedStandard = Utils.findRequiredViewAsType(source, R.id.rb_preview_speed_standard, "field 'mRbSpeedStandard'", RadioButton.class);
        target.mRbSpeedFast = Utils.findRequiredViewAsType(source, R.id.rb_preview_speed_fast, "field 'mRbSpeedFast'", RadioButton.class);
        target.mRbSpeedVeryFast = Utils.findRequiredViewAsType(source, R.id.rb_preview_speed_veryfast, "field 'mRbSpeedVeryFast'", RadioButton.class);
        target.mSpeedTxt = Utils.findRequiredViewAsType(source, R.id.preview_speed_txt, "field 'mSpeedTxt'", TextView.class);
        // Last lookup; reaching the end of the constructor means every required view was found and
        // cast.
        target.mImageChangeSpeed = Utils.findRequiredViewAsType(source, R.id.iv_fragment_sarpreview_change_speed, "field 'mImageChangeSpeed'", ImageView.class);
    }

    /**
     * Releases the fragment's view references and the three click listeners; a second call throws
     * instead of doing anything.
     */
    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared first while the rest of the method still
        // works on the fragment.
        CameraFragment target = this.target;
        // A null field means unbind already ran; throwing here stops the method before it
        // dereferences the listener views, which are already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field writes, so the binding no longer refers to the fragment from
        // this point on.
        this.target = null;

        // Every field assigned in the constructor is nulled here in the same order, so the
        // fragment cannot keep views from a discarded layout; a lookup added to the constructor
        // needs a matching line here.
        target.mLayoutThin = null;
        target.mLayoutEyes = null;
        target.mLlRightLayout = null;
        target.mGlSurfaceView = null;
        target.mRecordProgress = null;
        target.mChangeCamera = null;
        target.mChangeSpeed = null;
        target.mFaceBeauty = null;
        target.mFaceSticker = null;
        target.mFaceStickerImage = null;
        target.mLrcView = null;
        target.mMusicPreview = null;
        target.mStickerLayout = null;
        target.mImageRangeBar = null;
        target.mSeekBar = null;
        target.mLevelOne = null;
        target.mLevelTwo = null;
        target.mLevelThree = null;
        target.mMusicRecyclerView = null;
        target.mMusicAll = null;
        target.mMusicCenterCamera = null;
        target.mMusicCenterRecordImage = null;
        target.mMusicDownloadProBar = null;
        target.mMusicCenterImage = null;
        target.mRecordDelFragment = null;
        target.mRecordDone = null;
        target.mBeautyEffectLayout = null;
        target.mStickerBeautySeekBarLayout = null;
        target.mStickerActionTips = null;
        target.mRecordBack = null;
        target.mAutoFocus = null;
        target.mNewStickerNum = null;
        target.mTenSecond = null;
        target.mAllMainLayout = null;
        target.mNewStickerTips = null;
        target.mNewMusicTips = null;
        target.mNewFilterTips = null;
        target.mFilterTips = null;
        target.mMusicTips = null;
        target.mViewOpenAlbum = null;
        target.mFilterName = null;
        target.mFilterReloadView = null;
        target.mFilterReloadBtn = null;
        target.mCameraTips = null;
        target.mCameraTipsClose = null;
        target.mLongAnimation = null;
        target.mFilterCenter = null;
        target.mFilterCenterLoading = null;
        target.mFilterMoveTips = null;
        target.mRadioGroup = null;
        target.mCameraFilterRecycler = null;
        target.mThinAndEyesLayout = null;
        target.mBeautySkinLayout = null;
        target.mSeekBarThin = null;
        target.mSeekBarEyes = null;
        target.mFilterSeekBar = null;
        target.mSkinBeautyOpen = null;
        target.mSkinBeautyClose = null;
        target.mCostumeRadioGroup = null;
        target.mCostumeRecycler = null;
        target.mViewCostumeLoading = null;
        target.mViewCostumeReLoad = null;
        target.mBtnCostumeReload = null;
        target.mFailureLayout = null;
        target.mTryAgain = null;
        target.mLayoutFilterSeek = null;
        target.mSpeedPlayLayout = null;
        target.mPreviewSpeedLayout = null;
        target.mRgSpeed = null;
        target.mRbSpeedVerySlow = null;
        target.mRbSpeedSlow = null;
        target.mRbSpeedStandard = null;
        target.mRbSpeedFast = null;
        target.mRbSpeedVeryFast = null;
        target.mSpeedTxt = null;
        target.mImageChangeSpeed = null;

        // Removing the listener drops the view's reference to the anonymous class and, through it,
        // to the fragment; only then is the binding's own reference cleared.
        viewPreviewMusic.setOnClickListener(null);
        viewPreviewMusic = null;
        viewRecordDel.setOnClickListener(null);
        viewRecordDel = null;
        // The guide close view is handled last; these three are the only views whose listeners the
        // constructor set.
        viewGuideClose.setOnClickListener(null);
        viewGuideClose = null;
    }
}
