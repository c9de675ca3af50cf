/*
 * A bottom, full-width share sheet with five share targets. Styling happens in onCreate and window
 * placement in onStart, the same way as in the birthday picker. Every click passes the tapped
 * view's id to onShareClick, so the listener compares it with the R.id values to choose a target.
 * The sheet stays open after a click.
 */
package com.lorleria.muse.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorleria.muse.R;

public class ShareDialog extends BaseDialogFragment<ShareDialog.ShareListener> {

    private TextView pyqView;
    private TextView qqZoneView;
    private TextView wechatView;
    private TextView qqView;
    private TextView weiboView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = STYLE_NO_FRAME, theme = R.style.bottom_dialog;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is non-null by onStart. Placing the window after super.onStart makes the
        // bottom gravity and match-parent width apply to the shown sheet.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_homepage_share;
    }

    @Override
    public void initData() {
        pyqView = (TextView) findView(R.id.tv_pyq);
        qqZoneView = (TextView) findView(R.id.tv_qqZone);
        wechatView = (TextView) findView(R.id.tv_wechat);
        qqView = (TextView) findView(R.id.tv_qq);
        weiboView = (TextView) findView(R.id.tv_weibo);

        bindClicks(R.id.tv_pyq, R.id.tv_qqZone, R.id.tv_wechat, R.id.tv_qq, R.id.tv_weibo);
    }

    @Override
    public void onClick(View view) {
        // With no listener, taps do nothing.
        if(listener!=null) {
            listener.onShareClick(view.getId());
        }
    }

    public interface ShareListener extends BaseDialogFragmentListener {
        void onShareClick(int viewId);
    }
}
