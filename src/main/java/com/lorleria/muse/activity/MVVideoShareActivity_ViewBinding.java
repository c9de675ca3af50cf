/*
 * Binds the share screen's views into fields of an MVVideoShareActivity and wires their clicks to
 * its methods, in the ButterKnife binding style. The constructor looks up each required view under
 * the given source view and stores the typed views in the activity's fields. It also attaches a
 * debouncing click listener that calls one activity method for each clickable view. Every view
 * that got a listener is also kept in a private field here, so unbind can detach that listener
 * later. unbind may run only once, and it clears the activity's fields and the listeners together.
 */
package com.lorleria.muse.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.TextureVideoView;

public class MVVideoShareActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value is how unbind detects a second
     * call and throws.
     */
    private MVVideoShareActivity target;

    /**
     * Each field below holds a view that received a click listener, kept only so unbind can remove
     * it; the first seven views are also stored in activity fields, while those from
     * rootLayoutView on are held only here.
     */
    private View shareTextCopyLayoutView;
    private View previewLayoutView;
    private View friendCircleToastView;
    private View btnBackView;
    private View modifiedCoverView;
    private View btnRecordAgainView;
    private View friendCircleMaskView;
    private View rootLayoutView;
    private View saveLocalView;
    private View sharePengyouquanView;
    private View shareQQzoneView;
    private View shareWechatView;
    private View shareQQView;
    private View shareWeiboView;
    private View modifiedCoverOkView;
    private View modifiedCoverCancelView;
    private View share10sView;
    private View shareCoverView;
    private View shareLinkView;

    /**
     * Each findRequiredView call throws IllegalStateException with the quoted field or method text
     * when the id is missing under source. findRequiredViewAsType and castView also throw when the
     * view has another class, so a layout mismatch fails at bind time rather than as a later
     * NullPointerException.
     */
    public MVVideoShareActivity_ViewBinding(final MVVideoShareActivity target, View source) {
        this.target = target;

        // Scratch reference: a view that needs both a field and a listener is looked up once, then
        // shared by the activity field, the listener field here and setOnClickListener.
        View view;
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.share_surfaceview_videoplay, "field 'mVideoView'", TextureVideoView.class);
        target.imageview_showview = Utils.findRequiredViewAsType(source, R.id.share_selectimage_videoplay, "field 'imageview_showview'", ImageView.class);
        target.btnpause = Utils.findRequiredViewAsType(source, R.id.playshare_play_pause_btn, "field 'btnpause'", ImageView.class);
        // The description names both the field and the method, so a missing id reports every
        // binding that depends on it.
        view = Utils.findRequiredView(source, R.id.activity_bottom_share_text_copy_layout, "field 'sharetextcopylayout' and method 'showShareBotoomBar'");
        // castView narrows the view already found to LinearLayout; a view of another class fails
        // here, with the field name in the message.
        target.sharetextcopylayout = Utils.castView(view, R.id.activity_bottom_share_text_copy_layout, "field 'sharetextcopylayout'", LinearLayout.class);
        shareTextCopyLayoutView = view;
        // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such
        // listeners and re-enables it on the next main-thread pass. Rapid taps, even on two
        // different bound views, therefore run only the first handler. The anonymous listener
        // captures target, which is why unbind must detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showShareBotoomBar();
            }
        });
        target.sharelayout = Utils.findRequiredViewAsType(source, R.id.activity_bottom_share_layout, "field 'sharelayout'", RelativeLayout.class);
        target.framegatherlayout = Utils.findRequiredViewAsType(source, R.id.activity_bottom_share_frame_layout, "field 'framegatherlayout'", LinearLayout.class);
        target.selectseekbar = Utils.findRequiredViewAsType(source, R.id.activity_bottom_select_seekbar, "field 'selectseekbar'", SeekBar.class);
        target.mSelectFrameLayout = Utils.findRequiredViewAsType(source, R.id.activity_bottom_select_frame_layout, "field 'mSelectFrameLayout'", RelativeLayout.class);
        // Bound as a plain View with no cast, so any view class under this id is accepted; it gets
        // no listener.
        target.mShareFriendCircleLayout = Utils.findRequiredView(source, R.id.layout_share_friend_circle, "field 'mShareFriendCircleLayout'");
        // Tapping the preview area calls pauseClick; the same view also becomes the activity's
        // mPreviewLayout.
        view = Utils.findRequiredView(source, R.id.layout_preview, "field 'mPreviewLayout' and method 'pauseClick'");
        target.mPreviewLayout = view;
        previewLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.pauseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_friend_circle_toast, "field 'mFriendCircleToast' and method 'hideFriendCircleToast'");
        target.mFriendCircleToast = view;
        friendCircleToastView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideFriendCircleToast();
            }
        });
        // mShareRec10s and mShareRecCover are plain View fields with no click handler of their own
        // here.
        target.mShareRec10s = Utils.findRequiredView(source, R.id.iv_share_rec_10s, "field 'mShareRec10s'");
        target.mShareRecCover = Utils.findRequiredView(source, R.id.iv_share_rec_cover, "field 'mShareRecCover'");
        view = Utils.findRequiredView(source, R.id.btn_share_back, "field 'mBtnBack' and method 'shareBack'");
        target.mBtnBack = view;
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_modified_cover, "field 'mModifiedCover' and method 'modifiedCoverClick'");
        target.mModifiedCover = view;
        modifiedCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifiedCoverClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_record_again, "field 'mBtnRecordAgain' and method 'recordAgain'");
        target.mBtnRecordAgain = view;
        btnRecordAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.recordAgain();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_bottom_bar_masking, "field 'mFriendCircleMask' and method 'clickMask'");
        target.mFriendCircleMask = view;
        friendCircleMaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMask();
            }
        });
        // tv_sub_title_0 must be a TextView; a view of any other class throws at bind time.
        target.mShareRec10sText = Utils.findRequiredViewAsType(source, R.id.tv_sub_title_0, "field 'mShareRec10sText'", TextView.class);
        // Only a method is bound for layout_root, so no activity field refers to this view. Its
        // click reaches hideBar only when no clickable child under the root consumes the touch
        // first.
        view = Utils.findRequiredView(source, R.id.layout_root, "method 'hideBar'");
        rootLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideBar();
            }
        });
        // From here on, each view binds only a click method, following the same look-up, keep and
        // attach steps; the kept reference is unbind's only handle on these views.
        view = Utils.findRequiredView(source, R.id.activity_share_save_local, "method 'saveLocal'");
        saveLocalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveLocal();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_share_share_pengyouquan_btn, "method 'sharePengyouquan'");
        sharePengyouquanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sharePengyouquan();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_share_share_qqzone_btn, "method 'shareQQzone'");
        shareQQzoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareQQzone();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_share_share_weichat_btn, "method 'shareWechat'");
        shareWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareWechat();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_share_share_qq_btn, "method 'shareQQ'");
        shareQQView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareQQ();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_share_share_weibo_btn, "method 'shareWeibo'");
        shareWeiboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareWeibo();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_modified_cover_ok, "method 'modifiedCoverOk'");
        modifiedCoverOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifiedCoverOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_modified_cover_cancel, "method 'modifiedCoverCancel'");
        modifiedCoverCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifiedCoverCancel();
            }
        });
        // This listener is independent of mShareRec10s and mShareRec10sText, which are only fields
        // and receive no listener.
        view = Utils.findRequiredView(source, R.id.layout_share_10s, "method 'share10sVideo'");
        share10sView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share10sVideo();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_cover, "method 'shareCover'");
        shareCoverView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareCover();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_share_link, "method 'shareLink'");
        shareLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareLink();
            }
        });
    }

    /**
     * Tears the binding down; a second call throws IllegalStateException because target is already
     * null by then.
     */
    @Override
    public void unbind() {
        // Copies target to a local before the field is nulled, so the clearing below still reaches
        // the activity.
        MVVideoShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before any clearing, so any later unbind call fails the check above.
        this.target = null;

        // Drops each of the 18 view fields the constructor filled, so the activity holds no views
        // after unbind.
        target.mVideoView = null;
        target.imageview_showview = null;
        target.btnpause = null;
        target.sharetextcopylayout = null;
        target.sharelayout = null;
        target.framegatherlayout = null;
        target.selectseekbar = null;
        target.mSelectFrameLayout = null;
        target.mShareFriendCircleLayout = null;
        target.mPreviewLayout = null;
        target.mFriendCircleToast = null;
        target.mShareRec10s = null;
        target.mShareRecCover = null;
        target.mBtnBack = null;
        target.mModifiedCover = null;
        target.mBtnRecordAgain = null;
        target.mFriendCircleMask = null;
        target.mShareRec10sText = null;

        // Each listener still references the activity through the captured target. If it were left
        // attached, a view outliving the activity would keep the activity reachable and could
        // still call its methods.
        shareTextCopyLayoutView.setOnClickListener(null);
        shareTextCopyLayoutView = null;
        previewLayoutView.setOnClickListener(null);
        previewLayoutView = null;
        friendCircleToastView.setOnClickListener(null);
        friendCircleToastView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        modifiedCoverView.setOnClickListener(null);
        modifiedCoverView = null;
        btnRecordAgainView.setOnClickListener(null);
        btnRecordAgainView = null;
        friendCircleMaskView.setOnClickListener(null);
        friendCircleMaskView = null;
        rootLayoutView.setOnClickListener(null);
        rootLayoutView = null;
        saveLocalView.setOnClickListener(null);
        saveLocalView = null;
        sharePengyouquanView.setOnClickListener(null);
        sharePengyouquanView = null;
        shareQQzoneView.setOnClickListener(null);
        shareQQzoneView = null;
        shareWechatView.setOnClickListener(null);
        shareWechatView = null;
        shareQQView.setOnClickListener(null);
        shareQQView = null;
        shareWeiboView.setOnClickListener(null);
        shareWeiboView = null;
        modifiedCoverOkView.setOnClickListener(null);
        modifiedCoverOkView = null;
        modifiedCoverCancelView.setOnClickListener(null);
        modifiedCoverCancelView = null;
        share10sView.setOnClickListener(null);
        share10sView = null;
        shareCoverView.setOnClickListener(null);
        shareCoverView = null;
        shareLinkView.setOnClickListener(null);
        shareLinkView = null;
    }
}
