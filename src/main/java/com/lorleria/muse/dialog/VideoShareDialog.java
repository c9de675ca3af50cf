/*
 * A bottom-sheet share panel that keeps the share mode and the poster path across the view's
 * lifetime. setShareContent or onShareImageFailed can arrive before or after the layout exists, so
 * each stores its state and then calls bindShareImage, which initData calls again once the view is
 * built. A poster failure while in image mode switches to link mode by simulating a click on the
 * link row, which also reaches the listener.
 */
package com.lorleria.muse.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.net.data.VideoInfo;

/**
 * 播放页分享面板: link or poster mode, the five platforms, copy link, report; on the user's own
 * video the public/private switch instead of report, and save to album. Every tap goes to the
 * listener by view id.
 */
public class VideoShareDialog extends BaseDialogFragment<VideoShareDialog.ShareListener> {

    /**
     * Read only in initData to decide whether the viewer owns the video, so it must be set before
     * the view is created.
     */
    private VideoInfo videoInfo;
    private String shareImagePath;
    /**
     * Set by onShareImageFailed and cleared by setShareContent; together with a null path it means
     * the poster could not be made.
     */
    private boolean imageFailed;
    /** the player starts in image mode */
    private int shareMode = R.id.ll_videoplager_share_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * The poster is ready: image sharing can be chosen.
     */
    public void setShareContent(Activity activity, String description, String imagePath) {
        // Only the image path is kept. It also clears any earlier failure.
        shareImagePath = imagePath;
        imageFailed = false;
        bindShareImage();
    }

    public void onShareImageFailed() {
        shareImagePath = null;
        imageFailed = true;
        bindShareImage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_share;
    }

    @Override
    public void initData() {
        bindClicks(R.id.rl_videoplager_share_url, R.id.ll_videoplager_share_image,
                R.id.ibv_dialogvideoplayer_more_pyq, R.id.ibv_dialogvideoplayer_more_qqzone,
                R.id.ibv_dialogvideoplayer_more_weichat, R.id.ibv_dialogvideoplayer_more_qq,
                R.id.ibv_dialogvideoplayer_more_weibo, R.id.ibv_dialogvideoplayer_more_link,
                R.id.ibv_dialogvideoplayer_more_report, R.id.tv_oper_self_video, R.id.tv_save_video);
        // The video counts as the viewer's own only when both videoInfo and its user info are
        // present and the user ids are equal; otherwise the report button shows instead of the
        // self-video option.
        boolean own = videoInfo != null && videoInfo.getUserinfo() != null
                && videoInfo.getUserinfo().getUserid() == UserSession.getInstance().getUserId();
        setVisibleById(R.id.tv_oper_self_video, own);
        setVisibleById(R.id.ibv_dialogvideoplayer_more_report, !own);
        if (own) {
            // ispublic equal to 1 labels the button as making the video private; any other value
            // labels it as making it public.
            setTextById(R.id.tv_oper_self_video, getString(videoInfo.getIspublic() == 1
                    ? R.string.video_set_private : R.string.video_set_public));
        }
        // Restores the selection from shareMode, so a recreated view keeps the mode that was
        // chosen before.
        findView(shareMode).setSelected(true);
        bindShareImage();
    }

    private void bindShareImage() {
        // Returns early while the layout is not built; initData calls this method again once it
        // is.
        if (contentView == null) {
            return;
        }
        View imageOption = findView(R.id.ll_videoplager_share_image);
        // The image row is enabled only while a poster path is held.
        imageOption.setEnabled(shareImagePath != null);
        ImageView preview = findView(R.id.iv_videoplager_share_image);
        if (shareImagePath != null) {
            preview.setImageBitmap(BitmapFactory.decodeFile(shareImagePath));
        } else if (imageFailed && shareMode != R.id.rl_videoplager_share_url) {
            onClick(findView(R.id.rl_videoplager_share_url));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the two mode rows change the selection, and exactly one of them is marked selected.
        if (id == R.id.rl_videoplager_share_url || id == R.id.ll_videoplager_share_image) {
            shareMode = id;
            findView(R.id.rl_videoplager_share_url).setSelected(id == R.id.rl_videoplager_share_url);
            findView(R.id.ll_videoplager_share_image).setSelected(id == R.id.ll_videoplager_share_image);
        }
        // Every tap, mode rows included, is forwarded to the listener as its view id.
        if (listener != null) {
            listener.onShareOptionClicked(id);
        }
    }

    public interface ShareListener extends BaseDialogFragmentListener {
        void onShareOptionClicked(int which);
    }
}
