/*
 * Feeds camera preview frames through face tracking into a video engine, which renders them with
 * beauty and sticker effects and records them over a backing audio track. Each preview frame
 * reaches onPreviewFrame, which packs the tracked faces into the shared int array mFaceData and
 * copies the pixels into mByteData. The storyboard's media-frame callback later copies both into
 * one reused result object for the engine, and PlaybackModule draws that onto mSurfaceView. Init
 * must run first, then activityOnResume to create the tracker and camera; the surface callbacks
 * create the player, and activityOnPause and unInit tear everything down. Recording segments pause
 * and resume the audio through pauseList, and the time spans with a face on screen are collected
 * and passed out when a recording stops.
 */
package com.lorleria.mvpowerlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.sensetime.stmobileapi.AuthCallback;
import com.sensetime.stmobileapi.STMobile106;
import com.sensetime.stmobileapi.STMobileFaceAction;
import com.sensetime.stmobileapi.STMobileMultiTrack106;
import com.lorleria.mvpowerlibrary.Interface.OnPreviewListener;
import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.Interface.VideoRecordOnStopListener;
import com.lorleria.mvpowerlibrary.camera.CameraEngine;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.common.FaceDetectionItemInfo;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;
import com.lorleria.mvpowerlibrary.media.MVStoryboard;
import com.lorleria.mvpowerlibrary.media.PlaybackModule;
import com.lorleria.mvpowerlibrary.media.PowerMvRecord;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.Accelerometer;
import com.lorleria.mvpowerlibrary.opengl.Point;
import com.lorleria.mvpowerlibrary.opengl.faceUModelRes;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MMediaGetFrameRet;
import powermobia.veenginev4.basicstruct.MakeupParam;
import powermobia.veenginev4.mediasrc.IGetMediaFrameCallback;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veenginev4.scene.FaceUModelParam;
import powermobia.veenginev4.scene.MScene;
import powermobia.veenginev4.veutils.MUtils;

public class MVVideoPreview implements android.hardware.Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Record status values; only RECORDVIDEO_RECORDING and RECORDVIDEO_UNRECORD are assigned in
     * this class, and onPreviewFrame measures face spans only while the status is RECORDING.
     */
    private static final int RECORDVIDEO_ERROR = -1;
    private static final int RECORDVIDEO_RECORDING = 0;
    private static final int RECORDVIDEO_UNRECORD = 1;
    /**
     * Tracker config bits, OR'd in activityOnResume to 0x1 | 0x10 | 0x20 = 0x31.
     */
    private static final int ST_MOBILE_TRACKING_DEFAULT_CONFIG = 0x00000001;
    private static final int ST_MOBILE_TRACKING_ENABLE_DEBOUNCE = 0x00000010;
    private static final int ST_MOBILE_TRACKING_ENABLE_FACE_ACTION = 0x00000020;
    private static final int ST_MOBILE_TRACKING_RESIZE_IMG_320W = 0x00000001;
    /**
     * Static, so one accelerometer is created and started per process and serves every instance;
     * onPreviewFrame reads its direction through the static Accelerometer.getDirection().
     */
    private static Accelerometer acc;
    private AMVEEnigne amveEnigne;
    private AudioPlayer audioPlayer;
    private boolean bflagchangecamera;
    private Context context;
    private List<FaceDetectionItemInfo> facelist;
    private int iRecordStatus;
    private int iRotationMode;
    /**
     * Latest preview frame, sized width*height*3/2 for the current camera size; written by
     * onPreviewFrame and read by the media-frame callback, and reallocated by changeCamera when
     * the size changes.
     */
    private byte[] mByteData;
    private SurfaceView mCameraSurfaceView;
    /**
     * Face feature buffer shared with the media-frame callback; onPreviewFrame writes the header
     * plus face records, and only the first 4 + 221 * mFacesCount ints are meaningful.
     */
    private int[] mFaceData;
    private PlaybackEventHandler mPlayerEventHandler;
    private MMediaSrc.MEDIA_ROTATE_MODE mRotationMode;
    private MScene mScene;
    private SurfaceView mSurfaceView;
    private String mVideoFirstFramePath;
    private CameraEngine m_cameraEngine;
    private PowerMvRecord mvRecord;
    private MVStoryboard mvStoryboard;
    private OnPreviewListener onpreviewlister;
    private MakeupParam param;
    /**
     * Stack of audio positions in ms, one pushed per audioPausePlayer call; recordStartVideo
     * resumes from the top entry and removePosition pops it.
     */
    private List<Integer> pauseList;
    private AudioPlayer.OnVideoPlayListener playListener;
    private long recordStartTime;
    private String strAudiopath;
    private String strFacepath;
    private String strRecordPath;
    private PlaybackModule mPlayer = null;
    private MDisplayContext mDisplayContext = null;
    private int mSurfaceWidth = 480;
    private int mSurfaceHeight = 270;
    String strFilepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iseeures/video.mp4";
    // 初始时摄像头默认宽 高
    private int mCameraWidth = 800;
    private int mCameraHeight = 600;
    private boolean hasCameraPermission = true;
    private int lPausepostion = 0;
    /**
     * Reused for every engine frame request, so the direct buffer is allocated once and only
     * replaced when the camera size grows.
     */
    private MMediaGetFrameRet mMediaGetFrame = new MMediaGetFrameRet();
    private int mFacesCount = 0;
    private int mMaxFaces = 32;
    private STMobileMultiTrack106 tracker = null;
    /**
     * Set on the first engine ready event after the camera is opened; readyFirstTime limits
     * auto-play to that first ready event.
     */
    private long lOnReadyTime = 0;
    private boolean readyFirstTime = true;
    /**
     * Stays true until the first preview frame is copied; while it is true the callback reports
     * mRet = 1 instead of 0.
     */
    private boolean onCameracFrame = true;
    private boolean recordFirstFragment = true;
    /**
     * Makes recordStartTime be taken once, on the first recorded frame, so every face span is
     * measured from that same origin.
     */
    private boolean recordFirstTime = true;
    private int iAudioDuration = 0;
    /**
     * Set by changeCamera and cleared by the next processed preview frame, so frames requested in
     * between carry mRet = 1.
     */
    private boolean mCameraChanged=false;

    private IGetMediaFrameCallback migetMediaFramecallback = new IGetMediaFrameCallback() {
        @Override
        public MMediaGetFrameRet onGetMediaFrame() {
            // The buffer must hold one full frame of width*height*3/2 bytes, e.g. 800*600*3/2 =
            // 720000 for the default size; it is created lazily and replaced only when too small,
            // so a switch to a smaller camera keeps the larger buffer.
            if (null == mMediaGetFrame.mFrameData) {

                mMediaGetFrame.mFrameData = ByteBuffer.allocateDirect(mCameraHeight * mCameraWidth * 3 / 2);
            }

            if (mMediaGetFrame.mFrameData.capacity() < mCameraHeight * mCameraWidth * 3 / 2) {

                mMediaGetFrame.mFrameData = ByteBuffer.allocateDirect(mCameraHeight * mCameraWidth * 3 / 2);

            }
            // Copies just the header and the face records for the current face count, e.g. 2 faces
            // give 4 + 442 = 446 ints.
            int len = 4 + 221 * mFacesCount;
            mMediaGetFrame.mFaceFeatures = new int[len];
            System.arraycopy(mFaceData, 0, mMediaGetFrame.mFaceFeatures, 0, len);

            // Rewinds before put so the frame is written from offset 0, and rewinds again so the
            // engine reads from the start.
            mMediaGetFrame.mFrameData.position(0);
            mMediaGetFrame.mFrameData.put(mByteData);
            mMediaGetFrame.mFrameData.position(0);
            mMediaGetFrame.mFacesCount = mFacesCount;
            // Width and height are swapped here, so an 800x600 camera frame is reported as 600
            // wide and 800 tall, matching the rotation mode set by setRotationAnagle.
            mMediaGetFrame.mFrameW = mCameraHeight;
            mMediaGetFrame.mFrameH = mCameraWidth;
            mMediaGetFrame.mFrameRotateMode = mRotationMode;
            mMediaGetFrame.mFrameCSType = 1879048194;
            mMediaGetFrame.mRet = 0;

            // mRet becomes 1 while no preview frame has arrived yet or right after a camera
            // switch, and 0 once onPreviewFrame has copied a fresh frame.
            if (mCameraChanged || onCameracFrame) {
                mMediaGetFrame.mRet = 1;

            } else {
                mMediaGetFrame.mRet = 0;
            }

            return mMediaGetFrame;
        }
    };
    /**
     * Face-span tracking state for onPreviewFrame: bflagface is true while faces are visible, and
     * lstarttime and lendtime are ms offsets from recordStartTime.
     */
    boolean bflagface = false;
    long lstarttime = 0L;
    long lendtime = 0L;


    /**
     * Converts an interleaved-chroma frame to planar layout. The Y plane is copied as is; then the
     * interleaved chroma bytes, framesize/2 of them, are split so that odd-index bytes fill the
     * plane starting at framesize and even-index bytes fill the plane starting at framesize*5/4.
     * For example, with width 4 and height 2, framesize is 8, source bytes 8 and 10 go to 10 and
     * 11, and bytes 9 and 11 go to 8 and 9.
     */
    private void YUV420SP2YUV420(byte[] yuv420sp, byte[] yuv420, int width, int height) {
        if (yuv420sp == null || yuv420 == null) return;
        int framesize = width * height;
        int i = 0, j = 0;
        //copy y
        for (j = 0; j < framesize; j++) {
            yuv420[j] = yuv420sp[j];
        }

        i = 0;
        for (j = 0; j < framesize / 2; j += 2) {
            yuv420[i + framesize * 5 / 4] = yuv420sp[j + framesize];
            i++;
        }
        i = 0;
        for (j = 1; j < framesize / 2; j += 2) {
            yuv420[i + framesize] = yuv420sp[j + framesize];
            i++;
        }
    }

    /**
     * Builds a frame in the same width*height*3/2 layout with the luma plane left at zero and
     * every chroma byte set to 80; for 4x2 that is 12 bytes, with indices 8 to 11 set.
     */
    private byte[] blackData(int width, int height) {

        byte[] data = new byte[width * height * 3 / 2];

        for (int i = width * height; i < width * height * 3 / 2; i++) {
            data[i] = (byte) 80;
        }

        return data;
    }

    /**
     * Loads the sticker's makeup.ini as the new effect parameters. If the sticker enables enlarged
     * eyes, eye enlarging and face slimming are first switched off on the storyboard's current
     * parameters; the sticker parameters then have both forced on, are combined with the
     * storyboard parameters through mergedWithParam, and replace them. Any read or parse failure
     * is only printed and leaves the storyboard unchanged.
     */
    private void enableFaceSticker(String path) {
        try {
            String content = FileUtils.readFile(path + "/makeup.ini");
            param = new MakeupParam(content);
            if (param.IsEnlargeEyeEnabled()) {
                mvStoryboard.getParam().enableEnlargeEye(false);
                mvStoryboard.getParam().enableSlenderFace(false);
            }
            param.enableEnlargeEye(true);
            param.enableSlenderFace(true);
            param.mergedWithParam(mvStoryboard.getParam());
            mvStoryboard.setParam(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the display context only once, sized to the surface dimensions computed in Init; if
     * creation throws, it stays null and createPlayer passes null to the player.
     */
    private void initDisplayContext() {
        if (mDisplayContext == null) {
            try {
                Log.e("initDisplayContext", "start");
                mDisplayContext = MDisplayContext.newInstance(context, mSurfaceWidth, mSurfaceHeight,
                        mSurfaceView.getHolder().getSurface());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("initDisplayContext", "Exception");
            }
            Log.e("initDisplayContext", "end");
        }
    }

    /**
     * Applies the computed surface size to the view's layout; the view's parent must use
     * RelativeLayout params or the cast fails.
     */
    private void layoutSurfaceView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.width = mSurfaceWidth;
        layoutParams.height = mSurfaceHeight;
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Stops and uninitialises the player before dropping it, so the next surfaceChanged or
     * createPlayer builds a fresh one together with a new display context.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.unInit();
            mPlayer = null;
        }
        if (mDisplayContext != null) {
            mDisplayContext = null;
        }
    }

    /**
     * Runs off the calling thread because reading a thumbnail decodes the recorded file; it is
     * called from the recorder's stop callback, after the file at strRecordPath has been written.
     */
    private void saveFrameToImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(strRecordPath, MediaStore.Video.Thumbnails.MINI_KIND);
                String path = mVideoFirstFramePath;
                FileUtils.saveToImage(frame, path);
            }
        }).start();
    }

    /**
     * Maps the camera engine's orientation code to the engine rotation mode and degrees: 1 gives
     * 90, 2 gives 180 and 3 gives 270 with a horizontal flip; any other code, including 0, keeps
     * the previous values.
     */
    private void setRotationAnagle(int iAnagle) {
        switch (iAnagle) {
            case 1:
                mRotationMode = MMediaSrc.MEDIA_ROTATE_MODE.RotateRight;
                iRotationMode = 90;
                break;
            case 2:
                mRotationMode = MMediaSrc.MEDIA_ROTATE_MODE.Rotate180;
                iRotationMode = 180;
                break;
            case 3:
                mRotationMode = MMediaSrc.MEDIA_ROTATE_MODE.RotateRightFlipHorizontal;
                iRotationMode = 270;
                break;
            default:
                break;
        }
    }

    /**
     * Resets recording state, buffers and listeners, starts the shared engine and builds the
     * storyboard around migetMediaFramecallback, so the camera size must be set before
     * createStoryboard. The surface height is forced to 16:9 of the width using integer division,
     * e.g. width 1080 gives 1080/9*16 = 1920, and width 1081 also gives 1920. The rotation is only
     * taken here if a camera engine already exists; otherwise activityOnResume sets it. The
     * playback handler is bound to the calling thread's looper, so Init must run on a looper
     * thread.
     */
    public void Init(SurfaceView mSurfaceView, SurfaceView mCameraSurfaceView, Context mContext,
                     OnPreviewListener previewListener, String strAudiopath,
                     String strRecordPath, AudioPlayer.OnVideoPlayListener playListener, String mVideoFirstFramePath) {
        this.strFacepath = "";
        this.iRecordStatus = RECORDVIDEO_UNRECORD;
        this.pauseList = new ArrayList<>();
        this.bflagchangecamera = false;
        this.facelist = new ArrayList<>();
        this.strAudiopath = strAudiopath;
        this.context = mContext;
        this.onpreviewlister = previewListener;
        this.playListener = playListener;
        this.mVideoFirstFramePath = mVideoFirstFramePath;
        this.strRecordPath = strRecordPath;
        this.mSurfaceView = mSurfaceView;
        this.mCameraSurfaceView = mCameraSurfaceView;
        amveEnigne = AMVEEnigne.GetInstance();
        amveEnigne.Init();
        mCameraSurfaceView.getHolder().addCallback(this);
        mByteData = new byte[mCameraWidth * mCameraHeight * 3 / 2];
        mFaceData = new int[2 + 220 * mMaxFaces];
        mvRecord = new PowerMvRecord(mContext, strRecordPath);
        mvRecord.setViderSize();
        mSurfaceWidth = DimenUtils.getDisplayWidth(mContext);
        mSurfaceHeight = DimenUtils.getDisplayHeight(mContext);
        if (mSurfaceWidth / 9 * 16 != mSurfaceHeight) {
            mSurfaceHeight = (mSurfaceWidth / 9 * 16);
        }
        Log.e("1234567890Width", String.valueOf(mSurfaceWidth));
        Log.e("1234567890Height", String.valueOf(mSurfaceHeight));
        if (m_cameraEngine != null) {
            int screenOrientation = DimenUtils.getDisplayOrientation(context);
            int anagle = m_cameraEngine.getOrientation(screenOrientation);
            setRotationAnagle(anagle);
        }
        mvStoryboard = new MVStoryboard();
        mvStoryboard.createStoryboard(amveEnigne, migetMediaFramecallback, null, mCameraWidth, mCameraHeight, context, "");
        layoutSurfaceView();
        mPlayerEventHandler = new PlaybackEventHandler(Looper.myLooper());
        audioPlayer = new com.lorleria.mvpowerlibrary.media.AudioPlayer(context);
        audioPlayer.Init(playListener);
    }

    /**
     * Releases in order: the tracker, then the player and camera together, then the audio; the
     * camera view is hidden so its surface is destroyed and created again on resume.
     */
    public void activityOnPause() {
        if (tracker != null) {
            tracker.destory();
            tracker = null;
        }
        if (m_cameraEngine != null) {
            releasePlayer();
            m_cameraEngine.stopCamera();
            m_cameraEngine = null;
        }
        if (audioPlayer != null) {
            audioPlayer.stopPlayer();
        }

        mCameraSurfaceView.setVisibility(View.GONE);


    }

    /**
     * Creates, if missing, the shared accelerometer, the 106-point face tracker limited to
     * mMaxFaces faces, and the camera engine with its preview. Reopening the camera also resets
     * the first-ready state, so the player auto-plays again. The audio player is re-initialised on
     * every resume.
     */
    public void activityOnResume(Context mContext) {
        if (acc == null) {
            acc = new Accelerometer(mContext);
            acc.start();
        }

        if (tracker == null) {
            long l = System.currentTimeMillis();
            tracker = new STMobileMultiTrack106(mContext, ST_MOBILE_TRACKING_DEFAULT_CONFIG | ST_MOBILE_TRACKING_ENABLE_DEBOUNCE | ST_MOBILE_TRACKING_ENABLE_FACE_ACTION, new AuthCallback() {
                @Override
                public void onAuthResult(boolean success, String message) {

                }
            });
            tracker.setMaxDetectableFaces(mMaxFaces);
            long time = System.currentTimeMillis() - l;
            Log.i("track106", "init cost " + time + " ms");
        }
        if (m_cameraEngine == null) {
            m_cameraEngine = new CameraEngine(mContext);
            m_cameraEngine.openCameraResolution();
            m_cameraEngine.startPreview(mCameraSurfaceView.getHolder(), this);
            readyFirstTime = true;
            lOnReadyTime = 0;
            mCameraSurfaceView.setVisibility(View.VISIBLE);
            int screenOrientation = DimenUtils.getDisplayOrientation(mContext);
            int anagle = m_cameraEngine.getOrientation(screenOrientation);
            setRotationAnagle(anagle);
        }
        audioPlayer.Init(playListener);
    }

    public long audioCurrentPosition() {
        if (audioPlayer != null)
            return audioPlayer.getCurrentPosition();
        else
            return 0;
    }

    /**
     * Returns the duration stored by the last audioStartPlayer call, or 0 before any start.
     */
    public int audioDurationTime() {
        if (audioPlayer != null)
            return iAudioDuration;
        else
            return 0;
    }

    /**
     * Returns a boxed Boolean that is null when no audio player exists, so callers must not unbox
     * it blindly.
     */
    public Boolean audioIsPlaying() {
        if (audioPlayer != null)
            return audioPlayer.isPlaying();
        else
            return null;
    }

    /**
     * Pushes the current audio position before pausing, so the next recordStartVideo resumes the
     * track from there.
     */
    public void audioPausePlayer() {
        if (audioPlayer != null) {
            lPausepostion = audioPlayer.getCurrentPosition();
            pauseList.add(Integer.valueOf(lPausepostion));
            audioPlayer.pausePlayer();
        }
    }

    /**
     * Does nothing for an empty audio path; otherwise it starts the track and caches its duration
     * for audioDurationTime.
     */
    public void audioStartPlayer() {
        if (audioPlayer != null && !strAudiopath.isEmpty()) {
            audioPlayer.startPlayer(strAudiopath);
            iAudioDuration = audioPlayer.getDuration();
            Log.e("audioStartPlayer", strAudiopath);
        }
    }

    public void audioStopPlayer() {
        if (audioPlayer != null)
            audioPlayer.stopPlayer();
    }

    /**
     * Switches cameras, then reallocates mByteData for the new preview size and updates the
     * rotation. Setting mCameraChanged makes the media callback report mRet = 1 until the first
     * frame from the new camera is processed; mMediaGetFrame grows its own buffer on demand.
     */
    public void changeCamera() {
        if (bflagchangecamera) {
            bflagchangecamera = false;
        } else {
            bflagchangecamera = true;
        }
        m_cameraEngine.changeCamera(mCameraSurfaceView.getHolder(), this);
        mCameraChanged=true;
        mCameraSurfaceView.getHolder().addCallback(this);
        Camera.Size size = m_cameraEngine.getCameraSize();
        mCameraWidth = size.width;
        mCameraHeight = size.height;
        mByteData = new byte[mCameraWidth * mCameraHeight * 3 / 2];
        int screenOrientation = DimenUtils.getDisplayOrientation(context);
        int anagle = m_cameraEngine.getOrientation(screenOrientation);
        setRotationAnagle(anagle);
    }

    /**
     * Builds the player at most once, wiring it to the engine, the display context, the playback
     * event handler and the recorder's texture listener; it always returns 1.
     */
    public int createPlayer() {
        if (mPlayer == null) {
            initDisplayContext();
            mPlayer = new PlaybackModule();
            mPlayer.init(amveEnigne.GetVEEngine(), mDisplayContext, mPlayerEventHandler, (OnTextureAvailableListener) mvRecord.getmTextureListener().get());
        }
        Log.e("createPlayer", "end");
        return 1;
    }

    /**
     * Like the other manual beauty switches, this has no effect while a sticker path is set, so
     * sticker settings are not overridden; here beauty is disabled in the parameters and beauty
     * mode 0 is pushed straight to the engine.
     */
    public void disableBeauty() {
        if (mvStoryboard != null && strFacepath.isEmpty()) {
            mvStoryboard.getParam().enableBeauty(false);
            try {
                AMVEEnigne.GetInstance().GetVEEngine().setBeautyMode(0);
                AMVEEnigne.GetInstance().GetVEEngine().setEffectParams(mvStoryboard.getParam());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only acts when no sticker is active; it turns off eye enlarging on the storyboard's current
     * parameters and sets them back so the change is applied.
     */
    public void disableEyes() {
        if (strFacepath.isEmpty()) {
            MakeupParam mParam = mvStoryboard.getParam();
            mParam.enableEnlargeEye(false);
            try {

                mvStoryboard.setParam(mParam);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void disableFaces() {
        if (strFacepath.isEmpty()) {
            MakeupParam mParam = mvStoryboard.getParam();
            mParam.enableSlenderFace(false);
            try {

                mvStoryboard.setParam(mParam);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void doPlayerPause() {
        if (mPlayer != null && mPlayer.isPlaying())
            mPlayer.pause();
    }

    public void doPlayerPlay() {
        if (mPlayer != null && !mPlayer.isPlaying())
            mPlayer.play();
    }

    public void enableEyes() {
        if (strFacepath.isEmpty()) {
            MakeupParam mParam = mvStoryboard.getParam();
            mParam.enableEnlargeEye(true);
            try {
                mvStoryboard.setParam(mParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void enableFaces() {
        if (strFacepath.isEmpty()) {
            MakeupParam mParam = mvStoryboard.getParam();
            mParam.enableSlenderFace(true);
            try {
                mvStoryboard.setParam(mParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the most recent pause position in ms, or 0 when none is stored, e.g. [3000, 7000]
     * gives 7000.
     */
    public int getLastPosition() {
        int iposition = 0;
        int isize = pauseList.size();
        if (isize == 0) {
            iposition = 0;
        } else {
            iposition = pauseList.get(isize - 1);
        }
        return iposition;
    }

    public boolean getVideoRecording() {
        return iRecordStatus == RECORDVIDEO_RECORDING;
    }

    /**
     * May create an engine without opening the camera, just to query which camera is selected.
     */
    public Boolean isFrontCamera() {
        if (m_cameraEngine == null) {
            m_cameraEngine = new CameraEngine(context);
        }
        return m_cameraEngine.isFrontCamera();
    }

    public void mergeVideoFiles(String mergeFilePath, int fileNums, String[] rawFileList) {
        MUtils.MergeVideoFiles(mergeFilePath, fileNums, rawFileList);
    }

    /**
     * Loads the normal.ini asset as a fresh parameter set, so earlier manual eye or face settings
     * are replaced by the two flags given here; beauty is enabled and mode 1 is pushed to the
     * engine. A missing asset or a null flag is caught and only printed.
     */
    public void normalBeauty(Boolean sFace, Boolean sEye) {
        if (mvStoryboard != null && strFacepath.isEmpty()) {
            try {
                InputStream is = context.getAssets().open("normal.ini");
                String normalParam = FileUtils.inputStream2String(is);
                MakeupParam mParam = new MakeupParam(normalParam);
                if (sFace) {
                    mParam.enableSlenderFace(true);
                } else {
                    mParam.enableSlenderFace(false);
                }
                if (sEye) {
                    mParam.enableEnlargeEye(true);
                } else {
                    mParam.enableEnlargeEye(false);
                }
                mParam.enableBeauty(true);
                mvStoryboard.setParam(mParam);
                AMVEEnigne.GetInstance().GetVEEngine().setBeautyMode(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] byteData, Camera camera) {
        if (byteData != null) {
            if (tracker == null) {
                m_cameraEngine.getmCamera().addCallbackBuffer(byteData);
            } else {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(m_cameraEngine.getmCamId(), info);
                int degree = 0;
                int direction = Accelerometer.getDirection();

                // For camera id 1 the accelerometer direction is adjusted by toggling bit 1 with
                // XOR 2: on a sensor at 270 degrees odd directions change (1 becomes 3), and on
                // one at 90 degrees even directions change (0 becomes 2).
                if (m_cameraEngine.getmCamId() == 1) {
                    if ((info.orientation == 270) && (direction & 1) == 1) {
                        direction ^= 2;
                    } else if ((info.orientation == 90) && (direction & 1) == 0) {
                        direction ^= 2;
                    }
                }
                degree = direction;
                STMobileFaceAction[] faceActionsArray = tracker.trackFaceAction(byteData, degree,
                        m_cameraEngine.getmPreviewWidth(), m_cameraEngine.getmPreviewHeight());
                int faceCount;
                if (faceActionsArray == null) {
                    faceCount = 0;
                } else {
                    faceCount = faceActionsArray.length;
                }
                // header of 4 ints, then 221 ints per face: id, angles, rect, action, key points
                int len = 4 + 221 * faceCount;
                int[] facefeatureFpm = new int[len];
                // Header: constant 256, the face count, 221 ints per face and 9 scalar fields per
                // face; the rest of each 221-int record holds the key-point coordinates.
                facefeatureFpm[0] = 256;
                facefeatureFpm[1] = faceCount;
                facefeatureFpm[2] = 221;
                facefeatureFpm[3] = 9;
                int nPos = 4;
                for (int i = 0; i < faceCount; i++) {
                    STMobile106 face = faceActionsArray[i].getFace();
                    facefeatureFpm[nPos++] = (int) face.ID;
                    facefeatureFpm[nPos++] = (int) face.roll;
                    facefeatureFpm[nPos++] = (int) face.yaw;
                    facefeatureFpm[nPos++] = (int) face.pitch;
                    facefeatureFpm[nPos++] = (int) face.rect.left;
                    facefeatureFpm[nPos++] = (int) face.rect.top;
                    facefeatureFpm[nPos++] = (int) face.rect.right;
                    facefeatureFpm[nPos++] = (int) face.rect.bottom;
                    facefeatureFpm[nPos++] = (int) faceActionsArray[i].face_action;
                    for (int j = 0; j < face.points_array.length; j++) {
                        // Rounds each point by adding 0.5 before the int cast, e.g. 12.6 gives 13;
                        // the cast truncates toward zero, so -0.7 gives 0.
                        facefeatureFpm[nPos++] = (int) (face.points_array[j] + 0.5);
                    }
                }
                System.arraycopy(facefeatureFpm, 0, mFaceData, 0, facefeatureFpm.length);
                mFacesCount = faceCount;
                // During recording, face presence is turned into spans measured from
                // recordStartTime. For example, faces that appear 1200 ms in and are gone at 3500
                // ms add an item with start 1200 and length 2300. A span still open when recording
                // stops is closed by recordStopVideo.
                if (iRecordStatus == RECORDVIDEO_RECORDING) {

                    if (recordFirstFragment && faceCount > 0) {
                        recordFirstFragment = false;
                    }
                    if (recordFirstTime) {
                        recordStartTime = System.currentTimeMillis();
                        recordFirstTime = false;
                    }
                    if (faceCount > 0 && !bflagface) {
                        bflagface = true;
                        lstarttime = System.currentTimeMillis() - recordStartTime;
                    } else if (faceCount == 0 && bflagface) {
                        FaceDetectionItemInfo item = new FaceDetectionItemInfo();
                        bflagface = false;
                        lendtime = System.currentTimeMillis() - recordStartTime;
                        item.setLcurrentTime(lstarttime);
                        item.setLlength(lendtime - lstarttime);
                        facelist.add(item);
                        lstarttime = 0;
                        lendtime = 0;
                    }

                }
                // Clearing the two flags after the copy marks the frame data as current for the
                // engine's next request.
                System.arraycopy(byteData, 0, mByteData, 0, mByteData.length);
                onCameracFrame = false;
                mCameraChanged=false;
                m_cameraEngine.getmCamera().addCallbackBuffer(byteData);
            }
        }
    }

    /**
     * Same as normalBeauty but loads the prefect.ini asset.
     */
    public void prefectBeauty(Boolean sFace, Boolean sEye) {
        if (mvStoryboard != null && strFacepath.isEmpty()) {
            try {
                InputStream is = context.getAssets().open("prefect.ini");
                String prefectParam = FileUtils.inputStream2String(is);
                MakeupParam mParam = new MakeupParam(prefectParam);
                if (sFace) {
                    mParam.enableSlenderFace(true);
                } else {
                    mParam.enableSlenderFace(false);
                }
                if (sEye) {
                    mParam.enableEnlargeEye(true);
                } else {
                    mParam.enableEnlargeEye(false);
                }
                mParam.enableBeauty(true);
                mvStoryboard.setParam(mParam);
                AMVEEnigne.GetInstance().GetVEEngine().setBeautyMode(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the audio from the file and seeks to the last pause, so a new segment continues the
     * music where the previous segment stopped; with no pauses stored it plays from 0. The audio
     * player must already exist.
     */
    public void recordStartVideo() {
        if (mvRecord != null) {
            audioPlayer.startPlayer(strAudiopath);
            if (getLastPosition() != 0) {
                audioPlayer.seekTo(getLastPosition());
            }
            mvRecord.startRecordNoAudio(System.currentTimeMillis());
            iRecordStatus = RECORDVIDEO_RECORDING;
        }
    }

    /**
     * Pausing the audio first stores its position for the next segment. An open face span is then
     * closed at the current time. The listener receives facelist only in the recorder's stop
     * callback, where the list is then cleared and a thumbnail is saved, so the listener must copy
     * the list if it needs it later.
     */
    public void recordStopVideo(VideoRecordOnStopListener listener) {
        if (mvRecord != null) {
            if (audioPlayer.isPlaying()) {
                audioPausePlayer();
            }
            iRecordStatus = RECORDVIDEO_UNRECORD;
            if (lstarttime != 0) {
                FaceDetectionItemInfo item = new FaceDetectionItemInfo();
                bflagface = false;
                lendtime = System.currentTimeMillis() - recordStartTime;
                item.setLcurrentTime(lstarttime);
                item.setLlength(lendtime - lstarttime);
                facelist.add(item);
                lstarttime = 0;
                lendtime = 0;
            }
            mvRecord.stopRecord(new PowerMvRecord.OnRecordListener() {
                @Override
                public void onStop() {
                    listener.OnRecordStop(facelist);
                    facelist.clear();
                    saveFrameToImage();
                }
            });
        }
    }

    /**
     * Drops the last pause and seeks the audio to the one before it, e.g. [3000, 7000] becomes
     * [3000] and seeks to 3000, while a single entry seeks to 0. It expects at least one stored
     * pause, since remove(-1) throws on an empty list.
     */
    public void removePosition() {
        int isize = pauseList.size();
        pauseList.remove(isize - 1);
        if (audioPlayer != null) {
            if (pauseList.size() == 0) {
                audioPlayer.seekTo(0);
            } else {
                audioPlayer.seekTo(pauseList.get(isize - 2));
            }
        }
    }

    public void setAutoFcous(Point pAutoFcous) {
        if (m_cameraEngine != null) {
            m_cameraEngine.autoFocus(pAutoFcous);
        }
    }

    /**
     * Storing the path first makes the manual beauty switches ignore calls while a sticker is set,
     * and an empty path re-enables them. The model resources are copied field by field into engine
     * parameters. They only reach the scene once playback has reported playing, because mScene is
     * set in the playback handler.
     */
    public void setFaceUModels(String path, faceUModelRes[] faceUModels) {
        try {
            strFacepath = path;
            if (!path.isEmpty()) {
                enableFaceSticker(path);
            }
            FaceUModelParam[] mParams = new FaceUModelParam[faceUModels.length];
            for (int i = 0; i < faceUModels.length; i++) {
                faceUModelRes mModelRes = faceUModels[i];
                FaceUModelParam mParam = new FaceUModelParam();
                mParam.setBaseName(mModelRes.getBaseName());
                mParam.setFrames(mModelRes.getFrames());
                mParam.setFrameDuration(mModelRes.getFrameDuration());
                mParam.setAlignmentList(mModelRes.getAlignmentList());
                mParam.setActionType(mModelRes.getActionType());
                mParam.setLayoutGravity(mModelRes.getLayoutGravity());
                mParam.setLoopingMode(mModelRes.getLoopingMode());
                mParam.setHiddenWhenFinished(mModelRes.isHiddenWhenFinished());
                mParam.setKeyPoint(mModelRes.getPtKeyPoint().x, mModelRes.getPtKeyPoint().y);
                mParam.setOffset(mModelRes.getPtOffset().x, mModelRes.getPtOffset().y);
                mParam.setScale(mModelRes.getScale());
                mParams[i] = mParam;
            }
            if (mScene != null) {
                mScene.setFaceUModels(path, mParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFirstFramePath(String path) {
        mVideoFirstFramePath = path;
    }

    /**
     * Clearing the pause stack makes the next recordStartVideo start the audio from 0.
     */
    public void setRecordFirstFragment(Boolean b) {
        recordFirstFragment = b;
        pauseList.clear();
    }

    public void setRecordVideoPath(String path) {
        strRecordPath = path;
        mvRecord.setVideoPath(strRecordPath);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (surfaceHolder != null) {
            if (mPlayer == null) {
                createPlayer();
            }
            if (mPlayer != null) {
                mPlayer.setStoryboard(mvStoryboard.getStoryboard(), true);
                Log.e("mPlayer.setStoryboard", "end");
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null && mSurfaceView != null) {
            if (!m_cameraEngine.openCameraResolution()) {
                onpreviewlister.onPlayError("camera no permission");
            }
            m_cameraEngine.startPreview(mCameraSurfaceView.getHolder(), this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null && m_cameraEngine != null) {
            m_cameraEngine.stopCamera();
        }
    }

    /**
     * Pauses before releasing so the player stops from a paused state, then stops the audio and
     * destroys the storyboard. The views and handler are dropped afterwards, so this instance
     * needs Init again before reuse.
     */
    public void unInit() {
        doPlayerPause();
        releasePlayer();

        if (mDisplayContext != null)
            mDisplayContext = null;

        if (audioPlayer != null) {
            audioPlayer.stopPlayer();
            audioPlayer.unInit();
        }
        mvStoryboard.destroyStoryboard();
        mSurfaceView = null;
        mCameraSurfaceView = null;
        mPlayerEventHandler = null;
    }

    /**
     * Receives playback events on the looper given in Init and ignores them once the player has
     * been released.
     */
    private class PlaybackEventHandler extends Handler {

        public PlaybackEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mPlayer == null || msg == null) return;
            switch (msg.what) {
                // ready
                case 4097:
                    mPlayer.OnReady();
                    // Auto-play happens only on the first ready event after the camera is opened;
                    // later ready events, e.g. after a storyboard is set again, leave playback
                    // state alone.
                    if (readyFirstTime) {
                        doPlayerPlay();
                        lOnReadyTime = System.currentTimeMillis();
                        readyFirstTime = false;
                    }
                    break;
                // playing
                case 4099:
                    if (mScene == null) {
                        // Caches the main scene of the storyboard's first clip once playback
                        // starts, which is what setFaceUModels needs.
                        mScene = mvStoryboard.getStoryboard().getClip(0).getMainScene();
                    }
                    mPlayer.OnPlaying(msg.arg2);
                    break;

                // paused
                case 4100:
                    mPlayer.OnPaused();
                    break;

                // stopped
                case 4098:
                    mPlayer.OnStopped();
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
