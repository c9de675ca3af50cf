/*
 * Shows five requirement icons and reports to the listener whether all of them are met. initData
 * sizes the window, binds the icons and starts a user-level request. When the response arrives,
 * each flag equal to 1 gets the complete icon, any other value gets the disabled icon, and
 * allPassed is updated. The done button passes the current allPassed to onConfirm and closes, and
 * dismiss disposes of the request.
 */
package com.lorleria.muse.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorleria.muse.R;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.UserLevelParam;
import com.lorleria.muse.net.data.UserLevelRes;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

/**
 * 去水印的对话框
 */
public class RemoveWaterDialog extends BaseDialog<RemoveWaterDialog.RemoveWaterListener> {

    private Context hostContext;
    /**
     * Handle for the level request, created in loadUserLevel during initData and disposed in
     * dismiss.
     */
    private Disposable subscription;
    private ImageView loginIcon;
    private ImageView squareIcon;
    private ImageView fansIcon;
    private ImageView attentionIcon;
    private ImageView diaryIcon;
    private boolean allPassed = false; //所有条件是否都满足

    public RemoveWaterDialog(Context context) {
        super(context);
        this.hostContext = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_remove_water_icon;
    }

    @Override
    public void initData() {
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Uses the same fraction of display width, truncated, so 1080 pixels gives 828. An alpha
        // of 1.0 keeps the window fully opaque.
        lp.width = Integer.valueOf(String.valueOf((int) (0.7666666666666667 * DimenUtils
                .getDisplayWidth
                        (VideoApplication.getAppContext()))));
        lp.alpha = 1.0f;

        win.setAttributes(lp);

        loginIcon = (ImageView) findView(R.id.iv_dialog_remove_water_login);
        squareIcon = (ImageView) findView(R.id.iv_dialog_remove_water_square);
        fansIcon = (ImageView) findView(R.id.iv_dialog_remove_water_fans);
        attentionIcon = (ImageView) findView(R.id.iv_dialog_remove_water_attention);
        diaryIcon = (ImageView) findView(R.id.iv_dialog_remove_water_diary);

        loadUserLevel();

        bindClick(R.id.btn_dialog_remove_water_done);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_remove_water_done) {

            if (listener != null) {
                // If the response has not arrived yet, or the request failed, allPassed is still
                // its initial false.
                listener.onConfirm(allPassed);
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposing stops onLevelLoaded from touching the icons after the dialog is gone.
        subscription.dispose();
        subscription = null;
    }


    /**
     * 查询用户等级，按各项条件刷新图标
     */
    private void loadUserLevel() {
        UserLevelParam paramVip = new UserLevelParam();
        paramVip.setLeveltype(1);
        subscription = ApiManager.getInstance().getUserLevel(paramVip)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The emitted object is cast to UserLevelRes, so the request must emit
                        // that type. Errors go to the empty consumer and are dropped, leaving the
                        // icons as the layout set them.
                        onLevelLoaded((UserLevelRes) o);
                    }


                    public void onLevelLoaded(UserLevelRes data) throws Exception {
                        UserLevelInfo userLevelInfo = data.getData();
                        // Only the login check can set allPassed to true, and each later check can
                        // only clear it, so the result is true only when all five flags are 1.
                        // Example: login 1 and fans 0 give true, then false.
                        if (userLevelInfo.getLogin_verify() == 1) {
                            loginIcon.setImageResource(R.drawable.edit_watermark_complete_btn);
                            allPassed = true;
                        } else {
                            loginIcon.setImageResource(R.drawable.edit_watermark_dis_btn);
                            allPassed = false;
                        }

                        if (userLevelInfo.getVideo_num() == 1) {
                            squareIcon.setImageResource(R.drawable.edit_watermark_complete_btn);
                        } else {
                            squareIcon.setImageResource(R.drawable.edit_watermark_dis_btn);
                            allPassed = false;
                        }

                        if (userLevelInfo.getFans() == 1) {
                            fansIcon.setImageResource(R.drawable.edit_watermark_complete_btn);
                        } else {
                            fansIcon.setImageResource(R.drawable.edit_watermark_dis_btn);
                            allPassed = false;
                        }

                        if (userLevelInfo.getFocus() == 1) {
                            attentionIcon.setImageResource(R.drawable.edit_watermark_complete_btn);
                        } else {
                            attentionIcon.setImageResource(R.drawable.edit_watermark_dis_btn);
                            allPassed = false;
                        }

                        if (userLevelInfo.getDaily_pub() == 1) {
                            diaryIcon.setImageResource(R.drawable.edit_watermark_complete_btn);
                        } else {
                            diaryIcon.setImageResource(R.drawable.edit_watermark_dis_btn);
                            allPassed = false;
                        }
                    }
                }, Functions.emptyConsumer());
    }

    public interface RemoveWaterListener extends BaseDialogListener {
        /**
         * passed is true only when every requirement was met at the moment the done button was
         * pressed.
         */
        void onConfirm(boolean passed);
    }
}
