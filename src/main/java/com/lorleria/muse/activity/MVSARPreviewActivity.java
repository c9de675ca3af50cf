/*
 * Runs the camera screen that records a music video in one or more clips over a downloaded song,
 * with face and beauty effects, stickers from the SenseAr material service, and scrolling lyrics.
 * Startup builds the views, creates the SARVideoPreview and fetches the sticker groups. Each
 * record tap starts or stops one clip, named from the fragment name plus recordedClipCount. A 100
 * ms timer task keeps the lyrics and progress bar at the audio position. Finishing runs through
 * recordStopListener into mergeAndFinish, which joins the clips, stores a ClipRecord and passes
 * fileInfo on; effectLocked decides whether manual face choices reach the renderer.
 */
package com.lorleria.muse.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialGroupId;
import com.sensetime.sensear.SenseArMaterialRender;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.StickerAdapter;
import com.lorleria.muse.callback.CountdownFinishListener;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.AuthChecker;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkChecker;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.StickerItem;
import com.lorleria.muse.db.ClipRecord;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.dialog.AbandonDialog;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.LoadingDialog;
import com.lorleria.muse.dialog.PermissionDialog;
import com.lorleria.muse.lrcview.impl.LrcTags;
import com.lorleria.muse.lrcview.impl.LrcRow;
import com.lorleria.muse.lrcview.LrcParser;
import com.lorleria.muse.lrcview.impl.DefaultLrcParser;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.Interface.OnPreviewListener;
import com.lorleria.mvpowerlibrary.Interface.VideoRecordOnStopListener;
import com.lorleria.mvpowerlibrary.SARVideoPreview;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.common.FaceDetectionItemInfo;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity handles every view click, the sticker adapter's selection callbacks, the preview
 * callbacks and the audio player's completion callback, so all of them read and write the same
 * fields below.
 */
public class MVSARPreviewActivity extends BaseActivity implements View.OnClickListener, StickerAdapter.StickerSelectListener, OnPreviewListener,AudioPlayer.OnVideoPlayListener {

    /**
     * Face-shape levels 0, 1 or 2, read from the "thinface" and "eyesface" preferences with a
     * default of 1 and written back on every choice.
     */
    int thinMode;
    int eyesMode;
    /**
     * Beauty on (1) or off (0), persisted under "beautyface"; it is also set from preferences in
     * initParams.
     */
    int beautyMode = 1;
    /**
     * Last sticker effect level read from "allparams"; the level bar stores 0, 1 or 2 under that
     * key.
     */
    int stickerLevel;
    /**
     * When true, starting a clip first shows the countdown dialog; persisted under
     * "countdowntimeparam".
     */
    boolean countdownEnabled;

    /**
     * Time the current clip started. It drives the one-second minimum in toggleRecording, the
     * five-second done-button rule in PlaybackProgressTask and the durations sent in trace events.
     */
    long recordStartTime;

    /**
     * Materials per sticker tab. Categories are coded hot = 2, normal = 0, special = 1, and the
     * same codes key stickerSelections and selectedCategory.
     */
    private List<StickerItem> specialStickers = null;
    private List<StickerItem> normalStickers = null;
    private List<StickerItem> hotStickers = null;
    /**
     * Refers to whichever of the three lists the current tab shows; it is the same list object,
     * not a copy, so items added later by loadStickerGroup appear in the adapter.
     */
    private List<StickerItem> visibleStickers = null;

    SeekBar previewSeekBar;
    LinearLayout stickerSeekBarLayout;
    LinearLayout previewMusicLayout;
    TextView previewMusicText;
    ImageView previewMusicIcon;
    RecyclerView maskRecyclerView;
    Button maskReloadButton;
    TextView maskReloadText;
    TextView beautyText;
    TextView stickerCancelText;
    LinearLayout stickerCancelLayout;
    StickerAdapter stickerAdapter;
    LinearLayout categoryLayout;
    TextView eyesNormalText;
    TextView eyesMoreText;
    TextView eyesCloseText;
    ImageView activationImage;
    ImageView stickerCancelIcon;
    /**
     * One label per group returned by fetchAllGroups. The divider array has the same length, but
     * its last slot stays null because no divider follows the last tab.
     */
    TextView[] categoryTexts;
    ImageView[] categoryDividers;
    TextView thinCloseText;
    TextView thinNormalText;
    TextView thinMoreText;
    TextView beautyOpenText;
    TextView beautyCloseText;
    TextView levelOneText;
    TextView levelTwoText;
    TextView levelThreeText;
    ImageView rangeBarImage;
    GridLayoutManager gridLayoutManager;
    RelativeLayout loadingLayout;
    TextView countdownOpenText;
    TextView countdownCloseText;
    ImageView focusImage;

    RelativeLayout topLayout;
    RelativeLayout maskLayout;
    LinearLayout beautyLayout;
    ImageView tempImage;
    ImageButtonView backButton;
    ImageButtonView changeCameraButton;
    ImageButtonView beautyButton;
    ImageButtonView thinButton;
    ImageButtonView recordButton;
    ImageButtonView deleteButton;
    ImageButtonView doneButton;
    ProgressbarView progressBar;
    GLSurfaceView previewSurface;
    SARVideoPreview videoPreview;
    /**
     * Slides the sticker panel (maskLayout) in and out; isShow() is what the touch handler, back
     * key and sticker selection use to tell whether the panel is open.
     */
    BarAnimation barAnimation;
    LrcView lrcView;
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;

    /**
     * A null timer means the progress task is not running; every start site checks for null first,
     * so at most one timer is created from these paths.
     */
    private TimerTask progressTask;
    private Timer progressTimer;
    /**
     * Timer period in milliseconds, so lyrics and progress refresh about ten times a second.
     */
    private int progressPeriod = 100;
    /**
     * Taken from videoPreview after initParams has created it, so it is null until then.
     */
    private SenseArMaterialService senseArService;

    /**
     * Song and lyric files live under ROOT_DIR/bgmusic/<package md5>/, as built in initViews.
     */
    String musicPath;
    String lrcPath;
    String recordDir;
    String previewRecordDir;
    String defaultTag;
    MusicFileInfo fileInfo;
    MusicListItem musicItem;
    /**
     * Full paths of every clip started in this session, in start order. mergeAndFinish passes them
     * to the merger, and both lists are cleared after a finish or a new session.
     */
    List<String> videoPaths;
    List<String> thumbnailPaths;
    /**
     * Number of clips started and not deleted. It is also the index used in the next clip's file
     * name, so "_0", "_1" and so on follow it.
     */
    int recordedClipCount = 0;
    PermissionDialog permissionDialog;
    /**
     * Progress in milliseconds left on the bar after the last segment was removed.
     */
    long removedProgressMs = 0L;

    /**
     * play is true while the music-preview control may show (before the first clip, or after all
     * clips are removed); toggleRecording sets it false when recording begins.
     */
    boolean play;
    /**
     * True until the first clip starts; startRecording then sets up the progress bar instead of
     * resuming it, and hideBarAnimation shows delete and done only once it is false.
     */
    boolean firstRecord;
    /**
     * When true, the next window-focus gain reloads the lyrics and may start the timer and music,
     * and then clears it.
     */
    boolean changed;
    /**
     * Set by the first delete tap, which only highlights the last segment; the second tap removes
     * the clip and clears it.
     */
    boolean isDelete;
    /**
     * Lets onWindowFocusChanged start the timer and music. onActivityResult sets it false because
     * it starts them itself.
     */
    boolean playState;
    /**
     * When true, the thin and eye handlers only recolor and persist the choice without changing
     * the renderer, because a sticker or the level bar owns those effects.
     */
    boolean effectLocked;
    /**
     * True while the selected sticker has a trigger tip image; the sticker button uses it to
     * decide whether to show the tip again.
     */
    boolean hasTriggerAction;

    LoadingDialog recordingDialog;
    AbandonDialog countdownDialog;
    AbandonVideoDialog abandonDialog;

    /**
     * Caller tag from the intent. "myvideomv" and "selectmusic" make mergeAndFinish return result
     * 19 instead of opening MakeVideoMVActivity.
     */
    String sourceActivity;

    /**
     * Receives the result of recordStopVideo. Both branches post to the UI thread because they
     * change views.
     */
    private VideoRecordOnStopListener recordStopListener = new VideoRecordOnStopListener() {
        @Override
        public void OnGetImageBitMap(Bitmap bitmap, Boolean status) {
            // A true status finalizes the session: the wait dialog closes if the activity is still
            // alive, then the clips are merged and the screen moves on.
            if (status) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // 隐藏
                        if (recordingDialog.isShowing() && MVSARPreviewActivity.this != null
                            && !MVSARPreviewActivity.this.isFinishing()) {
                            recordingDialog.dismiss();
                        }
                        doneButton.setVisibility(View.VISIBLE);

                        mergeAndFinish();
                    }
                });
            } else {
                // A false status only brings the done button back so the user can finish again.
                runOnUiThread(new Runnable() {
                    public void run() {
                        doneButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void OnRecordStop(List<FaceDetectionItemInfo> list) {
        }
    };


    /**
     * The progress bar calls this when its last segment is removed. It returns the screen to the
     * state before any recording: firstRecord and play are true again, the progress bar is hidden,
     * and the music control shows the start label.
     */
    private ProgressbarView.OnDelProgressListener tempDelLister = new ProgressbarView.OnDelProgressListener() {
        public void onDelProgress() {
            deleteButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tempImage.setVisibility(View.VISIBLE);
            firstRecord = true;
            play = true;
            previewMusicLayout.setVisibility(View.VISIBLE);
            previewMusicText.setText(getString(R.string.previewmusic_start));
            previewMusicIcon.setImageResource(R.drawable.music_pause_btn);
        }
    };


    @Override
    protected void  onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // "0" stands for no sticker in trace events; the sticker-cancel case resets it to the same
        // value.
        currentStickerId= "0";
        hasTriggerAction = false;
        Intent intent = getIntent();
        sourceActivity = intent.getStringExtra("activityparam");
        fileInfo = (MusicFileInfo) intent.getSerializableExtra("fileinfoparam");
        Gson gson = new Gson();
        // musicItem must be parsed here because initViews builds the song and lyric paths from its
        // package md5.
        musicItem = gson.fromJson(fileInfo.getMusicjson(), MusicListItem.class);
        // The current time in milliseconds becomes the fragment name that prefixes every clip file
        // of this session, for example "recodevideo/F_0.mp4" for fragment F.
        fileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
        // Page-show tracking sends "2" when opened from "myvideomv" and "0" otherwise;
        // onActivityResult sends "1" or "2" when a session restarts.
        if (sourceActivity != null && sourceActivity.equals("myvideomv")) {
            TrackManager.traceRecordPageShow(this, "2");
        } else {
            TrackManager.traceRecordPageShow(this, "0");
        }
        // Without permission the screen is built only after a confirm, and that path also sets
        // up the sticker service, adapter, lists and saved selections used elsewhere.
        if (!AuthChecker.isAuthorized()) {

            permissionDialog = new PermissionDialog(this);
            permissionDialog.setOnPermissionListener(new PermissionDialog.OnPermissionListener(){

                // Authorization is checked again on confirm; while it is still missing only the
                // message changes and the dialog stays open.
                public void onConfirm() {
                    if (!AuthChecker.isAuthorized()) {
                        permissionDialog.setMessage(getString(R.string.permissionfailure));
                    } else {
                        // The steps below repeat the authorized branch of onCreate in the same
                        // order, except that the three restore calls are not made here.
                        setContentView(R.layout.activity_sar_preview);
                        initViews();
                        initParams();
                        senseArService = videoPreview.getmSenseArService();
                        hotStickers = new ArrayList<>();
                        normalStickers = new ArrayList<>();
                        specialStickers = new ArrayList<>();
                        visibleStickers = new ArrayList<>();
                        stickerSelections = new HashMap<>();
                        stickerAdapter = new StickerAdapter(MVSARPreviewActivity.this, MVSARPreviewActivity.this, gridLayoutManager, maskRecyclerView, senseArService);
                        maskRecyclerView.setAdapter(stickerAdapter);
                        if (NetworkChecker.isNetworkAvailable(MVSARPreviewActivity.this)) {
                            loadStickerCategories();
                        } else {
                            maskReloadButton.setVisibility(View.VISIBLE);
                            maskReloadText.setVisibility(View.VISIBLE);
                        }

                        // The dialog is dismissed only while the activity is not finishing, to
                        // avoid touching a window that is going away.
                        if (MVSARPreviewActivity.this != null && !MVSARPreviewActivity.this.isFinishing()) {
                            permissionDialog.dismiss();
                        }
                        // Calling onResume here runs videoPreview.activityonResume for the preview
                        // that was just created, since the lifecycle resume passed while
                        // videoPreview was still null.
                        onResume();
                    }
                }

                // Cancelling the permission request closes the whole screen.
                public void onCancel(){
                    if (MVSARPreviewActivity.this != null && !MVSARPreviewActivity.this.isFinishing()) {
                        permissionDialog.dismiss();
                    }
                    finish();
                }
                
                public void onRetry() {

                }
            });
            permissionDialog.show();
        } else {
            // The order matters: the layout must be set before initViews looks up views, initViews
            // creates gridLayoutManager and previewSurface that the next steps use, and initParams
            // creates videoPreview before its sticker service is read.
            setContentView(R.layout.activity_sar_preview);
            initViews();
            initParams();
            senseArService = videoPreview.getmSenseArService();
            hotStickers = new ArrayList<>();
            normalStickers = new ArrayList<>();
            specialStickers = new ArrayList<>();
            visibleStickers = new ArrayList<>();
            stickerSelections = new HashMap<>();
            stickerAdapter = new StickerAdapter(this, this, gridLayoutManager, maskRecyclerView, senseArService);
            maskRecyclerView.setAdapter(stickerAdapter);
            // Without network the reload button and text are shown instead; tapping the button
            // retries loadStickerCategories through onClick.
            if (NetworkChecker.isNetworkAvailable(this)) {
                loadStickerCategories();
            } else {
                maskReloadButton.setVisibility(View.VISIBLE);
                maskReloadText.setVisibility(View.VISIBLE);
            }
            // Each restore call clicks the stored option's label, so onClick runs the same handler
            // as a user tap, applies the effect and writes the preference again.
            restoreFaceSelections();
            restoreBeautySelection();
            restoreCountdownSelection();
        }
    }

    /**
     * Builds the file paths, binds every view, registers this activity as click listener, sets the
     * starting visibility and installs the touch handler for closing panels and tap-to-focus. It
     * needs musicItem to be set already.
     */
    private void initViews(){

        videoPaths = new ArrayList<>();
        thumbnailPaths = new ArrayList<>();
        // The activity is passed as the dialog's third argument; onClick handles the
        // dialog_abandonvideo_sure and dialog_abandonvideo_cancel ids.
        abandonDialog = new AbandonVideoDialog(this, R.style.dialogstyle, this);
        // For a package md5 of M the song path is ROOT_DIR + "bgmusic/M/music.aac" and the lyrics
        // sit next to it as music.lrc.
        musicPath = AppConfig.ROOT_DIR + "bgmusic/" + musicItem.getPackagemd5() + "/music.aac";
        lrcPath = AppConfig.ROOT_DIR + "bgmusic/" + musicItem.getPackagemd5()+ "/music.lrc";
        recordDir = AppConfig.ROOT_DIR + "recodevideo/";
        previewRecordDir = AppConfig.ROOT_DIR + "recodevideo/";

        focusImage = (ImageView) findViewById(R.id.pervirew_fcous_image);
        maskLayout = (RelativeLayout)findViewById(R.id.mask_layout);
        beautyLayout = (LinearLayout)findViewById(R.id.beauty_layout);
        tempImage = (ImageView)findViewById(R.id.image_temp);
        topLayout = (RelativeLayout)findViewById(R.id.layout_top);
        deleteButton = (ImageButtonView)findViewById(R.id.btn_video_del);
        doneButton = (ImageButtonView)findViewById(R.id.btn_done);
        backButton = (ImageButtonView)findViewById(R.id.btn_back);
        previewSurface = (GLSurfaceView) findViewById(R.id.surfaceview_videopreview);
        changeCameraButton = (ImageButtonView)findViewById(R.id.btn_changecamera);
        beautyButton = (ImageButtonView)findViewById(R.id.btn_beauty);
        thinButton = (ImageButtonView)findViewById(R.id.btn_thinface);
        recordButton = (ImageButtonView)findViewById(R.id.btn_recordvideo);
        lrcView = (LrcView)findViewById(R.id.testbed_lrcview);
        progressBar = (ProgressbarView) findViewById(R.id.progressview_preview_activity);
        beautyCloseText = (TextView)findViewById(R.id.activity_preview_beauty_close_text);
        beautyOpenText = (TextView)findViewById(R.id.activity_preview_beauty_open_text);
        thinCloseText = (TextView)findViewById(R.id.activity_preview_thin_close_text);
        thinMoreText = (TextView)findViewById(R.id.activity_preview_thin_more_text);
        thinNormalText = (TextView)findViewById(R.id.activity_preview_thin_normal_text);
        eyesCloseText = (TextView)findViewById(R.id.activity_preview_eyes_close_text);
        eyesMoreText = (TextView)findViewById(R.id.activity_preview_eyes_more_text);
        eyesNormalText = (TextView)findViewById(R.id.activity_preview_eyes_normal_text);
        categoryLayout = (LinearLayout)findViewById(R.id.preview_sticker_tab_layout);
        maskRecyclerView = (RecyclerView)findViewById(R.id.mask_recyclerview);
        maskReloadButton = (Button)findViewById(R.id.mask_btn_reload);
        maskReloadText = (TextView)findViewById(R.id.mask_btn_reload_text);
        previewSeekBar = (SeekBar)findViewById(R.id.activity_preview_seekbar);
        stickerSeekBarLayout= (LinearLayout)findViewById(R.id.preview_sticker_seekbar_layout);
        levelOneText = (TextView)findViewById(R.id.select_level_one);
        levelTwoText = (TextView)findViewById(R.id.select_level_two);
        levelThreeText = (TextView)findViewById(R.id.select_level_three);
        rangeBarImage = (ImageView)findViewById(R.id.activity_preview_rangebar_imageview);
        loadingLayout = (RelativeLayout)findViewById(R.id.view_loading_relativelayout);
        countdownOpenText = (TextView)findViewById(R.id.activity_preview_counttime_open_text);
        countdownCloseText = (TextView)findViewById(R.id.activity_preview_counttime_close_text);
        activationImage = (ImageView)findViewById(R.id.activity_sar_activion_imageview);
        previewMusicLayout = (LinearLayout)findViewById(R.id.activity_ll_preview_music);
        previewMusicText = (TextView)findViewById(R.id.activity_tv_preview_music);
        beautyText = (TextView)findViewById(R.id.tv_beauty_text);
        stickerCancelText = (TextView) findViewById(R.id.activity_tv_preview_cancel);
        stickerCancelLayout = (LinearLayout) findViewById(R.id.activity_ll_sticker_cancel);
        previewMusicIcon = (ImageView)findViewById(R.id.activity_iv_perview_music);
        stickerCancelIcon = (ImageView)findViewById(R.id.activity_iv_perview_sticker_cancel);

        // The label starts as the stop text because the music is started on the first window
        // focus; toggleMusicPlayback reads this label as its play state.
        previewMusicText.setText(getString(R.string.previewmusic_stop));
        previewMusicIcon.setImageResource(R.drawable.music_paly_btn);
        // The progress bar spans the full display width; startRecording sets it again before the
        // first clip.
        progressBar.setMwidth(DimenUtils.getDisplayWidth(this));
        progressBar.setDelAllListener(tempDelLister);
        loadingLayout.setVisibility(View.GONE);
        stickerSeekBarLayout.setVisibility(View.GONE);
        // Stickers show in a vertical grid of five columns with 6 dp of spacing between items.
        int spaceInPixel = DimenUtils.dip2px(this, 6);
        maskRecyclerView.addItemDecoration(new SpaceItemDecoration(spaceInPixel));
        gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        maskRecyclerView.setLayoutManager(gridLayoutManager);

        backButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        thinButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        beautyCloseText.setOnClickListener(this);
        beautyOpenText.setOnClickListener(this);
        thinCloseText.setOnClickListener(this);
        thinMoreText.setOnClickListener(this);
        thinNormalText.setOnClickListener(this);
        eyesCloseText.setOnClickListener(this);
        eyesMoreText.setOnClickListener(this);
        eyesNormalText.setOnClickListener(this);
        maskReloadButton.setOnClickListener(this);
        rangeBarImage.setOnClickListener(this);
        countdownOpenText.setOnClickListener(this);
        countdownCloseText.setOnClickListener(this);
        previewMusicLayout.setOnClickListener(this);
        stickerCancelLayout.setOnClickListener(this);

        previewSeekBar.setOnSeekBarChangeListener(seekBarListener);
        maskRecyclerView.setOnScrollListener(scrollListener);

        // Delete, done and progress stay hidden until a clip exists.
        deleteButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // Created only once, so a second call to initViews keeps the same panel animation.
        if (barAnimation == null) {
            barAnimation = new BarAnimation(maskLayout, 1, false);
        }
        beautyLayout.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE);
        // Until lyrics load, the lyric view shows the song name as its loading tip.
        lrcView.setLrcTextSize(DimenUtils.dip2px(this,20));
        lrcView.setmLoadingLrcTip(musicItem.getMusicname());

        startStickerIconAnimation();

        // Handles taps on the root view only when the finger lifts below the height of the beauty
        // panel. Such a tap closes the beauty panel and restores the controls it disabled, hides
        // the sticker panel when the tap is above that panel, and otherwise focuses the back
        // camera at the tap point.
        findViewById(R.id.main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int mCamears = beautyLayout.getHeight();
                int mToptops = (int) event.getY();
                int moveTop = maskLayout.getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && mToptops > mCamears) {
                    if (beautyLayout.getVisibility() == View.VISIBLE) {
                        lrcView.setVisibility(View.VISIBLE);
                        beautyLayout.setVisibility(View.GONE);
                        backButton.setEnabled(true);
                        backButton.setAlpha(1f);
                        changeCameraButton.setEnabled(true);
                        changeCameraButton.setAlpha(1f);
                        if (play) {
                            previewMusicLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // A y value above the sticker panel's top edge means the tap landed on the
                    // preview, not on the panel.
                    if(mToptops < moveTop){
                       hideBarAnimation();
                    }


                    // Focus runs only with both panels closed and the back camera in use.
                    if (beautyLayout.getVisibility() == View.GONE && barAnimation.isShow() == false && !videoPreview.isFrontCamera()) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusImage.getLayoutParams();
                        // The focus image's top-left margin is placed 35 dp left of and above the
                        // touch point before the short shrink animation.
                        params.setMargins((int)event.getX() - DimenUtils.dip2px(MVSARPreviewActivity.this, 35),(int)event.getY() - DimenUtils.dip2px(MVSARPreviewActivity.this, 35), 0,  0);
                        focusImage.setLayoutParams(params);
                        focusImage.setVisibility(View.VISIBLE);
                        AnimationSet animationSet = new AnimationSet(true);
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(500);
                        animationSet.addAnimation(scaleAnimation);
                        focusImage.startAnimation(animationSet);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                focusImage.setVisibility(View.GONE);
                            }
                        });
                        // The tap is normalized to view size and passed as (y, 1 - x). For
                        // example, a tap at 25% of the width and 60% of the height calls
                        // setAutoFocus(0.6, 0.75).
                        float x = event.getX() / v.getWidth();
                        float y = event.getY() / v.getHeight();
                        videoPreview.setAutoFocus(y, 1 - x);
                        return true;
                    }
                }
                // The touch is consumed in every case, so the root view does not pass it on.
                return true;
            }
        });

    }

    /**
     * Resets the session flags, loads saved effect levels (default 1, countdown on), and creates
     * the wait dialog and the SARVideoPreview bound to the GL surface, record directory and song
     * path. It must run after initViews because it uses previewSurface.
     */
    private void initParams () {
        lastStickerTime = System.currentTimeMillis();
        play = true;
        effectLocked = false;
        changed = true;
        firstRecord = true;
        isDelete = false;
        playState = true;
        defaultTag = "0";
        // PreferenceUtils.get returns an Object that is cast to the type of the default value, so
        // the key must hold that type.
        thinMode = (int) PreferenceUtils.get(this, "thinface", 1);
        eyesMode = (int) PreferenceUtils.get(this, "eyesface", 1);
        beautyMode = (int) PreferenceUtils.get(this, "beautyface", 1);
        stickerLevel = (int) PreferenceUtils.get(this, "allparams", 1);
        countdownEnabled = (boolean) PreferenceUtils.get(this, "countdowntimeparam", true);

        recordingDialog = new LoadingDialog(this, R.style.dialogstyleDimEnabled);
        videoPreview = new SARVideoPreview();
        videoPreview.Init(this, previewSurface, recordDir, musicPath, this, previewRecordDir, AppConfig.CAMERA_SCENE_FILE);
    }

    /**
     * While "stickericonparam" is still true (the sticker button has never been tapped), the
     * button pulses from 1.0 to 1.2 and back every 600 ms, repeated up to 10000 times; otherwise
     * the hint label under it is hidden.
     */
    private void startStickerIconAnimation() {
        if ((boolean)PreferenceUtils.get(this, "stickericonparam", true)) {
            scaleXAnimator = ObjectAnimator.ofFloat(beautyButton, "scaleX", 1f, 1.2f, 1f);
            scaleYAnimator = ObjectAnimator.ofFloat(beautyButton, "scaleY", 1f, 1.2f, 1f);
            scaleXAnimator.setDuration(600);
            scaleYAnimator.setDuration(600);
            scaleXAnimator.setRepeatCount(10000);
            scaleYAnimator.setRepeatCount(10000);
            scaleXAnimator.start();
            scaleYAnimator.start();
        } else {
            beautyText.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the sticker panel and brings back the controls that the sticker button hid. It does
     * nothing when the panel is already closed, and delete and done return only after the first
     * clip has started.
     */
    private void hideBarAnimation(){
        if (barAnimation.isShow()) {
            activationImage.setVisibility(View.GONE);
            barAnimation.hide();
            changeCameraButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.VISIBLE);
            thinButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            lrcView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            if (play) {
                previewMusicLayout.setVisibility(View.VISIBLE);
            }
            if (!firstRecord) {
                deleteButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches all sticker groups and builds one tab per group. It runs only while the hot or
     * normal list is null or empty, and since the hot list is only filled in test mode, outside
     * test mode this check passes on every call.
     */
    private void loadStickerCategories() {

        if (hotStickers == null || normalStickers == null || hotStickers.size() <= 0 || normalStickers.size() <= 0){
            // New list objects replace the old ones. The tab click at the end points
            // visibleStickers and the adapter at the new lists.
            normalStickers = new ArrayList<>();
            hotStickers = new ArrayList<>();
            specialStickers = new ArrayList<>();
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            senseArService.fetchAllGroups(new SenseArMaterialService.FetchGroupslListener() {

                // On failure the loading view is replaced by the reload button and text, posted to
                // the UI thread.
                public void onFailure(final int errorCode, String msg) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            maskReloadButton.setVisibility(View.VISIBLE);
                            maskReloadText.setVisibility(View.VISIBLE);
                        }
                    });
                }

                public void onSuccess (final List<SenseArMaterialGroupId> groupIds) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A null or empty group list leaves the tabs unchanged and the loading
                            // view visible.
                            if (groupIds != null && groupIds.size() > 0) {
                                categoryLayout.removeAllViews();

                                categoryTexts = new TextView[groupIds.size()];
                                categoryDividers = new ImageView[groupIds.size()];
                                for (int i = 0; i < groupIds.size(); i++) {
                                    categoryTexts[i] = new TextView(MVSARPreviewActivity.this);
                                    categoryTexts[i].setText(groupIds.get(i).mName);
                                    categoryTexts[i].setClickable(true);
                                    categoryTexts[i].setTextSize(14);
                                    categoryTexts[i].setTextColor(getResources().getColor(R.color.white_30));
                                    categoryTexts[i].getPaint().setFakeBoldText(true);
                                    categoryTexts[i].setGravity(Gravity.CENTER);
                                    @SuppressWarnings("ResourceType") LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT, 16);
                                    layoutParams.leftMargin = DimenUtils.dip2px(MVSARPreviewActivity.this, 20);
                                    layoutParams.rightMargin = DimenUtils.dip2px(MVSARPreviewActivity.this, 20);
                                    categoryTexts[i].setLayoutParams(layoutParams);
                                    categoryLayout.addView(categoryTexts[i]);

                                    // Dividers go only between tabs: each is 1 px wide and 16 dp
                                    // tall, with a 16 dp top margin.
                                    if (i != groupIds.size() - 1) {
                                        categoryDividers[i] = new ImageView(MVSARPreviewActivity.this);
                                        categoryDividers[i].setBackgroundColor(getResources().getColor(R.color.white_30));
                                        @SuppressWarnings("ResourceType") LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.MATCH_PARENT, 16);
                                        layoutParams1.width = 1;
                                        layoutParams1.height = DimenUtils.dip2px(MVSARPreviewActivity.this, 16);
                                        layoutParams1.topMargin = DimenUtils.dip2px(MVSARPreviewActivity.this, 16);
                                        categoryDividers[i].setLayoutParams(layoutParams1);
                                        categoryLayout.addView(categoryDividers[i]);
                                    }


                                    // A group named "test" shows only when testModeEnabled is set;
                                    // otherwise its label and any divider after it are hidden.
                                    if (groupIds.get(i).mName.equals("test")) {
                                        if (testModeEnabled) {
                                            categoryTexts[i].setVisibility(View.VISIBLE);
                                        } else {
                                            // For a last group named "test", categoryDividers[i]
                                            // is null and is skipped.
                                            if (categoryDividers[i] != null) {
                                                categoryDividers[i].setVisibility(View.GONE);
                                            }
                                            categoryTexts[i].setVisibility(View.GONE);
                                        }
                                    }

                                    // A group's position sets its role: the first is the hot
                                    // group, loaded at once only in test mode; the second and
                                    // third only record their ids for lazy loading on first click;
                                    // later groups get tabs but no list.
                                    switch (i) {
                                        case 0:

                                            if (testModeEnabled) {
                                                loadStickerGroup(groupIds.get(i).mId, hotStickers, 1);
                                            }

                                            break;
                                        case 1:

                                            normalGroupId = groupIds.get(i).mId;
                                            break;

                                        case 2:

                                            specialGroupId = groupIds.get(i).mId;
                                            break;
                                        default:
                                            break;
                                    }

                                    // The loop index is copied to a final local so each tab's
                                    // listener keeps its own position.
                                    final int index = i;
                                    categoryTexts[i].setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // All tab colors are reset before the clicked tab is
                                            // highlighted, so only one tab looks selected.
                                            int len = categoryTexts.length;
                                            for (int j = 0; j < len; ++j) {
                                                categoryTexts[j].setTextColor(getResources().getColor(R.color.white));
                                            }
                                            categoryTexts[index].setTextColor(getResources().getColor(R.color.lrc_musichighcolor));

                                            switch (index) {

                                                case 0:
                                                    visibleStickers = hotStickers;
                                                    selectedCategory = 2;
                                                    TrackManager.traceStickCate(MVSARPreviewActivity.this,"2");
                                                    break;
                                                case 1:
                                                TrackManager.traceStickCate(MVSARPreviewActivity.this,"0");
                                                // The normal list is fetched on its first visit
                                                // only, and only when its group id was found; an
                                                // empty list with no id simply stays empty.
                                                if (normalStickers.size() == 0) {
                                                    if (normalGroupId != null && !normalGroupId.isEmpty()){
                                                        loadingLayout.setVisibility(View.VISIBLE);
                                                        loadStickerGroup(normalGroupId, normalStickers, 2);
                                                    }
                                                } else {
                                                    loadingLayout.setVisibility(View.GONE);
                                                }
                                                visibleStickers = normalStickers;
                                                selectedCategory = 0;
                                                break;
                                            case 2:
                                                TrackManager.traceStickCate(MVSARPreviewActivity.this,"1");
                                                if (specialStickers.size() == 0) {
                                                    if (specialGroupId != null && !specialGroupId.isEmpty()) {
                                                        loadingLayout.setVisibility(View.VISIBLE);
                                                        loadStickerGroup(specialGroupId, specialStickers, 3);
                                                    }
                                                } else {
                                                    loadingLayout.setVisibility(View.GONE);
                                                }
                                                visibleStickers = specialStickers;
                                                selectedCategory = 1;
                                                break;
                                            default:
                                                break;
                                            }
                                            // An empty list keeps the loading view up until
                                            // loadStickerGroup fills it and hides the view.
                                            if (visibleStickers.size() == 0) {
                                                loadingLayout.setVisibility(View.VISIBLE);
                                            }

                                            // The adapter gets the same list the fetch fills, and
                                            // loadStickerGroup notifies it once a load completes.
                                            stickerAdapter.setItems(visibleStickers);
                                            stickerAdapter.notifyDataSetChanged();
                                            stickerAdapter.setCategory(selectedCategory);
                                            // Restores the highlighted sticker remembered for the
                                            // newly selected category, or clears the highlight.
                                            updateStickerSelection();
                                        }
                                    });
                                }
                                // The normal tab opens first; with only one group, that
                                // group's tab opens instead.
                                categoryTexts[Math.min(1, categoryTexts.length - 1)].callOnClick();
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Sets the eye-enlarge level from the tapped label: 0.0 for close, 0.08 for normal, 0.13 for
     * more. The renderer is skipped while effectLocked is true, but the label color and the saved
     * "eyesface" value change either way.
     */
    private void onEyesModeSelected(View v) {
        eyesCloseText.setTextColor(getResources().getColor(R.color.white_30));
        eyesNormalText.setTextColor(getResources().getColor(R.color.white_30));
        eyesMoreText.setTextColor(getResources().getColor(R.color.white_30));
        switch (v.getId()) {
            case R.id.activity_preview_eyes_close_text:
                if (!effectLocked) {
                    videoPreview.setEffectParamsEyes(0.0f);
                }
                eyesCloseText.setTextColor(getResources().getColor(R.color.white));
                eyesMode = 0;
                break;
            case R.id.activity_preview_eyes_normal_text:
                if (!effectLocked) {
                    videoPreview.setEffectParamsEyes(0.08f);
                }
                eyesNormalText.setTextColor(getResources().getColor(R.color.white));
                eyesMode = 1;
                break;
            case R.id.activity_preview_eyes_more_text:
                if (!effectLocked) {
                    videoPreview.setEffectParamsEyes(0.13f);
                }
                eyesMoreText.setTextColor(getResources().getColor(R.color.white));
                eyesMode = 2;
                break;
            default:
                break;
        }
        PreferenceUtils.put(this, "eyesface", eyesMode);
    }

    /**
     * Finds the material by id in all three lists, marks each match selected and records its index
     * under that list's category code. With a duplicate id in one list the last index wins; a null
     * material changes nothing.
     */
    private void markSelectedMaterial(SenseArMaterial selectedMaterial) {
        if (selectedMaterial != null) {
            for (int i = 0; i < hotStickers.size(); i++) {
                StickerItem item = hotStickers.get(i);
                if (item.material.id.equals(selectedMaterial.id)) {
                    item.setSelected(true);
                    stickerSelections.put(2, i);
                }
            }

            for (int i = 0; i < normalStickers.size(); i++) {
                StickerItem item = normalStickers.get(i);
                if (item.material.id.equals(selectedMaterial.id)) {
                    item.setSelected(true);
                    stickerSelections.put(0, i);
                }
            }

            for (int i = 0; i < specialStickers.size(); i++) {
                StickerItem item = specialStickers.get(i);
                if (item.material.id.equals(selectedMaterial.id)) {
                    item.setSelected(true);
                    stickerSelections.put(1, i);
                }
            }
        }
    }

    /**
     * Flips between recording and not recording. Stopping is refused with a toast when the clip is
     * under one second old; starting hides the controls, stops the preview music, moves the lyrics
     * and runs startRecording at once or after the countdown. isForce is passed through to
     * recordStopVideo.
     */
    private void toggleRecording (Boolean isForce) {
        if (videoPreview.getVideoRecording()) {
            long recordEndTime = System.currentTimeMillis();
            // Example: a stop tap 800 ms after the start only shows the toast and the clip keeps
            // recording, though the pause event is still traced with "0" seconds.
            if (recordEndTime-recordStartTime < 1000) {
                ToastCommom.createToastConfig().ToastShowNetWork(MVSARPreviewActivity.this,null,getString(R.string.recordtimeerror)
                );
            } else {
                // The sticker hint label returns only if the sticker button has never been tapped.
                if ((boolean)PreferenceUtils.get(this, "stickericonparam", true)) {
                    beautyText.setVisibility(View.VISIBLE);
                }
                changeCameraButton.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.VISIBLE);
                thinButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                tempImage.setVisibility(View.GONE);
                recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
                // After stopping, the bar is set to the audio position and onCountPause marks the
                // end of the segment, which onExitRequested later counts.
                videoPreview.recordStopVideo(recordStopListener, isForce);
                if (videoPreview != null) {
                    progressBar.setProgress((int) videoPreview.audioCurrentPosition());
                }
                progressBar.onCountPause();
            }
            // Seconds use integer division, so a 2500 ms clip is traced as "2".
            TrackManager.traceRecordPause(this, String.valueOf((recordEndTime - recordStartTime) / 1000));
        } else {
            // Preview music is stopped before the clip begins, and play becomes false so the music
            // control stays hidden while recording.
            if(videoPreview.audioIsPlaying()){
                videoPreview.audioStopPlayer();
            }
            if ((boolean)PreferenceUtils.get(this, "stickericonparam", true)) {
                beautyText.setVisibility(View.GONE);
            }
            play = false;
            previewMusicLayout.setVisibility(View.GONE);
            backButton.setEnabled(true);
            backButton.setAlpha(1f);
            changeCameraButton.setEnabled(true);
            changeCameraButton.setAlpha(1f);
            tempImage.setVisibility(View.GONE);
            beautyLayout.setVisibility(View.GONE);
            changeCameraButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
            thinButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            recordButton.setBackgroundResource(R.drawable.shoot_play_btn);
            topLayout.setVisibility(View.INVISIBLE);
            // The lyric view is moved to the music position plus LrcTags.offset. The same offset
            // is used in PlaybackProgressTask.
            long time = (videoPreview != null ? videoPreview.audioCurrentPosition() : 0) + LrcTags.offset;
            lrcView.seekLrcToTime(time);
            Log.e("mLrcView.seekLrcToTime", "dealRecordVideo");
            // With countdown on, recording begins only when the dialog's finish listener fires;
            // onPause cancels the countdown if the screen leaves first.
            if (countdownEnabled) {
                countdownDialog = new AbandonDialog(this, R.style.dialogstyle);
                countdownDialog.show();
                countdownDialog.setOnFinishListener(new CountdownFinishListener() {
                    @Override
                    public void onFinish() {
                        startRecording();
                    }
                });
            } else {
                startRecording();
            }
        }
    }

    /**
     * Traces a finish with tag 1 from the done button or 0 from song completion, plus the music id
     * and the seconds since the current clip started.
     */
    private void reportRecordDone(int tag) {
        TrackManager.traceRecordDone(this, String.valueOf(tag),
            String.valueOf(musicItem.getMusicid()),
            String.valueOf((System.currentTimeMillis() - recordStartTime) / 1000));
    }

    /**
     * Stores one ClipRecord built from fileInfo, with uploaded set to false. The thumbnail is
     * fileInfo's current frame image, and the video path is the argument, which mergeAndFinish
     * passes as an empty string.
     */
    private void saveVideoRecord(String thumbPath) {
        ClipRecord clipRecord = new ClipRecord();
        clipRecord.setTimestamp(System.currentTimeMillis());
        clipRecord.setMusicId(String.valueOf(musicItem.getMusicid()));
        clipRecord.setProjectName(fileInfo.getProjectName());
        clipRecord.setFragmentName(fileInfo.getFragmentName());
        clipRecord.setFilename(fileInfo.getFilename());
        clipRecord.setUploaded(false);
        clipRecord.setThumbnail(fileInfo.getStrframeimg());
        clipRecord.setVideoPath(thumbPath);
        clipRecord.setMusicJson(fileInfo.getMusicjson());
        DatabaseManager.getInstance().insert(clipRecord);
    }

    /**
     * Starts one clip. On the first clip the bar's maximum becomes the song duration and its
     * progress 0, and later clips resume the bar. It then starts the progress timer if none runs,
     * points the recorder at the next numbered files, and records those paths in fileInfo and the
     * path lists.
     */
    private void startRecording() {

        traceRecordStart();
        recordStartTime = System.currentTimeMillis();

        if (firstRecord) {
            progressBar.setVisibility(View.VISIBLE);
            int currentTime = videoPreview.audioDurationTime();
            progressBar.setMwidth(DimenUtils.getDisplayWidth(this));
            progressBar.setMax(currentTime);
            progressBar.setProgress(0);

            firstRecord = false;
       } else {
            progressBar.onCountResume();
       }
       // The task fires every 100 ms with no initial delay.
       if (progressTimer == null) {
            progressTimer =new Timer();
            progressTask = new PlaybackProgressTask();
            progressTimer.scheduleAtFixedRate(progressTask, 0, progressPeriod);
       }
       // With fragment F and two clips already taken, this clip becomes "recodevideo/F_2.mp4" with
       // thumbnail "recodevideo/F_2.jpg".
       String recordVideoFilename = "recodevideo/" + fileInfo.getFragmentName() + "_" + String.valueOf(recordedClipCount) + ".mp4";
       String thumbFilename = "recodevideo/" + fileInfo.getFragmentName() + "_" + String.valueOf(recordedClipCount) + ".jpg";
       videoPreview.setRecordVideoPath(AppConfig.ROOT_DIR + recordVideoFilename);
       videoPreview.setFirstFramePath(AppConfig.ROOT_DIR + thumbFilename);
       videoPreview.recordStartVideo();
       videoPaths.add(AppConfig.ROOT_DIR + recordVideoFilename);
       thumbnailPaths.add(AppConfig.ROOT_DIR + thumbFilename);
       // The count goes up only after the paths are added, so it matches the number of clips
       // started.
       recordedClipCount ++;
       // fileInfo always names the newest clip, which deleteLastClip and the abandon dialog use to
       // find the files to remove.
       fileInfo.setFilename(recordVideoFilename);
       fileInfo.setStrframeimg(thumbFilename);
    }

    /**
     * Sends the sticker, category and effect levels at the start of each clip. Camera type is "0"
     * for front and "1" for back, and a null selectedCategory is sent as the text "null" by
     * String.valueOf.
     */
    private void traceRecordStart() {

        String selectId = currentStickerId;
        String beautyLevel = String.valueOf(beautyMode);
        String thinLevel = String.valueOf(thinMode);
        String eyesLevel = String.valueOf(eyesMode);
        String musicId = String.valueOf(musicItem.getMusicid());

        if (videoPreview != null) {
            String type = videoPreview.isFrontCamera()? "0": "1";

            TrackManager.traceStartWithStick(this, selectId, String.valueOf(selectedCategory), "-1");
            TrackManager.traceRecordStart(this, selectId, beautyLevel,thinLevel,eyesLevel,type,musicId, "0",
                    AppConfig.getNewUserFlag(this), AppConfig.getUserFlag(), "0", "0");
        }
    }

    /**
     * Sets the face-thin level from the tapped label: (0.0, 0.0) for close, (0.07, 0.0) for
     * normal, (0.12, 0.0) for more. As with the eye handler, the renderer is skipped while
     * effectLocked is set, but the choice is still saved.
     */
    private void onThinModeSelected(View v) {
        thinCloseText.setTextColor(getResources().getColor(R.color.white_30));
        thinNormalText.setTextColor(getResources().getColor(R.color.white_30));
        thinMoreText.setTextColor(getResources().getColor(R.color.white_30));
        switch (v.getId()) {
            case R.id.activity_preview_thin_close_text:
                if (!effectLocked) {
                    videoPreview.setEffectParamsThin(0.0f, 0.0f);
                }
                thinCloseText.setTextColor(getResources().getColor(R.color.white));
                thinMode = 0;
                break;
            case R.id.activity_preview_thin_normal_text:
                if (!effectLocked) {
                    videoPreview.setEffectParamsThin(0.07f, 0.0f);
                }
                thinNormalText.setTextColor(getResources().getColor(R.color.white));
                thinMode = 1;
                break;
            case R.id.activity_preview_thin_more_text:
                if (!effectLocked) {
                    videoPreview.setEffectParamsThin(0.12f, 0.0f);
                }
                thinMoreText.setTextColor(getResources().getColor(R.color.white));
                thinMode = 2;
                break;
            default:
                break;
        }
        PreferenceUtils.put(this, "thinface", thinMode);
    }

    /**
     * Shows a tip image for trigger action ids 1 to 11 and sets hasTriggerAction; any other id
     * hides the image and clears the flag.
     */
    private void showTriggerTip(SenseArMaterial material) {
        activationImage.setVisibility(View.VISIBLE);
        switch (material.triggerActionId) {
            case 1:
                activationImage.setImageResource(R.drawable.tips_mouth_img);
                hasTriggerAction = true;
                break;
            case 2:
                activationImage.setImageResource(R.drawable.tips_blink_img);
                hasTriggerAction = true;
                break;
            case 3:
                activationImage.setImageResource(R.drawable.tips_spot_img);
                hasTriggerAction = true;
                break;
            case 4:
                activationImage.setImageResource(R.drawable.tips_shake_img);
                hasTriggerAction = true;
                break;
            case 5:
                activationImage.setImageResource(R.drawable.tips_brow_img);
                hasTriggerAction = true;
                break;
            case 6:
                activationImage.setImageResource(R.drawable.tips_palm_img);
                hasTriggerAction = true;
                break;
            case 7:
                activationImage.setImageResource(R.drawable.tips_thumb_img);
                hasTriggerAction = true;
                break;
            case 8:
                activationImage.setImageResource(R.drawable.tips_prop_img);
                hasTriggerAction = true;
                break;
            case 9:
                activationImage.setImageResource(R.drawable.tips_hearts_img);
                hasTriggerAction = true;
                break;
            case 10:
                activationImage.setImageResource(R.drawable.tips_boxing_img);
                hasTriggerAction = true;
                break;
            case 11:
                activationImage.setImageResource(R.drawable.tips_heart_img);
                hasTriggerAction = true;
                break;
            default:

                activationImage.setVisibility(View.GONE);
                hasTriggerAction = false;
                break;
        }
    }

    /**
     * Reapplies the saved thin and eye levels by clicking the matching labels; stored values
     * outside 0 to 2 leave that group untouched.
     */
    private void restoreFaceSelections() {
        switch (thinMode) {
            case 0:
                thinCloseText.callOnClick();
                break;
            case 1:
                thinNormalText.callOnClick();
                break;
            case 2:
                thinMoreText.callOnClick();
                break;
            default:
                break;
        }

        switch (eyesMode) {
            case 0:
                eyesCloseText.callOnClick();
                break;
            case 1:
                eyesNormalText.callOnClick();
                break;
            case 2:
                eyesMoreText.callOnClick();
                break;
            default:
                break;
        }
    }

    /**
     * Applies beauty off (0, 0, 0) or on (0.35, 0.65, 0.23) and saves the mode. Unlike the face
     * handlers this one does not check effectLocked.
     */
    private void onBeautyModeSelected(View v) {
        beautyCloseText.setTextColor(getResources().getColor(R.color.white_30));
        beautyOpenText.setTextColor(getResources().getColor(R.color.white_30));
        switch (v.getId()) {
            case R.id.activity_preview_beauty_close_text:
                beautyMode = 0;
                videoPreview.setEffectParamsBeauty(0.0f,
                                                    0.0f,
                                                    0.0f);
                beautyCloseText.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.activity_preview_beauty_open_text:
                beautyMode = 1;
                videoPreview.setEffectParamsBeauty(0.35f,
                                                    0.65f,
                                                    0.23f);
                beautyOpenText.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        PreferenceUtils.put(this, "beautyface", beautyMode);
    }

    /**
     * Updates the countdown choice and its label colors, then saves it under "countdowntimeparam".
     */
    private void onCountdownSelected(View v) {
        countdownOpenText.setTextColor(getResources().getColor(R.color.white_30));
        countdownCloseText.setTextColor(getResources().getColor(R.color.white_30));
        switch (v.getId()) {
            case R.id.activity_preview_counttime_close_text:
                countdownEnabled = false;
                countdownCloseText.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.activity_preview_counttime_open_text:
                countdownEnabled = true;
                countdownOpenText.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
        PreferenceUtils.put(this, "countdowntimeparam", countdownEnabled);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };


    /**
     * Reapplies the saved countdown choice through a label click.
     */
    private void restoreCountdownSelection() {
        if (countdownEnabled) {
            countdownOpenText.callOnClick();
        } else {
            countdownCloseText.callOnClick();
        }
    }

    /**
     * Reapplies the saved beauty mode through a label click; values other than 0 or 1 do nothing.
     */
    private void restoreBeautySelection() {
        switch (beautyMode) {
            case 0:
                beautyCloseText.callOnClick();
                break;
            case 1:
                beautyOpenText.callOnClick();
                break;
            default:
                break;
        }
    }

    /**
     * Only the end of a drag acts: the bar snaps to one of three levels, shows that level's label,
     * sets effectLocked and the fixed thin and eye values, and saves the level as 0, 1 or 2 under
     * "allparams".
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            levelOneText.setVisibility(View.INVISIBLE);
            levelTwoText.setVisibility(View.INVISIBLE);
            levelThreeText.setVisibility(View.INVISIBLE);
            previewSeekBar.setVisibility(View.VISIBLE);

            // snap the progress to the nearest level: 0, 100 or 200
            float level = 100.0f;
            // Examples: progress 140 gives round(1.4) = 1 and level 100; progress 160 gives level
            // 200; progress 40 gives level 0. The snapped positions 5, 100 and 195 map back to the
            // same levels, so calling this again on them is stable.
            level = Math.round((float)seekBar.getProgress()/level) * 100;
            switch ((int)level) {
                case 0:
                    // Level 0 unlocks the effects and reapplies the user's own thin and eye
                    // choices.
                    effectLocked = false;
                    seekBar.setProgress(5);
                    levelOneText.setVisibility(View.VISIBLE);
                    levelTwoText.setVisibility(View.GONE);
                    levelThreeText.setVisibility(View.GONE);

                    restoreFaceSelections();
                    PreferenceUtils.put(MVSARPreviewActivity.this, "allparams", 0);
                    break;

                case 100:
                    // Levels 100 and 200 lock the effects and set fixed values: thin (0.09, 0.04)
                    // with eyes 0.04, or thin (0.11, 0.1) with eyes 0.18.
                    effectLocked = true;
                    seekBar.setProgress(100);
                    levelTwoText.setVisibility(View.VISIBLE);
                    levelOneText.setVisibility(View.GONE);
                    levelThreeText.setVisibility(View.GONE);
                    if (videoPreview != null) {
                        videoPreview.setEffectParamsThin(0.09f, 0.04f);
                        videoPreview.setEffectParamsEyes(0.04f);
                    }

                    PreferenceUtils.put(MVSARPreviewActivity.this, "allparams", 1);
                    break;

                case 200:
                    effectLocked = true;
                    seekBar.setProgress(195);
                    levelThreeText.setVisibility(View.VISIBLE);
                    levelOneText.setVisibility(View.GONE);
                    levelTwoText.setVisibility(View.GONE);
                    if (videoPreview != null) {
                        videoPreview.setEffectParamsThin(0.11f, 0.1f);
                        videoPreview.setEffectParamsEyes(0.18f);
                    }
                    PreferenceUtils.put(MVSARPreviewActivity.this, "allparams", 2);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Timer task: the audio position is read on the timer thread, then the lyrics, progress bar
     * and done button are updated on the UI thread.
     */
    class PlaybackProgressTask extends TimerTask {
        @Override
        public void run(){
            if (videoPreview != null) {
                final long time = videoPreview.audioCurrentPosition();
                final long offset = LrcTags.offset;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Lyrics use the same LrcTags.offset as the seek in toggleRecording, so
                        // the two stay aligned.
                        lrcView.seekLrcToTime(offset + time);
                        progressBar.setProgress((int)time);
                        // The done button appears once the current clip has recorded for more than
                        // 5000 ms; a clip started at T shows it at T + 5100 ms.
                        if(System.currentTimeMillis() - recordStartTime > 5000 && recordStartTime !=0 && videoPreview.getVideoRecording()) {
                            doneButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation through the abandon dialog once the progress bar holds at least one
     * paused segment; with none the screen just closes.
     */
    private void onExitRequested() {
        if (progressBar != null && progressBar.getPauseListSize() != 0) {

            abandonDialog.show();
            abandonDialog.setTitle(getString(R.string.abandonvideo));
            abandonDialog.setContent(getString(R.string.abandonvideocontent));
            abandonDialog.setSureText(getString(R.string.dialogsure));
            abandonDialog.setCancelText(getString(R.string.dialogcancel));

        } else {
            finish();
        }
    }

    /**
     * Two-tap delete: the first tap only colors the last segment, the second removes it from the
     * bar, deletes the newest clip's database row, video and thumbnail, and lowers the count.
     */
    private void deleteLastClip() {
        if (isDelete == false) {
            progressBar.setbLastColor(true);
            isDelete = true;
        } else {
            removedProgressMs = progressBar.removeProgress();
            progressBar.setProgress((int) removedProgressMs);
            videoPreview.removePosition();
            DatabaseManager.getInstance().deleteByFilename(fileInfo.getFilename());
            FileUtils.deleteFile(new File(AppConfig.ROOT_DIR + fileInfo.getFilename()));
            FileUtils.deleteFile(new File(AppConfig.ROOT_DIR + fileInfo.getStrframeimg()));
            // The clip files on disk and the count are reduced, and fileInfo moves back to the
            // previous clip. videoPaths keeps the deleted path; merge only reads the first
            // recordedClipCount entries.
            recordedClipCount = recordedClipCount - 1;
            // Example: with clips F_0 to F_2 the count drops from 3 to 2 and fileInfo points at
            // F_1 again, and the next clip is named F_2. When the count reaches 0, fileInfo keeps
            // the names just deleted.
            if (recordedClipCount > 0) {
                fileInfo.setFilename("recodevideo/" + fileInfo.getFragmentName() + "_" + String.valueOf(recordedClipCount - 1) + ".mp4");
                fileInfo.setStrframeimg("recodevideo/" + fileInfo.getFragmentName() + "_" + String.valueOf(recordedClipCount - 1) + ".jpg");
            }
            isDelete = false;
            TrackManager.traceRecordClipDelete(this);
        }
    }

    /**
     * Finishes the session: record is disabled, and 200 ms later more than one clip is merged into
     * "recodevideo/<millis>.mp4", a single clip keeping its own name. The record is saved and the
     * timer cancelled, then the result goes back to the caller or MakeVideoMVActivity opens with
     * request code 11.
     */
    @SuppressWarnings("deprecation")
    private void mergeAndFinish() {
        recordButton.setEnabled(false);
        activationImage.setVisibility(View.GONE);
        // The Handler is created on the calling thread's looper; both callers reach this from the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordedClipCount > 1) {
                    doneButton.setEnabled(false);
                    String mergedPath = "recodevideo/" + System.currentTimeMillis() + ".mp4";
                    videoPreview.mergeVideoFiles(AppConfig.ROOT_DIR+mergedPath,recordedClipCount, videoPaths.toArray(new String[videoPaths.size()]));
                    fileInfo.setFilename(mergedPath);
                    doneButton.setEnabled(true);
                }
                saveVideoRecord("");
                if (progressTask != null) {
                    progressTask.cancel();
                }

                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                Intent intent = new Intent(MVSARPreviewActivity.this, MakeVideoMVActivity.class);
                intent.putExtra("fileinfoparam", fileInfo);
                intent.putExtra("activityparam", "previewmv");

                // Callers tagged "myvideomv" or "selectmusic" get result 19 and this screen
                // closes; others get MakeVideoMVActivity, whose result 10 restarts recording in
                // onActivityResult.
                if (sourceActivity!=null && (sourceActivity.equals("myvideomv") || sourceActivity.equals("selectmusic"))) {
                    setResult(19, null);
                    finish();
                } else {
                    startActivityForResult(intent, 11);
                }

                overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                // The path lists are cleared after the hand-off, so a later merge only sees clips
                // from the new session.
                videoPaths.clear();
                thumbnailPaths.clear();
                recordButton.setEnabled(true);
            }
        }, 200);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        // The view is disabled during handling so a quick second tap cannot run the same action
        // twice. The early returns in the record case re-enable the view before returning.
        v.setEnabled(false);
        switch (v.getId()) {
            case R.id.btn_changecamera:
                videoPreview.changeCamera();

                break;
            case R.id.btn_back:
                onExitRequested();

                break;
            case R.id.btn_video_del:
                deleteLastClip();
                break;

            case R.id.btn_recordvideo:
                boolean isAvailable;
                try {
                    // If the free-space check throws, the tap is dropped without a message.
                    isAvailable = FileUtils2.hasEnoughSpace();
                } catch (Exception e) {
                    v.setEnabled(true);
                    return;
                }
                if (!isAvailable) {
                    ToastCommom.createToastConfig().ToastShowNetWork(MVSARPreviewActivity.this,null,getString(R.string.str_memory_warning));
                    v.setEnabled(true);
                    return;
                }

                toggleRecording(false);
                break;

            // Opens the sticker panel: closes the face panel, shows the trigger tip if the current
            // sticker has one, and hides the recording controls. It also stores that the sticker
            // hint was seen and stops the pulse animation for good.
            case R.id.btn_beauty:
                TrackManager.traceStickIconClick(this, "1");
                if(beautyLayout.getVisibility() == View.VISIBLE){
                    beautyLayout.setVisibility(View.GONE);
                }
                if (hasTriggerAction == false) {
                    activationImage.setVisibility(View.GONE);
                } else {
                    activationImage.setVisibility(View.VISIBLE);
                }
                barAnimation.show();
                changeCameraButton.setVisibility(View.GONE);
                beautyButton.setVisibility(View.GONE);
                thinButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
                lrcView.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                previewMusicLayout.setVisibility(View.GONE);
                PreferenceUtils.put(MVSARPreviewActivity.this, "stickericonparam", false);
                beautyText.setVisibility(View.GONE);
                if(scaleXAnimator != null){
                    scaleXAnimator.cancel();
                }
                if(scaleYAnimator != null){
                    scaleYAnimator.cancel();
                }
                break;

            // Toggles the face panel. While it is open the back and camera buttons are disabled
            // and drawn at half opacity, and the lyrics and music control are hidden.
            case R.id.btn_thinface:
                if(beautyLayout.getVisibility() == View.VISIBLE){
                    beautyLayout.setVisibility(View.GONE);
                    backButton.setEnabled(true);
                    backButton.setAlpha(1f);
                    changeCameraButton.setEnabled(true);
                    changeCameraButton.setAlpha(1f);
                    lrcView.setVisibility(View.VISIBLE);
                    if (play) {
                        previewMusicLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    beautyLayout.setVisibility(View.VISIBLE);
                    backButton.setEnabled(false);
                    backButton.setAlpha(0.5f);
                    changeCameraButton.setEnabled(false);
                    changeCameraButton.setAlpha(0.5f);
                    lrcView.setVisibility(View.GONE);
                    previewMusicLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.activity_preview_beauty_open_text:
                onBeautyModeSelected(v);
                break;

            case R.id.activity_preview_beauty_close_text:
                onBeautyModeSelected(v);
                break;

            case R.id.activity_preview_thin_normal_text:
                onThinModeSelected(v);
                break;

            case R.id.activity_preview_thin_more_text:
                onThinModeSelected(v);
                break;

            case R.id.activity_preview_thin_close_text:
                onThinModeSelected(v);
                break;

            case R.id.activity_preview_eyes_close_text:
                onEyesModeSelected(v);
                break;

            case R.id.activity_preview_eyes_normal_text:
                onEyesModeSelected(v);
                break;

            case R.id.activity_preview_eyes_more_text:
                onEyesModeSelected(v);
                break;

            // While recording, the wait dialog shows and a forced stop is requested, so the stop
            // listener finishes the session; otherwise the session finishes at once.
            case R.id.btn_done:

                reportRecordDone(1);
                if (videoPreview.getVideoRecording()) {
                    recordingDialog.show();
                    recordingDialog.setMessage(getString(R.string.iconloadingtitle));
                    toggleRecording(true);
                } else {
                    mergeAndFinish();
                }
                recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
                progressBar.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                break;

            case R.id.mask_btn_reload:
                if (NetworkChecker.isNetworkAvailable(this)) {
                    loadStickerCategories();
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(MVSARPreviewActivity.this,null,getString(R.string.networkerror)
                    );
                }
                break;
            case R.id.activity_preview_counttime_open_text:
                onCountdownSelected(v);
                break;
            case R.id.activity_preview_counttime_close_text:
                onCountdownSelected(v);
                break;

            case R.id.activity_ll_preview_music:
                toggleMusicPlayback();
                break;

            // Removes the sticker: clears the remembered selections, unlocks effects, hides the
            // level bar, renders no material, reapplies the saved face and beauty choices and
            // greys the cancel control.
            case R.id.activity_ll_sticker_cancel:
                {
                    stickerSelections.clear();
                    effectLocked = false;
                    stickerSeekBarLayout.setVisibility(View.GONE);
                    videoPreview.startShowSticker(null, setMaterialCallback);
                    restoreFaceSelections();
                    restoreBeautySelection();
                    currentStickerId = "0";
                    hasTriggerAction = false;
                    activationImage.setVisibility(View.GONE);
                    stickerCancelText.setTextColor(getResources().getColor(R.color.white_30));
                    stickerCancelIcon.setImageResource(R.drawable.stiker_disable_icon);
                    stickerAdapter.setSelectedPosition(-1);
                    break;
                }
            // Toggles the level bar. When shown, it shows the label for its snapped position 5,
            // 100 or 195; any other position shows none.
            case R.id.activity_preview_rangebar_imageview:
                if(previewSeekBar.getVisibility() == View.VISIBLE){
                    previewSeekBar.setVisibility(View.GONE);
                    levelOneText.setVisibility(View.GONE);
                    levelTwoText.setVisibility(View.GONE);
                    levelThreeText.setVisibility(View.GONE);

                } else {
                    previewSeekBar.setVisibility(View.VISIBLE);

                    switch (previewSeekBar.getProgress()) {
                        case 5:
                            levelOneText.setVisibility(View.VISIBLE);
                            break;
                        case 100:
                            levelTwoText.setVisibility(View.VISIBLE);
                            break;
                        case 195:
                            levelThreeText.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            break;

            // Confirmed abandon deletes the database row and files of the clip fileInfo names,
            // then closes with result 19.
            case R.id.dialog_abandonvideo_sure:
            {
                DatabaseManager.getInstance().deleteByFilename(fileInfo.getFilename());
                FileUtils.deleteFile(new File(AppConfig.ROOT_DIR+fileInfo.getFilename()));
                FileUtils.deleteFile(new File(AppConfig.ROOT_DIR+fileInfo.getStrframeimg()));
                setResult(19);
                finish();
                break;
            }

            case R.id.dialog_abandonvideo_cancel:
                if (this == null || this.isFinishing()) {

                } else {
                    abandonDialog.dismiss();
                }

                break;

            default:
                break;
        }
        // Re-enables the view for every case that did not return early.
        v.setEnabled(true);
    }

    /**
     * Back first closes the sticker panel if it is open; otherwise it follows the same exit path
     * as the back button.
     */
    @Override
    public void onBackPressed() {
        if(barAnimation != null && barAnimation.isShow()){
            hideBarAnimation();
        } else {
            onExitRequested();
        }
    }

    @Override
    public void OnErrorListener() {
    }

    /**
     * Called when the song stops. A positive duration and position while recording means the song
     * ran out, so the session is finished with a forced stop traced as tag 0. In preview mode the
     * music control switches to the start label.
     */
    @Override
    public void OnCompletion(MediaPlayer mp) {
        int duration = mp.getDuration();
        int currentPostion = mp.getCurrentPosition();

        if (videoPreview != null) {
            if( duration > 0 && currentPostion > 0 && videoPreview != null && videoPreview.getVideoRecording() && !mp.isPlaying()){
                reportRecordDone(0);
                recordingDialog.show();
                recordingDialog.setMessage(getString(R.string.iconloadingtitle));
                videoPreview.recordStopVideo(recordStopListener,true);
                recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
                progressBar.setVisibility(View.GONE);
            }

            if( duration > 0 && currentPostion > 0 && videoPreview != null && play && !mp.isPlaying()){
                previewMusicText.setText(getString(R.string.previewmusic_start));
                previewMusicIcon.setImageResource(R.drawable.music_pause_btn);
            }
        }
    }

    @Override
    public void onPlayError(String error) {

    }

    /**
     * A validated material is rendered with the same status callback as a direct selection;
     * failures are only logged.
     */
    private SenseArMaterialService.ValidateMaterialListener validateListener = new SenseArMaterialService.ValidateMaterialListener() {
        @Override
        public void onSuccess(SenseArMaterial material, boolean isDone) {
            videoPreview.startShowSticker(material, setMaterialCallback);
        }

        @Override
        public void onFailure(SenseArMaterial material, int errorCode, String msg) {
            Log.e("123456", "The material is invalid");
        }
    };

    /**
     * Time of the last sticker switch. The time a sticker stayed on is traced in tenths of a
     * second, so 2350 ms is sent as "23".
     */
    long lastStickerTime;

    /**
     * Turns render errors into messages on the UI thread: an unsupported material shows an alert
     * dialog, a missing or unknown one shows a long toast, and other statuses show nothing.
     */
    private SenseArMaterialRender.SetMaterialCallback setMaterialCallback = new SenseArMaterialRender.SetMaterialCallback() {
        @Override
        public void callback(SenseArMaterialRender.RenderStatus renderStatus) {
            if (renderStatus == SenseArMaterialRender.RenderStatus.RENDER_UNSUPPORTED_MATERIAL) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(MVSARPreviewActivity.this)
                                .setTitle("警告")
                                .setMessage("素材不被当前版本支持,需要升级SDK.")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                });
            } else if (renderStatus == SenseArMaterialRender.RenderStatus.RENDER_MATERIAL_NOT_EXIST) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(MVSARPreviewActivity.this, "素材文件不存在", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            } else if (renderStatus == SenseArMaterialRender.RenderStatus.RENDER_UNKNOWN) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(MVSARPreviewActivity.this, "设置素材未知错误", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });

            }
        }
    };

    /**
     * Adapter callback for a sticker tap. It remembers the position under the current tab's
     * category, marks matches in all lists, traces the switch and renders the material. It then
     * reads extend_info to decide whether the sticker sets its own effects or the level bar
     * applies.
     */
    @Override
    public void onStickerSelected(int category, int position, SenseArMaterial material) {
        stickerSelections.clear();
        if (position != -1) {
            // The selection is stored under selectedCategory, the current tab, not the category
            // argument.
            stickerSelections.put(selectedCategory,position);
        }
        markSelectedMaterial(material);
        if (videoPreview != null) {
            stickerCancelText.setTextColor(getResources().getColor(R.color.white));
            stickerCancelIcon.setImageResource(R.drawable.stiker_not_icon);
            if (material == null) {
                // When the adapter passes no material, position must be a valid index into the
                // visible list.
                material = visibleStickers.get(position).material;
            }
            if (material.id == null) {
                material.id = "0";
            }
            TrackManager.traceRecordStickClick(this,String.valueOf(selectedCategory),String.valueOf(material.id));
            TrackManager.traceRecordStickSwift(this,currentStickerId,String.valueOf((System.currentTimeMillis() - lastStickerTime)/100));
            lastStickerTime = System.currentTimeMillis();
            if (barAnimation.isShow()) {
                showTriggerTip(material);
            }
            videoPreview.startShowSticker(material, setMaterialCallback);
            currentStickerId = String.valueOf(material.id);

            // effectMode is the text before the first comma of extend_info, or the whole value
            // when there is no comma; null, empty or one-character values give "". Example:
            // "1,30,60,20,10,8,5,3" gives "1".
            String effectMode = material.extend_info == null || material.extend_info.isEmpty()==true? "":(material.extend_info.length() <= 1 ? "": (material.extend_info.indexOf(",") < 0 ? material.extend_info : material.extend_info.substring(0, material.extend_info.indexOf(","))));
            // A present extend_info whose mode is not "0" means the sticker manages effects
            // itself, so the level bar is hidden.
            if (material.extend_info != null && !material.extend_info.equals("null") && !material.extend_info.isEmpty() && !effectMode.equals("0")) {
                stickerSeekBarLayout.setVisibility(View.GONE);
                String extendInfo = material.extend_info;
                // Strings of two characters or fewer, or with no comma, are taken whole as the
                // mode, so "1" or "2" alone works without a comma.
                String mode = extendInfo.length()>2 && extendInfo.indexOf(",") >= 0 ? extendInfo.substring(0,extendInfo.indexOf(",")) : extendInfo.substring(0);
                // Mode 1 reads six comma-ended fields in order (red, smooth, white, eyes, face,
                // chin), each divided by 100. For "1,30,60,20,10,8,5,3" that is 0.30, 0.60, 0.20,
                // 0.10, 0.08 and 0.05. Any field missing its trailing comma makes substring throw.
                // The final "3" is the tag field that loadStickerGroup reads.
                if (mode.equals("1")) {
                    effectLocked = true;
                    String rest = extendInfo.substring(extendInfo.indexOf(",") + 1);
                    String field = rest.substring(0, rest.indexOf(","));
                    float red = Float.valueOf(field) / 100.0f;
                    rest = rest.substring(rest.indexOf(",") + 1);
                    field = rest.substring(0, rest.indexOf(","));
                    float smooth = Float.valueOf(field) / 100.0f;
                    rest = rest.substring(rest.indexOf(",") + 1);
                    field = rest.substring(0, rest.indexOf(","));
                    float white = Float.valueOf(field) / 100.0f;
                    rest = rest.substring(rest.indexOf(",") + 1);
                    field = rest.substring(0, rest.indexOf(","));
                    float eyesScale = Float.valueOf(field) / 100.0f;
                    rest = rest.substring(rest.indexOf(",") + 1);
                    field = rest.substring(0, rest.indexOf(","));
                    float faceScale = Float.valueOf(field) / 100.0f;
                    rest = rest.substring(rest.indexOf(",") + 1);
                    field = rest.substring(0, rest.indexOf(","));
                    float chinScale = Float.valueOf(field) / 100.0f;
                    videoPreview.setEffectParamsEyes(eyesScale);
                    videoPreview.setEffectParamsThin(faceScale, chinScale);
                    videoPreview.setEffectParamsBeauty(smooth, red, white);
                } else if (mode.equals("2")) {
                    effectLocked = false;
                    restoreFaceSelections();
                    restoreBeautySelection();
                }
            } else {

                // Stickers without their own mode show the level bar and reapply the saved level
                // (default 0) through onStopTrackingTouch. That listener sets effectLocked for the
                // level, which replaces the value assigned in each case here.
                stickerSeekBarLayout.setVisibility(View.VISIBLE);
                stickerLevel = (int) PreferenceUtils.get(this, "allparams", 0);
                switch (stickerLevel) {
                    case 0:
                        effectLocked = false;
                        previewSeekBar.setProgress(5);
                        seekBarListener.onStopTrackingTouch(previewSeekBar);
                        break;
                    case 1:
                        effectLocked = false;
                        previewSeekBar.setProgress(100);
                        seekBarListener.onStopTrackingTouch(previewSeekBar);
                        break;
                    case 2:
                        effectLocked = true;
                        previewSeekBar.setProgress(195);
                        seekBarListener.onStopTrackingTouch(previewSeekBar);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The adapter cleared its selection, so no position is remembered for any category.
     */
    @Override
    public void onStickerCleared() {
        stickerSelections.clear();
    }

    /**
     * Fetches one group's materials into items on the UI thread. The list must be empty on entry,
     * because the second pass writes by index over the entries the first pass appended. A failed
     * fetch is ignored and leaves the loading view as it is.
     */
    private void loadStickerGroup (String groupId, final List<StickerItem> items, int index) {

        senseArService.fetchMaterialsFromGroupId(senseArAppId, groupId, new SenseArMaterialService.FetchMaterialListener() {

            public void onFailure(int errorCode, String msg) {

            }

            public void onSuccess(final List<SenseArMaterial> senseArMaterials) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = "";
                        for (int i = 0; i < senseArMaterials.size(); i++) {
                            SenseArMaterial material = senseArMaterials.get(i);
                            url = material.thumbnail;
                            StickerItem item = new StickerItem(material,null);
                            items.add(item);
                        }
                        // Each entry is rebuilt with its pricing type and marked selected when the
                        // material is already downloaded.
                        for (int i = 0; i < senseArMaterials.size(); i++) {
                            SenseArMaterial material = senseArMaterials.get(i);
                            StickerItem item = new StickerItem(material,null);
                            if(senseArService.isMaterialDownloaded(MVSARPreviewActivity.this,material)) {
                                item.setSelected(true);
                            }
                            item.pricingType = material.pricingType;
                            items.set(i, item);
                        }
                        int itemIndex = 0;
                        String extendFilterInfo = "";
                        // move up to ten stickers that match the music's costume tag (or have no tag) to the front
                        List<StickerItem> stickerTempList = new ArrayList<>();
                        // Moves up to ten items (the size check is <= 9) whose last extend_info field is
                        // empty, or whose tag bits include every bit of the music's costume tag, to the
                        // front. itemIndex only advances when an item stays in place, because remove shifts the
                        // next item into the same index.
                        while (itemIndex<items.size() && stickerTempList.size() <= 9) {
                            StickerItem stickerItem = items.get(itemIndex);
                            extendFilterInfo = "";
                            if (stickerItem.material.extend_info != null && !stickerItem.material.extend_info.equals("null") && !stickerItem.material.extend_info.isEmpty()) {
                                extendFilterInfo = stickerItem.material.extend_info.substring(stickerItem.material.extend_info.lastIndexOf(",")+1);
                            }
                            if (extendFilterInfo.isEmpty()) {
                                items.remove(stickerItem);
                                stickerTempList.add(stickerItem);
                            } else {
                                // Example: with a music costume tag of 5 (binary 101), an item tag
                                // of 7 gives 7 & 5 = 5 and moves to the front, while a tag of 4
                                // gives 4 & 5 = 4 and stays. A last field that is not a number
                                // makes Integer.valueOf throw.
                                int itemAndMusicTag = musicItem.getCostumetag();
                                itemAndMusicTag = Integer.valueOf(extendFilterInfo).intValue() & itemAndMusicTag;
                                if (itemAndMusicTag == musicItem.getCostumetag() ){
                                    items.remove(stickerItem);
                                    stickerTempList.add(stickerItem);
                                } else {
                                    itemIndex = itemIndex + 1;
                                }

                            }
                        }

                        // The list is rebuilt in place, matched items first and the rest in their
                        // old order, so the adapter and visibleStickers keep the same list object.
                        List<StickerItem> itemTemp = new ArrayList<>();
                        for (StickerItem item : items) {
                            itemTemp.add(item);
                        }

                        items.clear();
                        items.addAll(stickerTempList);
                        items.addAll(itemTemp);
                        stickerAdapter.notifyDataSetChanged();
                        if (loadingLayout.getVisibility() == View.VISIBLE) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                        // A successful load also hides the reload controls left by an earlier
                        // failure.
                        maskReloadButton.setVisibility(View.GONE);
                        maskReloadText.setVisibility(View.GONE);
                    }
                });
            }
        });

    }

    /**
     * Highlights the remembered position for the current category, or clears the highlight when
     * none is stored.
     */
    private void updateStickerSelection() {
        if (stickerSelections != null) {
            Integer index = stickerSelections.get(selectedCategory);
            if (index != null) {
                stickerAdapter.setSelectedPosition(index);
            } else {
                stickerAdapter.setSelectedPosition(-1);
            }
        }
    }
    /**
     * Group ids taken from the second and third fetched groups; null until the groups arrive.
     */
    private String normalGroupId;
    private String specialGroupId;
    String currentStickerId;
    /**
     * Category code of the open tab (2, 0 or 1); null until the first tab click.
     */
    private Integer selectedCategory;
    /**
     * Maps a category code to the selected position in that tab; the sticker-cancel case and
     * onStickerCleared clear it.
     */
    private Map<Integer, Integer> stickerSelections;
    /**
     * Static settings shared by all instances: the app id sent with each material fetch, and the
     * test flag that shows the "test" group and loads the hot group.
     */
    public static String senseArAppId = "";
    public static Boolean testModeEnabled = false;

    /**
     * Uses the label text as the play state: the stop label stops the music and switches to start,
     * and the start label plays it, switches to stop and starts the progress timer if none runs.
     * Any other label text does nothing.
     */
    private void toggleMusicPlayback() {
        String flag = previewMusicText.getText().toString();
        if (flag.equals(getString(R.string.previewmusic_stop))) {
            if(videoPreview.audioIsPlaying()){
                videoPreview.audioStopPlayer();
            }
            previewMusicText.setText(getString(R.string.previewmusic_start));
            previewMusicIcon.setImageResource(R.drawable.music_pause_btn);
        } else if (flag.equals(getString(R.string.previewmusic_start))){
            videoPreview.audioStartPlayer();
            previewMusicText.setText(getString(R.string.previewmusic_stop));
            previewMusicIcon.setImageResource(R.drawable.music_paly_btn);
            if (progressTimer == null) {
                progressTimer =new Timer();
                progressTask = new PlaybackProgressTask();
                progressTimer.scheduleAtFixedRate(progressTask,0,progressPeriod);
            }
        }

    }
    /**
     * Handles only request 11 with result 10. The returned fileInfo and music replace the current
     * ones. An empty "activityparam" closes with result 19; otherwise a fresh session starts: new
     * fragment name, cleared clips and progress, music playing, and the sticker removed through
     * the cancel control.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == 11 && resultCode == 10) {
            fileInfo = (MusicFileInfo)data.getSerializableExtra("fileinfoparam");
            Gson gson = new Gson();
            musicItem = gson.fromJson(fileInfo.getMusicjson(), MusicListItem.class);

            String fileTag = data.getStringExtra("activityparam");
            if (fileTag == null) {
                TrackManager.traceRecordPageShow(this, "1");
            } else {
                TrackManager.traceRecordPageShow(this, "2");
            }
            if (fileTag != null && fileTag.isEmpty()) {
                setResult(19);
                finish();
            } else {
                fileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
                firstRecord = true;
                changed = true;
                play = true;
                videoPreview.setRecordFirstFragment(true);
                // The timer fields are only cleared here; onPause had already cancelled and
                // cleared them when the next screen came forward.
                progressTimer = null;
                progressTask = null;
                playState = false;
                recordedClipCount = 0;
                videoPaths.clear();
                thumbnailPaths.clear();
                changeCameraButton.setVisibility(View.VISIBLE);
                beautyButton.setVisibility(View.VISIBLE);
                thinButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                tempImage.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                doneButton.setVisibility(View.GONE);
                progressBar.setPauseListClear();
                // The lyrics go back to the song start plus LrcTags.offset.
                lrcView.seekLrcToTime(LrcTags.offset);
                long time = LrcTags.offset;
                lrcView.seekLrcToTime(time);
                stickerAdapter.resetSelection();
                stickerAdapter.notifyDataSetChanged();
                previewMusicLayout.setVisibility(View.VISIBLE);
                videoPreview.audioStartPlayer();
                previewMusicText.setText(getString(R.string.previewmusic_stop));
                previewMusicIcon.setImageResource(R.drawable.music_paly_btn);
                if (progressTimer == null) {
                    progressTimer =new Timer();
                    progressTask = new PlaybackProgressTask();
                    progressTimer.scheduleAtFixedRate(progressTask,0,progressPeriod);
                }
                stickerCancelLayout.callOnClick();
            }
        }
    }

    /**
     * The preview is released and set to null, so callbacks that check videoPreview for null skip
     * their work after this.
     */
    @Override
    protected void onDestroy() {
        if (videoPreview != null) {
            videoPreview.unInit();
            videoPreview = null;
        }
        super.onDestroy();
    }

    /**
     * Stops the progress timer and cancels a running countdown, restoring the idle controls. A
     * recording clip is stopped through toggleRecording (a clip under one second only shows the
     * toast), preview music is stopped, and the renderer is paused. With no preview the method
     * returns before the dialog check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.cancelCountdown();
            countdownDialog.dismiss();
            changeCameraButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.VISIBLE);
            thinButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            tempImage.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            recordButton.setBackgroundResource(R.drawable.shoot_pause_btn);
        }
        if (videoPreview != null && videoPreview.getVideoRecording()) {
            if(videoPreview.audioIsPlaying()){
                videoPreview.audioPausePlayer();
            }
            toggleRecording(false);
        } else {
            if(videoPreview == null) {
                return;
            }
            if (videoPreview.audioIsPlaying()) {
                videoPreview.audioStopPlayer();
            }
        }
        if(videoPreview != null){
            videoPreview.activityonPause();
        }
        if (abandonDialog.isShowing()) {
            if (this == null || this.isFinishing()) {
            } else {
                abandonDialog.dismiss();
            }
        }
    }

    /**
     * Resumes the renderer when it exists, and while the permission dialog is still up, switches
     * its message to the camera permission text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(videoPreview != null){
            videoPreview.activityonResume();
        }
        if (permissionDialog != null && permissionDialog.isShowing()){
            permissionDialog.setMessage(getString(R.string.permissioncamera));
        }
    }

    /**
     * On the first focus after creation, or after changed is set again, it loads and parses the
     * lyric file; an IOException is printed and the lyrics stay empty. It also starts the timer
     * and music when playState allows and no timer runs, then clears changed so later focus
     * changes do nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(videoPreview != null && hasFocus && changed){
            try {
                String lycStr = FileUtils.readFile(lrcPath);
                LrcParser parser = new DefaultLrcParser();
                List<LrcRow> lrcLines = parser.parse(lycStr);
                lrcView.setLrc(lrcLines);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (progressTimer == null && playState) {
                progressTimer =new Timer();
                progressTask = new PlaybackProgressTask();
                progressTimer.scheduleAtFixedRate(progressTask,0,progressPeriod);
                videoPreview.audioStartPlayer();
            }
            changed = false;
        }
    }

}
