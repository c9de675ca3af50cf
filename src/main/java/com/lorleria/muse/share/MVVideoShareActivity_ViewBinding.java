/*
 * Binds the share screen's views into the fields of an MVVideoShareActivity and wires its
 * clickable views to that activity's handler methods. The constructor looks up each view by
 * resource id under a source view. Where a field needs a concrete type, it also casts the view. It
 * attaches a debouncing click listener to each clickable view, and that listener forwards the tap
 * to the target. Views that carry listeners are also kept in this object's own fields, so unbind
 * can later detach them, null the activity's view fields and end the binding; unbind may run only
 * once.
 */
package com.lorleria.muse.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.FSPannelLinearLayout;
import com.lorleria.muse.view.TextureVideoView;

/**
 * target is non-null from construction until unbind clears it, and that null check is how a
 * repeated unbind is detected.
 */
public class MVVideoShareActivity_ViewBinding implements Unbinder {
    private MVVideoShareActivity target;

    /**
     * Each of these fields holds a view that gets a click listener in the constructor; keeping
     * them lets unbind call setOnClickListener(null) on exactly those views.
     */
    private View rootView;
    private View shareBackView;
    private View shareInnerBackView;
    private View modifiedCoverOkView;
    private View modifiedCoverCancelView;
    private View modifiedCoverView;
    private View shareToFriendsView;
    private View shareStoryView;
    private View topicView;
    private View hideListView;
    private View noTopicView;
    private View selectTopicView;
    private View inputMaskingView;
    private View saveTipView;
    private View shareQzoneView;
    private View shareWechatView;
    private View shareQqView;
    private View shareWeiboView;
    private View shareToCircleView;

    /**
     * Every lookup is required: if an id is absent under source, or a view is not of the requested
     * class, Utils throws, and the quoted description names the field or method involved, so the
     * layout and the activity must stay in step.
     */
    public MVVideoShareActivity_ViewBinding(MVVideoShareActivity target, View source) {
        this.target = target;

        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.share_surfaceview_videoplay, "field 'mVideoView'", TextureVideoView.class);
        target.mImgCover = Utils.findRequiredViewAsType(source, R.id.share_selectimage_videoplay, "field 'mImgCover'", ImageView.class);
        target.mBtnPlay = Utils.findRequiredViewAsType(source, R.id.playshare_play_pause_btn, "field 'mBtnPlay'", ImageView.class);
        target.mFramesLayout = Utils.findRequiredViewAsType(source, R.id.activity_bottom_share_frame_layout, "field 'mFramesLayout'", LinearLayout.class);
        target.mSelectSeekBar = Utils.findRequiredViewAsType(source, R.id.activity_bottom_select_seekbar, "field 'mSelectSeekBar'", SeekBar.class);
        target.mSelectFrameLayout = Utils.findRequiredViewAsType(source, R.id.activity_bottom_select_frame_layout, "field 'mSelectFrameLayout'", RelativeLayout.class);
        // 标题栏
        target.mLayoutTitleBar = Utils.findRequiredView(source, R.id.layout_title_bar, "field 'mLayoutTitleBar'");
        target.mRecyclerViewTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic_list, "field 'mRecyclerViewTopic'", RecyclerView.class);
        target.mLayoutTopicList = Utils.findRequiredView(source, R.id.layout_topic_list, "field 'mLayoutTopicList'");
        // tv_topic is both a field and a click target, so it is found once as a plain View for the
        // listener and then cast separately into mRecTopic; tv_topic and tv_select_topic both open
        // the topic list.
        topicView = Utils.findRequiredView(source, R.id.tv_topic, "field 'mRecTopic' and method 'showTopicList'");
        target.mRecTopic = Utils.castView(topicView, R.id.tv_topic, "field 'mRecTopic'", TextView.class);
        // The anonymous listener captures the activity and stays on the view until unbind removes
        // it. DebouncingOnClickListener shares one enabled flag across all its instances, so after
        // one tap any second tap on a bound view is ignored until the main thread runs the
        // re-enable step that the first tap posted.
        topicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTopicList();
            }
        });
        target.mTxtPublish = Utils.findRequiredView(source, R.id.tv_publish_topic, "field 'mTxtPublish'");
        target.mTxtPublishPrivate = Utils.findRequiredView(source, R.id.tv_publish_private, "field 'mTxtPublishPrivate'");
        // The chained assignment stores the same View in the activity's field and in
        // selectTopicView, which unbind needs later; no cast is applied because findRequiredView
        // already returns View.
        target.mBtnSelectTopic = selectTopicView = Utils.findRequiredView(source, R.id.tv_select_topic, "field 'mBtnSelectTopic' and method 'showTopicList'");
        selectTopicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTopicList();
            }
        });
        target.mEditDesc = Utils.findRequiredViewAsType(source, R.id.tv_add_desc, "field 'mEditDesc'", EditText.class);
        target.mPreviewLayout = Utils.findRequiredView(source, R.id.layout_preview, "field 'mPreviewLayout'");
        target.mInputMasking = inputMaskingView = Utils.findRequiredView(source, R.id.view_input_masking, "field 'mInputMasking' and method 'hideSoftKeyboard'");
        inputMaskingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideSoftKeyboard();
            }
        });
        target.mPanelLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_panel, "field 'mPanelLinearLayout'", FSPannelLinearLayout.class);
        target.mLayoutTopEdit = Utils.findRequiredView(source, R.id.layout_topic_edit, "field 'mLayoutTopEdit'");
        target.mCheckSaveLocal = Utils.findRequiredViewAsType(source, R.id.cb_save_local, "field 'mCheckSaveLocal'", CheckBox.class);
        target.mLayoutPacketTips = Utils.findRequiredView(source, R.id.layout_save_tips, "field 'mLayoutPacketTips'");
        // rl_save_tip follows the same double assignment: the activity reads it as mRLPacketTips,
        // while saveTipView lets unbind detach the hideSaveTip listener.
        target.mRLPacketTips = saveTipView = Utils.findRequiredView(source, R.id.rl_save_tip, "field 'mRLPacketTips' and method 'hideSaveTip'");
        saveTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideSaveTip();
            }
        });
        target.mShareExternalLayout = Utils.findRequiredViewAsType(source, R.id.share_external_layout, "field 'mShareExternalLayout'", LinearLayout.class);
        target.mShareInnerLayout = Utils.findRequiredViewAsType(source, R.id.share_inner_layout, "field 'mShareInnerLayout'", LinearLayout.class);

        // From here on, the looked-up views fill no activity field and exist only to route clicks,
        // so each description string names just the method.
        rootView = Utils.findRequiredView(source, R.id.layout_root, "method 'hideBar'");
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideBar();
            }
        });
        shareBackView = Utils.findRequiredView(source, R.id.btn_share_back, "method 'shareBack'");
        shareBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareBack();
            }
        });
        shareInnerBackView = Utils.findRequiredView(source, R.id.share_inner_back, "method 'shareInnerBack'");
        shareInnerBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareInnerBack();
            }
        });
        shareToFriendsView = Utils.findRequiredView(source, R.id.share_to_friends_layout, "method 'showInnerLayout'");
        shareToFriendsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showInnerLayout();
            }
        });
        shareStoryView = Utils.findRequiredView(source, R.id.tv_share_weibo_story, "method 'shareToStory'");
        shareStoryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareToStory();
            }
        });
        // The cover-editing controls each get their own handler, so opening, confirming and
        // cancelling a cover change stay separate calls on the activity.
        modifiedCoverOkView = Utils.findRequiredView(source, R.id.tv_modified_cover_ok, "method 'modifiedCoverOk'");
        modifiedCoverOkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifiedCoverOk();
            }
        });
        // iv_hide_list and tv_no_topic both act on the topic list, one through hideTopicList and
        // the other through clearTopic, and neither sets an activity field.
        hideListView = Utils.findRequiredView(source, R.id.iv_hide_list, "method 'hideTopicList'");
        hideListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hideTopicList();
            }
        });
        modifiedCoverCancelView = Utils.findRequiredView(source, R.id.tv_modified_cover_cancel, "method 'modifiedCoverCancel'");
        modifiedCoverCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifiedCoverCancel();
            }
        });
        modifiedCoverView = Utils.findRequiredView(source, R.id.tv_modified_cover, "method 'modifiedCoverClick'");
        modifiedCoverView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifiedCoverClick();
            }
        });
        noTopicView = Utils.findRequiredView(source, R.id.tv_no_topic, "method 'clearTopic'");
        noTopicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearTopic();
            }
        });
        // The five views from share_to_circle_layout to activity_share_share_weibo_btn all call
        // onViewClicked and pass the tapped View, so the activity must tell them apart through v,
        // for example by its id.
        shareToCircleView = Utils.findRequiredView(source, R.id.share_to_circle_layout, "method 'onViewClicked'");
        shareToCircleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        shareQzoneView = Utils.findRequiredView(source, R.id.activity_share_share_qqzone_btn, "method 'onViewClicked'");
        shareQzoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        shareWechatView = Utils.findRequiredView(source, R.id.activity_share_share_weichat_btn, "method 'onViewClicked'");
        shareWechatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        shareQqView = Utils.findRequiredView(source, R.id.activity_share_share_qq_btn, "method 'onViewClicked'");
        shareQqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        shareWeiboView = Utils.findRequiredView(source, R.id.activity_share_share_weibo_btn, "method 'onViewClicked'");
        shareWeiboView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Clearing this.target before anything else makes a second call throw IllegalStateException
     * rather than work on fields that are already null.
     */
    @Override
    public void unbind() {
        MVVideoShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the activity's references to its views, so using any of them
        // after unbind fails with a NullPointerException.
        target.mVideoView = null;
        target.mImgCover = null;
        target.mBtnPlay = null;
        target.mFramesLayout = null;
        target.mSelectSeekBar = null;
        target.mSelectFrameLayout = null;
        target.mLayoutTitleBar = null;
        target.mRecyclerViewTopic = null;
        target.mLayoutTopicList = null;
        target.mRecTopic = null;
        target.mTxtPublish = null;
        target.mTxtPublishPrivate = null;
        target.mBtnSelectTopic = null;
        target.mEditDesc = null;
        target.mPreviewLayout = null;
        target.mInputMasking = null;
        target.mPanelLinearLayout = null;
        target.mLayoutTopEdit = null;
        target.mCheckSaveLocal = null;
        target.mLayoutPacketTips = null;
        target.mRLPacketTips = null;
        target.mShareExternalLayout = null;
        target.mShareInnerLayout = null;

        // Each listener is removed before its field is nulled, because afterwards nothing here
        // still reaches the view. Removing it also ends the view's hold on the activity that the
        // listener captured.
        topicView.setOnClickListener(null);
        topicView = null;
        selectTopicView.setOnClickListener(null);
        selectTopicView = null;
        inputMaskingView.setOnClickListener(null);
        inputMaskingView = null;
        saveTipView.setOnClickListener(null);
        saveTipView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        shareBackView.setOnClickListener(null);
        shareBackView = null;
        shareInnerBackView.setOnClickListener(null);
        shareInnerBackView = null;
        shareToFriendsView.setOnClickListener(null);
        shareToFriendsView = null;
        shareStoryView.setOnClickListener(null);
        shareStoryView = null;
        modifiedCoverOkView.setOnClickListener(null);
        modifiedCoverOkView = null;
        hideListView.setOnClickListener(null);
        hideListView = null;
        modifiedCoverCancelView.setOnClickListener(null);
        modifiedCoverCancelView = null;
        modifiedCoverView.setOnClickListener(null);
        modifiedCoverView = null;
        noTopicView.setOnClickListener(null);
        noTopicView = null;
        shareToCircleView.setOnClickListener(null);
        shareToCircleView = null;
        shareQzoneView.setOnClickListener(null);
        shareQzoneView = null;
        shareWechatView.setOnClickListener(null);
        shareWechatView = null;
        shareQqView.setOnClickListener(null);
        shareQqView = null;
        shareWeiboView.setOnClickListener(null);
        shareWeiboView = null;
    }
}
