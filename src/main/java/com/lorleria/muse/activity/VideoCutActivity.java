/*
 * Lets the user pick a segment of at most 15 seconds from a local video and a framing mode, then
 * hands the choice to ExportHandler for export. initVariables reads the path, duration and
 * rotation through a frame retriever. initViews sizes the 9:16 preview border, wires the scroll
 * bar that turns fractional positions into crop times, and starts playback. A background thread
 * loads up to eight thumbnails, and the first one supplies the video size for the fill and crop
 * layouts. A single monitor thread, parked and woken through playLock, pauses playback once the
 * position passes cropEndTime, and onDestroy sets destroyed to end both threads before releasing
 * the retriever.
 */
package com.lorleria.muse.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorleria.muse.R;
import com.lorleria.muse.common.BitmapUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.ExportHandler;
import com.lorleria.muse.view.CutVideoView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.muse.view.VideoCutScrollBar;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;

/**
 * 转码数据阶段
 *
 */
public class VideoCutActivity extends ButterKnifeBaseActivity {

    @BindView(R.id.video_scroll_bar)
    VideoCutScrollBar mVideoCutScrollBar;
    @BindView(R.id.view_border)
    View mBorderView;
    @BindView(R.id.play_layout)
    View mPlayLayout;
    @BindView(R.id.surfaceview_producer)
    SurfaceView mProducer;
    @BindView(R.id.video_view)
    CutVideoView mVideoView;
    @BindView(R.id.default_img)
    ImageView mDefaultImg;
    @BindView(R.id.play_btn)
    View mPlayBtn;
    @BindView(R.id.txt_fill)
    TextView mFillText;
    @BindView(R.id.txt_confirm)
    TextView mTextConfirm;

    /**
     * The frame fetches in loadFrames and the release in onDestroy both lock on this object, so
     * they never overlap.
     */
    private FFmpegMediaMetadataRetriever retriever;
    //视频 展示时的宽高
    private float viewWidth;
    private float viewHeight;

    //视频跟ViewGroup适配后的宽高
    private float fitWidth;
    private float fitHeight;

    // 视频 裁剪尺寸
    private float cutWidth;
    private float cutHeight;

    // 视频播放上 拖动条
    private int startSeekPos;
    private int endSeekPos;

    //视频实际宽高
    private float videoWidth;
    private float videoHeight;
    // 视频时间
    private float cropStartTime;
    /**
     * Both crop times are milliseconds into the video; cropStartTime starts at 0 and cropEndTime
     * at the smaller of duration and 15000.
     */
    private float cropEndTime;
    // 视频播放时间
    private int duration;
    // 视频图片旋转拐度
    private int rotation;
    // 视频路径
    private String videoPath;
    // 视频裁剪类型
    private int cutType;
    // 视频工程名字
    private String projectName;
    //填充模式 1 填充 2 裁剪
    private int fillMode = 1;
    // 是否要继续播放 默认true
    private boolean resumeOnPlay = true;

    /**
     * Created during construction on the UI thread, so the monitor thread posts view changes
     * through it.
     */
    private Handler handler = new Handler();

    // 播放拖动条上面的的线程
    private Thread playThread;
    // 手机屏幕 宽度
    private int screenWidth;

    //视频起点 终点
    private Point cropStartPoint = new Point();
    private Point cropEndPoint = new Point();

    /**
     * Guards paused and destroyed for the monitor thread: it waits on this lock while paused, and
     * setPaused(false) or onDestroy notify it.
     */
    private final Object playLock = new Object();
    private boolean paused = false;
    private boolean destroyed = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected void initVariables() {
        videoPath = getIntent().getStringExtra("VIDEOPATH");
        cutType = getIntent().getIntExtra("cutvideotype", -1);
        projectName = getIntent().getStringExtra("projectname");

        retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // Duration is in milliseconds; a missing or non-numeric value makes Integer.valueOf throw
        // here.
        duration = Integer.valueOf(retriever.extractMetadata("duration"));
        rotation = Integer.valueOf(readRotation());

        startSeekPos = 0;

        // 最长截取 15 秒
        if (duration > 15000) {
            endSeekPos = 15000;
            cropEndTime = 15000.0f;
        } else {
            endSeekPos = duration;
            cropEndTime = duration;
        }

    }

    @Override
    protected void initViews() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The preview frame is the screen width less 106.5dp, and its height is 16/9 of that
        // width.
        viewWidth = screenWidth - DimenUtils.dip2px(this, 106.5f);
        viewHeight = viewWidth * 16f / 9f;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBorderView.getLayoutParams();
        params.width = (int) viewWidth;
        params.height = (int) viewHeight;
        mBorderView.setLayoutParams(params);

        mVideoCutScrollBar.setListener(new VideoCutScrollBar.VideoCutScrollBarListener() {
            @Override
            public void onScroll(float startX, float endX, int scrollType) {
                // startX and endX are fractions of the whole duration, e.g. 0.25 and 0.75 of a
                // 20000 ms video give 5000 to 15000 ms, then clamped to 0..duration.
                cropStartTime = duration * startX;
                cropEndTime = duration * endX;
                if (cropStartTime < 0) {
                    cropStartTime = 0;
                }
                if (cropEndTime > duration) {
                    cropEndTime = duration;
                }

                // Type 0 changes only the start, type 1 only the end, and any other type both,
                // previewing the start. A seek happens only once the time has moved at least 100
                // ms from the last seek position; the last branch measures only the end's
                // movement.
                if (scrollType == 0) {
                    if (Math.abs(cropStartTime - startSeekPos) >= 100) {
                        startSeekPos = (int) cropStartTime;
                        mVideoView.seekTo(startSeekPos);
                    }
                } else if (scrollType == 1) {
                    if (Math.abs(cropEndTime - endSeekPos) >= 100) {
                        endSeekPos = (int) cropEndTime;
                        mVideoView.seekTo(endSeekPos);
                    }
                } else {
                    if (Math.abs(cropEndTime - endSeekPos) >= 100) {
                        startSeekPos = (int) cropStartTime;
                        endSeekPos = (int) cropEndTime;
                        mVideoView.seekTo(startSeekPos);
                    }
                }

                // Rounds the selection to whole seconds: 5000 to 12600 ms gives 7.6 + 0.5 = 8.1,
                // shown as 8.
                int time = (int) (((cropEndTime - cropStartTime) / 1000) + 0.5f);
                mVideoCutScrollBar.setTimeText(time);
            }

            @Override
            public void onScrollTouch() { // 手指按下滚动条
                // Clearing resumeOnPlay makes the next play tap call startPlayback, which seeks
                // back to cropStartTime instead of continuing where playback paused.
                resumeOnPlay = false;
                if (mVideoView.isPlaying()) {
                    pausePlayback();
                }
            }

            @Override
            public void onScrollUp() { // 手指放开滚动条
                // Syncs the seek positions with the final crop times, since onScroll skips updates
                // smaller than 100 ms.
                startSeekPos = (int) cropStartTime;
                endSeekPos = (int) cropEndTime;
            }

            @Override
            public void onStartGetFrameBitmap() {
                // Frame extraction runs off the UI thread; loadFrames posts the first frame back
                // itself through showFirstFrame.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadFrames();
                    }
                }).start();
            }
        });

        mVideoCutScrollBar.setVideoDuration(duration);

        Uri videoUri = Uri.parse(videoPath);
        mVideoView.setVideoURI(videoUri);

        // startPlayback also creates the monitor thread, so it exists before any pause or resume
        // call.
        startPlayback();

        bindConfirmButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first launch, after initViews started playback; after onPause it restarts
        // the video and wakes the monitor thread.
        resumePlayback();
    }

    @Override
    protected void loadData() {
        TrackManager.traceMainImportPageShow(this);
    }

    @Override
    protected void onDestroy() {
        // Setting destroyed under the lock and notifying wakes a monitor thread blocked in wait so
        // it leaves its loop; loadFrames checks the same flag before each fetch.
        synchronized (playLock) {
            destroyed = true;
            playLock.notifyAll();
        }
        // release() may throw. It is caught so stopPlayback still runs.
        try {
            synchronized (retriever) {
                retriever.release();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        mVideoView.stopPlayback();
        // last: the base class unbinds the views
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            pausePlayback();
        }
    }

    private String readRotation() {
        String rotate = retriever.extractMetadata("rotate");
        // A video without a rotate tag is treated as unrotated, so initVariables parses 0.
        return TextUtils.isEmpty(rotate) ? "0" : rotate;
    }

    private Bitmap getFrameBitmap(int position) {
        // The millisecond position is cast to long before multiplying by 1000, so large positions
        // cannot overflow int; the frame is then rotated by the metadata rotation through
        // BitmapUtils.
        Bitmap frame = retriever.getFrameAtTime((long) position * 1000, 3);
        frame = BitmapUtils.rotateBitmap(frame, rotation);
        return frame;
    }

    private void loadFrames() {
        int number = 8;

        // Frames are evenly spaced from 0, e.g. 16000 ms gives 0, 2000 … 14000; under 8 ms the
        // interval is 0 and every frame comes from position 0.
        int interval = duration / number;

        for (int i = 0; i < number; i++) {
            // 计算出帧的 时间
            int position = i * interval;
            final Bitmap bitmap;
            synchronized (retriever) {
                // Once onDestroy has set the flag, this check stops the loop from starting another
                // fetch after the retriever is released.
                if (destroyed) {
                    break;
                }
                bitmap = getFrameBitmap(position);
            }

            if (i == 0) {
                // Only the first frame sets the video size and the placeholder image.
                showFirstFrame(bitmap);
            }
            mVideoCutScrollBar.setFrameBitmap(i, bitmap);
        }
    }

    private void showFirstFrame(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null frame leaves videoWidth and videoHeight at 0, and the fill and crop
                // layouts are then never computed.
                if (bitmap != null) {
                    videoWidth = bitmap.getWidth();
                    videoHeight = bitmap.getHeight();

                    mDefaultImg.setImageBitmap(bitmap);

                    updateVideoLayout();
                }
            }
        });
    }

    /**
     * The binding class attaches this method to the txt_cancel view.
     */
    @OnClick
    void onCancelClick() { // 取消按下
        finish();
    }

    // 确认弹起
    void bindConfirmButton() {
        // throttleFirst passes the first click and drops further clicks within the next second, so
        // a quick double tap starts one export.
        RxView.clicks(mTextConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object aVoid) throws Exception {
                pausePlayback();

                File file = new File(videoPath);
                if (!file.exists()) {
                    ToastCommom.createToastConfig().ToastShowNetWork(VideoCutActivity.this, getString(R.string.no_file_video));
                } else {
                    // A relative path under recodevideo named by the current time in milliseconds,
                    // so each export gets a new file name.
                    String output = "recodevideo/" +
                            System.currentTimeMillis() +
                            ".mp4";

                    // Crop times are truncated to whole milliseconds, and fillMode == 1 tells the
                    // exporter to fill. The crop points and frame size keep their zero defaults
                    // unless showFirstFrame has run.
                    new ExportHandler(cutType, projectName).exportVideo(AMVEEnigne.GetInstance(),
                            output,
                            videoPath,
                            (int) cropStartTime,
                            (int) cropEndTime,
                            VideoCutActivity.this,
                            fillMode == 1,
                            cropStartPoint,
                            cropEndPoint,
                            (int) videoWidth,
                            (int) videoHeight);

                    String fillType;
                    // Tracking reports "0" for fill and "1" for crop, shifted from fillMode's 1
                    // and 2.
                    if (fillMode != 1) {
                        fillType = "1";
                    } else {
                        fillType = "0";
                    }

                    // The reported length is rounded seconds, e.g. 7600 ms reports 8.
                    TrackManager.traceMainVideoImport(
                            VideoCutActivity.this,
                            String.valueOf(Math.round((cropEndTime - cropStartTime) / 1000)),
                            fillType);
                }
            }
            });
    }

    @OnClick
    void onPlayBtnClick() { // 播放按钮 按下
        // Reached from taps on the border view. A tap that pauses sets resumeOnPlay, so the next
        // tap continues from the same spot. After a scroll touch or reaching the crop end the flag
        // is false, and the next tap restarts from cropStartTime.
        if (mVideoView.isPlaying()) {
            resumeOnPlay = true;
            pausePlayback();
        } else if (resumeOnPlay){
            resumePlayback();
        } else {
            startPlayback();
        }
    }

    @OnClick
    void onFillTxtClick() { // 视频填充方式按钮 按下
        // 转换
        if (fillMode == 1) {
            // 裁剪
            fillMode = 2;

            Drawable drawable = getResources().getDrawable(R.drawable.access_cut_icon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFillText.setCompoundDrawables(drawable, null, null, null);
            mFillText.setText(R.string.cut);

            // Switches the video view out of fit-in mode; applyPlayLayout below then sizes the
            // container to the crop size.
            mVideoView.setFitin(false);
        } else {
            // 填充
            fillMode = 1;

            Drawable drawable = getResources().getDrawable(R.drawable.access_fill_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mFillText.setCompoundDrawables(drawable, null, null, null);
            mFillText.setText(R.string.fill);

            mVideoView.setFitin(true);
        }

        applyPlayLayout();
    }

    // 根据不同 缩放比例显示 不同的播放界面
    private void updateVideoLayout() {
        // Fit keeps the whole video inside the view. For example, a 900x1600 view has ratio 0.5625
        // and a 1920x1080 video has ratio 1.78. The view ratio is smaller, so width limits the
        // fit: fitWidth is 900 and fitHeight is 506.25.
        if ((viewWidth / viewHeight) > (videoWidth / videoHeight)) {
            // 根据高度缩放
            fitHeight = viewHeight;
            fitWidth = fitHeight * videoWidth / videoHeight;
        } else {
            // 根据宽度缩放
            fitWidth = viewWidth;
            fitHeight = fitWidth * videoHeight / videoWidth;
        }

        // Crop covers the whole view by taking the opposite side. For the same sizes, cutHeight is
        // 1600 and cutWidth is 1600*1920/1080, about 2844.4. Equal ratios make both layouts match
        // the view exactly.
        if ((viewWidth / viewHeight) < (videoWidth / videoHeight)) {
            // 根据高度裁剪
            cutHeight = viewHeight;
            cutWidth = cutHeight * videoWidth / videoHeight;
        } else {
            // 根据宽度缩放
            cutWidth = viewWidth;
            cutHeight = cutWidth * videoHeight / videoWidth;
        }

        mVideoView.setData(cutWidth, cutHeight);

        // Needs both the crop size and videoWidth/videoHeight set, which is why it runs only after
        // the first frame arrives.
        computeCropRect();

        applyPlayLayout();
    }

    // 计算 裁剪的 大小
    private void computeCropRect() {
        // Maps the centered part of the crop size that the view shows back to video pixels. With
        // the sizes above, visibleWidth is 900/2844.4*1920 = 607.5 and cropX is 656; visibleHeight
        // is 1080 and cropY is 0. That gives points (656, 0) and (1263, 1080).
        float visibleWidth = viewWidth / cutWidth * videoWidth;
        int cropX = (int) ((videoWidth - visibleWidth) / 2f);
        float visibleHeight = viewHeight / cutHeight * videoHeight;
        int cropY = (int) ((videoHeight - visibleHeight) / 2f);

        cropStartPoint.set(cropX, cropY);
        cropEndPoint.set((int) (visibleWidth + cropX), (int) (visibleHeight + cropY));
    }

    private void applyPlayLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPlayLayout.getLayoutParams();

        // A fillMode other than 1 or 2 leaves the container size unchanged.
        if (fillMode == 1) {
            params.width = (int) fitWidth;
            params.height = (int) fitHeight;
        } else if (fillMode == 2) {
            params.width = (int) cutWidth;
            params.height = (int) cutHeight;
        }

        mPlayLayout.setLayoutParams(params);
    }

    // 开始播放
    private void startPlayback() {
        // The monitor is started or woken first so the end check is running; the seek makes every
        // fresh start begin at the crop start.
        startPlaybackMonitor();
        mVideoView.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.GONE);
        mVideoView.start();
        mVideoView.seekTo((int) cropStartTime);
    }

    private void pausePlayback() {
        mPlayBtn.setVisibility(View.VISIBLE);
        mVideoView.pause();
        // Only sets the flag; the monitor thread parks on playLock at its next loop turn.
        setPaused(true);
    }

    // 重新 播放
    private void resumePlayback() {
        startPlaybackMonitor();
        mVideoView.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.GONE);
        mVideoView.start();
    }

    /**
     * Only unpausing notifies; pausing relies on the monitor thread reading the flag.
     */
    private void setPaused(boolean paused) {
        this.paused = paused;
        if (!this.paused) {
            synchronized (playLock) {
                playLock.notifyAll();
            }
        }
    }

    // 监控 视频播放
    private void startPlaybackMonitor() {
        // Only one monitor thread is created; later calls just unpause it. It starts with paused
        // false, so it runs at once.
        if (playThread == null) {
            playThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // While not paused it polls without waiting; it waits only when paused,
                        // and destroyed lets it exit.
                        while (!destroyed) {
                            synchronized (playLock) {
                                try {
                                    if (paused && !destroyed) {
                                        playLock.wait();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (mVideoView.isPlaying()) {
                                // Stopping at cropEndTime keeps the preview inside the chosen
                                // segment. The play button is shown through handler because this
                                // thread is not the UI thread.
                                if (mVideoView.getCurrentPosition() >= cropEndTime) {
                                    resumeOnPlay = false;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlayBtn.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    mVideoView.pause();
                                    setPaused(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            playThread.start();
        } else {
            setPaused(false);
        }
    }
}
