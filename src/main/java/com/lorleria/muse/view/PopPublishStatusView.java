/*
 * Shows a video's publish status at the bottom of the screen in two full-width popup windows, a
 * loading strip and a success panel, and shows a confirm dialog when publishing fails.
 * mCurrentView records which one is up, so each show method closes the other window first and
 * hideLayout knows what to dismiss. Showing the success panel starts a 5-second countdown that
 * refreshes the close label each second, then dismisses the panel and posts a PublishSuccessEvent
 * on RxBus. Taps on the success panel go to OnSucceedClickListener (play, or share with a channel
 * code), and the dialog's buttons go to OnFailedClickListener. The Context is cast to Activity
 * both to read the navigation bar height and to find the content view the windows are anchored to.
 */
package com.lorleria.muse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.dialog.ConfirmDialog;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.rxbus.PublishSuccessEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.yixia.upload.util.a;

public class PopPublishStatusView implements View.OnClickListener {

    /**
     * Countdown tick interval in milliseconds; the close label is refreshed once per tick.
     */
    public static final int TICK_TIME = 1000;
    /**
     * Total countdown length in milliseconds before the success panel closes itself.
     */
    public static final int DELAY_DISMISS = 5000;
    /**
     * Delay in milliseconds before showPublishLoading actually opens the loading window.
     */
    public static final int DELAY_TIME = 200;
    public static final int VIEW_LOADING = 0;
    public static final int VIEW_SUCCEED = 1;
    public static final int VIEW_FAILED = 2;

    private View mPublishLoadingLayout, mPublishSucceedLayout;
    private ProgressBar mLoadingProgressBar;
    private ImageView mLoadingImage, mSucceedImage, mPyq, mWechat, mQzone, mQq, mWeibo;
    private ShareType mShareType;
    private TextView mTxtPublishSuccess, mClose;
    private ConfirmDialog mFailedDialog;
    private PopupWindow mLoadingWindow, mSucceedWindow;
    private OnFailedClickListener mOnFailedClickListener;
    private OnSucceedClickListener mOnSucceedClickListener;
    private CountDownTimer mCountDownTimer;
    /**
     * Holds VIEW_LOADING, VIEW_SUCCEED or VIEW_FAILED, or -1 when nothing is shown; every show and
     * hide method reads it to decide what to dismiss and then writes it.
     */
    private int mCurrentView = -1;
    /**
     * Bottom offset in pixels passed to every showAtLocation call, so each window is raised by
     * this amount from the bottom edge.
     */
    private int mNavigationBarHeight;
    private Handler mHandler;

    private Context mContext;


    /**
     * The context must be an Activity, because it is cast to one here and in the show methods.
     * Views, windows, timer and dialog are all built here, so the setters can be called right
     * after construction.
     */
    public PopPublishStatusView(Context context) {
        mContext = context;
        initView();
    }

    public void setmOnFailedClickListener(OnFailedClickListener onFailedClickListener) {
        mOnFailedClickListener = onFailedClickListener;
    }

    public void setmOnSucceedClickListener(OnSucceedClickListener onSucceedClickListener) {
        mOnSucceedClickListener = onSucceedClickListener;
    }

    /**
     * The second argument of onPopShareVideoUrl is the channel code string chosen in onClick.
     */
    public interface OnSucceedClickListener {
        void onPopGoToVideoPlayClick();

        void onPopShareVideoUrl(ShareType publishSucceedBeanShareType, String url);
    }

    public interface OnFailedClickListener {
        void onPopRepeatClick();

        void onPopCancelClick();
    }

    /**
     * The Handler binds to the constructing thread's Looper, so the delayed show in
     * showPublishLoading runs on that thread.
     */
    private void initView() {
        mHandler = new Handler();
        mPublishLoadingLayout = View.inflate(mContext, R.layout.dialog_publish_loading_layout, null);
        mLoadingImage = (ImageView) mPublishLoadingLayout.findViewById(R.id.image);
        mLoadingProgressBar = (ProgressBar) mPublishLoadingLayout.findViewById(R.id.progressBar);
        mPublishSucceedLayout = View.inflate(mContext, R.layout.dialog_publish_succeed_layout, null);
        mTxtPublishSuccess = (TextView) mPublishSucceedLayout.findViewById(R.id.txt_publish_success);
        mSucceedImage = (ImageView) mPublishSucceedLayout.findViewById(R.id.image);
        mPyq = (ImageView) mPublishSucceedLayout.findViewById(R.id.iv_pyq);
        mQzone = (ImageView) mPublishSucceedLayout.findViewById(R.id.iv_qzone);
        mWechat = (ImageView) mPublishSucceedLayout.findViewById(R.id.iv_wechat);
        mQq = (ImageView) mPublishSucceedLayout.findViewById(R.id.iv_qq);
        mWeibo = (ImageView) mPublishSucceedLayout.findViewById(R.id.iv_weibo);
        mClose = (TextView) mPublishSucceedLayout.findViewById(R.id.tv_close);
        // When a.c() returns true the windows sit flush with the bottom (offset 0); otherwise they
        // are raised by the navigation bar height read from the Activity.
        if (a.c()) {
            mNavigationBarHeight = 0;
        } else {
            mNavigationBarHeight = DimenUtils.getShowNavigationBarHeight((Activity) mContext);
        }

        // One listener serves every clickable view; onClick tells them apart by view id.
        mSucceedImage.setOnClickListener(this);
        mPyq.setOnClickListener(this);
        mQzone.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mClose.setOnClickListener(this);

        DimenUtils.getDisplayWidth(mContext);
        // Heights are fixed at 60dp for the loading strip and 105dp for the success panel, while
        // the width always fills the parent.
        int loadingHeight = DimenUtils.dip2px(mContext, 60);
        int succeedHeight = DimenUtils.dip2px(mContext, 105);

        //设置Layout的宽展示全屏，高度固定
        mLoadingWindow = new PopupWindow(mPublishLoadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight);
        mSucceedWindow = new PopupWindow(mPublishSucceedLayout, ViewGroup.LayoutParams.MATCH_PARENT, succeedHeight);
        mLoadingWindow.setAnimationStyle(R.style.AnimationFade);
        mSucceedWindow.setAnimationStyle(R.style.AnimationFade);
        // With 5000 ms in total and 1000 ms ticks, onTick receives the time left; integer division
        // by 1000 turns, for example, 3990 ms into "3" for the close label.
        mCountDownTimer = new CountDownTimer(DELAY_DISMISS, TICK_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                String left = String.valueOf((int) (millisUntilFinished / 1000));
                String message = mContext.getString(R.string.publish_succeed_close, left);
                // The label is only updated while the panel is visible, because hideLayout closes
                // the panel without cancelling the timer.
                if (mSucceedWindow.isShowing()) {
                    mClose.setText(message);
                }
            }

            @Override
            public void onFinish() {
                if (mSucceedWindow.isShowing()) {
                    mSucceedWindow.dismiss();
                }
                // The event is posted when the timer finishes even if a tap already closed the
                // panel; only cancelCountDown stops it.
                RxBus.getInstance().post(new PublishSuccessEvent());
            }
        };

        //初始化失败对话框
        initFailDialog();
    }

    /**
     * The window opens after DELAY_TIME (200 ms), and mCurrentView is checked when the runnable
     * runs, not at the call, so a showPublishSucceed or hideLayout made in between changes what
     * this does.
     */
    public void showPublishLoading() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCurrentView != VIEW_LOADING) {
                    if (mCurrentView == VIEW_SUCCEED) {
                        mSucceedWindow.dismiss();
                        // Anchored to the Activity's content view with bottom gravity, offset
                        // upward by mNavigationBarHeight.
                        mLoadingWindow.showAtLocation((View) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, mNavigationBarHeight);
                    } else {
                        mLoadingWindow.showAtLocation((View) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, mNavigationBarHeight);
                    }
                    mCurrentView = VIEW_LOADING;
                }
            }
        }, DELAY_TIME);
    }

    /**
     * Runs at once, unlike showPublishLoading. A repeat call while already VIEW_SUCCEED does
     * nothing, so the countdown is not restarted.
     */
    public void showPublishSucceed() {
        if (mCurrentView != VIEW_SUCCEED) {
            if (mCurrentView == VIEW_LOADING) {
                mLoadingWindow.dismiss();
                mSucceedWindow.showAtLocation((View) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, mNavigationBarHeight);
            } else {
                mSucceedWindow.showAtLocation((View) ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, mNavigationBarHeight);
            }
            mCurrentView = VIEW_SUCCEED;
            mCountDownTimer.start();
        }
    }

    public void setPublishSuccessTxt(String message1) {
        mTxtPublishSuccess.setText(message1);
    }

    /**
     * Closes only the window that mCurrentView names and resets it to -1; the failure dialog and
     * the countdown are left as they are.
     */
    public void hideLayout() {
        if (mCurrentView == VIEW_SUCCEED) {
            mSucceedWindow.dismiss();
        }
        if (mCurrentView == VIEW_LOADING) {
            mLoadingWindow.dismiss();
        }
        mCurrentView = -1;
    }

    /**
     * Cancelling the timer means onFinish never runs, so no PublishSuccessEvent is posted for this
     * panel.
     */
    public void cancelCountDown() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }


    private void initFailDialog() {
        mFailedDialog = new ConfirmDialog(mContext, R.style.dialogstyle);
        mFailedDialog.setTip(mContext.getString(R.string.publish_failed));
        mFailedDialog.setSureText(mContext.getString(R.string.publish_again));
        mFailedDialog.setCancelText(mContext.getString(R.string.cancel));
        // Both buttons dismiss the dialog only when a failure listener is set; with none set, taps
        // leave the dialog open.
        mFailedDialog.setListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onSureClick() {
                if (mOnFailedClickListener != null) {
                    mFailedDialog.dismiss();
                    mOnFailedClickListener.onPopRepeatClick();
                }
            }

            @Override
            public void onCancelClick() {
                if (mOnFailedClickListener != null) {
                    mFailedDialog.dismiss();
                    mOnFailedClickListener.onPopCancelClick();
                }
            }
        });
    }

    /**
     * Any popup window is closed before the dialog opens. A later show call treats VIEW_FAILED as
     * nothing to dismiss and leaves the dialog as it is.
     */
    public void showPublishFailed() {
        hideLayout();
        mFailedDialog.show();
        mCurrentView = VIEW_FAILED;
    }

    public void setFailDialogTxt(String failMessage) {
        mFailedDialog.setTip(failMessage);
    }

    public void setFailDialogSureBtn(String resubmit) {
        mFailedDialog.setSureText(resubmit);
    }


    public void setLoadingCoverImage(String url) {
        ImageLoader.getInstance().displayOriginalImage(mContext, url, mLoadingImage);
    }

    public void setLoadingCoverImage(Bitmap bitmap) {
        mLoadingImage.setImageBitmap(bitmap);
    }

    /**
     * Values passed to setLoadingProgress are measured against this maximum.
     */
    public void setLoadingProgressMax(int max) {
        mLoadingProgressBar.setMax(max);
    }

    public void setLoadingProgress(int progress) {
        mLoadingProgressBar.setProgress(progress);
    }

    public void setSucceedCoverImage(String url) {
        ImageLoader.getInstance().displayOriginalImage(mContext, url, mSucceedImage);
    }

    public void setSucceedCoverImage(Bitmap bitmap) {
        mSucceedImage.setImageBitmap(bitmap);
    }

    /**
     * Share icons set mShareType and a channel code, then fall through to shareVideoUrl, while the
     * cover image and the close label return early. An id not listed keeps channel "0" and
     * whatever mShareType held before.
     */
    @Override
    public void onClick(View view) {
        String shareChannel = "0";
        switch (view.getId()) {
            case R.id.iv_pyq:
                mShareType = ShareType.FRIENDS_CIRCLE;
                shareChannel = "2";
                break;
            case R.id.iv_qzone:
                mShareType = ShareType.QZONE;
                shareChannel = "4";
                break;
            case R.id.iv_wechat:
                mShareType = ShareType.WECHAT_FRIEND;
                shareChannel = "2";
                break;
            case R.id.iv_qq:
                mShareType = ShareType.QQ_FRIEND;
                shareChannel = "1";
                break;
            case R.id.iv_weibo:
                mShareType = ShareType.WEIBO;
                shareChannel = "5";
                break;
            // The cover image opens playback, and the panel closes only when a succeed listener is
            // set.
            case R.id.image:
                if (mOnSucceedClickListener != null) {
                    mOnSucceedClickListener.onPopGoToVideoPlayClick();
                    hideLayout();
                }
                return;
            case R.id.tv_close:
                hideLayout();
                mCurrentView = -1;
                return;
        }
        shareVideoUrl(mShareType, shareChannel);
    }

    /**
     * The panel is hidden before the listener is called; with no listener set, nothing happens and
     * the panel stays open.
     */
    private void shareVideoUrl(ShareType shareType, String shareChannel) {
        if (mOnSucceedClickListener != null) {
            hideLayout();
            mOnSucceedClickListener.onPopShareVideoUrl(shareType, shareChannel);
        }
    }
}
