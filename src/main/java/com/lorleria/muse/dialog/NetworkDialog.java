/*
 * A two-button prompt shown before playback. Cancel only closes, while play closes, turns off
 * auto-play in AppConfigManager and then calls onPlayClick.
 */
package com.lorleria.muse.dialog;

import android.content.Context;
import android.view.View;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.AppConfigManager;

public class NetworkDialog extends BaseDialog<NetworkDialog.NetworkListener> {

    public NetworkDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_network;
    }

    @Override
    public void initData() {
        bindClicks(R.id.btn_cancel, R.id.btn_play);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_play:
                dismiss();
                // Auto-play is switched off before the listener runs, so the listener already sees
                // the new setting.
                AppConfigManager.getInstance().setAutoPlay(false);
                if (listener != null) {
                    listener.onPlayClick();
                }
                break;
        }
    }

    public interface NetworkListener extends BaseDialogListener {
        void onPlayClick();
    }
}
