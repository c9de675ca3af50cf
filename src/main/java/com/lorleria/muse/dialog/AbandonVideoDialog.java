/*
 * Shows a confirm/cancel dialog whose title, message and button texts the caller sets after
 * construction. The layout is set and its views bound in the constructor, so the setters work
 * before show. By default the sure button only calls the OnSureListener, while cancel calls the
 * OnCancelListener and then dismisses. The three-argument constructor replaces both buttons'
 * handling with the caller's listener. onCreate sizes the window to about 76.5% of the display
 * width and a fixed 167dp height.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class AbandonVideoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private TextView contentView;
    private Button sureButton;
    private Button cancelButton;
    private OnSureListener sureListener;
    private OnCancelListener cancelListener;

    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setSureListener(OnSureListener listener) {
        this.sureListener = listener;
    }

    public AbandonVideoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Sure and cancel clicks go to the given listener instead of this dialog's own handling.
     */
    public AbandonVideoDialog(Context context, int theme, View.OnClickListener clickListener) {
        // The base constructor runs first so that the buttons exist before their listeners are
        // replaced.
        this(context, theme);
        sureButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setSureText(String content) {
        sureButton.setText(content);
    }

    public void setCancelText(String content) {
        cancelButton.setText(content);
    }

    private void initView() {
        setContentView(R.layout.dialog_abandonvideo_layout);
        bindViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the display width times the factor, truncated to an int. A 1080px display
        // gives 826px, and the string round trip keeps that same int.
        lp.width = Integer.valueOf(String.valueOf((int) (DimenUtils.getDisplayWidth(context) * 0.7653333333333333)));
        lp.height = DimenUtils.dip2px(context, 167);
        window.setAttributes(lp);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.dialog_abandonvideo_title);
        contentView = (TextView) findViewById(R.id.dialog_abandonvideo_content);
        sureButton = (Button) findViewById(R.id.dialog_abandonvideo_sure);
        cancelButton = (Button) findViewById(R.id.dialog_abandonvideo_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_abandonvideo_sure:
                // Sure does not dismiss, so the listener decides whether the dialog closes.
                if (sureListener != null) {
                    sureListener.onSure();
                }
                break;
            case R.id.dialog_abandonvideo_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                // Cancel dismisses after the listener has run, whether or not a listener is set.
                dismiss();
                break;
        }
    }


    public interface OnSureListener {
        public void onSure();
    }

    public interface OnCancelListener {
        public void onCancel();
    }
}
