/*
 * Shows a finished music video for sharing. It plays the video in a preview that scales between
 * collapsed and expanded states, lets the user pick a cover frame with a seek bar over a strip of
 * 15 thumbnails, and sends the video to share targets, saves it to the gallery, or reports an
 * upload in a progress dialog. A background HandlerThread does all frame extraction through one
 * FFmpegMediaMetadataRetriever: thumbnail extraction, debounced cover reloads and the final
 * release are posted to it in order, and results reach views through runOnUiThread. Three
 * BarAnimation panels (share bar, frame picker, friend-circle bar) and the expand/collapse
 * animations decide which controls are visible. coverBitmap, coverChanged and savedProgress carry
 * the chosen cover into each share, and hasShared decides whether leaving asks for confirmation.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.share.ShareHelper;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkChecker;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.dialog.ConfirmDialog2;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.net.NetManager;
import com.lorleria.muse.net.ResponseCallback;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.ShareTempParam;
import com.lorleria.muse.net.data.ShareTemplateRes;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.TextureVideoView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.uploadlibrary.AliYunResFileInfo;
import com.lorleria.uploadlibrary.OssServiceListener;
import com.lorleria.uploadlibrary.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;
import powermobia.veenginev4.veutils.MUtils;

public class MVVideoShareActivity extends ButterKnifeBaseActivity implements OssServiceListener {
    /**
     * Source video path from the intent; passed to the retriever, the video view, ShareHelper and
     * saveLocally.
     */
    String videoPath;
    MusicListItem musicItem;
    /**
     * Extras from the launching intent, passed unchanged to ShareHelper; videoNum defaults to 0
     * and themeId and filterId to -1 when absent.
     */
    int videoNum;
    int themeId;
    int filterId;
    ShareHelper shareHelper;
    RoundProgressDialog uploadDialog;
    /**
     * One dialog instance serves back, record-again and exit; each caller replaces its confirm
     * listener before use.
     */
    private ConfirmDialog2 confirmDialog;

    @BindView(R.id.iv_btnpause)
    ImageView btnpause;

    @BindView(R.id.iv_pic_show)
    ImageView imageview_showview;

    @BindView(R.id.rv_playshare_bar)
    RelativeLayout sharelayout;

    @BindView(R.id.ll_play_share_text)
    LinearLayout sharetextcopylayout;

    @BindView(R.id.ll_play_frame_gather1)
    LinearLayout framegatherlayout;

    @BindView(R.id.sb_play_framecheck)
    SeekBar selectseekbar;

    /**
     * Fifteen views created in initVariables and filled by index from the background thread in
     * loadThumbnails.
     */
    ArrayList<ImageView> thumbnailViews;

    /**
     * Used only on seekHandler's thread after setDataSource in initVariables, so extractions and
     * the final release run one after another.
     */
    FFmpegMediaMetadataRetriever retriever;

    /**
     * Length in milliseconds; also the seek bar maximum, so seek progress is a time in ms.
     */
    private int videoDuration;

    //用于显示封面图片
    volatile Bitmap coverBitmap;

    /**
     * Set by every accepted performShare call, including a local save; once true, back and
     * record-again skip the confirmation dialog.
     */
    boolean hasShared;

    @BindView(R.id.video_view)
    TextureVideoView mVideoView;
    @BindView(R.id.recorded_retry)
    View mBtnBack;
    @BindView(R.id.btn_record_again)
    View mBtnRecordAgain;

    @BindView(R.id.share_mask)
    View mFriendCircleMask;
    @BindView(R.id.share_preview_layout)
    View mPreviewLayout;
    @BindView(R.id.share_friendcircle_layout)
    View mShareFriendCircleLayout;
    @BindView(R.id.share_friendcircle_toast)
    View mFriendCircleToast;
    @BindView(R.id.share_rec_cover)
    View mShareRecCover;
    @BindView(R.id.share_rec_10s)
    View mShareRec10s;
    @BindView(R.id.share_rec_10s_text)
    TextView mShareRec10sText;
    @BindView(R.id.ll_cover_modified)
    View mModifiedCover;

    BarAnimation shareBarAnimation;
    BarAnimation frameBarAnimation;
    BarAnimation friendCircleBarAnimation;
    Animation expandAnimation;
    Animation collapseAnimation;
    /**
     * Handler on a dedicated HandlerThread; message what=1 means reload the cover at
     * selectedProgress.
     */
    private Handler seekHandler;
    /**
     * Time of the last accepted share click, used by the 3-second guard in performShare.
     */
    private long lastShareTime;
    @BindView(R.id.rl_play_frame_gather)
    RelativeLayout mSelectFrameLayout;

    @OnClick({R.id.iv_btnpause})
    public void pauseClick() {
        togglePlayback();
    }

    @OnClick(R.id.qq_share)
    public void shareQQ() {
        performShare(4);
    }

    /**
     * Leaves at once after a share; otherwise it asks first, and only the dialog's confirm button
     * finishes the activity.
     */
    @OnClick(R.id.share_bt_back)
    public void shareBack() {
        if (hasShared) {
            finish();
        } else {
            confirmDialog.show();
            confirmDialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    @OnClick(R.id.weixin_share)
    public void shareWechat() {
        performShare(1);
    }

    @OnClick(R.id.weibo_share)
    public void shareWeibo() {
        performShare(6);
    }

    @OnClick({R.id.qqzone_share})
    public void shareQQzone() {
        performShare(5);
    }

    /**
     * Opens the friend-circle bar with a mask behind it; the bar's listener hides the share bar
     * once it is shown, and tapping the mask (clickMask) closes it again.
     */
    @OnClick(R.id.pengyouquan_share)
    public void sharePengyouquan() {
        if (!friendCircleBarAnimation.isShow()) {
            mFriendCircleMask.setVisibility(View.VISIBLE);
            friendCircleBarAnimation.show();
        }
    }

    /**
     * Records that the one-time tip has been seen, so later 10-second shares in performShare go
     * straight to shareFriendCircle.
     */
    @OnClick
    public void hideFriendCircleToast() {
        PreferenceUtils.put(this, "friend_circle_toast", true);
        mFriendCircleToast.setVisibility(View.GONE);
        shareHelper.shareFriendCircle();
    }

    @OnClick
    public void share10sVideo() {
        performShare(7);
    }

    @OnClick
    public void clickMask() {
        if (friendCircleBarAnimation.isShow()) {
            friendCircleBarAnimation.hide();
        }
    }

    @OnClick(R.id.copylink_share)
    public void shareLink() {
        performShare(3);
    }

    @OnClick(R.id.share_cover)
    public void shareCover() {
        performShare(2);
    }

    @OnClick(R.id.localsavetext)
    public void saveLocal() {
        performShare(0);
    }


    /**
     * Opens MainActivity without finishing this activity; a video not yet shared needs
     * confirmation first.
     */
    @OnClick(R.id.btn_record_again)
    public void recordAgain() {
        if (hasShared) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            confirmDialog.show();
            confirmDialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    Intent intent = new Intent(MVVideoShareActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Codes: 0 save locally, 1 WECHAT_FRIEND, 2 FRIENDS_CIRCLE with the seek position, 3
     * FRIENDS_CIRCLE, 4 QQ_FRIEND, 5 QZONE, 6 WEIBO, 7 save and then share to the friend circle.
     * Platform shares pass coverChanged and then clear it, so each cover change is reported once.
     * Every accepted code ends by setting hasShared and tracing the code as a string.
     */
    private void performShare(int type) {
        long time = System.currentTimeMillis();
        // 3 秒内的重复点击忽略
        if (time - lastShareTime < 3000) return;
        // Only accepted clicks move the window: clicks at 1000 and 2500 ms leave lastShareTime at
        // 1000, so a click at 4100 (3100 later) goes through.
        lastShareTime = time;
        switch (type) {
            case 1: {
                shareHelper.share(ShareType.WECHAT_FRIEND, coverBitmap, coverChanged);
                coverChanged = false;
                break;
            }
            case 4: {
                shareHelper.share(ShareType.QQ_FRIEND, coverBitmap, coverChanged);
                coverChanged = false;
                break;
            }
            case 5: {
                shareHelper.share(ShareType.QZONE, coverBitmap, coverChanged);
                coverChanged = false;
                break;
            }
            case 6: {
                shareHelper.share(ShareType.WEIBO, coverBitmap, coverChanged);
                coverChanged = false;
                break;
            }
            case 3: {
                shareHelper.share(ShareType.FRIENDS_CIRCLE, coverBitmap, coverChanged);
                coverChanged = false;
                break;
            }
            case 2: {
                // The seek bar progress is the cover time in milliseconds, whether confirmed or
                // still pending.
                shareHelper.share(ShareType.FRIENDS_CIRCLE, coverBitmap, selectseekbar.getProgress(), coverChanged);
                coverChanged = false;
                break;
            }
            case 0: {
                saveLocally();
                frameBarAnimation.hide();
                break;
            }
            case 7: {
                // A stored false means the tip was never dismissed, so the tip is shown and
                // hideFriendCircleToast does the share; otherwise the share happens at once.
                boolean isFirst = (Boolean) PreferenceUtils.get(MVVideoShareActivity.this, "friend_circle_toast", false);
                // The video is saved before either branch, so the gallery copy exists before the
                // share.
                saveLocally();
                friendCircleBarAnimation.hide();
                if (!isFirst) {
                    mFriendCircleToast.setVisibility(View.VISIBLE);
                } else {
                    shareHelper.shareFriendCircle();
                }
                break;
            }
        }
        hasShared = true;
        TrackManager.traceShareMVStart(this, String.valueOf(type), "", String.valueOf(musicItem.getMusicid()), "", String.valueOf(themeId), AppConfig.getNewUserFlag(this), AppConfig.getUserFlag());
    }

    /**
     * Runs on seekHandler's thread. Frames are taken at i*duration/15 ms with integer math; for a
     * 30000 ms video that is 0, 2000, ..., 28000. Frame 0 also becomes the first cover at 540x960,
     * and each frame is scaled to 99x176 for the strip; a missing frame leaves a null image in
     * that slot. A RuntimeException stops the loop, so later slots keep their placeholder icon.
     * The filepath argument is not read because the retriever already holds the source.
     */
    private void loadThumbnails(String filepath) {
        for (int i = 0; i < 15; i++) {
            try {
                Bitmap bitmap = extractFrame(i * videoDuration / 15);
                if (i == 0) {
                    coverBitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, 540, 960, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            float scale = getResources().getDisplayMetrics().density;
                            // The seek bar thumb gets its own mutable copy, so its drawable does
                            // not hold the coverBitmap object that the preview shows.
                            Bitmap b = coverBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            // The bitmap density is 160*16/scale; at screen density 2.0 that is
                            // 1280, and a higher bitmap density makes the drawable's intrinsic
                            // size smaller.
                            b.setDensity((int) (160 * 16 / scale));
                            selectseekbar.setThumb(new BitmapDrawable(b));
                            imageview_showview.setImageBitmap(coverBitmap);
                        }
                    });
                }

                Bitmap thum = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, 99, 176, true);
                // Final locals let the anonymous Runnable capture this iteration's index and
                // thumbnail.
                final int finalI = i;
                final Bitmap finalThum = thum;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnailViews.get(finalI).setImageBitmap(finalThum);
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Converts ms to microseconds for getFrameAtTime, so 2000 ms becomes 2,000,000. Returns null
     * when extraction throws or yields no frame, so callers must handle null.
     */
    private Bitmap extractFrame(int timeMs) {
        Bitmap bitmap = null;
        try {
            bitmap = retriever.getFrameAtTime(timeMs * 1000, 3);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Weight 1 on each of the 15 views splits the strip width equally; the placeholder shows until
     * loadThumbnails sets the frame.
     */
    private void addThumbnailView(int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        ImageView imageview = thumbnailViews.get(index);
        imageview.setLayoutParams(layoutParams);
        imageview.setImageResource(R.drawable.stiker_default_icon);
        framegatherlayout.addView(imageview);
    }

    /**
     * Asks the server for a share template for this music id. Only a non-null, non-empty icon URL
     * leads to work: ShareHelper is pointed at a per-shareid directory under ROOT_DIR, and the
     * background image is downloaded there only when share_muse_bg.png is missing, so a later run
     * reuses a file already saved. Download progress and results are not acted on here.
     */
    private void fetchShareTemplate() {
        ShareTempParam param = new ShareTempParam(this);
        param.setMusicid(musicItem.getMusicid());
        NetManager.getInstance().request(param, new ResponseCallback() {
            @Override
            protected void onResponse(int code, int requestTag, int requestId, Object responseData) {
                if (responseData != null) {
                    ShareTemplateRes resp = (ShareTemplateRes) responseData;
                    if (resp.getData().getIconurl() != null && !resp.getData().getIconurl().isEmpty()) {
                        String path = AppConfig.ROOT_DIR + "sharetmp/" + String.valueOf(resp.getData().getShareid()) + "/";
                        // Set before the download starts, so ShareHelper has the directory while
                        // the image is still downloading.
                        shareHelper.setTemplateDir(path);
                        File shareTempDir = new File(path);
                        if (!shareTempDir.isDirectory()) {
                            FileUtils2.ensureDirectory(path);
                        }

                        File bgFile = new File(path + "share_muse_bg.png");
                        if (!bgFile.exists()) {
                            // 下载图片
                            DownloadManager2.getInstance().startDownload(resp.getData().getIconurl(), "share_muse_bg", path, "share_muse_bg.png", new DownloadListener2() {
                                @Override
                                public void onSuccess(String url, String filePath) {
                                }

                                @Override
                                public void onProgress(long cur, long total, String app) {
                                }

                                @Override
                                public void onFailure(String url) {
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Same rule as shareBack, used when back is pressed with no panel open; this version also
     * dismisses the dialog before finishing.
     */
    private void confirmExit() {
        if (hasShared) {
            finish();
        } else {
            confirmDialog.show();
            confirmDialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Writes the current cover to image.jpg, has MUtils.AddVideoCover write tempvideo.mp4 from the
     * source video and that image, then copies the temp file into DCIM under a
     * millisecond-timestamp name. The media scanner broadcast makes the new file visible to
     * gallery apps. All of this runs on the calling thread.
     */
    private void saveLocally() {
        String imgPath = AppConfig.ROOT_DIR + "image.jpg";
        String tempPath = AppConfig.ROOT_DIR + "recodevideo/tempvideo.mp4";

        FileUtils2.saveBitmap(imgPath, coverBitmap);

        MUtils.AddVideoCover(tempPath, videoPath, 4, imgPath);

        // This local hides the field: from here on, videoPath names the gallery copy, while the
        // field still names the source.
        String videoPath = AppConfig.DCIM_DIR + System.currentTimeMillis() + ".mp4";
        FileUtils2.copyFile(tempPath, videoPath);
        File file = new File(videoPath);
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBc.setData(Uri.fromFile(file));
        sendBroadcast(intentBc);

        ToastCommom.createToastConfig().ToastShowSave(this, null, getString(R.string.savelocalsuccess));
    }

    /**
     * Pausing shows the pause button. Otherwise playback starts at once only when the preview is
     * already expanded (share text visible); from the collapsed state the expand animation runs
     * and its end listener starts the video. In both cases any open bar is closed.
     */
    private void togglePlayback() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            btnpause.setVisibility(View.VISIBLE);
        } else {
            if (sharetextcopylayout.getVisibility() == View.VISIBLE) {
                btnpause.setVisibility(View.GONE);
                mVideoView.start();
            } else {
                mPreviewLayout.clearAnimation();
                mPreviewLayout.startAnimation(expandAnimation);
                sharetextcopylayout.setVisibility(View.VISIBLE);
            }
            if (shareBarAnimation.isShow()) {
                shareBarAnimation.hide();
            }
            if (frameBarAnimation.isShow()) {
                frameBarAnimation.hide();
            }
            if (friendCircleBarAnimation.isShow()) {
                friendCircleBarAnimation.hide();
            }
        }
    }

    /**
     * Runs on seekHandler's thread after a debounced seek. selectedProgress is a time in ms
     * because the seek bar maximum is videoDuration. A null frame leaves the previous cover in
     * place; otherwise the cover becomes the 540x960 scale used for sharing, while the preview
     * shows the unscaled frame.
     */
    private void loadCover() {
        final Bitmap bitmap = extractFrame(selectedProgress);
        if (bitmap != null) {
            coverBitmap = Bitmap.createScaledBitmap(bitmap, 540, 960, true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    float scale = getResources().getDisplayMetrics().density;
                    Bitmap b = coverBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    b.setDensity((int) (160 * 16 / scale));
                    selectseekbar.setThumb(new BitmapDrawable(b));
                    imageview_showview.setImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * Reads the intent and prepares the state that initViews reads, above all videoDuration for
     * the seek bar maximum and the 10-second check. savedProgress starts at 0, which matches the
     * seek bar's starting position and the first-frame cover from loadThumbnails.
     */
    @Override
    protected void initVariables() {
        videoPath = getIntent().getStringExtra("VIDEOPATH");
        musicItem = (MusicListItem) getIntent().getSerializableExtra("MUSICITEMINFO");
        videoNum = getIntent().getIntExtra("VIDEONUM", 0);

        themeId = getIntent().getIntExtra("themeid", -1);
        filterId = getIntent().getIntExtra("filterid", -1);

        confirmDialog = new ConfirmDialog2(this, R.style.dialogstyle);
        confirmDialog.setTitle(getString(R.string.share_nosave_title));
        confirmDialog.setContent(getString(R.string.share_nosave_content));
        confirmDialog.setSureText(getString(R.string.share_nosave_sure));
        confirmDialog.setNoText(getString(R.string.share_nosave_no));

        retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // The duration metadata string is parsed as milliseconds.
        videoDuration = Integer.valueOf(retriever.extractMetadata("duration"));
        coverChanged = false;
        savedProgress = 0;
        thumbnailViews = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            ImageView imageview = new ImageView(this);
            thumbnailViews.add(imageview);
            addThumbnailView(i);
        }
        // All retriever work runs on this one thread in post order, so a cover load requested
        // while thumbnails are still being extracted waits until all 15 are done.
        HandlerThread seekHandlerThread = new HandlerThread("MyHandlerThread");
        seekHandlerThread.start();
        seekHandler = new Handler(seekHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    loadCover();
                }
            }
        };

        seekHandler.post(new Runnable() {
            @Override
            public void run() {
                loadThumbnails(videoPath);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playshare_iteration2_layout;
    }

    @Override
    protected void initViews() {
        // The share bar starts shown; the collapse animation at the end of this method puts the
        // preview in the matching collapsed state.
        shareBarAnimation = new BarAnimation(sharelayout, 1, false);
        shareBarAnimation.show();
        frameBarAnimation = new BarAnimation(mSelectFrameLayout, 1, false);
        // While the frame picker is open, the record-again, back and change-cover buttons are
        // hidden; they come back when it closes.
        frameBarAnimation.setOnAnimationListener(new BarAnimation.OnAnimationListener() {
            @Override
            public void onAnimationEnd(boolean isShow) {
                if (isShow) {
                    mBtnRecordAgain.setVisibility(View.GONE);
                    mBtnBack.setVisibility(View.GONE);
                    mModifiedCover.setVisibility(View.GONE);
                } else {
                    mBtnRecordAgain.setVisibility(View.VISIBLE);
                    mBtnBack.setVisibility(View.VISIBLE);
                    mModifiedCover.setVisibility(View.VISIBLE);
                }
            }
        });
        friendCircleBarAnimation = new BarAnimation(mShareFriendCircleLayout, 1, false);
        // The friend-circle bar and the share bar replace each other; closing the friend-circle
        // bar also removes its mask.
        friendCircleBarAnimation.setOnAnimationListener(new BarAnimation.OnAnimationListener() {
            @Override
            public void onAnimationEnd(boolean isShow) {
                if (isShow) {
                    shareBarAnimation.hide();
                } else {
                    mFriendCircleMask.setVisibility(View.GONE);
                    shareBarAnimation.show();
                }
            }
        });
        // Makes progress a time in ms, so loadCover and share code 2 can use it directly.
        selectseekbar.setMax(videoDuration);
        shareHelper = new ShareHelper(this, this, musicItem, videoPath, videoNum, themeId, filterId);
        shareHelper.init(videoPath);
        uploadDialog = new RoundProgressDialog(this, R.style.dialogstyleDimEnabled);

        mVideoView.setVideoPath(videoPath);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                btnpause.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeking to 0 when prepared puts the first frame on the texture before playback
                // starts.
                mVideoView.seekTo(0);
            }
        });
        selectseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rapid changes collapse into one: each change cancels any pending what=1 message
                // and schedules another 200 ms later, so during a drag only a position held for
                // 200 ms loads a cover.
                selectedProgress = progress;
                Message message = new Message();
                message.what = 1;
                seekHandler.removeMessages(1);
                seekHandler.sendMessageDelayed(message, 200);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Scales from 1 to 1.2 about the top center in 350 ms. A ScaleAnimation only changes
        // drawing, so the end listener applies the real expanded size, then starts playback and
        // hides the cover image.
        expandAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        expandAnimation.setDuration(350);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreviewLayout.getLayoutParams();
                lp.width = (int) getResources().getDimension(R.dimen.expand_preview_width);
                lp.height = (int) getResources().getDimension(R.dimen.expand_preview_height);
                mPreviewLayout.setLayoutParams(lp);
                mVideoView.start();
                btnpause.setVisibility(View.GONE);
                imageview_showview.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 0.83 roughly undoes 1.2 (1.2 x 0.83 ≈ 1.0). The pause button and cover image are hidden
        // during the animation and shown again once the collapsed size is applied.
        collapseAnimation = new ScaleAnimation(1, 0.83f, 1, 0.83f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        collapseAnimation.setDuration(350);
        collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btnpause.setVisibility(View.GONE);
                imageview_showview.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreviewLayout.getLayoutParams();
                lp.width = (int) getResources().getDimension(R.dimen.collapse_preview_width);
                lp.height = (int) getResources().getDimension(R.dimen.collapse_preview_height);
                mPreviewLayout.setLayoutParams(lp);
                imageview_showview.setVisibility(View.VISIBLE);
                btnpause.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The screen opens in the collapsed state, with the cover shown over the paused video.
        mPreviewLayout.startAnimation(collapseAnimation);

        // Above 10000 ms the 10-second option is hidden and the cover option is shown with the
        // split description; for example 12000 ms takes this branch and 9000 ms the other.
        if (videoDuration > 10000) {
            mShareRec10sText.setText(getString(R.string.video_10s_splitdesc));
            mShareRec10s.setVisibility(View.GONE);
            mShareRecCover.setVisibility(View.VISIBLE);
        } else {
            mShareRec10sText.setText(getString(R.string.video_10s_desc));
            mShareRec10s.setVisibility(View.VISIBLE);
            mShareRecCover.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        fetchShareTemplate();
    }

    /**
     * Reverses the expanded state: shows the share bar, hides the share text, pauses playback and
     * collapses the preview.
     */
    @OnClick
    public void showShareBotoomBar() {
        shareBarAnimation.show();
        sharetextcopylayout.setVisibility(View.GONE);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        mPreviewLayout.clearAnimation();
        mPreviewLayout.startAnimation(collapseAnimation);
    }

    @OnClick
    public void hideBar() {
        if (frameBarAnimation.isShow()) {
            frameBarAnimation.hide();
        }
    }

    //由于更换封面改变
    boolean coverChanged;
    //已确认的封面位置
    private volatile int savedProgress;
    /**
     * The network toast is only a notice, and the picker opens anyway. If the share bar was
     * closed, the preview collapses first; then playback pauses and the frame picker opens.
     */
    @OnClick
    public void modifiedCoverClick() {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            ToastCommom.createToastConfig().ToastShowNetWork(MVVideoShareActivity.this, null, MVVideoShareActivity.this.getString(R.string.networkerror));
        }
        TrackManager.traceShareEditCover(this);
        if (!shareBarAnimation.isShow()) {
            shareBarAnimation.show();

            sharetextcopylayout.setVisibility(View.GONE);
            mPreviewLayout.clearAnimation();
            mPreviewLayout.startAnimation(collapseAnimation);
        }
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        btnpause.setVisibility(View.GONE);
        frameBarAnimation.show();
    }

    /**
     * Last seek position in ms, written on the UI thread and read by loadCover on seekHandler's
     * thread.
     */
    private int selectedProgress;
    /**
     * Commits the picked position. coverChanged is set only when it differs from savedProgress:
     * saved 0 and picked 4200 sets it, while confirming 4200 again leaves it as it is until the
     * next share clears it.
     */
    @OnClick
    public void modifiedCoverOk() {
        if (frameBarAnimation.isShow()) {
            frameBarAnimation.hide();
        }
        btnpause.setVisibility(View.VISIBLE);
        if (savedProgress != selectedProgress) {
            coverChanged = true;
            savedProgress = selectedProgress;
        }
    }

    /**
     * Putting the seek bar back fires onProgressChanged when the position differs, which reloads
     * the cover for the saved position through the debounced path.
     */
    @OnClick
    public void modifiedCoverCancel() {
        if (frameBarAnimation.isShow()) {
            frameBarAnimation.hide();
        }
        btnpause.setVisibility(View.VISIBLE);
        selectseekbar.setProgress(savedProgress);
    }

    /**
     * Results are forwarded to ShareHelper; the null check covers a result that arrives before
     * initViews has created it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes one layer per press, in this order: frame picker, friend-circle bar, share bar (which
     * also expands the preview), and only then the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        if (frameBarAnimation.isShow()) {
            frameBarAnimation.hide();
        } else if (friendCircleBarAnimation.isShow()) {
            friendCircleBarAnimation.hide();
        } else if (shareBarAnimation.isShow()) {
            shareBarAnimation.hide();
            mPreviewLayout.clearAnimation();
            mPreviewLayout.startAnimation(expandAnimation);
            sharetextcopylayout.setVisibility(View.VISIBLE);
        } else {
            confirmExit();
        }
    }

    /**
     * Pending cover loads are dropped, and the retriever release is posted to seekHandler's thread
     * so it runs after any extraction already running or queued there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance(this).unInit();
        seekHandler.removeMessages(1);
        seekHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Traced with result "2"; the pause button update is posted to the UI thread.
     */
    @Override
    public void onFailure() {
        if(uploadDialog.isShowing()&&!isFinishing()){
            uploadDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnpause.setVisibility(View.VISIBLE);
            }
        });
        TrackManager.traceShareMVEnd(this, "2", String.valueOf(musicItem.getMusicid()), "");
    }

    @Override
    public void onNotification(String s, List<AliYunResFileInfo> list, OssServiceListener ossServiceListener) {

    }

    /**
     * Leaving the screen during an upload cancels it and records result "1", the same as the
     * dialog's close button.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            btnpause.setVisibility(View.VISIBLE);
        }
        if (uploadDialog.isShowing()) {
            TrackManager.traceShareMVEnd(getApplication(), "1", String.valueOf(musicItem.getMusicid()), "");

            UploadManager.getInstance(getApplication()).cancelUpload();
            uploadDialog.dismiss();
            btnpause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first progress report shows the dialog and installs its close handler, which cancels the
     * upload and records result "1". Each report hides the pause button and sets the dialog
     * progress to i.
     */
    @Override
    public void onProgress(final int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!uploadDialog.isShowing()) {
                    uploadDialog.show();
                    uploadDialog.setMessage(MVVideoShareActivity.this.getString(R.string.uploadvideo));
                    uploadDialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (UploadManager.getInstance(getApplication()) != null) {
                                TrackManager.traceShareMVEnd(getApplication(), "1", String.valueOf(musicItem.getMusicid()), "");
                                UploadManager.getInstance(getApplication()).cancelUpload();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            uploadDialog.dismiss();
                                        }
                                        btnpause.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    });
                }
                btnpause.setVisibility(View.GONE);
                uploadDialog.setProgress(i);
            }
        });
    }

    /**
     * Traced with result "0", next to "1" for cancel and "2" for failure.
     */
    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                btnpause.setVisibility(View.VISIBLE);
            }
        });
        TrackManager.traceShareMVEnd(this, "0", String.valueOf(musicItem.getMusicid()), "");
    }

}
