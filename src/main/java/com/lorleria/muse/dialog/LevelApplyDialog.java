/*
 * Shows a dialog listing which level requirements the user still lacks, and can send the user
 * straight to the one remaining task. setLevelInfo relies on initData having already bound the
 * layouts. It picks the logged-in or logged-out layout and, when logged in, rebuilds pendingItems
 * from four flags in UserLevelInfo. The number of pending items decides both the bottom button's
 * label and what onClick does with it: exactly one item is routed through handlePendingItem, and
 * any other count just closes. Each button press is reported to TrackManager, split by sourceType.
 */
package com.lorleria.muse.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.ModifyProfileActivity;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.VideoEditParams;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级申请的对话框
 */

public class LevelApplyDialog extends BaseDialog<LevelApplyDialog.LevelApplyListener> {

    private Context hostContext;
    private int sourceType; //来源类型（0：我要申请，其他：他人主页申请）

    private UserLevelInfo levelInfo;
    private View unloginLayout;
    private View loginLayout;
    private ImageView avatarImage;
    /**
     * Keys of unmet requirements, always in the order login, video count, fans, daily publish. The
     * list is rebuilt from scratch on each showPendingItems, and only its first entry is ever
     * acted on.
     */
    private List<String> pendingItems = new ArrayList<>();

    public LevelApplyDialog(Context context, int sourceType) {
        super(context);
        this.hostContext = context;
        this.sourceType = sourceType;
    }

    /**
     * levelInfo must be non-null when the user is logged in, because showPendingItems reads every
     * flag from it. initData must already have run, because refreshState changes the visibility of
     * loginLayout and unloginLayout.
     */
    public void setLevelInfo(UserLevelInfo levelInfo) {
        this.levelInfo = levelInfo;

        refreshState();
    }

    private void refreshState() {
        if (UserSession.getInstance().isLoggedIn()) {
            //已登录
            loginLayout.setVisibility(View.VISIBLE);
            unloginLayout.setVisibility(View.GONE);

            showPendingItems();
        } else {
            //未登录
            loginLayout.setVisibility(View.GONE);
            unloginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 等级判断
     */
    private void showPendingItems() {
        ImageLoader.getInstance().displayOriginalImage(hostContext, UserSession.getInstance().getUserIcon(), avatarImage);

        // Clearing first keeps repeated setLevelInfo calls from stacking duplicate keys.
        pendingItems.clear();
        // A flag equal to 1 counts as met and hides its row; any other value shows the row and
        // records the key. Example: flags 1,0,1,1 for login, video, fans and daily leave only
        // check_video_num pending.
        if (levelInfo.getLogin_verify() == 1) {
            loginLayout.findViewById(R.id.txt_phone_check).setVisibility(View.GONE);
        } else {
            loginLayout.findViewById(R.id.txt_phone_check).setVisibility(View.VISIBLE);
            pendingItems.add("check_login");
        }

        if (levelInfo.getVideo_num() == 1) {
            loginLayout.findViewById(R.id.txt_send_square).setVisibility(View.GONE);
        } else {
            loginLayout.findViewById(R.id.txt_send_square).setVisibility(View.VISIBLE);
            pendingItems.add("check_video_num");
        }

        if (levelInfo.getFans() == 1) {
            loginLayout.findViewById(R.id.txt_get_fans).setVisibility(View.GONE);
        } else {
            loginLayout.findViewById(R.id.txt_get_fans).setVisibility(View.VISIBLE);
            pendingItems.add("check_fans_num");
        }

        if (levelInfo.getDaily_pub() == 1) {
            loginLayout.findViewById(R.id.txt_send_weekly).setVisibility(View.GONE);
        } else {
            loginLayout.findViewById(R.id.txt_send_weekly).setVisibility(View.VISIBLE);
            pendingItems.add("check_daily_publish");
        }

        TextView txtClose =(TextView) loginLayout.findViewById(R.id.txt_login_close);
        // Exactly one pending item turns the button into a go-to-complete action, while zero or
        // several keep the close label. This is the same size test that onClick uses.
        if (pendingItems.size() == 1) {
            txtClose.setText(hostContext.getString(R.string.go_to_complete));
        } else {
            txtClose.setText(hostContext.getString(R.string.dialog_remove_water_close));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_level_apply;
    }

    @Override
    public void initData() {
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Width is a fixed fraction of the display width, truncated to int, so a 1080-pixel-wide
        // screen gives 828. Height is a fixed 380 dp.
        lp.width = Integer.valueOf(String.valueOf((int) (0.7666666666666667 * DimenUtils
                .getDisplayWidth
                        (VideoApplication.getAppContext()))));
        lp.height = DimenUtils.dip2px(context,380);

        win.setAttributes(lp);

        unloginLayout = contentView.findViewById(R.id.layout_unlogin);
        loginLayout = contentView.findViewById(R.id.layout_login);
        avatarImage = (ImageView) contentView.findViewById(R.id.iv_avatar);

        bindClicks(R.id.iv_close, R.id.txt_close, R.id.txt_login_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.txt_close:
                // Tracking code 0 marks a plain close. sourceType 0 is reported through the
                // own-application tracker and any other value through the other-profile tracker.
                if (sourceType == 0) {
                    TrackManager.traceMyApplyClick(hostContext, "0");
                } else {
                    TrackManager.traceOtherApplyClick(hostContext, "0");
                }
                dismiss();
                break;

            case R.id.txt_login_close:
                // The action matches the label set in showPendingItems. Code 2 is logged after
                // routing to the task, and code 1 when the button only closes.
                if (pendingItems.size() == 1) {
                    handlePendingItem();
                    if (sourceType == 0) {
                        TrackManager.traceMyApplyClick(hostContext, "2");
                    } else {
                        TrackManager.traceOtherApplyClick(hostContext, "2");
                    }
                } else {
                    if (sourceType == 0) {
                        TrackManager.traceMyApplyClick(hostContext, "1");
                    } else {
                        TrackManager.traceOtherApplyClick(hostContext, "1");
                    }
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Routes on the first pending key only; combined with the single-item rule in onClick, that
     * key is the lone unmet requirement.
     */
    private void handlePendingItem() {
        switch (pendingItems.get(0)) {
            case "check_login":
                //绑定手机号
                hostContext.startActivity(new Intent(getContext(), ModifyProfileActivity.class));
                dismiss();
                break;

            case "check_video_num":
            case "check_daily_publish":
                //发一条视频  直接跳拍摄
                if (hostContext instanceof HomeActivity) {
                    ((HomeActivity) hostContext).openCamera(new VideoEditParams(CameraInPutType.UnknownFrom, -1, null, -1, "", false));
                } else {
                    // Outside HomeActivity the host is cast to Activity, so it must be one. It
                    // returns result code 37 with home_tag 9 and finishes itself.
                    Intent intent = new Intent(hostContext, HomeActivity.class);
                    intent.putExtra("home_tag", 9);

                    ((Activity) hostContext).setResult(37, intent);
                    ((Activity) hostContext).finish();
                }
                dismiss();
                break;

            case "check_fans_num":
                //获得一个粉丝 直接跳消息页
                if (hostContext instanceof HomeActivity) {
                    ((HomeActivity) hostContext).showMessagePage();
                } else {
                    // Same hand-back as the video case, with home_tag 8 instead of 9.
                    Intent intent = new Intent(hostContext, HomeActivity.class);
                    intent.putExtra("home_tag", 8);

                    ((Activity) hostContext).setResult(37, intent);
                    ((Activity) hostContext).finish();
                }

                dismiss();
                break;

            default:
                break;
        }
    }

    public interface LevelApplyListener extends BaseDialogListener {

    }

}
