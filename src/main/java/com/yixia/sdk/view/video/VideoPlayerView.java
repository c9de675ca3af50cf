/*
 * Hosts a FullVideoView that plays an ad video and reports its life cycle through a
 * PlayerCallback. The constructor sizes the video from the ad type and size, binds the completion,
 * prepare and error listeners, and adds the view. The info listener is attached only once the
 * media is prepared. play loads a URL or path, starts playback and seeks to a position kept in the
 * view tag. Buffering info pauses and resumes the video, rendering start reports playing, and
 * error-like codes are sent to onError. The callback must be set before play, since play and every
 * listener call it without a null check.
 */
package com.yixia.sdk.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.prefs.SettingsStore;
import com.yixia.sdk.loader.Loader;
import com.yixia.sdk.model.Size;
import com.yixia.sdk.view.FullVideoView;
import com.yixia.util.Logger;
import com.yixia.util.ScreenUtil;

public class VideoPlayerView extends RelativeLayout {
    /**
     * Field initializers run before the constructor body, so this listener and the others exist by
     * the time setupVideo binds them. Completion first resets the stored value for adId and then
     * notifies the callback.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {

            trackCompletion();
            playerCallback.onCompletion();

        }
    };
    protected FullVideoView videoView;
    protected static Handler handler;
    private Context context;
    private Size adSize;

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        // The info listener is attached only after preparation, so buffering and rendering events
        // before that point are not handled here.
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setOnInfoListener(infoListener);
        }

    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        /**
         * 视频播放异常不透出异常栈
         */
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled under the MediaPlayer contract, so the
            // completion listener is not called after an error.
            playerCallback.onError();
            return true;
        }

    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.log("VideoPlayer", "OnInfoListener  " + what + "   " + extra);
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Pausing on buffering start is matched by a resume on buffering end.
                    pauseOnBuffer();
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    videoView.start();
                    return true;
                // Both callbacks fire when the first frame renders. The switch then falls through
                // to return false, leaving the event unhandled.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    playerCallback.onRenderStart();
                    playerCallback.onPlaying();
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:

                    return true;
                default:

                    // The info code is compared against MediaPlayer error constants, and a match
                    // is reported as an error and consumed. Code 1 is consumed silently, and any
                    // other code is left unhandled.
                    if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                            || what == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                            || what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || what == MediaPlayer.MEDIA_ERROR_IO
                            || what == MediaPlayer.MEDIA_ERROR_MALFORMED
                            || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        playerCallback.onError();
                        return true;
                    } else if (what == 1) {
                        return true;
                    }
                    return false;
            }
            return false;
        }

    };


    /**
     * adId,记录本广告ID
     */
    private String adId;

    private PlayerCallback playerCallback;


    protected int videoWidth;
    protected int videoHeight;
    private Loader.AdType adType;

    /**
     * The size and type passed here decide the video dimensions once at construction. The setters
     * below do not resize the view.
     */
    public VideoPlayerView(Context context, Loader.AdType adType, Size adSize) {
        super(context);
        this.context = context;
        this.adType = adType;
        this.adSize = adSize;
        initView();
    }


    private void initView() {
        handler = new Handler();
        setupVideo();
    }

    /**
     * 初始化变量
     */
    private void setupVideo() {
        videoView = new FullVideoView(context);
        if (adType == Loader.AdType.SPLASH) {
            // 设置为全屏,根据素材大小,获取视频的高宽,如果没有尺寸规格，则播放全屏
            if (adSize != null) {
                videoWidth = ScreenUtil.getScreenWidth(context);
                // The height follows the ad's aspect ratio at full screen width, capped at the
                // screen height. For example, a 1080 by 1920 screen with a 720 by 1280 ad gives
                // 1080 * 1280 / 720 = 1920, which equals the cap.
                videoHeight = ScreenUtil.getScreenWidth(context) * adSize.height / adSize.width;
                if (videoHeight > ScreenUtil.getScreenHeight(context)) {
                    videoHeight = ScreenUtil.getScreenHeight(context);
                }
            } else {
                videoWidth = ScreenUtil.getScreenWidth(context);
                videoHeight = ScreenUtil.getScreenHeight(context);
            }
        } else {
            videoWidth = ScreenUtil.getScreenWidth(context);
            // Non-splash ads are 16:9 at screen width. The division happens first, so 1080 / 16 =
            // 67 and the height is 603 rather than 607.
            videoHeight = videoWidth / 16 * 9;
        }
        videoView.setVideoHeight(videoHeight);
        videoView.setVideoWidth(videoWidth);

        bindListeners();
        addView(videoView);
    }

    private void bindListeners() {

        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnErrorListener(errorListener);
    }

    private void pauseVideo() {
        videoView.pause();
    }

    private void pauseOnBuffer() {
        pauseVideo();
    }

    public void stopPlayback() {
        if (videoView != null) {
            videoView.pause();
            videoView.stopPlayback();
        }
    }

    /**
     * Plays the given local path or http(s) URL, resuming from the position stored in the tag.
     */
    public void play(String videoUrl) {

        // Strings starting with http go through a Uri and all other strings are treated as file
        // paths. A null or empty string leaves the player untouched and fires no callback.
        if (!TextUtils.isEmpty(videoUrl)) {
            if (videoUrl.startsWith("http") || videoUrl.startsWith("https")) {
                videoView.setVideoURI(Uri.parse(videoUrl));
            } else {
                videoView.setVideoPath(videoUrl);
            }
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
            playerCallback.onVideoStart();

            int pos;
            // The tag, when set, must hold an Integer giving the position in milliseconds. Without
            // a tag, playback seeks to 0.
            if (getTag() != null) {
                pos = ((Integer) getTag()).intValue();
            } else {
                pos = 0;
            }
            videoView.seekTo(pos);
        }
    }


    /**
     * track video completion.
     */
    public void trackCompletion() {
        // Stores 0 in SettingsStore under this view's adId key each time playback completes.
        SettingsStore.getInstance().putInt(adId, 0);
    }


    public Size getAdSize() {
        return adSize;
    }

    public PlayerCallback getPlayerCallBack() {
        return playerCallback;
    }

    public void setAdSize(Size adSize) {
        this.adSize = adSize;
    }

    public void setAdType(Loader.AdType adType) {
        this.adType = adType;
    }

    /**
     * This sets the callback that play and every player listener invoke.
     */
    public void setmPlayerCallBack(PlayerCallback playerCallBack) {
        this.playerCallback = playerCallBack;
    }
}
