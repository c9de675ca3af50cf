/*
 * A fixed-size permission prompt with camera, audio and close buttons that reports each click to
 * two listeners. The PermissionListener from the base class learns which button was hit; the
 * optional OnPermissionListener only learns confirm or cancel. No button dismisses the dialog and
 * the back key only reports, so closing is left to the caller. The setters look up their views in
 * contentView on each call.
 */
package com.lorleria.muse.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class PermissionDialog extends BaseDialog<PermissionDialog.PermissionListener> {

    private OnPermissionListener permissionListener;

    public PermissionDialog(Context context) {
        super(context);
    }

    public void setOnPermissionListener(OnPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void setMessage(String message) {
        TextView textView = (TextView) contentView.findViewById(R.id.layout_permission_message);
        textView.setText(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_permission;
    }

    @Override
    public void initData() {
        // The window is sized during initData: the width is a fixed fraction of the display width,
        // truncated to an int, and the height is 200 dp converted to pixels.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = Integer.valueOf(String.valueOf((int)(0.7653333333333333 * DimenUtils.getDisplayWidth(context))));
        lp.height = DimenUtils.dip2px(context, 200F);

        dialogWindow.setAttributes(lp);

        bindClicks(R.id.layout_permission_camera, R.id.layout_permission_audio, R.id.layout_permission_close);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_permission_close:
                // Each case notifies listener first and then permissionListener, and either one
                // may be null.
                if (listener != null) {
                    listener.onCloseClick();
                }
                if (permissionListener != null) {
                    permissionListener.onCancel();
                }
                break;
            // Camera and audio both end in onConfirm, so only the PermissionListener can tell
            // which button was pressed.
            case R.id.layout_permission_camera:
                if (listener != null) {
                    listener.onCameraClick();
                }
                if (permissionListener != null) {
                    permissionListener.onConfirm();
                }
                break;
            case R.id.layout_permission_audio:
                if (listener != null) {
                    listener.onAudioClick();
                }
                if (permissionListener != null) {
                    permissionListener.onConfirm();
                }
                break;
        }
    }

    /**
     * super is not called, so the back key does not dismiss the dialog. It only reports
     * onBackKey.
     */
    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBackKey();
        }
    }

    public void setCameraText(String text) {
        Button button = (Button) contentView.findViewById(R.id.layout_permission_camera);
        button.setText(text);
    }

    public void setAudioText(String text) {
        Button button = (Button) contentView.findViewById(R.id.layout_permission_audio);
        button.setText(text);
    }

    /**
     * disableCamera greys out the camera button so it stops taking clicks, and enableCamera undoes
     * that.
     */
    public void enableCamera() {
        Button button = (Button) contentView.findViewById(R.id.layout_permission_camera);
        button.setEnabled(true);
    }

    public void disableCamera() {
        Button button = (Button) contentView.findViewById(R.id.layout_permission_camera);
        button.setEnabled(false);
    }

    public interface PermissionListener extends BaseDialogListener {
        void onCloseClick();
        void onCameraClick();
        void onAudioClick();
        void onBackKey();
    }

    public interface OnPermissionListener {
        void onConfirm();
        void onCancel();
    }
}
