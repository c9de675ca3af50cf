/*
 * Shows publish progress as a full-width, 80dp-high overlay window at the bottom of the screen: a
 * loading panel, a succeed panel with share buttons, or a failure confirm dialog. mCurrentView
 * records the requested state (-1 for none), and every show or hide method checks it first. Panels
 * are added to the WindowManager 200 ms later through Handler posts tagged with mAddToken, so
 * removeLayout can cancel adds that have not run yet. Pause and resume detach and re-add the
 * current panel without changing mCurrentView.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.dialog.ConfirmDialog;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class PublishStatusView implements View.OnClickListener{
    public static final int VIEW_LOADING = 0;
    public static final int VIEW_SUCCEED = 1;
    public static final int VIEW_FAILED = 2;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParam;
    private View mPublishLoadingLayout;
    private View mPublishSucceedLayout;
    private ImageView mLoadingImage;
    private ProgressBar mLoadingProgressBar;
    private ImageView mSucceedImage;
    private ImageView mPyq;
    private ImageView mQzone;
    private ImageView mWechat;
    private ImageView mQq;
    private ImageView mWeibo;
    private ImageView mClose;
    /**
     * -1 means nothing shown. Otherwise it holds one of the VIEW_ constants, and it can run up to
     * 200 ms ahead of the window actually holding the panel.
     */
    private int mCurrentView = -1;
    private Handler mHandler;
    private OnFailedClickListener mOnFailedClickListener;
    private ConfirmDialog mFailedDialog;
    private OnSucceedClickListener mOnSucceedClickListener;
    private ShareType mShareType;
    /**
     * Token for the delayed addView posts, so removeCallbacksAndMessages(mAddToken) drops only
     * those and leaves the 5 s dismiss post queued.
     */
    private final Object mAddToken = new Object();

    public PublishStatusView(Context context) {
        this.mContext = context;
        initVariables();
        initFailDialog();
    }

    /**
     * Both panels are inflated once and reused for every show. The succeed cover image, share
     * icons and close button all route to onClick, and both panels share one LayoutParams.
     */
    private void initVariables() {
        mHandler=new Handler();
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mPublishLoadingLayout = View.inflate(mContext, R.layout.dialog_publish_loading_layout, null);
        mLoadingImage = (ImageView)mPublishLoadingLayout.findViewById(R.id.image);
        mLoadingProgressBar = (ProgressBar)mPublishLoadingLayout.findViewById(R.id.progressBar);
        mPublishSucceedLayout = View.inflate(mContext, R.layout.dialog_publish_succeed_layout, null);
        mSucceedImage = (ImageView)mPublishSucceedLayout.findViewById(R.id.image);
        mPyq =(ImageView)mPublishSucceedLayout.findViewById(R.id.iv_pyq);
        mQzone = (ImageView)mPublishSucceedLayout.findViewById(R.id.iv_qzone);
        mWechat =(ImageView)mPublishSucceedLayout.findViewById(R.id.iv_wechat);
        mQq =(ImageView)mPublishSucceedLayout.findViewById(R.id.iv_qq);
        mWeibo = (ImageView)mPublishSucceedLayout.findViewById(R.id.iv_weibo);
        mClose = (ImageView)mPublishSucceedLayout.findViewById(R.id.iv_close);
        mSucceedImage.setOnClickListener(this);
        mPyq.setOnClickListener(this);
        mQzone.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mClose.setOnClickListener(this);
        int width= DimenUtils.getDisplayWidth(mContext);
        int height= DimenUtils.dip2px(mContext, 80);
        // TYPE_TOAST with FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL leaves key focus with the
        // window behind and passes touches outside the strip to it.
        mParam=new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        mParam.gravity= Gravity.BOTTOM;
        mParam.windowAnimations=android.R.style.Animation_InputMethod;
    }

    /**
     * Does nothing if loading is already the state. From succeed, the succeed panel is removed at
     * once and loading is added 200 ms later. From none or failed, only the delayed add is posted.
     */
    public void showPublishLoading(){
        if(mCurrentView!=VIEW_LOADING){
            if(mCurrentView==VIEW_SUCCEED){
                mWindowManager.removeView(mPublishSucceedLayout);
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.addView(mPublishLoadingLayout, mParam);
                    }
                },mAddToken,SystemClock.uptimeMillis()+200);
            }else{
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.addView(mPublishLoadingLayout, mParam);
                    }
                },mAddToken,SystemClock.uptimeMillis()+200);
            }
            // Set before the delayed add runs, so a hide in the next 200 ms cancels the pending
            // add.
            mCurrentView=VIEW_LOADING;
        }
    }

    /**
     * Mirrors showPublishLoading. From loading, removeLayout cancels a not-yet-run loading add and
     * detaches the panel if attached, then the succeed panel is added after 200 ms.
     */
    public void showPublishSucceed(){
        if(mCurrentView!=VIEW_SUCCEED){
            if(mCurrentView==VIEW_LOADING){
                removeLayout(mPublishLoadingLayout);
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.addView(mPublishSucceedLayout, mParam);
                    }
                },mAddToken,SystemClock.uptimeMillis()+200);
            }else{
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        mWindowManager.addView(mPublishSucceedLayout, mParam);
                    }
                },mAddToken,SystemClock.uptimeMillis()+200);
            }
            mCurrentView=VIEW_SUCCEED;
            //dismiss after 5s
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This post is not tied to mAddToken, so removeLayout never cancels it. The
                    // state check makes it act only if nothing has changed the state away from
                    // succeed in the 5 s.
                    if(mCurrentView==VIEW_SUCCEED){
                        removeLayout(mPublishSucceedLayout);
                        mCurrentView=-1;
                    }
                }
            },5000);
        }
    }

    /**
     * Pending adds are cancelled first, so a panel scheduled but not yet added never appears. The
     * parent check skips removeView when the panel is not attached, e.g. within the 200 ms delay
     * or after a pause.
     */
    private void removeLayout(View layout){
        mHandler.removeCallbacksAndMessages(mAddToken);
        if(layout.getParent()!=null){
            mWindowManager.removeView(layout);
        }
    }

    /**
     * Removes the panel the state names and resets to -1. From failed or -1 it only resets, and
     * the failure dialog is left as it is.
     */
    public void hideLayout(){
        if(mCurrentView==VIEW_SUCCEED){
            removeLayout(mPublishSucceedLayout);
        }
        if(mCurrentView==VIEW_LOADING){
            removeLayout(mPublishLoadingLayout);
        }
        mCurrentView=-1;
    }

    /**
     * Keeps mCurrentView so onResumeShowLayout knows which panel to re-add.
     */
    public void onPauseHideLayout() {
        if (mCurrentView == VIEW_SUCCEED) {
            removeLayout(mPublishSucceedLayout);
        }
        if(mCurrentView==VIEW_LOADING){
            removeLayout(mPublishLoadingLayout);
        }
    }

    /**
     * Exceptions from addView, such as the panel already being attached, are printed and
     * swallowed.
     */
    public void onResumeShowLayout() {
        if (mCurrentView == VIEW_SUCCEED) {
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWindowManager.addView(mPublishSucceedLayout, mParam);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },mAddToken,SystemClock.uptimeMillis()+200);
        }
        if(mCurrentView==VIEW_LOADING){
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    try{
                        mWindowManager.addView(mPublishLoadingLayout, mParam);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },mAddToken,SystemClock.uptimeMillis()+200);
        }
    }

    /**
     * Both buttons dismiss and forward only when an OnFailedClickListener is set. With none set,
     * taps leave the dialog open.
     */
    private void initFailDialog(){
        mFailedDialog=new ConfirmDialog(mContext,R.style.dialogstyle);
        mFailedDialog.setTip(mContext.getString(R.string.publish_failed));
        mFailedDialog.setSureText(mContext.getString(R.string.publish_again));
        mFailedDialog.setCancelText(mContext.getString(R.string.cancel));
        mFailedDialog.setListener(new ConfirmDialog.DialogClickListener() {
            @Override
            public void onCancelClick() {
                if(mOnFailedClickListener!=null){
                    mFailedDialog.dismiss();
                    mOnFailedClickListener.onCancelClick();
                }
            }

            @Override
            public void onSureClick() {
                if(mOnFailedClickListener!=null){
                    mFailedDialog.dismiss();
                    mOnFailedClickListener.onRepeatClick();
                }
            }
        });
    }

    /**
     * hideLayout runs first so no panel or pending add remains under the dialog. Because the state
     * then becomes failed, a later show posts its add without removing anything.
     */
    public void showPublishFailed(){
        hideLayout();
        mFailedDialog.show();
        mCurrentView=VIEW_FAILED;
    }

    public void setLoadingCoverImage(String coverUrl){
        ImageLoader.getInstance().displayOriginalImage(mContext, coverUrl, mLoadingImage);
    }

    public void setLoadingCoverImage(Bitmap bitmap){
        mLoadingImage.setImageBitmap(bitmap);
    }

    public void setLoadingProgressMax(int max){
        mLoadingProgressBar.setMax(max);
    }

    /**
     * Read against setLoadingProgressMax; with max 200, a value of 50 fills a quarter of the bar.
     */
    public void setLoadingProgress(int percentage){
        mLoadingProgressBar.setProgress(percentage);
    }

    public void setSucceedCoverImage(String coverUrl){
        ImageLoader.getInstance().displayOriginalImage(mContext, coverUrl, mSucceedImage);
    }

    public void setSucceedCoverImage(Bitmap bitmap){
        mSucceedImage.setImageBitmap(bitmap);
    }

    public void setmOnFailedClickListener(OnFailedClickListener mOnFailedClickListener) {
        this.mOnFailedClickListener = mOnFailedClickListener;
    }

    public void setmOnSucceedClickListener(OnSucceedClickListener mOnSucceedClickListener){
        this.mOnSucceedClickListener=mOnSucceedClickListener;
    }

    /**
     * Hides the panel before calling the listener; without a listener nothing happens and the
     * panel stays.
     */
    private void shareVideoUrl(ShareType shareType,String shareCode){
        if(mOnSucceedClickListener!=null){
            hideLayout();
            mOnSucceedClickListener.onShareVideoUrl(shareType, shareCode);
        }
    }

    /**
     * Share codes by icon: qq 1, wechat 2, pyq 2, qzone 4, weibo 5. The chosen type is stored in
     * mShareType, which shareVideoUrl receives below.
     */
    @Override
    public void onClick(View v) {
        ShareType shareType;
        String shareCode = "0";
        switch (v.getId()) {
            // With no listener the tap does nothing and the panel stays.
            case R.id.image:
                if (mOnSucceedClickListener != null) {
                    mOnSucceedClickListener.onGoToVideoPlayClick();
                    hideLayout();
                }
                return;
            case R.id.iv_wechat:
                shareType = ShareType.WECHAT_FRIEND;
                mShareType=shareType;
                shareCode = "2";
                break;
            case R.id.iv_qzone:
                shareType = ShareType.QZONE;
                mShareType=shareType;
                shareCode = "4";
                break;
            case R.id.iv_qq:
                shareType = ShareType.QQ_FRIEND;
                mShareType=shareType;
                shareCode = "1";
                break;
            case R.id.iv_pyq:
                shareType = ShareType.FRIENDS_CIRCLE;
                mShareType=shareType;
                shareCode = "2";
                break;
            case R.id.iv_weibo:
                shareType = ShareType.WEIBO;
                mShareType=shareType;
                shareCode = "5";
                break;
            case R.id.iv_close:
                hideLayout();
                mCurrentView=-1;
                return;
        }
        shareVideoUrl(mShareType, shareCode);
    }

    /**
     * Fired from the failure dialog's cancel and sure buttons, after it is dismissed.
     */
    public interface OnFailedClickListener{
        void onCancelClick();
        void onRepeatClick();
    }

    public interface OnSucceedClickListener {
        void onShareVideoUrl(ShareType shareType,String shareCode);
        void onGoToVideoPlayClick();
    }
}
