/*
 * Previews a video theme with a cover image, a muted preview video and a download-or-use button.
 * The constructor builds the views and the player listeners. setThemeItem then loads the cover and
 * points the player at a proxy-cached URL. It also labels the button by whether the theme's
 * scene.xml already exists under AppConfig.THEME_DIR. Tapping the button area sends state 0 (file
 * missing) or 1 (file present) to PreviewClickListener, and showLoading and hideLoading switch the
 * button between its loading and use states. videoReady records whether a URL was accepted and
 * gates every start of playback.
 */
package com.lorleria.muse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lorleria.muse.R;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.view.DialogScreenVideoView;
import com.lorleria.muse.view.ToastCommom;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 创建主题预览视频dialog
 */

public class ThemePreviewDialog extends Dialog {

    private RelativeLayout videoLayout;
    private RelativeLayout clickLayout;

    private DialogScreenVideoView videoView;
    private ImageView coverImage;
    private ImageView closeButton;
    private ImageView playButton;
    private TextView downloadButton;
    private ProgressBar loadingBar;
    private TextView authorText;

    /**
     * 0 when the theme's scene.xml is missing, 1 when it is present; recomputed on every tap.
     */
    private int clickState;
    /**
     * True only after setVideoUrl received a non-empty URL. startPlayback checks this flag rather
     * than the player state.
     */
    private boolean videoReady = false;

    private Context context;
    private VideoThemeItem themeItem;

    private PreviewClickListener clickListener;

    public void setClickListener(PreviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setThemeItem(VideoThemeItem themeItem) {
        this.themeItem = themeItem;
        bindTheme();
    }

    public interface PreviewClickListener{
        void onPreviewAction(int state);
    }

    public ThemePreviewDialog(Context context, int tag) {
        super(context, tag);
        this.context = context;
        // The views exist right after construction, so setThemeItem and setVideoUrl may be called
        // before show.
        initViews();
    }
    private void initViews() {
        setContentView(R.layout.dialog_theme_preview_layout);
        bindViews();
        setupPlayer();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private void bindViews(){
        videoView = (DialogScreenVideoView) findViewById(R.id.videoPlayer);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        playButton = (ImageView) findViewById(R.id.iv_playBtn);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_videoLayout);
        clickLayout = (RelativeLayout) findViewById(R.id.clickLayout);
        downloadButton = (TextView) findViewById(R.id.btn_item_theme_store_download);
        authorText = (TextView) findViewById(R.id.tv_author);
        loadingBar = (ProgressBar) findViewById(R.id.probar_item_theme_store_loading);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until both a listener and a theme item are set.
                if(clickListener == null || themeItem == null){
                    return;
                }
                // The file is re-checked on each tap, so a scene.xml that appeared after bindTheme
                // is reported as state 1.
                String sceneXMLPath = AppConfig.THEME_DIR + themeItem.getThememd5() + "/scene.xml";
                File file = new File(sceneXMLPath);
                if(!file.exists()){
                    clickState = 0;
                    //跟踪使用
                    TrackManager.traceEffectPreview(context, "1");
                }else{
                    clickState = 1;
                    //跟踪使用
                    TrackManager.traceEffectPreview(context, "2");
                }
                clickListener.onPreviewAction(clickState);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跟踪使用
                TrackManager.traceEffectPreview(context, "0");
                ThemePreviewDialog.this.dismiss();
            }
        });
    }

    public void setVideoUrl(String url){
        if(!TextUtils.isEmpty(url)){
            // Playing through the proxy URL rather than the raw URL lets HttpProxyCacheServer
            // serve and cache the stream.
            HttpProxyCacheServer proxy = VideoApplication.getVideoCache(VideoApplication.getAppContext());
            String proxyUrl = proxy.getProxyUrl(url);
            videoView.setVideoPath(proxyUrl);
            videoReady = true;
        }else{
            videoReady =false;
            ToastCommom.createToastConfig().ToastShowNetWork(context,null,context.getString(R.string.videoplayer_video_dismiss));
        }
    }

    private void bindTheme(){
        // The cover is shown again on each binding and hidden only when playback starts.
        coverImage.setVisibility(View.VISIBLE);
        if (themeItem  != null) {
            String sceneXMLPath = AppConfig.THEME_DIR + themeItem.getThememd5() + "/scene.xml";
            setVideoUrl(themeItem.getPreview_videourl());
            //加载封面图
            ImageLoader.getInstance().displayOriginalImage(context,themeItem.getIconurl(),coverImage);
            //按钮状态
            if (new File(sceneXMLPath).exists()) {
                // When scene.xml exists the button is unselected with the use label; otherwise it
                // is selected with the download label. hideLoading restores the same state as the
                // exists branch.
                downloadButton.setSelected(false);
                downloadButton.setText(context.getString(R.string.theme_use));
                downloadButton.setTextColor(context.getResources().getColor(R.color.level_two_color_end));
            } else {
                downloadButton.setSelected(true);
                downloadButton.setText(context.getString(R.string.theme_download));
                downloadButton.setTextColor(context.getResources().getColor(R.color.white));
            }
            authorText.setText("封面人物·"+themeItem.getAuthor());
        }
    }

    private void setupPlayer(){
        //视频播放控制开始
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Audio is muted. Playback starts automatically only when AppConfigManager reports
                // the app as active; otherwise the cover stays until the user taps.
                iMediaPlayer.setVolume(0.0f, 0.0f);
                if (AppConfigManager.getInstance().isActive()) {
                    startPlayback();
                }
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                //播放结束后显示播放按钮
                playButton.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                ToastCommom.createToastConfig().ToastShowNetWork(context, null, "视频加载失败，请重试");
                // Returning true reports the error as handled by this listener.
                return true;
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the video area toggles between pause and play, and play still requires
                // videoReady.
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });
    }
    private void startPlayback() {
        if(videoReady){
            coverImage.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            videoView.start();
        }else{
            //没有可播放的视频地址时提示
            ToastCommom.createToastConfig().ToastShowNetWork(context, null, "视频加载失败，请重试");
        }
    }
    private void pausePlayback() {
        playButton.setVisibility(View.VISIBLE);
        videoView.pause();
    }

    public void showLoading(){
        downloadButton.setText("");
        // Disabling clickLayout while loading blocks repeated taps that would fire onPreviewAction
        // again.
        clickLayout.setClickable(false);
        loadingBar.setVisibility(View.VISIBLE);
    }
    public void hideLoading(){
        downloadButton.setText(context.getString(R.string.theme_use));
        clickLayout.setClickable(true);
        downloadButton.setTextColor(context.getResources().getColor(R.color.level_two_color_end));
        downloadButton.setSelected(false);
        loadingBar.setVisibility(View.GONE);
    }

}
