/*
 * Plays a source file through MPowerVPlayer at an adjustable tempo. When a costar parameter is
 * given, it also feeds that file into an MCameraScene that processes camera textures on the GL
 * thread. Without a costar parameter, the constructor inserts the file as an audio frame and
 * prepares the player at once. With one, scene creation is queued on the GLSurfaceView and the
 * scene is handed to the player there. Status callbacks in onSessionStatus are re-posted to
 * mProgressHandler, which reports progress and stops playback once the cut end is passed. The
 * costar context is replaced as a whole on each update, so render-thread tasks detect a newer
 * update by identity.
 */
package com.lorleria.mvpowerlibrary.preview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.basicstruct.MMediaSourceData;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veenginev4.scene.MCameraScene;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MPowerVPlayer;

public class MultiSpeedPlayer extends WorkModelPlayer implements CameraCostarScene, ISessionStatusListener {
    private final String TAG = "MultiSpeedMusicPlayer";
    private final int MUSIC_START_POS = 0;
    //-1，表示自动获取整个音乐文件的长度
    private final int MUSIC_LENGTH = -1;
    //视频播放器最小播放时间
    private static final int MIN_REACHEND_INTERVAL = 100;

    private MPowerVPlayer mMPowerVPlayer;
    /**
     * Last status reported by onSessionStatus: 2 playing, 3 paused, 4 reached end. It is volatile
     * because the callback writes it and isPlaying reads it from other calls.
     */
    private volatile int mPlayerStatus = 0;

    private boolean mVideoPrepare;        //是否准备播放音乐
    /**
     * Set true by a successful play() and cleared by the next status callback. It makes isPlaying
     * true before the player reports status 2, so a second startPlay in that gap is refused.
     */
    private boolean mPreparePlay;

    private Context mContext;
    private String mSrcPath;
    private int mCutStartTimeMS;
    private int mCutDurationMS;

    /**
     * Replaced whole by setCostarParam. It is volatile so queued GL-thread tasks see the newest
     * context when comparing identity.
     */
    private volatile CostarSceneContext mCostarSceneContext;


    public MultiSpeedPlayer(Context context, String srcPath, int cutStartTimeMS, int cutDurationMS, CameraCostarParam costarParam) {
        mContext = context;
        mSrcPath = srcPath;
        mCutStartTimeMS = cutStartTimeMS;
        mCutDurationMS = cutDurationMS;

        mVideoPrepare = false;
        mPreparePlay = false;
        // Runs even for a null param, so the context itself is never null after construction;
        // createScene and unInitScene rely on that.
        setCostarParam(costarParam);
        try {
            MPowerVPlayer player = new MPowerVPlayer();
            player.init(this);

            // Without a costar scene, the file is played as audio only, and preparation happens
            // here rather than in startPlay.
            if(costarParam == null){
                MAudioFrame audioFrame = new MAudioFrame();
                audioFrame.init();
                audioFrame.setSource(srcPath);

                MPositionRange mPositionRange = new MPositionRange();
                mPositionRange.mPos = MUSIC_START_POS;
                mPositionRange.mLen = MUSIC_LENGTH;
                audioFrame.setRange(mPositionRange);
                //音乐重复次数
                audioFrame.setRepeatMode(0);
                //插入音乐
                player.insertAudioFrame(0, audioFrame, 0, MUSIC_LENGTH);

                player.prepare();
                mVideoPrepare = true;

                mMPowerVPlayer = player;
            }else{
                mMPowerVPlayer = player;
                // The player stays unprepared (mVideoPrepare false), so startPlay prepares it
                // later, after the queued scene setup has had a chance to attach itself.
                createScene();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * costarParam must be non-null. The old context is captured before replacement so its scene is
     * released on the GL thread. The identity check skips creation when another update has
     * replaced the context before this task runs. When the new param has no surface view, nothing
     * is queued.
     */
    public void updateCostar(CameraCostarParam costarParam){
        final CostarSceneContext oldCostarSceneContext = getCostarSceneContext();
        setCostarParam(costarParam);
        final CostarSceneContext curCostarSceneContext = getCostarSceneContext();
        GLSurfaceView surfaceView = costarParam.getGLSurfaceView();
        if(surfaceView != null){
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // unInit old costar scene
                    unInitSceneOnRendeThread(oldCostarSceneContext);
                    // init current costar scene
                    if(curCostarSceneContext == getCostarSceneContext())
                        createSceneOnRendeThread();
                }
            });
        }
    }

    @Override
    public void notifyNextRecordStartTime(long nextRecordStartTime) {
        // The long is narrowed to int before seeking.
        if (mMPowerVPlayer != null) {
            try {
                mMPowerVPlayer.seekTo((int) nextRecordStartTime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void uninit(){
        // Stopping first lets the listener receive a stop notification. Scene release is only
        // queued and runs later on the GL thread, possibly after the player below is
        // uninitialised.
        stopPlay();
        unInitScene();

        if (mMPowerVPlayer != null) {
            mMPowerVPlayer.unInit();
            mMPowerVPlayer = null;
            mVideoPrepare = false;
        }

        if(mProgressHandler != null){
            mProgressHandler.removeCallbacksAndMessages(null);
            mProgressHandler = null;
        }
    }

    @Override
    public boolean startPlay(MVEAudioPlayListener audioListener) {
        // Plays at normal tempo from the start of the cut.
        return startPlay(1.0, mCutStartTimeMS, audioListener);
    }

    @Override
    public boolean startPlay(double speed, int startTimeMS, MVEAudioPlayListener audioListener) {
        boolean result = false;
        // Returns false without effect when there is no player or playback is already under way.
        if (mMPowerVPlayer != null && !isPlaying()) {
            try {
                if (!mVideoPrepare) {
                    mMPowerVPlayer.prepare();
                    mVideoPrepare = true;
                }
                setAudioPlayListener(audioListener);
                mMPowerVPlayer.setAudioTempo((float) speed);
                // The seek is skipped when the player already sits at the requested position.
                if (mMPowerVPlayer.GetPlayedPostion() != startTimeMS) {
                    mMPowerVPlayer.seekTo(startTimeMS);
                }
                mMPowerVPlayer.play();
                result = true;
                mPreparePlay = true;
                // This only clears pending handler callbacks; progress reports are driven by the
                // posts from onSessionStatus.
                startMonitorProgress();

            } catch (Exception ex) {
                ex.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    @Override
    public void pausePlay() {
        if (isPlaying()) {
            try {
                mMPowerVPlayer.pause();
                stopMonitorProgress();
                notifyAudioPlayStopped(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void stopPlay() {
        stopPlay(false);
    }

    @Override
    public boolean isPlaying(){
        // status 2: playing
        return mMPowerVPlayer != null && (mPlayerStatus == 2 || mPreparePlay);
    }

    @Override
    public int getAudioCurTimeMS(){
        int audioCurTime = 0;
        if (mMPowerVPlayer != null) {
            try {
                audioCurTime = mMPowerVPlayer.GetPlayedPostion();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return audioCurTime;
    }

    @Override
    public void onSessionStatus(MProcessData mProcessData) {
        mPlayerStatus = mProcessData.mStatus;
        final int curTime = mProcessData.mCurTime;
        final int duration = mProcessData.mDuration;
        switch(mProcessData.mStatus) {
            case 2: {
                // playing
                mPreparePlay = false;
                mProgressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCurAudioPlayProgress();

                        // No tolerance while playing: stops as soon as the reported time passes
                        // the cut end or the total length.
                        if(checkPlayToCutEndPositon(curTime, duration, 0)) {
                            stopPlay(true);
                        }
                    }
                });
                break;
            }
            case 3: {
                // paused
                mPreparePlay = false;
                break;
            }
            case 4:
                // reached the end
                mPreparePlay = false;
                mProgressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 100 ms tolerance applies at reach-end. With a cut end of 5000, a
                        // report at 4950 gives 5050 > 5000, so playback is marked ended and
                        // rewound to 0.
                        if(checkPlayToCutEndPositon(curTime, duration, MIN_REACHEND_INTERVAL)) {
                            stopMonitorProgress();
                            notifyAudioPlayStopped(true);
                            resetMediaPlayer();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void createSceneOnRendeThread() {
        CostarSceneContext costarSceneContext = getCostarSceneContext();
        if(costarSceneContext == null)
            return;
        CameraCostarParam costarParam = costarSceneContext.getCostarParam();
        if(costarParam == null)
            return;
        if(costarSceneContext.getCostarScene() == null){
            try {
                MCameraScene cameraScene = new MCameraScene();
                cameraScene.init(mContext, costarParam.getCostarScenePath(), true);

                prepareVideoPlayerOnRenderThread(cameraScene);
                // The scene is stored only after the source and player attachment step, so
                // processTextureOnRendeThread returns null until that step has run.
                costarSceneContext.setCostarScene(cameraScene);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unInitSceneOnRendeThread() {
        unInitSceneOnRendeThread(getCostarSceneContext());
    }

    @Override
    public TextureRenderResult processTextureOnRendeThread(int textureId, int imageWidth, int imageHeight) {

        CostarSceneContext costarSceneContext = getCostarSceneContext();
        if(costarSceneContext == null)
            return null;
        MCameraScene costarScene = costarSceneContext.getCostarScene();
        if(costarScene == null)
            return null;
        // Output dimensions come from a result object reused while the input size stays the same.
        CostarTextureRenderResult renderResult = costarSceneContext.acquireTextureRenderResult(imageWidth, imageHeight);

        if(costarScene != null){
            try {
                textureId = costarScene.processTexture(textureId, renderResult.getOutputWidth(), renderResult.getOutputHeight(), 1000);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // The same object is updated on every frame, so a caller keeping it sees the id from the
        // latest call.
        renderResult.setOutputTextureId(textureId);

        return renderResult;
    }

    /**
     * Builds a media source over the whole of mSrcPath (position 0, length -1), sets it on the
     * scene and hands the scene to the player.
     */
    private synchronized void prepareVideoPlayerOnRenderThread(MCameraScene cameraScene) {
        try{
            MMediaSrc mMediaSrc = new MMediaSrc();
            MMediaSourceData mMediaSourceData = new MMediaSourceData();
            mMediaSourceData.mIsTemSrc = false;
            mMediaSourceData.mDataType = 1;
            mMediaSourceData.mSource = mSrcPath;
            mMediaSrc.init(mMediaSourceData);
            MPositionRange mPositionRange = new MPositionRange();
            mPositionRange.mPos = 0;
            mPositionRange.mLen = -1;
            mMediaSrc.setRange(mPositionRange);
            cameraScene.setSource(mMediaSrc);
            mMPowerVPlayer.setCameraScene(cameraScene);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The scene reference is cleared even when unInit throws, so a later createSceneOnRendeThread
     * builds a fresh scene instead of reusing a failed one.
     */
    private void unInitSceneOnRendeThread(CostarSceneContext costarSceneContext) {
        if(costarSceneContext != null){
            MCameraScene costarScene = costarSceneContext.getCostarScene();
            if(costarScene != null){
                try {
                    costarScene.unInit();
                }catch (Exception e){
                    e.printStackTrace();
                }
                costarSceneContext.setCostarScene(null);
            }
        }
    }

    private void startMonitorProgress(){
        stopMonitorProgress();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this player, and
     * all progress and stop notifications run there.
     */
    private Handler mProgressHandler = new Handler();
    private void stopMonitorProgress(){
        mProgressHandler.removeCallbacksAndMessages(null);
    }


    /**
     * The percentage is taken against the cut. For example, a start of 2000, duration 10000 and
     * current 7000 give (5000 * 100) / 10000 = 50. It is skipped when the duration is 0 to avoid
     * division by zero. Positions before the cut start give negative values.
     */
    private void notifyCurAudioPlayProgress(){
        if(mCutDurationMS != 0) {
            final int curTimeMS = getAudioCurTimeMS();
            int curProgress = (int) ((curTimeMS - mCutStartTimeMS) * 100 / mCutDurationMS);
            notifyAudioPlayProgress(curTimeMS, mCutStartTimeMS, mCutStartTimeMS + mCutDurationMS, curProgress);
        }
    }

    private int getPlayEndTime(){
        // Returns 0 to mean no cut end is known.
        return mCutDurationMS == 0 ? 0 : mCutStartTimeMS + mCutDurationMS;
    }

    private boolean checkPlayToCutEndPositon(int curPlayedTime, int totalTime, final int fixTime){
        int realEndTime = getPlayEndTime();
        // With no cut duration, the duration is derived from the total length so later progress
        // reports have a divisor. For example, a start of 1000 and a total of 8000 give a duration
        // of 7000 and an end of 8000.
        if(realEndTime == 0){
            mCutDurationMS = totalTime - mCutStartTimeMS;
            realEndTime = totalTime;
        }
        return curPlayedTime + fixTime > realEndTime || curPlayedTime + fixTime > totalTime;
    }

    private void stopPlay(boolean isEnd){
        if (isPlaying()) {
            // Cleared before stop so isPlaying no longer depends on the pending flag. isEnd tells
            // the listener whether the cut end was reached.
            mPreparePlay = false;
            try {
                mMPowerVPlayer.stop();
                stopMonitorProgress();
                notifyAudioPlayStopped(isEnd);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void resetMediaPlayer(){
        if (mMPowerVPlayer != null) {
            try {
                // reset
                mMPowerVPlayer.seekTo(0);
            } catch (Exception ex) {
                // A failed rewind drops the player reference, turning later calls into no-ops.
                mMPowerVPlayer = null;
            }
        }
    }

    /**
     * Assumes both the context and its param are non-null; the only call site is the constructor's
     * non-null branch.
     */
    private void createScene(){
        CostarSceneContext costarSceneContext = getCostarSceneContext();
        CameraCostarParam costarParam = costarSceneContext.getCostarParam();
        GLSurfaceView surfaceView = costarParam.getGLSurfaceView();
        if(surfaceView != null){
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    createSceneOnRendeThread();
                }
            });
        }
    }

    private void unInitScene(){
        CostarSceneContext costarSceneContext = getCostarSceneContext();
        CameraCostarParam costarParam = costarSceneContext.getCostarParam();
        // Unlike createScene, this tolerates a null param, which happens when the player was built
        // without a costar parameter.
        GLSurfaceView surfaceView = costarParam != null ? costarParam.getGLSurfaceView() : null;
        if(surfaceView != null){
            surfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    unInitSceneOnRendeThread();
                }
            });
        }
    }

    private CostarSceneContext getCostarSceneContext(){
        return mCostarSceneContext;
    }
    private void setCostarParam(CameraCostarParam costarParam){
        // A fresh context starts without a scene or render result, so the old context's scene must
        // be released separately.
        mCostarSceneContext = new CostarSceneContext(costarParam);
    }

    /**
     * Pairs one costar param with the scene built for it and a cached render result. Swapping the
     * whole object keeps these three consistent.
     */
    private static class CostarSceneContext{
        private CameraCostarParam mCostarParam;
        private CostarTextureRenderResult mTextureRenderResult;
        private volatile MCameraScene mCostarScene;

        public CostarSceneContext(CameraCostarParam costarParam) {
            mCostarParam = costarParam;
        }

        public CameraCostarParam getCostarParam() {
            return mCostarParam;
        }

        public MCameraScene getCostarScene() {
            return mCostarScene;
        }

        public void setCostarScene(MCameraScene costarScene) {
            mCostarScene = costarScene;
        }


        /**
         * Recomputes the output size only when the input size changes. It needs a non-null param,
         * which holds whenever a scene exists, since a scene is only built for a context with a
         * param.
         */
        public CostarTextureRenderResult acquireTextureRenderResult(int imageWidth, int imageHeight){
            if(mTextureRenderResult == null || !mTextureRenderResult.isSameImageSize(imageWidth, imageHeight)){
                MVESize outputSize = MVEWorkModelCostar.calcPreferredOutputSize(imageWidth, imageHeight,
                        mCostarParam.getOutputRatioX(), mCostarParam.getOutputRatioY());
                mTextureRenderResult = new CostarTextureRenderResult(imageWidth, imageHeight, outputSize.getWidth(), outputSize.getHeight());
            }
            return mTextureRenderResult;
        }
    }

    /**
     * Tracks the input size alongside the output size so acquireTextureRenderResult can tell when
     * a new output size is needed.
     */
    private static class CostarTextureRenderResult implements CameraCostarScene.TextureRenderResult{
        private int mImageWidth;
        private int mImageHeight;

        private int mOutputWidth;
        private int mOutputHeight;
        private int mOutputTextureId;

        @Override
        public int getOutputWidth() {
            return mOutputWidth;
        }

        @Override
        public int getOutputHeight() {
            return mOutputHeight;
        }

        @Override
        public int getOutputTextureId() {
            return mOutputTextureId;
        }

        public CostarTextureRenderResult(int mImageWidth, int mImageHeight, int mOutputWidth, int mOutputHeight) {
            this.mImageWidth = mImageWidth;
            this.mImageHeight = mImageHeight;
            this.mOutputWidth = mOutputWidth;
            this.mOutputHeight = mOutputHeight;
        }

        public void setOutputTextureId(int mOutputTextureId) {
            this.mOutputTextureId = mOutputTextureId;
        }

        public boolean isSameImageSize(int imageWidth, int imageHeight){
            return this.mImageWidth == imageWidth && this.mImageHeight == imageHeight;
        }
    }

}
