/*
 * Runs a video producer that renders a storyboard and records the result. Each Init overload
 * builds a PowerMvRecord, an MVStoryboard (from one source video or from a segment list) and a
 * ProducerModule bound to a display context, then starts recording. Engine events come back
 * through PlaybackEventHandler on the calling thread's looper. The first ready event starts
 * playback, later events report progress, and the stopped event finishes the recording through
 * stopProducer. That finish is silent after cancelProducer and goes to the record listener
 * otherwise. unInit pauses and releases the producer and record, destroys the engine singleton,
 * then the storyboard.
 */
package com.lorleria.mvpowerlibrary.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorleria.mvpowerlibrary.Interface.OnProducerProgressListener;
import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.Interface.ProducerListener;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.common.UtilFunc;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutResultSegment;

import java.util.ArrayList;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MFileInfo;
import powermobia.veenginev4.basicstruct.MProducerParam;
import powermobia.veenginev4.veutils.MUtils;

/**
 * Registers itself as the SurfaceHolder callback in the SurfaceView overloads, but all three
 * callbacks are empty; the holder reaches the engine only through initDisplayContext.
 */
public class PowerMvProducer implements SurfaceHolder.Callback {
    private ProducerModule mProducer = null;
    private String mRecordPath;
    private MDisplayContext mDisplayContext = null;
    private PlaybackEventHandler mPlayerEventHandler;
    private Context context;
    private OnTextureAvailableListener textureAvailableListener;
    private SurfaceView mSurfaceView;
    private PowerMvRecord mvRecord;
    private MVStoryboard mvStoryboard;
    private String mSrcPath;
    /**
     * These defaults reach the display context only in the first Init overload, which never
     * overwrites them; the other overloads replace them with the display size.
     */
    private int mSurfaceWidth = 544;
    private int mSurfaceHeight = 960;
    /**
     * Stays true until the first ready event. Progress callbacks are suppressed while it is true,
     * and it lets only that first ready start playback. unInit resets it.
     */
    private boolean readyFirstTime = true;
    /**
     * Set by cancelProducer so the stopped event goes to onCancel instead of the record listener;
     * only the SurfaceView overloads clear it again.
     */
    private boolean playercancel = false;
    private ProducerListener producerListener;
    private AMVEEnigne mamveEnigne;
    private OnProducerProgressListener listener;
    private PowerMvRecord.OnRecordListener onRecordListener;
    private static final int ST_MOBILE_TRACKING_DEFAULT_CONFIG = 1;
    private static final int ST_MOBILE_TRACKING_ENABLE_DEBOUNCE = 16;
    private static final int ST_MOBILE_TRACKING_ENABLE_FACE_ACTION = 32;
    private static final int ST_MOBILE_TRACKING_RESIZE_IMG_320W = 1;
    /**
     * Read only by the segment-list Init, so it must be set before that call to skip decoding the
     * watermark bitmap.
     */
    private boolean mRemoveWaterIcon = false;

    public void setmRemoveWaterIcon(boolean mRemoveWaterIcon) {
        this.mRemoveWaterIcon = mRemoveWaterIcon;
    }

    /**
     * Initializes a producer without a preview surface.
     *
     * @param amve
     * @param record
     * @param srcVideoPath
     * @param surfaceWidth
     * @param surfaceHeight
     * @param context
     * @param isDefaultPath
     * @param leftPoint
     * @param rightPoint
     * @param srcScreenWidth
     * @param srcScreenHeight
     */
    public void Init(AMVEEnigne amve, String record, String srcVideoPath, int surfaceWidth, int surfaceHeight, Context context,
                     boolean isDefaultPath, Point leftPoint, Point rightPoint, int srcScreenWidth, int srcScreenHeight) {

        // This field is replaced by the singleton a few lines below; the passed amve is used only
        // by createStoryboard.
        mamveEnigne = amve;
        mRecordPath = record;
        mSrcPath = srcVideoPath;
        this.context = context;

        // 544x960 needs its own check because it is not exactly 9:16: 544*16 = 8704 but 960*9 =
        // 8640, so the next test would miss it.
        if (srcScreenHeight == 960 && srcScreenWidth == 544 || (srcScreenHeight == 544 && srcScreenWidth == 960)) {
            isDefaultPath = true;
        }

        // Exact 9:16 portrait check, e.g. 1080x1920 gives 17280 == 17280; landscape 16:9 does not
        // match.
        if (srcScreenWidth * 16 == srcScreenHeight * 9) {
            isDefaultPath = true;
        }

        mamveEnigne = AMVEEnigne.GetInstance();
        mvRecord = new PowerMvRecord(context, mRecordPath);
        mvRecord.setViderSize();
        textureAvailableListener = mvRecord.getmTextureListener().get();

        mvStoryboard = new MVStoryboard();
        if (isDefaultPath) {
            // Default path passes fixed corners 0,0 and 10000,10000 instead of the points and
            // loads the scene from the app's files directory.
            mvStoryboard.createStoryboard(amve, null, srcVideoPath, context, 0, 0, 10000, 10000, surfaceWidth, surfaceHeight);
            String scenePath = context.getFilesDir().getAbsolutePath() + "/fitinscene.xml";
            mvStoryboard.SetScenePath(scenePath, true, false);
        } else {
            // The points are widened to double and cast straight back to int, so the coordinates
            // pass through unchanged.
            double left_x = (double) leftPoint.x;
            double left_y = (double) leftPoint.y;
            double right_x = (double) rightPoint.x;
            double right_y = (double) rightPoint.y;

            mvStoryboard.createStoryboard(amve, null, srcVideoPath, context, (int) left_x, (int) left_y, (int) right_x, (int) right_y, surfaceWidth, surfaceHeight);
            // Custom-crop path reads the scene from the Muse folder on external storage instead.
            String scenePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Muse/camerascene.xml";
            mvStoryboard.SetScenePath(scenePath, false, false);
        }
        // Binds events to the calling thread's looper, so Init must run on a thread that has one,
        // such as the main thread.
        mPlayerEventHandler = new PlaybackEventHandler(Looper.myLooper());

        // createPlayer needs the handler and texture listener assigned above; the storyboard is
        // attached only after the producer exists, and recording starts last.
        createPlayer();
        mProducer.setStoryboard(mvStoryboard.getStoryboard());
        mvRecord.startRecord(true);
    }

    public void Init(AMVEEnigne amve, String record, String srcVideoPath, Context context, SurfaceView mSurfaceView, float recordRate) {
        playercancel = false;
        mamveEnigne = amve;
        mRecordPath = record;
        mSrcPath = srcVideoPath;
        this.context = context;
        this.mSurfaceView = mSurfaceView;
        mSurfaceWidth = DimenUtils.getDisplayWidth(context);
        mSurfaceHeight = DimenUtils.getDisplayHeight(context);
        mSurfaceView.getHolder().addCallback(this);

        // Integer division forces a 9:16 height from the width, e.g. 1080/9*16 = 1920; width 1082
        // also gives 1920 because 1082/9 truncates to 120.
        if (mSurfaceWidth / 9 * 16 != mSurfaceHeight) {
            mSurfaceHeight = mSurfaceWidth / 9 * 16;
        }
        mamveEnigne = AMVEEnigne.GetInstance();
        ArrayList<VideoSmartCutResultSegment> videoList = new ArrayList<>();
        // Builds a single segment covering the whole source, from 0 to the duration reported by
        // MUtils.
        MFileInfo info = MUtils.getFileInfo(mamveEnigne.GetVEEngine(), srcVideoPath);
        videoList.add(new VideoSmartCutResultSegment(new MVPSimpleSourceVideoInfo(srcVideoPath, 1), 0, info.mVideoDuration));

        mvRecord = new PowerMvRecord(context, record, recordRate);
        mvRecord.setViderSize();
        textureAvailableListener = mvRecord.getmTextureListener().get();

        mvStoryboard = new MVStoryboard();
        // No ink-screen path is passed here, unlike the segment-list overload.
        mvStoryboard.createStoryboard(amve, null, videoList, 0, 0, true, context, "");

        layoutSurfaceView();
        mPlayerEventHandler = new PlaybackEventHandler(Looper.myLooper());
        createPlayer();
        mProducer.setStoryboard(mvStoryboard.getStoryboard());
        mvRecord.startRecord(true);
    }


    public void Init(AMVEEnigne amve, SurfaceView mSurfaceView, String record, ArrayList<VideoSmartCutResultSegment> list, Context context, String bgMusic,
                     int waterIconShow, String inkScreenPath, String scenePath,
                     boolean haveWaterFlag, float sceneOpacity) {
        playercancel = false;
        this.mSurfaceView = mSurfaceView;
        this.mamveEnigne = amve;
        this.mRecordPath = record;
        // The first segment's path becomes mSrcPath, which createPlayer uses as the producer's
        // destination; an empty list throws here.
        this.mSrcPath = list.get(0).getSrcVideoInfo().getVideoPath();
        this.context = context;
        this.mSurfaceWidth = DimenUtils.getDisplayWidth(context);
        this.mSurfaceHeight = DimenUtils.getDisplayHeight(context);
        if (mSurfaceWidth / 9 * 16 != mSurfaceHeight) {
            mSurfaceHeight = mSurfaceWidth / 9 * 16;
        }
        mamveEnigne = AMVEEnigne.GetInstance();

        mvRecord = new PowerMvRecord(context, record);
        mvRecord.setViderSize();
        textureAvailableListener = mvRecord.getmTextureListener().get();
        // The watermark is decoded from the waterIconShow resource id only when mRemoveWaterIcon
        // is false.
        if (!mRemoveWaterIcon) {
            mvRecord.setWaterMakerIcon(BitmapFactory.decodeResource(context.getResources(), waterIconShow));
        }

        mvStoryboard = new MVStoryboard();

        mvStoryboard.createStoryboard(amve, null, list, 0, 0, true, context, inkScreenPath);
        mvStoryboard.SetScenePath(scenePath, false, haveWaterFlag);

        // Scene opacity is applied only when the scene is set with the water flag.
        if (haveWaterFlag) {
            mvStoryboard.SetSceneOpacity(sceneOpacity);
        }

        UtilFunc.SetStoryboardBGMusic(mvStoryboard.getStoryboard(), bgMusic, 0, 0, -1, 1);
        layoutSurfaceView();
        mPlayerEventHandler = new PlaybackEventHandler(Looper.myLooper());
        createPlayer();
        mProducer.setStoryboard(mvStoryboard.getStoryboard());
        mvRecord.startRecord(true);
    }


    public void setOnProducerProgress(OnProducerProgressListener listener) {
        this.listener = listener;
    }

    public void setOnRecordListener(PowerMvRecord.OnRecordListener listener) {
        this.onRecordListener = listener;
    }

    /**
     * Resizes the view to the computed 9:16 size; the view must already have layout params.
     */
    private void layoutSurfaceView() {
        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        layoutParams.width = mSurfaceWidth;
        layoutParams.height = mSurfaceHeight;
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Created lazily once and reused; without a surface view the engine gets a null holder.
     */
    private void initDisplayContext() {
        if (mDisplayContext == null) {
            if (mSurfaceView == null) {
                mDisplayContext = MDisplayContext.newInstance(context, mSurfaceWidth, mSurfaceHeight, null);
            } else {
                mDisplayContext = MDisplayContext.newInstance(context, mSurfaceWidth, mSurfaceHeight, mSurfaceView.getHolder());
            }
        }
    }


    /**
     * Does nothing if a producer already exists and returns 1 in every case. The destination file
     * is the source path stored by Init.
     */
    public int createPlayer() {
        if (mProducer == null) {
            initDisplayContext();
            MProducerParam producerParam = new MProducerParam();
            producerParam.mDstFile = mSrcPath;
            producerParam.mVideoFrameRate = 25000;
            mProducer = new ProducerModule();
            mProducer.init(mamveEnigne.GetVEEngine(), mDisplayContext, mPlayerEventHandler, textureAvailableListener, producerParam);
        }
        return 1;
    }

    /**
     * Only drops the display context reference. The producer is stopped before unInit and then
     * cleared, so later handler messages are ignored.
     */
    public void releasePlayer() {
        if (mDisplayContext != null) {
            mDisplayContext = null;
        }

        if (mProducer != null) {
            mProducer.stop();
            mProducer.unInit();
            mProducer = null;
        }

    }

    public void setVolume(final int left, final int right) {
        if (mProducer != null) {
            mProducer.setVolume(left, right);
        }

    }

    public void doPlayerPlay() {
        if (mProducer != null) {
            mProducer.play();
        }
    }

    /**
     * The listener and flag are stored before stop so that the resulting stopped event sees them.
     */
    public void cancelProducer(ProducerListener producerListener) {
        this.producerListener = producerListener;
        playercancel = true;
        if (mProducer != null) {
            mProducer.stop();
        }
    }

    /**
     * Pauses before releasing, stops the record with no listener and resets readyFirstTime, so a
     * fresh Init autoplays again. The engine singleton is destroyed before the storyboard.
     */
    public void unInit() {
        doPlayerPause();
        releasePlayer();
        if (mvRecord != null) {
            mvRecord.stopProducer(null);
            mvRecord = null;
        }
        readyFirstTime = true;
        if (mDisplayContext != null) {
            mDisplayContext = null;
        }
        AMVEEnigne.DestroyInstance();
        destroyStoryboard();
        mSurfaceView = null;
        mPlayerEventHandler = null;
    }

    /**
     * If destroyStoryboard throws, the exception is printed and the storyboard reference is kept.
     */
    private void destroyStoryboard() {
        if (mvStoryboard.getStoryboard() != null) {
            try {
                mvStoryboard.destroyStoryboard();
                mvStoryboard = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void doPlayerPause() {
        if (mProducer != null) {
            mProducer.pause();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    private class PlaybackEventHandler extends Handler {
        public PlaybackEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // After releasePlayer clears mProducer, any late engine messages are dropped here.
            if (mProducer == null || msg == null) {
                return;
            }

            // Every message after the first ready, of any type, forwards arg1 and arg2 as
            // progress. The first ready message itself is not reported because the flag flips only
            // inside the switch.
            if (!readyFirstTime && listener != null) {
                listener.OnProducerProgress(msg.arg1, msg.arg2);
            }

            switch (msg.what) {
                // ready
                case 4097:
                    mProducer.OnReady();
                    if (readyFirstTime) {
                        // Only the first ready starts playback; a later ready, for example after a
                        // pause, leaves the player as it is.
                        doPlayerPlay();
                        readyFirstTime = false;
                    }
                    break;

                // playing
                case 4099: {
                    mProducer.OnPlaying(msg.arg2);
                }
                break;

                // paused
                case 4100: {
                    mProducer.OnPaused();
                }
                break;

                // stopped
                case 4098: {
                    // A cancel without a ProducerListener falls through to the else branch and
                    // finishes with the record listener like a normal stop.
                    if (playercancel && producerListener != null) {
                        producerListener.onCancel();
                        mvRecord.stopProducer(null);
                    } else {
                        mvRecord.stopProducer(onRecordListener);
                    }
                }
                break;
            }

            super.handleMessage(msg);
        }
    }
}
