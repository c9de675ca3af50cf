/*
 * Bottom-anchored share sheet that maps each tapped button to a ShareType and forwards it to
 * ShareListener. onCreate applies a frameless bottom style. onStart runs once the dialog window
 * exists and pins it to the bottom edge at full width. initData binds six buttons, and every tap
 * is ignored when no listener is set.
 */
package com.lorleria.muse.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;

/**
 * 话题界面分享
 */
public class TopicShareDialog extends BaseDialogFragment<TopicShareDialog.ShareListener> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, and in that case the
        // window sizing is skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // 使用ViewGroup.LayoutParams，以便Dialog 宽度充满整个屏幕
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setAttributes(params);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_topic_share;
    }

    @Override
    public void initData() {
        bindClicks(R.id.tv_qqzone, R.id.tv_pyq, R.id.tv_weichat, R.id.tv_qq, R.id.tv_weibo,R.id.tv_copy_link);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pyq:
                if (null != listener) {
                    listener.onShare(ShareType.FRIENDS_CIRCLE);
                }
                break;
            case R.id.tv_qq:
                if (null != listener) {
                    listener.onShare(ShareType.QQ_FRIEND);
                }
                break;
            case R.id.tv_weibo:
                if (null != listener) {
                    listener.onShare(ShareType.WEIBO);
                }
                break;
            case R.id.tv_qqzone:
                if (null != listener) {
                    listener.onShare(ShareType.QZONE);
                }
                break;
            case R.id.tv_weichat:
                if (null != listener) {
                    listener.onShare(ShareType.WECHAT_FRIEND);
                }
                break;
            case R.id.tv_copy_link:
                if(null != listener){
                    // The copy-link button sends null rather than a ShareType, so onShare must
                    // accept null.
                    listener.onShare(null);
                }
            default:
                break;
        }
    }


    public interface ShareListener extends BaseDialogFragmentListener {
        /**
         * shareType is null for the copy-link button and one of five ShareType values for the
         * other buttons.
         */
        void onShare(ShareType shareType);
    }
}
