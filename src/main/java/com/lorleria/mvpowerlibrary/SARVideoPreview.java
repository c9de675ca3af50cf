/*
 * Ties together a camera preview with face beauty, filters and stickers, segmented video
 * recording, and background music playback. Init has to run first. It creates the PowerMvRecord,
 * the SenseAr material service and client, the accelerometer, the CameraDisplay (fed by the
 * recorder's texture listener) and the AudioPlayer. For segmented recording, each music pause
 * pushes the player position onto pauseList. recordStartVideo resumes the music from the last
 * saved position, and removePosition drops the last position and seeks back to it. When a
 * recording stops, the stop listener is told first, and then a background thread builds a
 * thumbnail from the record path and saves it to the first-frame path. That thread holds the same
 * monitor as the synchronized methods.
 */
package com.lorleria.mvpowerlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.opengl.GLSurfaceView;
import android.provider.MediaStore;
import android.util.Log;

import com.sensetime.sensear.SenseArClient;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialRender;
import com.sensetime.sensear.SenseArMaterialService;
import com.sensetime.sensear.SenseArShortVideoClient;
import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.Interface.VideoRecordOnStopListener;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.mvpowerlibrary.media.AudioPlayer;
import com.lorleria.mvpowerlibrary.media.PowerMvRecord;
import com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils.Accelerometer;
import com.lorleria.mvpowerlibrary.sensearimpl.display.CameraDisplay;
import com.lorleria.mvpowerlibrary.wrapper.MVEConfigure;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngine;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.lorleria.scenearwrapperlibrary.beauty.BeautyParams;
import com.lorleria.scenearwrapperlibrary.beauty.SenseArSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import powermobia.veenginev4.veutils.MUtils;

public class SARVideoPreview {

    private static final int MSG_LOADTHUMB = 0;
    private static final int MSG_DOWNLOADSUCCESS = 1;
    private static final int MSG_STARTDOWNLOAD = 2;
    private static final int MSG_ENABLEPUSH = 3;
    private static final int MSG_GETLISTSIZE = 4;


    private String TAG = "SARVideoPreview";
    private final static int RECORDVIDEO_RECORDING = 0;//录制中
    private final static int RECORDVIDEO_UNRECORD = 1;//未录制
    private final static int RECORDVIDEO_ERROR = -1;//录制异常

    private Context mContext;
    private GLSurfaceView mGlSurfaceView;
    private CameraDisplay mCameraDisplay;
    private MVEFaceBeautyEngine mBeautyEngine;
    /**
     * Starts with all six parameters at zero. Each setEffectParams method replaces this object
     * through a with... method and pushes the new one to the engine.
     */
    private BeautyParams mBeautyParams = new BeautyParams(0f, 0f, 0f, 0f, 0f, 0f);
    private Accelerometer mAccelerometer;
    private SenseArShortVideoClient mBroadcaster;
    private SenseArMaterialService mSenseArService;
    private String strAudiopath;
    private AudioPlayer audioPlayer;
    private PowerMvRecord mvRecord;
    private String strRecordPath;
    private String mVideoFirstFramePath;

    /**
     * Works as a stack of music positions saved at each pause. The last entry is where the next
     * segment resumes.
     */
    private List< Integer > pauseList;
    private int iRecordStatus;
    private String strSenceCamera;
    private int lPausepostion = 0;
    private boolean recordFirstFragment = true;
    /**
     * Cached by audioStartPlayer. It stays 0 until music has started once.
     */
    private int iAudioDuration = 0;


    private AudioPlayer.OnVideoPlayListener playListener;

    private void initAccelerometer(){
        mAccelerometer = new Accelerometer(mContext);
    }

    /**
     * If MVEException is thrown, the method returns early and mCameraDisplay stays null. The
     * guarded methods then do nothing. When mCameraDisplay exists, mBeautyEngine was created
     * before it.
     */
    private void initCameraDisplay(){
        try {
            MVEConfigure configure = MVEConfigure.getInstance();
            mBeautyEngine = configure.getFaceBeautyEngineFactory().createEngine(false);
            mBeautyEngine.setFaceBeautyParameters(mBeautyParams);
            mCameraDisplay = new CameraDisplay(mContext.getApplicationContext(), mGlSurfaceView, mBeautyEngine, configure.getCameraSetting(), false, configure.getDefaultFilter());
        } catch (MVEException e) {
            e.printStackTrace();
            return;
        }
        // The display receives the recorder's texture listener, so the recorder must already
        // exist. Init creates mvRecord before calling this method.
        mCameraDisplay.init((OnTextureAvailableListener) mvRecord.getmTextureListener().get(), false);
        mCameraDisplay.setFilter(new MVEFilter(strSenceCamera, 1f));
    }

    private void startAccelerometer() {
        mAccelerometer.start();
    }
    private void stopAccelerometer(){
        mAccelerometer.stop();
    }

    /**
     * Order matters here: mvRecord must exist before initCameraDisplay. The accelerometer is
     * created but not started; activityonResume starts it.
     */
    public synchronized void Init(Context context,
                                  GLSurfaceView glSurfaceView,
                                  String strRecordPath,
                                  String strAudiopath, AudioPlayer.OnVideoPlayListener playListener,
                                  String strVideoFristFramePath,  String strCamaeraSence){


        this.mContext = context;
        this.mGlSurfaceView = glSurfaceView;
        this.strAudiopath = strAudiopath;
        this.playListener = playListener;
        this.mVideoFirstFramePath = strVideoFristFramePath;
        this.strRecordPath = strRecordPath;
        this.strSenceCamera = strCamaeraSence;
        pauseList = new ArrayList< Integer >();
        iRecordStatus = RECORDVIDEO_UNRECORD;
        mvRecord = new PowerMvRecord(context,  strRecordPath);
        mvRecord.setViderSize();

        mSenseArService = SenseArMaterialService.shareInstance();
        initAccelerometer();
        mBroadcaster = new SenseArShortVideoClient(context);
        mSenseArService.configureClientWithType(SenseArClient.Type.Others, mBroadcaster);

        // The cache size is the product 100 * 1024 * 1024, which is 104,857,600.
        mSenseArService.setMaterialCacheSize(mContext, 100 * 1024 * 1024);
        initCameraDisplay();
        audioPlayer = new AudioPlayer(context);
        audioPlayer.Init(playListener);

    }

    /**
     * The GL surface pauses before the camera display. activityonResume reverses this order.
     */
    public void activityonPause() {
        mGlSurfaceView.onPause();
        if (mCameraDisplay != null) {
            mCameraDisplay.onPause();
        }
        stopAccelerometer();
    }

    public void activityonResume() {
        if (mCameraDisplay != null) {
            mCameraDisplay.onResume();
        }
        mGlSurfaceView.onResume();
        startAccelerometer();
    }

    public long audioCurrentPosition(){
        if(audioPlayer != null){
            return audioPlayer.getCurrentPosition();
        }
        return  0;
    }

    /**
     * Returns the cached duration, not a fresh query, so it reflects the last audioStartPlayer
     * call.
     */
    public int audioDurationTime(){
        if(audioPlayer != null){
            return iAudioDuration;
        }
        return  0;
    }

    /**
     * Returns null, rather than false, when no player exists, so callers can tell "no player"
     * apart from "not playing".
     */
    public Boolean audioIsPlaying(){
        if(audioPlayer == null){
            return null;
        }else{
            return audioPlayer.isPlaying();
        }
    }

    /**
     * Each pause saves the current position. For example, pausing at 3000 and then at 7000 leaves
     * [3000, 7000], and getLastPosition returns 7000.
     */
    public void audioPausePlayer(){
        if(audioPlayer != null){
            lPausepostion = audioPlayer.getCurrentPosition();
            pauseList.add(lPausepostion);
            audioPlayer.pausePlayer();
        }
    }

    public void audioStartPlayer(){
        // Needs a non-empty audio path. The duration is read after the start so that
        // iAudioDuration matches the current track.
        if(audioPlayer != null && strAudiopath != null && !strAudiopath.isEmpty()){
            audioPlayer.startPlayer(strAudiopath);
            iAudioDuration = audioPlayer.getDuration();
        }
    }

    public void audioStopPlayer(){
        if(audioPlayer != null){
            audioPlayer.stopPlayer();
        }
    }

    public void changeCamera(){
        if(mCameraDisplay != null){
            mCameraDisplay.changeCamera();
        }
    }

    /**
     * Returns 0 when nothing has been paused, which recordStartVideo treats as "start from the
     * beginning".
     */
    public int getLastPosition(){
        int iSize = pauseList.size();
        if(iSize ==0){
            return 0;
        }
        return pauseList.get(iSize-1);
    }

    public boolean getVideoRecording() { return (iRecordStatus == RECORDVIDEO_RECORDING); }

    public SenseArMaterialService getmSenseArService(){
        if(mSenseArService == null){
            mSenseArService = SenseArMaterialService.shareInstance();
        }
        return mSenseArService;
    }

    public Boolean isFrontCamera(){
        return mCameraDisplay.isFrontCamera();
    }

    /**
     * Logs the count, destination and inputs, then merges the input files into dstFile through
     * MUtils.
     */
    public void  mergeVideoFiles(String dstFile, int nInputFiles, String[] inputFiles){
        Log.e("mergeVideoFiles", String.valueOf(nInputFiles));
        Log.e("mergeVideoFilesdstFile", dstFile);
        for(String str:inputFiles){
            Log.e("mergeVideoFilesdstpath", str);
        }
        MUtils.MergeVideoFiles(dstFile,  nInputFiles, inputFiles);
    }

    /**
     * Restarts the music on strAudiopath and seeks to the last pause position, so the new segment
     * continues where the previous one stopped. The recorder then starts without an audio track,
     * using the current wall-clock time.
     */
    public void recordStartVideo(){
        if(mvRecord != null){
            audioPlayer.startPlayer(strAudiopath);
            if(getLastPosition() != 0){
                audioPlayer.seekTo(getLastPosition());
            }
            mvRecord.startRecordNoAudio(System.currentTimeMillis());
            iRecordStatus = RECORDVIDEO_RECORDING;
        }
    }

    /**
     * Starts recording through mvRecord.startRecord(false) without touching the music player or
     * pauseList.
     */
    public void recordStartVideoAudio(){
        if(mvRecord != null){

            mvRecord.startRecord(false);
            iRecordStatus = RECORDVIDEO_RECORDING;
        }
    }

    /**
     * Pausing the music first saves its position for the next segment. The status changes before
     * the asynchronous stop. When the recorder finishes, the listener gets OnRecordStop(null), and
     * then the thumbnail is produced.
     */
    public void recordStopVideo(final VideoRecordOnStopListener listener, final Boolean bnextactivity){
        if(mvRecord != null){
            if (audioPlayer.isPlaying()){
                audioPausePlayer();
            }
            iRecordStatus = RECORDVIDEO_UNRECORD;
            mvRecord.stopRecord(new PowerMvRecord.OnRecordListener() {
                @Override
                public void onStop() {
                    listener.OnRecordStop(null);
                    saveFrameToImage(listener, bnextactivity);
                }
            });
        }
    }

    /**
     * Undoes the last segment by dropping its pause position and seeking the music to the one
     * before it, or to 0 if none is left. For example, [3000, 7000] becomes [3000] with a seek to
     * 3000.
     */
    public void removePosition(){
        int iSize = pauseList.size();
        if(iSize==0){
            return;
        }
        pauseList.remove(iSize-1);
        if(audioPlayer != null){
            if(pauseList.size() == 0){
                audioPlayer.seekTo(0);
            }else{
                audioPlayer.seekTo(pauseList.get(pauseList.size()-1));
            }
        }
    }

    public void setAudioPath(String strAudiopath) {
        this.strAudiopath = strAudiopath;
    }

    public void setAutoFocus(float x, float y){
        mCameraDisplay.autoFocuse(x, y);
    }

    public void setEffectParamsBeauty(float whitening, float strenth, float dryTrength){
        if(mCameraDisplay != null){
            mBeautyParams = mBeautyParams.withSkinStrengths(whitening, strenth, dryTrength);
            mBeautyEngine.setFaceBeautyParameters(mBeautyParams);
        }
    }

    public void setEffectParamsEyes(float strenth){
        if(mCameraDisplay != null){
            mBeautyParams = mBeautyParams.withEnlargeEyeRatio(strenth);
            mBeautyEngine.setFaceBeautyParameters(mBeautyParams);
        }
    }

    public void setEffectParamsThin(float cheekStrength, float noseStrength){
        if(mCameraDisplay != null){
            mBeautyParams = mBeautyParams.withShrinkRatios(cheekStrength, noseStrength);
            mBeautyEngine.setFaceBeautyParameters(mBeautyParams);
        }
    }


    public void setFirstFramePath(String strPath) {
        mVideoFirstFramePath = strPath;
    }


    /**
     * Clearing pauseList makes the next recording start the music from position 0.
     */
    public void setRecordFirstFragment(Boolean recordFirstFragment) {
        this.recordFirstFragment = recordFirstFragment;
        pauseList.clear();
    }

    /**
     * Synchronized on this object, so the path cannot change while the thumbnail thread is reading
     * strRecordPath.
     */
    synchronized public void setRecordVideoPath(String strRecordPath) {
        this.strRecordPath = strRecordPath;
        mvRecord.setVideoPath(strRecordPath);
    }

    /**
     * A null sticker passes null to the engine. On failure, NotSupport and NotExist map to their
     * render statuses, and every other type maps to RENDER_UNKNOWN.
     */
    public void startShowSticker(SenseArMaterial sticker, final SenseArMaterialRender.SetMaterialCallback callback){
        if(mCameraDisplay != null){
            mBeautyEngine.setSticker(sticker == null ? null : new SenseArSticker(sticker), new MVEMaterialApplyListener() {
                @Override
                public void onMaterialApplyFailed(FailType failType) {
                    callback.callback(failType == FailType.NotSupport ? SenseArMaterialRender.RenderStatus.RENDER_UNSUPPORTED_MATERIAL
                            : failType == FailType.NotExist ? SenseArMaterialRender.RenderStatus.RENDER_MATERIAL_NOT_EXIST
                            : SenseArMaterialRender.RenderStatus.RENDER_UNKNOWN);
                }
            });
        }
    }

    /**
     * The worker thread locks the same monitor as the synchronized methods. The bitmap stays null
     * if the path is empty or the file is missing, and that null is still passed to the listener
     * and to saveToImage.
     */
    synchronized private void saveFrameToImage(final VideoRecordOnStopListener listener, final Boolean bnext){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SARVideoPreview.this) {
                    Bitmap bitmap = null;

                    if (strRecordPath != null &&
                            !strRecordPath.isEmpty() &&
                                    new File(strRecordPath).exists()) {
                        bitmap= ThumbnailUtils.createVideoThumbnail(strRecordPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    }
                    listener.OnGetImageBitMap(bitmap, bnext);

                    FileUtils.saveToImage(bitmap, mVideoFirstFramePath);
                }
            }
        }).start();

    }

    /**
     * Releases only the material service. The player, recorder and camera display are left as they
     * are.
     */
    public void unInit(){

        mSenseArService.release();
    }

    /**
     * Applies the named scene filter at strength 1f, as initCameraDisplay does, and does nothing
     * if the display was never created.
     */
    public void updateCameraSence(String strSenceCamera){
        if(mCameraDisplay!=null){
            mCameraDisplay.setFilter(new MVEFilter(strSenceCamera, 1f));
        }
    }
}
