/*
 * A full-screen popup with a spinning background and the user's avatar, which outside taps cannot
 * dismiss. The constructor inflates the layout, binds the views and starts the rotation, and
 * onCreate stretches the window to the display size. The acknowledge button closes it, stores
 * false under "level2_dialog_is_show" and posts a PopupStickerWindowsEvent on the RxBus.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.rxbus.PopupStickerWindowsEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

public class LevelUpDialog extends Dialog {
    private TextView knownButton;
    private ImageView rotateBg;
    private ImageView avatarView;
    private Animation rotateAnimation;

    private Context context;

    public LevelUpDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initLayout();
        // The back key still cancels the dialog, but only the acknowledge button writes the
        // preference and posts the event.
        this.setCanceledOnTouchOutside(false);
    }

    private void initLayout(){
        this.setContentView(R.layout.dialog_levelup_layout);
        initViews();
    }

    /**
     * Callable straight after construction, because avatarView is bound in the constructor. The
     * image is drawn with ImageLoader's original-image variant.
     */
    public void loadAvatar(String avatar) {
        ImageLoader.getInstance().displayOriginalImage(context, avatar, avatarView);
    }

    @Override
    protected void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DimenUtils.getDisplayWidth(context);
        lp.height = DimenUtils.getDisplayHeight(context);

        dialogWindow.setAttributes(lp);
    }

    private void initViews() {
        knownButton = (TextView) findViewById(R.id.tv_i_known);
        rotateBg = (ImageView) findViewById(R.id.iv_rotate_bg);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PreferenceUtils.putValue(context, "level2_dialog_is_show", false);
                RxBus.getInstance().post(new PopupStickerWindowsEvent());
            }
        });
        // The linear interpolator gives a constant spin speed with no easing. The animation starts
        // at construction, before the dialog is shown.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotatecenter);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateBg.startAnimation(rotateAnimation);
    }
}
