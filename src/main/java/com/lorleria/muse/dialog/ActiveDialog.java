/*
 * Shows a centered image popup with a close button and reports taps to an OnActiveDialogListener.
 * Views are bound only in onCreate, so loadImage must be called after the dialog has been shown,
 * or its image view is still null. Both taps dismiss the dialog after the listener has been
 * notified.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.TrackManager;

public class ActiveDialog extends Dialog implements View.OnClickListener {

    private OnActiveDialogListener listener;
    private SimpleDraweeView image;
    private ImageView closeButton;
    private Context context;

    public void setListener(OnActiveDialogListener listener) {
        this.listener = listener;
    }

    public ActiveDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_active_layout);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        image = (SimpleDraweeView) findViewById(R.id.dialog_active_image);
        closeButton = (ImageView) findViewById(R.id.dialog_active_close);
        image.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void loadImage(String url) {
        ImageLoader.getInstance().showImage(image, url);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_active_image:
                // Without a listener an image tap does nothing at all: no tracking and no dismiss.
                if (listener != null) {
                    listener.onImageClick();
                    TrackManager.traceActivityItemClick(context);
                    // The dialog is dismissed only if it is still showing, since the listener may
                    // already have closed it.
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;
            case R.id.dialog_active_close:
                if (listener != null) {
                    listener.onCloseClick();
                }
                // Close dismisses even when no listener is set.
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    public interface OnActiveDialogListener {
        public void onImageClick();

        public void onCloseClick();
    }
}
