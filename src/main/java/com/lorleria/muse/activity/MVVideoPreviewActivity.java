/*
 * Drives a music-video recording screen: a camera preview from MVVideoPreview plays a song's audio
 * while its lyrics scroll, and the user records the song in several clips with beauty, thin-face,
 * eye and sticker effects. onCreate reads the intent extras and builds the views, then initPreview
 * and loadCostumes run once camera permission is present. The first window focus loads the lyrics
 * and can start a Timer whose PreviewTimerTask moves the lyric view and progress bar from the
 * audio position. The record button, a countdown dialog and the delete button add and remove clips
 * in recordPaths and recordCount. finishRecording merges the clips, stores a ClipRecord and opens
 * MakeVideoMVActivity, whose result code 10 resets the session for another take.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorleria.muse.R;
import com.lorleria.muse.adpater.CostumeAdapter;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.muse.common.NetworkChecker;
import com.lorleria.muse.common.AuthChecker;
import com.lorleria.muse.dialog.LoadingDialog;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.PermissionDialog;
import com.lorleria.muse.dialog.AbandonDialog;
import com.lorleria.muse.callback.CountdownFinishListener;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.ClipRecord;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.lrcview.impl.LrcTags;
import com.lorleria.muse.lrcview.LrcParser;
import com.lorleria.muse.lrcview.impl.DefaultLrcParser;
import com.lorleria.muse.lrcview.impl.LrcRow;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.NetManager;
import com.lorleria.muse.net.ResponseCallback;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.CostumelistItem;
import com.lorleria.muse.net.data.CostumelistParam;
import com.lorleria.muse.net.data.CostumelistRes;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.Interface.OnPreviewListener;
import com.lorleria.mvpowerlibrary.Interface.VideoRecordOnStopListener;
import com.lorleria.mvpowerlibrary.MVVideoPreview;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.common.FaceDetectionItemInfo;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;
import com.lorleria.mvpowerlibrary.opengl.Point;
import com.lorleria.mvpowerlibrary.opengl.faceUEntryDetailRes;
import com.lorleria.mvpowerlibrary.opengl.faceUModelRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, sticker-item and playback listener, so every callback, including
 * the abandon dialog's buttons, lands on this object and shares the fields below.
 */
public class MVVideoPreviewActivity extends BaseActivity implements View.OnClickListener, CostumeAdapter.OnItemClickListener, OnPreviewListener, AudioPlayer.OnVideoPlayListener {

    /**
     * Created only in initPreview, so it stays null until permission is granted and again after
     * onDestroy; several callbacks check for null, but the onClick cases call it directly.
     */
    MVVideoPreview preview;

    /**
     * Both paths are built in initViews from the music item's package md5, so they point at that
     * package's aac and lrc files under bgmusic/.
     */
    String bgMusicPath;
    String lrcPath;
    /**
     * Both directory fields get the same recodevideo/ path under ROOT_DIR and are passed to
     * MVVideoPreview.Init.
     */
    String recordDir;
    String recordDirBackup;

    /**
     * Paging cursor for the sticker list request; initPreview sets it to "0" and each successful
     * response replaces it with the server's next context.
     */
    String costumeContext;

    /**
     * Arrives as the "fileinfoparam" extra; its filename follows the newest clip and finally the
     * merged file, and that filename is what delete, abandon and the database row use.
     */
    MusicFileInfo fileInfo;
    /**
     * Parsed with Gson from fileInfo's music JSON in onCreate and again in onActivityResult; the
     * paths, lyric tip and tracking ids read it.
     */
    MusicListItem musicItem;

    /**
     * One output path per recorded clip in recording order, kept in step with recordCount: a clip
     * start appends, a delete removes the last entry, and a finish clears the list.
     */
    List<String> recordPaths;
    /**
     * Face detection entries from every stopped clip, appended by recordStopListener and turned
     * into JSON by finishRecording.
     */
    List<FaceDetectionItemInfo> faceInfos;
    AbandonVideoDialog exitDialog;
    /**
     * Wraps maskLayout, the sticker grid panel, so show, hide and isShow describe that panel and
     * not beautyLayout.
     */
    BarAnimation beautyPanelAnimation;

    /**
     * Time of the latest clip start (or of initPreview); toggleRecording rejects stops under 1000
     * ms of it, and the timer task shows the done button after 5000 ms.
     */
    long recordStartTime;
    String activityParam;

    LoadingDialog loadingDialog;
    /**
     * True while lyrics still need loading; the next focus gain loads them and clears the flag.
     */
    boolean lrcPending;

    AbandonDialog recordDialog;

    /**
     * Starts at 0, so the first sticker switch reports the time since the epoch in tenths of a
     * second.
     */
    long lastStickerTime;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * True when no clip is on the progress bar, so the next countdown sets the bar's max and
     * zeroes it instead of resuming it.
     */
    boolean needProgressReset;
    /**
     * Set by the first press of the delete button, which only colours the last segment; the second
     * press removes that clip.
     */
    boolean clipMarked;
    /**
     * Lets a focus gain start the music and timer; onActivityResult sets it to false, so a later
     * take only gets music when a clip is recorded.
     */
    boolean playOnFocus;

    boolean facesEnabled;
    boolean eyesEnabled;
    /**
     * Clip count used both as the next clip's file index and as the merge count; it rises on each
     * clip start and falls on each delete.
     */
    int recordCount = 0;
    /**
     * Timer period in milliseconds, so the lyrics and progress bar are refreshed up to ten times a
     * second.
     */
    private int timerPeriod = 100;
    /**
     * Id of the sticker last applied, 0 for none; reportRecordStart sends it.
     */
    int stickerId_ = 0;
    int beautyMode = 1; // 1: normal, 2: prefect, 0: off

    /**
     * Fetches another page of stickers each time a scroll comes to rest with the last list item
     * fully visible; the cast holds because GridLayoutManager extends LinearLayoutManager.
     */
    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                            loadCostumes();
                        }
                    }
                }
            };

    /**
     * Called by the progress view once its segments are all deleted; it returns the controls to
     * the state before any clip and sets needProgressReset so the next clip rebuilds the bar.
     */
    private ProgressbarView.OnDelProgressListener delProgressListener =
            new ProgressbarView.OnDelProgressListener() {
                @Override
                public void onDelProgress() {
                    delButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    tempImage.setVisibility(View.VISIBLE);
                    needProgressReset = true;
                }
            };

    /**
     * Passed to each recordStopVideo call; only the face detection list is kept, and the bitmap
     * callback does nothing.
     */
    private VideoRecordOnStopListener recordStopListener = new VideoRecordOnStopListener() {
        @Override
        public void OnRecordStop(List<FaceDetectionItemInfo> faceDetectionInfo) {
            for (FaceDetectionItemInfo item : faceDetectionInfo) {
                faceInfos.add(item);
            }
        }

        @Override
        public void OnGetImageBitMap(Bitmap mbitmap, Boolean bfirstFrame) {

        }
    };

    /**
     * The result is 0 when the song's end stops the recording and 1 when the done button is
     * pressed; the duration is measured from the latest clip start, not from the first clip.
     */
    private void reportRecordDone(int result) {
        TrackManager.traceRecordDone(this,
                String.valueOf(result),
                String.valueOf(musicItem.getMusicid()),
                String.valueOf(System.currentTimeMillis() - recordStartTime));
    }

    /**
     * Dims both eye options, then highlights and applies the tapped one; eyesEnabled is later
     * passed to the beauty modes and to the start trace.
     */
    private void onEyesOptionClick(View v) {
        eyesCloseText.setTextColor(getResources().getColor(R.color.white_30));
        eyesOpenText.setTextColor(getResources().getColor(R.color.white_30));
        switch (v.getId()) {
            case R.id.activity_preview_eyes_close_text:
                preview.disableEyes();
                eyesCloseText.setTextColor(getResources().getColor(R.color.white));
                eyesEnabled = false;
                break;
            case R.id.activity_preview_eyes_open_text:
                preview.enableEyes();
                eyesOpenText.setTextColor(getResources().getColor(R.color.white));
                eyesEnabled = true;
                break;
            default:
                break;
        }
    }

    /**
     * Taps can arrive before permission is granted and initPreview runs, hence the null check.
     */
    private void focusAt(Point point) {
        if (preview != null)
            preview.setAutoFcous(point);
    }

    /**
     * Inserts one row per finished recording, using fileInfo's current filename (the merged file
     * when there were several clips) and marking it as not uploaded.
     */
    private void saveRecordInfo(String faceJson) {
        ClipRecord clipRecord = new ClipRecord();
        clipRecord.setCreateTime(Long.valueOf(System.currentTimeMillis()));
        clipRecord.setMusicId(String.valueOf(musicItem.getMusicid()));
        clipRecord.setProjectName(fileInfo.getProjectName());
        clipRecord.setFragmentName(fileInfo.getFragmentName());
        clipRecord.setFilename(fileInfo.getFilename());
        clipRecord.setUploaded(Boolean.valueOf(false));
        clipRecord.setFrameImage(fileInfo.getStrframeimg());
        clipRecord.setFaceJson(faceJson);
        clipRecord.setMusicJson(fileInfo.getMusicjson());
        DatabaseManager.getInstance().insert(clipRecord);
    }

    /**
     * Same dim-then-highlight pattern as the eye options; facesEnabled feeds the beauty modes and
     * the tracking call.
     */
    private void onThinOptionClick(View v) {
        thinCloseText.setTextColor(getResources().getColor(R.color.white_30));
        thinOpenText.setTextColor(getResources().getColor(R.color.white_30));
        switch (v.getId()) {
            case R.id.activity_preview_thin_close_text:
                preview.disableFaces();
                thinCloseText.setTextColor(getResources().getColor(R.color.white));
                facesEnabled = false;
                break;
            case R.id.activity_preview_thin_open_text:
                preview.enableFaces();
                thinOpenText.setTextColor(getResources().getColor(R.color.white));
                facesEnabled = true;
                break;
            default:
                break;
        }
    }

    /**
     * beautyMode takes the values noted on its field; the normal and prefect modes get the current
     * face and eye flags, so switching mode keeps those choices.
     */
    private void onBeautyOptionClick(View v) {
        beautyCloseText.setTextColor(getResources().getColor(R.color.white_30));
        beautyPrefectText.setTextColor(getResources().getColor(R.color.white_30));
        beautyNormalText.setTextColor(getResources().getColor(R.color.white_30));
        switch (v.getId()) {
            case R.id.activity_preview_beauty_close_text:
                beautyMode = 0;
                preview.disableBeauty();
                beautyCloseText.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.activity_preview_beauty_prefect_text:
                beautyMode = 2;
                preview.prefectBeauty(facesEnabled, eyesEnabled);
                beautyPrefectText.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.activity_preview_beauty_normal_text:
                beautyMode = 1;
                preview.normalBeauty(facesEnabled, eyesEnabled);
                beautyNormalText.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * Must run after musicItem is set, since the audio, lyric paths and lyric tip read it, and
     * before initPreview, which uses previewSurface and the option text views found here.
     */
    private void initViews() {
        recordPaths = new ArrayList<String>();
        faceInfos = new ArrayList<FaceDetectionItemInfo>();
        exitDialog = new AbandonVideoDialog(this, R.style.dialogstyle, MVVideoPreviewActivity.this);
        bgMusicPath = AppConfig.ROOT_DIR + "bgmusic/" + musicItem.getPackagemd5() + "/music.aac";
        lrcPath = AppConfig.ROOT_DIR + "bgmusic/" + musicItem.getPackagemd5() + "/music.lrc";
        recordDir = AppConfig.ROOT_DIR + "recodevideo/";
        recordDirBackup = AppConfig.ROOT_DIR + "recodevideo/";

        focusImage = (ImageView) findViewById(R.id.pervirew_fcous_image);
        maskLayout = (RelativeLayout) findViewById(R.id.mask_layout);
        beautyLayout = (LinearLayout) findViewById(R.id.beauty_layout);

        tempImage = (ImageView) findViewById(R.id.image_temp);
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        delButton = (ImageButtonView) findViewById(R.id.btn_video_del);
        doneButton = (ImageButtonView) findViewById(R.id.btn_done);

        backButton = (ImageButtonView) findViewById(R.id.btn_back);

        previewSurface = (SurfaceView) findViewById(R.id.surfaceview_videopreview);
        changeCameraButton = (ImageButtonView) findViewById(R.id.btn_changecamera);
        beautyButton = (ImageButtonView) findViewById(R.id.btn_beauty);
        thinFaceButton = (ImageButtonView) findViewById(R.id.btn_thinface);
        recordButton = (ImageButtonView) findViewById(R.id.btn_recordvideo);
        lrcView = (LrcView) findViewById(R.id.testbed_lrcview);
        progressView = (ProgressbarView) findViewById(R.id.progressview_preview_activity);

        beautyCloseText = (TextView) findViewById(R.id.activity_preview_beauty_close_text);
        beautyPrefectText = (TextView) findViewById(R.id.activity_preview_beauty_prefect_text);
        beautyNormalText = (TextView) findViewById(R.id.activity_preview_beauty_normal_text);

        thinCloseText = (TextView) findViewById(R.id.activity_preview_thin_close_text);
        thinOpenText = (TextView) findViewById(R.id.activity_preview_thin_open_text);

        eyesCloseText = (TextView) findViewById(R.id.activity_preview_eyes_close_text);
        eyesOpenText = (TextView) findViewById(R.id.activity_preview_eyes_open_text);

        maskRecyclerView = (RecyclerView) findViewById(R.id.mask_recyclerview);
        maskReloadButton = (Button) findViewById(R.id.mask_btn_reload);
        maskReloadText = (TextView) findViewById(R.id.mask_btn_reload_text);


        // The progress bar spans the full display width; the same width is set again when the
        // first clip starts.
        progressView.setMwidth(DimenUtils.getDisplayWidth(this));
        progressView.setDelAllListener(delProgressListener);

        int spacingInPixels = DimenUtils.dip2px(this, 6);
        maskRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        // Five stickers per row in a vertical grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        maskRecyclerView.setLayoutManager(layoutManager);
        // Position 0 is a local "none" entry with id 0 and empty md5 and url; onItemClick treats
        // that position as removing the sticker, and loaded pages are appended after it.
        costumeList = new ArrayList<CostumelistItem>();
        CostumelistItem costumelistItem = new CostumelistItem();
        costumelistItem.setCostumeid(0);
        costumelistItem.setCostumemd5("");
        costumelistItem.setCostumeurl("");
        costumelistItem.setIcon("none");
        costumeList.add(costumelistItem);
        costumeAdapter = new CostumeAdapter(this, costumeList, this, layoutManager, maskRecyclerView);
        maskRecyclerView.setAdapter(costumeAdapter);

        backButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        thinFaceButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        beautyCloseText.setOnClickListener(this);
        beautyPrefectText.setOnClickListener(this);
        beautyNormalText.setOnClickListener(this);

        thinCloseText.setOnClickListener(this);
        thinOpenText.setOnClickListener(this);

        eyesCloseText.setOnClickListener(this);
        eyesOpenText.setOnClickListener(this);

        maskReloadButton.setOnClickListener(this);

        maskRecyclerView.setOnScrollListener(scrollListener);
        delButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        // The animation object survives initViews because of the null check, and it always targets
        // maskLayout.
        if (beautyPanelAnimation == null) {
            beautyPanelAnimation = new BarAnimation(maskLayout, Animation.RELATIVE_TO_SELF, false);
        }

        // Both the settings panel and the sticker panel start hidden; INVISIBLE keeps their layout
        // size, which the touch handler reads.
        beautyLayout.setVisibility(View.INVISIBLE);
        maskLayout.setVisibility(View.INVISIBLE);

        lrcView.setLrcTextSize(DimenUtils.dip2px(this, 20));
        lrcView.setmLoadingLrcTip(musicItem.getMusicname());

        // Handles only ACTION_UP below the height of the settings panel: it closes that panel,
        // closes the sticker panel when the tap is above it, and if no panel is then open it shows
        // the focus ring and focuses there. It returns true so every touch on the root view is
        // consumed.
        findViewById(R.id.main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int beautyLayoutHeight = beautyLayout.getHeight();
                int itemMaskTop = maskLayout.getTop();
                int heightY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (heightY > beautyLayoutHeight) {
                        if (beautyLayout.getVisibility() == View.VISIBLE) {
                            lrcView.setVisibility(View.VISIBLE);
                            beautyLayout.setVisibility(View.INVISIBLE);
                            backButton.setEnabled(true);
                            backButton.setAlpha(1.0f);
                            changeCameraButton.setEnabled(true);
                            changeCameraButton.setAlpha(1.0f);
                        }
                        // A tap between the top area and the sticker panel's top closes the
                        // sticker panel; taps inside the panel reach its own views instead.
                        if (heightY < itemMaskTop) {
                            hideBeautyPanel();
                        }


                        // The settings panel was made invisible just above, so a tap that closes
                        // it also triggers focus, unless the sticker panel still reports shown.
                        if (beautyLayout.getVisibility() == View.INVISIBLE && !beautyPanelAnimation.isShow()) {
                            FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) focusImage.getLayoutParams();
                            // Offsets the ring's top-left corner by 35 dp from the touch point; at
                            // density 2 a tap at (300, 500) px gives margins of 230 and 430.
                            layoutParams.setMargins((int) event.getX() - DimenUtils.dip2px(MVVideoPreviewActivity.this, 35),
                                    (int) event.getY() - DimenUtils.dip2px(MVVideoPreviewActivity.this, 35),
                                    0,
                                    0
                            );
                            focusImage.setLayoutParams(layoutParams);
                            focusImage.setVisibility(View.VISIBLE);
                            // A 500 ms shrink to 0.9 around the ring's centre, after which the
                            // listener hides the ring again.
                            AnimationSet animationSet = new AnimationSet(true);
                            ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 0.9f, 1, 0.9f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation1.setDuration(500);
                            animationSet.addAnimation(scaleAnimation1);
                            focusImage.startAnimation(animationSet);
                            animationSet.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    focusImage.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            // Touch coordinates are in the root view's pixels and are passed
                            // unchanged to the camera focus call.
                            Point point = new Point();
                            point.setX(event.getX());
                            point.setY(event.getY());
                            focusAt(point);
                        }
                    }

                }

                return true;
            }
        });


    }

    /**
     * Resets the per-session flags, then builds the preview on the two surfaces with the music
     * path and record directories. The three callOnClick calls go through onClick to apply normal
     * beauty, thin face and open eyes; they need preview to exist, and they run after facesEnabled
     * and eyesEnabled are set true so normalBeauty gets both on.
     */
    private void initPreview() {
        recordStartTime = System.currentTimeMillis();
        lrcPending = true;
        needProgressReset = true;
        clipMarked = false;
        playOnFocus = true;
        facesEnabled = true;
        eyesEnabled = true;
        costumeContext = "0";

        loadingDialog = new LoadingDialog(this, R.style.dialogstyleDimEnabled);

        preview = new MVVideoPreview();
        preview.Init(previewSurface,
                (SurfaceView) findViewById(R.id.surfaceview_camera),
                this, this,
                bgMusicPath, recordDir,
                this, recordDirBackup);

        beautyNormalText.callOnClick();
        thinOpenText.callOnClick();
        eyesOpenText.callOnClick();
    }

    /**
     * Does nothing unless the sticker panel is shown; it restores the controls that the sticker
     * button hid, and brings back delete and done only when at least one clip exists.
     */
    private void hideBeautyPanel() {
        if (beautyPanelAnimation.isShow()) {
            beautyPanelAnimation.hide();
            changeCameraButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.VISIBLE);
            thinFaceButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            lrcView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            if (!needProgressReset) {
                delButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no paused segment on the progress bar the activity just closes; otherwise the abandon
     * dialog appears, and its buttons come back to onClick as dialog_abandonvideo_sure and
     * dialog_abandonvideo_cancel.
     */
    private void confirmExit() {
        if (progressView.getPauseListSize() == 0) {
            finish();
        } else {
            exitDialog.show();
            exitDialog.setTitle(getString(R.string.abandonvideo));
            exitDialog.setContent(getString(R.string.abandonvideocontent));
            exitDialog.setSureText(getString(R.string.dialogsure));
            exitDialog.setCancelText(getString(R.string.dialogcancel));
        }
    }

    /**
     * First press only marks the last segment; the second press rolls it back. For clips X_0, X_1
     * and X_2 with recordCount 3, it deletes X_2's row and file, leaves recordPaths as [X_0, X_1],
     * points fileInfo at X_1 and sets recordCount to 2, so the next clip reuses the name X_2.
     */
    private void deleteLastClip() {
        if (!clipMarked) {
            progressView.setbLastColor(true);
            clipMarked = true;
        } else {
            // removeProgress returns the position left after dropping the last segment, which
            // becomes the bar's progress; preview.removePosition keeps the preview's own clip
            // positions in step.
            pauseProgress = progressView.removeProgress();
            progressView.setProgress((int) pauseProgress);
            preview.removePosition();
            DatabaseManager.getInstance().deleteByFilename(fileInfo.getFilename());
            FileUtils.deleteFile(new File(fileInfo.getFilename()));
            if (!recordPaths.isEmpty()) {
                recordPaths.remove(recordPaths.size() - 1);
            }
            // When the last clip has just gone, the list is empty and fileInfo still names the
            // deleted file.
            if (!recordPaths.isEmpty()) {
                fileInfo.setFilename(recordPaths.get(recordPaths.size() - 1));
            }
            clipMarked = false;
            recordCount = recordCount - 1;

            TrackManager.traceRecordClipDelete(this);
        }
    }

    /**
     * With more than one clip, the clips are merged in order into a new timestamped mp4, which
     * becomes fileInfo's filename; a single clip is used as it is. The face data and record row
     * are saved, the timers are cancelled, and the activity then closes (when opened from
     * "myvideomv") or opens MakeVideoMVActivity with request code 11.
     */
    private void finishRecording() {
        if (recordCount > 1) {
            doneButton.setEnabled(false);
            String recodevideo = AppConfig.ROOT_DIR + "recodevideo/" + System.currentTimeMillis() + ".mp4";
            preview.mergeVideoFiles(recodevideo, recordCount, recordPaths.toArray(new String[recordPaths.size()]));
            fileInfo.setFilename(recodevideo);
            doneButton.setEnabled(true);

        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String faceJson = gson.toJson(faceInfos);
        saveRecordInfo(faceJson);

        // The timer fields are cancelled but not nulled here; onActivityResult nulls them so a
        // later clip can create a new timer.
        if (timerTask != null)
            timerTask.cancel();
        if (timer != null)
            timer.cancel();

        Intent toIntent = new Intent(MVVideoPreviewActivity.this, MakeVideoMVActivity.class);
        toIntent.putExtra("fileinfoparam", fileInfo);
        toIntent.putExtra("activityparam", "previewmv");
        if (activityParam != null && activityParam.equals("myvideomv"))
            finish();
        else
            startActivityForResult(toIntent, 11);
        // recordCount is not reset here; onActivityResult sets it to 0 for a new take.
        recordPaths.clear();
    }

    /**
     * Stops the current clip when recording, otherwise arms a countdown that starts a new clip. A
     * stop within 1000 ms of the clip's start only shows a toast and leaves recording on. The
     * pause trace is sent in both cases.
     */
    private void toggleRecording() {
        if (preview.getVideoRecording()) {
            long delta = System.currentTimeMillis() - recordStartTime;
            if (delta < 1000) {
                ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.recordtimeerror));
            } else {
                // Restores the controls that the start branch hid, then stops the recorder with
                // the face listener and freezes the bar at the audio position as a paused segment.
                changeCameraButton.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.VISIBLE);
                thinFaceButton.setVisibility(View.VISIBLE);
                delButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                tempImage.setVisibility(View.GONE);


                recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
                preview.recordStopVideo(recordStopListener);
                progressView.setProgress((int) preview.audioCurrentPosition());
                progressView.onCountPause();

            }
            // Whole seconds by integer division, so 2750 ms is reported as "2".
            TrackManager.traceRecordPause(this, String.valueOf(delta / 1000));
        } else {

            // Stops any preview playback before the countdown; the clip start later relies on the
            // preview's recording to drive the audio.
            if (preview.audioIsPlaying()) {
                preview.audioStopPlayer();
            }
            recordDialog = new AbandonDialog(this, R.style.dialogstyle);
            recordDialog.show();
            backButton.setEnabled(true);
            backButton.setAlpha(1.0f);
            changeCameraButton.setEnabled(true);
            changeCameraButton.setAlpha(1.0f);
            beautyLayout.setVisibility(View.INVISIBLE);
            changeCameraButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
            thinFaceButton.setVisibility(View.GONE);
            delButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);


            recordButton.setBackgroundResource(R.drawable.shoot_play_btn);
            topLayout.setVisibility(View.INVISIBLE);
            // Moves the lyrics to the current audio position plus LrcTags.offset, the same shift
            // the timer task uses, so they match while the countdown runs.
            long mLrcPosition = preview.audioCurrentPosition() + LrcTags.offset;
            lrcView.seekLrcToTime(mLrcPosition);
            Log.e("mLrcView.seekLrcToTime", "dealRecordVideo");

            // Runs when the countdown ends; the clip timer is reset here, so the one-second
            // minimum counts from the real start and not from the button press.
            recordDialog.setOnFinishListener(new CountdownFinishListener() {
                @Override
                public void onFinish() {
                    reportRecordStart();
                    recordStartTime = System.currentTimeMillis();
                    // On the first clip the bar's max becomes the song duration and its progress
                    // 0; later clips resume the paused count.
                    if (needProgressReset) {
                        progressView.setVisibility(View.VISIBLE);
                        int iDuration = preview.audioDurationTime();
                        progressView.setMwidth(DimenUtils.getDisplayWidth(MVVideoPreviewActivity.this));
                        progressView.setMax(iDuration);
                        progressView.setProgress(0);
                        needProgressReset = false;
                    } else {
                        progressView.onCountResume();
                    }
                    // A timer is only created when none is running, so a resumed clip reuses the
                    // timer started earlier.
                    if (timer == null) {
                        timer = new Timer();
                        timerTask = new PreviewTimerTask();
                        timer.scheduleAtFixedRate(timerTask, 0, timerPeriod);
                    }

                    // Clip files are named after the fragment name and the count before
                    // incrementing: fragment 123 with recordCount 2 gives recodevideo/123_2.mp4
                    // and 123_2.jpg.
                    String recordVideoPath = AppConfig.ROOT_DIR + "recodevideo/"
                            + fileInfo.getFragmentName() + "_" + String.valueOf(recordCount) + ".mp4";
                    String firstFramePath = AppConfig.ROOT_DIR + "recodevideo/"
                            + fileInfo.getFragmentName() + "_" + String.valueOf(recordCount) + ".jpg";
                    // The paths must be set before recordStartVideo, and the path is recorded only
                    // after the start call.
                    preview.setRecordVideoPath(recordVideoPath);
                    preview.setFirstFramePath(firstFramePath);
                    Log.e("MV_preview1", recordVideoPath);
                    Log.e("MV_preview2", firstFramePath);

                    preview.recordStartVideo();
                    recordPaths.add(recordVideoPath);
                    recordCount++;
                    fileInfo.setFilename(recordVideoPath);
                    fileInfo.setStrframeimg(firstFramePath);


                }
            });

        }
    }

    /**
     * Sends the current sticker, beauty mode, face and eye flags and camera ("0" front, "1"
     * otherwise); nothing is sent while preview is null.
     */
    private void reportRecordStart() {
        String stickerId = String.valueOf(stickerId_);
        String beauty = String.valueOf(beautyMode);
        String musicId = String.valueOf(musicItem.getMusicid());
        String faces = facesEnabled ? "1" : "0";
        String eyes = eyesEnabled ? "1" : "0";
        if (preview != null) {
            String camera = preview.isFrontCamera().booleanValue() ? "0" : "1";
            TrackManager.traceRecordStart(this, stickerId, beauty, faces, eyes, camera, musicId, "0",
                    AppConfig.getNewUserFlag(this), AppConfig.getUserFlag(), "0", "0");
        }
    }


    /**
     * Requests 20 stickers of group 0 from the current cursor. The response is handled on the UI
     * thread because it touches views and the adapter list. A null result swaps the grid for the
     * reload button and shows a network toast. A result with data advances the cursor and appends
     * items after the "none" entry.
     */
    private void loadCostumes() {
        CostumelistParam param = new CostumelistParam(this);
        param.setCostumegroupid(0);
        param.setContext(costumeContext);
        param.setPagesize(20);

        NetManager.getInstance().request(param, new ResponseCallback(this) {
            @Override
            protected void onResponse(int code, int requestTag, int requestId, Object result) {
                final CostumelistRes res = (CostumelistRes) result;
                MVVideoPreviewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (res == null) {
                            maskRecyclerView.setVisibility(View.GONE);
                            maskReloadButton.setVisibility(View.VISIBLE);
                            maskReloadText.setVisibility(View.VISIBLE);
                            ToastCommom.createToastConfig().ToastShowNetWork(MVVideoPreviewActivity.this,
                                    null, MVVideoPreviewActivity.this.getString(R.string.networkerror));
                        } else {
                            maskRecyclerView.setVisibility(View.VISIBLE);
                            maskReloadButton.setVisibility(View.GONE);
                            maskReloadText.setVisibility(View.GONE);

                            costumeContext = res.getContext();
                            if (res.getData() != null) {
                                int size = res.getData().size();
                                for (int i = 0; i < size; i++) {
                                    CostumeItemInfo info = res.getData().get(i);
                                    CostumelistItem costume = new CostumelistItem();
                                    // Only the id and icon are copied; an id that is not a decimal
                                    // integer makes parseInt throw a NumberFormatException inside
                                    // this runnable.
                                    costume.setCostumeid(Integer.parseInt(info.getId()));
                                    costume.setIcon(info.getIconurl());
                                    costumeList.add(costume);
                                }
                                costumeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the whole recording only when the duration is known (not -1 or 0), a clip is recording,
     * and playback stopped within 300 ms of the end. For example, a duration of 180000 and a
     * position of 179850 give a delta of 150, so the clip is stopped and finishRecording runs with
     * result 0.
     */
    @Override
    public void OnCompletion(MediaPlayer mediaPlayer) {
        int iDuration = mediaPlayer.getDuration();
        int iCurrent = mediaPlayer.getCurrentPosition();
        boolean bRecording = preview.getVideoRecording();
        int delta = (int) Math.abs(iDuration - iCurrent);
        Log.e("OnCompletion iDuration", String.valueOf(iDuration));
        Log.e("OnCompletion iCurrent", String.valueOf(iCurrent));


        if (iDuration != -1 && iDuration != 0) {
            if (preview != null) {
                if (preview.getVideoRecording()) {
                    delta = (int) Math.abs(iDuration - iCurrent);
                    if (delta < 300) {
                        reportRecordDone(0);
                        preview.recordStopVideo(recordStopListener);
                        recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
                        progressView.setVisibility(View.INVISIBLE);
                        finishRecording();
                    }
                }
            }
        }
    }

    @Override
    public void OnErrorListener() {

    }

    /**
     * Applies the sticker at the tapped position and reports the tap and the time since the last
     * switch in tenths of a second (2500 ms gives "25"). Position 0 clears the sticker models and
     * then reapplies the stored beauty mode and the eye and face settings. If index.json cannot be
     * read, the stack trace is printed and stickerId_ and the models stay as they were.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (preview == null)
            return;
        CostumelistItem item = costumeList.get(position);
        String stickerDir = AppConfig.ROOT_DIR + "sticker/" + item.getCostumemd5();
        TrackManager.traceRecordStickClick(this, "0", String.valueOf(item.getCostumeid()));
        TrackManager.traceRecordStickSwift(this,
                String.valueOf(item.getCostumeid()),
                String.valueOf((System.currentTimeMillis() - lastStickerTime) / 100));
        lastStickerTime = System.currentTimeMillis();


        try {
            String indexJsonString;
            // Other positions read the sticker's index.json from sticker/<md5>; stickerId_ changes
            // only after that read succeeds.
            if (position != 0) {
                indexJsonString = FileUtils.readFile(stickerDir + "/index.json");
                stickerId_ = item.getCostumeid();
            } else {
                indexJsonString = "";
                stickerId_ = 0;
            }

            faceUEntryDetailRes detailres = GsonUtil.getGson().fromJson(indexJsonString, faceUEntryDetailRes.class);
            // When the JSON gives no object, the models are set to an empty directory and an empty
            // array, which removes any sticker.
            if (detailres == null) {
                preview.setFaceUModels("", new faceUModelRes[0]);
            } else {
                preview.setFaceUModels(stickerDir, detailres.getItems());
            }

            // Only the chosen beauty text is set to white, without dimming the others, which
            // differs from onBeautyOptionClick.
            if (position == 0) {
                switch (beautyMode) {
                    case 0:
                        preview.disableBeauty();
                        beautyCloseText.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        preview.normalBeauty(facesEnabled, eyesEnabled);
                        beautyNormalText.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case 2:
                        preview.prefectBeauty(facesEnabled, eyesEnabled);
                        beautyPrefectText.setTextColor(getResources().getColor(R.color.white));
                        break;
                }
                if (eyesEnabled)
                    preview.enableEyes();
                else
                    preview.disableEyes();

                if (facesEnabled)
                    preview.enableFaces();
                else
                    preview.disableFaces();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Request 11 with result 10 means the user came back from MakeVideoMVActivity to record again.
     * The returned file info and music JSON replace the old ones and a new fragment name starts
     * fresh clip names. The counters, lists, flags and timers are reset, and the "none" sticker
     * and default filters are reapplied through the same handlers used at start. data is read
     * without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 10) {
            fileInfo = (MusicFileInfo) data.getSerializableExtra("fileinfoparam");
            com.google.gson.Gson gson = new com.google.gson.Gson();
            musicItem = gson.fromJson(fileInfo.getMusicjson(), MusicListItem.class);

            fileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
            needProgressReset = true;
            lrcPending = true;
            preview.setRecordFirstFragment(true);
            // Timers were already cancelled in finishRecording and onPause; nulling them lets
            // toggleRecording and focus handling create new ones.
            timer = null;
            timerTask = null;
            // With playOnFocus false, the pending lyrics load on the next focus gain but the music
            // does not start then.
            playOnFocus = false;
            recordCount = 0;
            recordPaths.clear();
            faceInfos.clear();
            changeCameraButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.VISIBLE);
            thinFaceButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            tempImage.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            progressView.setPauseListClear();
            long mLrcPosition = LrcTags.offset;
            lrcView.seekLrcToTime(mLrcPosition);
            long mLrcPosition1 = LrcTags.offset;
            lrcView.seekLrcToTime(mLrcPosition1);
            costumeAdapter.resetSelection();
            onItemClick(maskRecyclerView, 0);
            costumeAdapter.notifyDataSetChanged();
            beautyNormalText.callOnClick();
            thinOpenText.callOnClick();
            eyesOpenText.callOnClick();
        }
    }

    /**
     * Back first closes the sticker panel, and only otherwise asks to leave.
     */
    @Override
    public void onBackPressed() {
        if (beautyPanelAnimation.isShow()) {
            hideBeautyPanel();
        } else
            confirmExit();
    }

    /**
     * Single dispatch for every registered view and for the abandon dialog's buttons; the beauty,
     * thin and eye ids go to their option handlers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                confirmExit();
                break;
            case R.id.activity_preview_beauty_close_text:
                onBeautyOptionClick(v);
                break;

            case R.id.activity_preview_beauty_prefect_text:
                onBeautyOptionClick(v);
                break;

            case R.id.activity_preview_beauty_normal_text:
                onBeautyOptionClick(v);
                break;

            case R.id.activity_preview_thin_close_text:
                onThinOptionClick(v);
                break;

            case R.id.activity_preview_thin_open_text:
                onThinOptionClick(v);
                break;

            case R.id.activity_preview_eyes_close_text:
                onEyesOptionClick(v);
                break;

            case R.id.activity_preview_eyes_open_text:
                onEyesOptionClick(v);
                break;

            case R.id.btn_changecamera:
                preview.changeCamera();
                break;

            // Toggles the settings panel; while it is open, back and camera switch are disabled
            // and dimmed and the lyrics are hidden.
            case R.id.btn_thinface:
                if (beautyLayout.getVisibility() == View.VISIBLE) {
                    beautyLayout.setVisibility(View.INVISIBLE);
                    backButton.setEnabled(true);
                    backButton.setAlpha(1.0f);
                    changeCameraButton.setEnabled(true);
                    changeCameraButton.setAlpha(1.0f);
                    lrcView.setVisibility(View.VISIBLE);
                } else {
                    beautyLayout.setVisibility(View.VISIBLE);
                    backButton.setEnabled(false);
                    backButton.setAlpha(0.5f);
                    changeCameraButton.setEnabled(false);
                    changeCameraButton.setAlpha(0.5f);
                    lrcView.setVisibility(View.GONE);
                }
                break;
            // A failed storage check ends the click silently, and low space shows a warning; in
            // both cases no recording starts or stops.
            case R.id.btn_recordvideo:
                boolean mDataEnough;
                try {
                    mDataEnough = FileUtils2.hasEnoughSpace();
                } catch (Exception e) {
                    break;
                }
                if (!mDataEnough) {
                    ToastCommom.createToastConfig().ToastShowNetWork(MVVideoPreviewActivity.this,
                            null, getString(R.string.str_memory_warning));
                    break;
                }

                toggleRecording();
                break;

            // Opens the sticker panel and hides the settings panel and every control;
            // hideBeautyPanel restores them.
            case R.id.btn_beauty:
                if (beautyLayout.getVisibility() == View.VISIBLE)
                    beautyLayout.setVisibility(View.GONE);
                beautyPanelAnimation.show();
                changeCameraButton.setVisibility(View.GONE);
                beautyButton.setVisibility(View.GONE);
                thinFaceButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
                lrcView.setVisibility(View.GONE);
                delButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                break;


            case R.id.btn_video_del:
                deleteLastClip();
                break;

            // Ends the take from the done button: a running clip is stopped through
            // toggleRecording, which does so only when the clip has lasted at least one second,
            // and finishRecording then runs with result 1.
            case R.id.btn_done:
                reportRecordDone(1);
                if (preview.getVideoRecording()) {
                    toggleRecording();
                }
                recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
                progressView.setVisibility(View.INVISIBLE);
                delButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                finishRecording();
                break;

            case R.id.mask_btn_reload: {
                if (NetworkChecker.isNetworkAvailable(this)) {
                    loadCostumes();
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
                }
            }
            break;

            // Deletes the database row and file for fileInfo's current filename, which is the
            // latest clip, then closes.
            case R.id.dialog_abandonvideo_sure:
                DatabaseManager.getInstance().deleteByFilename(fileInfo.getFilename());
                FileUtils.deleteFile(new File(fileInfo.getFilename()));
                finish();
                break;
            case R.id.dialog_abandonvideo_cancel:
                exitDialog.dismiss();
                break;
        }

    }

    /**
     * Order matters: musicItem must be parsed before initViews builds paths from it, and the
     * fragment name set here prefixes every clip file. Without permission, a dialog lets the user
     * retry; initPreview and the first sticker page load only once hasPermission holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);

        Intent intent = getIntent();
        activityParam = intent.getStringExtra("activityparam");
        fileInfo = (MusicFileInfo) intent.getSerializableExtra("fileinfoparam");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        musicItem = gson.fromJson(fileInfo.getMusicjson(), MusicListItem.class);
        fileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));

        initViews();

        if (!AuthChecker.hasPermission()) {
            final PermissionDialog pd = new PermissionDialog(this);
            pd.setOnPermissionListener(new PermissionDialog.OnPermissionListener() {
                @Override
                public void onCancel() {
                    pd.dismiss();
                }

                @Override
                public void onConfirm() {
                    if (AuthChecker.hasPermission()) {
                        previewSurface.setVisibility(View.GONE);
                        previewSurface.setVisibility(View.VISIBLE);
                        initPreview();
                        loadCostumes();
                        pd.dismiss();
                    } else {
                        pd.setMessage(getString(R.string.permissionfailure));
                    }
                }
            });

            pd.show();
        } else {
            initPreview();
            loadCostumes();
        }
    }

    /**
     * Releases the preview and nulls it, so later callbacks that check for null skip their work.
     */
    @Override
    protected void onDestroy() {
        if (preview != null) {
            preview.unInit();
            preview = null;
        }
        super.onDestroy();
    }

    /**
     * Stops the timer, dismisses a running countdown with the controls restored, and stops an
     * active clip. If the clip began less than a second ago, recordStartTime is moved back so
     * toggleRecording's minimum is met: a start 400 ms ago becomes now minus 1000, the delta is
     * 1000, and the clip stops.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.cancelCountdown();
            recordDialog.dismiss();
            changeCameraButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.VISIBLE);
            thinFaceButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            tempImage.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
        }

        if ((preview != null) && preview.getVideoRecording()) {
            if (preview.audioIsPlaying()) {
                preview.audioPausePlayer();
            }
            recordStartTime = Math.min(recordStartTime, System.currentTimeMillis() - 1000);
            toggleRecording();

        } else if (preview == null) {
            return;
        } else {
            if (preview.audioIsPlaying()) {
                preview.audioStopPlayer();
            }
        }
        if (preview != null) {
            preview.activityOnPause();
        }
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onPlayError(String message) {
    }

    /**
     * Passes resume to the preview only once it exists; before permission nothing is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (preview != null)
            preview.activityOnResume(this);
    }

    /**
     * Loads the lyrics on the first focus gain after start or after a new take. A read or parse
     * IOException is printed, but lrcPending is still cleared, so the lyrics are not tried again
     * until onActivityResult sets it. The music and timer start only when no timer runs and
     * playOnFocus allows it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (preview == null)
            return;

        if (hasFocus && lrcPending) {
            try {
                String jsonText = FileUtils.readFile(lrcPath);
                LrcParser parser = new DefaultLrcParser();
                List<LrcRow> lrcLists = parser.parse(jsonText);
                lrcView.setLrc(lrcLists);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (timer == null && playOnFocus) {
                timer = new Timer();
                timerTask = new PreviewTimerTask();
                timer.scheduleAtFixedRate(timerTask, 0, timerPeriod);
                preview.audioStartPlayer();
            }

            lrcPending = false;
        }
    }

    /**
     * View fields are assigned in initViews from the activity_preview layout and are read only
     * after it runs.
     */
    TextView maskReloadText;
    Button maskReloadButton;
    TextView beautyCloseText;
    TextView beautyPrefectText;
    TextView beautyNormalText;
    TextView thinCloseText;
    TextView thinOpenText;
    TextView eyesCloseText;
    TextView eyesOpenText;
    ImageView focusImage;
    ImageView tempImage;
    RelativeLayout topLayout;

    RecyclerView maskRecyclerView;
    RelativeLayout maskLayout;
    LinearLayout beautyLayout;
    CostumeAdapter costumeAdapter;
    ArrayList<CostumelistItem> costumeList;
    ImageButtonView backButton;
    ImageButtonView changeCameraButton;
    ImageButtonView beautyButton;
    ImageButtonView thinFaceButton;
    ImageButtonView recordButton;
    ImageButtonView delButton;
    ImageButtonView doneButton;
    SurfaceView previewSurface;
    LrcView lrcView;
    ProgressbarView progressView;
    /**
     * Position returned by the last removeProgress, used to move the bar back after a clip is
     * deleted.
     */
    long pauseProgress = 0;

    /**
     * Runs on the Timer thread every timerPeriod ms. The audio position is read on that thread,
     * and the views are updated only through runOnUiThread. The lyric view is fed position plus
     * LrcTags.offset, which is the same offset used when seeking before a countdown.
     */
    class PreviewTimerTask extends TimerTask {
        @Override
        public void run() {
            // The audio position is in milliseconds, the same unit as the bar's max from
            // audioDurationTime, so it can be set as progress directly.
            final long iSeek = preview.audioCurrentPosition();
            final long lrcDelay = LrcTags.offset;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lrcView.seekLrcToTime(iSeek + lrcDelay);
                    Log.e("mLrcView.seekLrcToTime", "run");
                    progressView.setProgress((int) iSeek);
                    // The done button appears only after the current clip has recorded for more
                    // than 5000 ms; before that only delete and record are shown for the clip.
                    if ((System.currentTimeMillis() - recordStartTime > 5000)
                            && recordStartTime != 0
                            && preview.getVideoRecording()) {
                        doneButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
