/*
 * Drives preview playback of an edited storyboard onto a SurfaceView through an engine player
 * session. Surface callbacks create and drop a PlayContext, and preparePlaySession builds a player
 * session plus a stream from the storyboard session whenever the storyboard needs a rebuild or no
 * stream exists; nothing is prepared until onResume has run and the surface has reported its size.
 * Edits such as filter, theme, music and effects go to EditStoryboard and restart playback when it
 * was playing and a rebuild is now needed. Engine status callbacks reach PlaySession, are posted
 * to the Handler, are filtered by session id, and are mapped onto PlayStatus, progress, looping
 * and completion handling.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.edit.action.EditPressableEffect;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.edit.play.CropDisplayParam;
import com.lorleria.mvpowerlibrary.edit.play.PlayAdjustParam;
import com.lorleria.mvpowerlibrary.edit.play.PlayVertexContext;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MPlayerStatus;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MPlayerSession;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.stream.MStream;

/**
 * Registers itself as the SurfaceHolder callback in the constructor, so surface size changes and
 * destruction create and tear down the play context and session.
 */
public class EditStoryboardPlayer implements SurfaceHolder.Callback,MVEPlayer {
    private final String TAG="EditStoryboardPlayer";
    private AMVEEnigne mAMVEEnigne;
    private SurfaceView mSurfaceView;
    private EditStoryboard mEditStoryboard;
    private PlayContext mPlayContext;
    private PlayAdjustParam mPlayAdjustParam;
    private MVESize mOutputFrameRatio;
    private Context mContext;
    /**
     * Null until the first onResume; preparePlaySession treats null the same as false and does
     * nothing.
     */
    private Boolean mResumed;
    /**
     * While set, the crop-vertex callback draws with its rect and progress, and
     * createResizeAnimator refuses to make another animator.
     */
    private PlayResizeAnimator.Content mResizeAnimatorContent;
    private CropDisplayParam mCropDisplayParam;
    /**
     * Created on the first successful session init and reused by every later session.
     */
    private PlayVertexContext mPlayVertexContext;
    private Listener mPlayListener;
    /**
     * Set when startPlay runs before the surface is ready; the first surfaceChanged consumes it
     * and starts playback.
     */
    private boolean mAutoPlayWhileSurfaceReady=false;
    private boolean mLoopPlay=false;
    /**
     * Position to restore after the session is rebuilt; 0 means nothing is pending.
     * preparePlaySession seeks here and then resets it to 0.
     */
    private int mLastPlayTimeMS;
    /**
     * Normally changed through checkUpdatePlayStatus so the listener hears about it;
     * preparePlaySession resets it to Stopped directly without notifying.
     */
    private PlayStatus mPlayStatus=PlayStatus.Stopped;
    /**
     * Set just before stop() so the following status 4 callback is read as a requested stop rather
     * than the end of playback. The callback or uninit clears it.
     */
    private boolean mRequestStop =false;
    /**
     * Created on the constructing thread's Looper; engine callbacks and progress notifications are
     * posted here so status handling runs on that thread.
     */
    private Handler mHandler=new Handler();
    /**
     * True only while unbindStream and unInit run, so the stopped callbacks they trigger are
     * dropped.
     */
    private boolean mRequestUninit=false;
    /**
     * Recorded in onPause; when true, the next surfaceChanged restarts playback instead of only
     * preparing.
     */
    private boolean mLastSleepPlaying;

    /**
     * Slack in milliseconds for treating a position as the end. For example, with duration 10000
     * and current time 9950, 9950+100 exceeds 10000, so playback counts as complete.
     */
    private static final int MIN_REACHEND_INTERVAL=100;
    public EditStoryboardPlayer(AMVEEnigne amveEnigne,Context context, SurfaceView surfaceView, EditStoryboard editStoryboard,
                                MVESize outputFrameRatio, Listener playListener) {
        mPlayAdjustParam =new PlayAdjustParam();
        mAMVEEnigne =amveEnigne;

        mContext =context;
        mSurfaceView =surfaceView;
        mEditStoryboard =editStoryboard;
        mOutputFrameRatio =outputFrameRatio == null ? new MVESize(0, 0) : outputFrameRatio;
        mPlayListener=playListener;

        // The trim end starts at the full storyboard duration, so the playable range initially
        // ends at the storyboard's end.
        mPlayAdjustParam.setTrimEndTimeMS(mEditStoryboard.getDurationMS());
        mSurfaceView.getHolder().addCallback(this);
    }

    /**
     * Stores the volume in the storyboard so rebuilt streams keep it, and also applies it to the
     * live stream, using the track's ordinal as the stream's track index. A null track is ignored.
     */
    public void setVolume(MVEEditSession.AudioTrackType track, float volume){
        if(track!=null){
            mEditStoryboard.setVolume(track,volume);

            MStream stream=getPlayStream();
            if(stream!=null){
                try {
                    stream.setVolume(track.ordinal(),volume);
                } catch (MNotInitException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 0 for a null track or when the storyboard has no stored value for the track.
     */
    public float getVolume(MVEEditSession.AudioTrackType track){
        float volume=0;
        if(track!=null){
            Float value=mEditStoryboard.getVolume(track);
            if(value!=null){
                volume=value;
            }
        }
        return volume;
    }

    /**
     * Reads the playing state before the change because the change may flag a rebuild. Playback
     * restarts when it was playing and a rebuild is needed, or whenever resetPlayVol is true, even
     * if it was stopped.
     */
    public void setBkgrdMusic(MVEWorkModelMusic bkgrdMusic, boolean resetPlayVol){
        boolean playing=isPlaying();
        mEditStoryboard.setBkgrdMusic(bkgrdMusic,resetPlayVol);

        if((playing&&mEditStoryboard.isNeedRebuildStoryboard())||resetPlayVol){
            startPlay();
        }
    }

    /**
     * A theme in use is cleared first without adjusting the frame ratio. Returns true only when
     * StartEffect returns 0; a null effect, a missing session or an exception all give false.
     */
    public boolean startPressableEffect(EditPressableEffect pressableEffect){
        boolean ok=false;
        if(pressableEffect!=null){
            if(mEditStoryboard.isApplyTheme()){
                //需要把主题设置成null
                setTheme(null,false);
            }

            MPlayerSession session=getPlayerSession();
            if(session!=null){
                try {
                    int code=session.StartEffect(pressableEffect.getEffectFilePath(),pressableEffect.getRuntimeEffectId());
                    ok=code==0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }

    /**
     * Ends the live effect and reads what the storyboard recorded for it. If it lasted less than
     * minimiumDuration, it is removed from the session and null is returned; otherwise it is kept
     * for undo. For example, a minimum of 200 and a recorded 150 ms remove it.
     */
    public PressableEffectEditInfo endPressableEffect(EditPressableEffect pressableEffect, int minimiumDuration){
        PressableEffectEditInfo ee=null;
        if(pressableEffect!=null){
            MPlayerSession session=getPlayerSession();
            if(session!=null){
                try {
                    int runtimeEffectId=pressableEffect.getRuntimeEffectId();
                    session.EndEffect(runtimeEffectId);

                    ee=mEditStoryboard.getRuntimePressableEffectEditInfo(pressableEffect.getRuntimeEffectId());
                    if(ee!=null){
                        if(ee.getDurationMS()<minimiumDuration){
                            //效果时间过短
                            session.RemoveEffect(runtimeEffectId);
                            ee=null;
                        }
                        else {
                            mEditStoryboard.addPressableEffectEditInfo(ee);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        return ee;
    }

    /**
     * Removes the most recently kept pressable effect. The storyboard forgets it only when
     * RemoveEffect returns 0. With no session, the resulting exception is caught and false is
     * returned.
     */
    public boolean undoPressableEffect(){
        boolean ok=false;
        PressableEffectEditInfo ee=mEditStoryboard.getLastPressableEffectEditInfo();
        if(ee!=null){
            try {
                int runtimeId=ee.getRuntimeEffectId();
                int code=getPlayerSession().RemoveEffect(runtimeId);
                ok=code==0;
                if(ok){
                    mEditStoryboard.removePressableEffectEditInfo(runtimeId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Clears any theme, seeks to the effect's start only when the type is non-zero and the
     * position differs, then starts the timed effect. The storyboard records the new effect only
     * when StartTimedEffect returns 0; with no session, the exception is caught and false is
     * returned.
     */
    public boolean changeTimeEffect(EditTimeEffect newTimeEffect){
        boolean ok=false;
        if(newTimeEffect!=null){
            try {
                if(mEditStoryboard.isApplyTheme()){
                    //需要把主题设置成null
                    setTheme(null,false);
                }

                MPlayerSession session=getPlayerSession();
                int timeEffectType=newTimeEffect.getPlaySessionTimeEffectType();
                if(getCurTimeMS()!=newTimeEffect.getTimeMS()&&timeEffectType!=0){
                    //跳转到时间效果起始点
                    session.seekTo(newTimeEffect.getTimeMS(),false);
                }

                int code=session.StartTimedEffect(timeEffectType);
                if(code==0){
                    mEditStoryboard.setCurTimeEffect(newTimeEffect);
                    ok=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Returns the storyboard's raw filter without any path replacement.
     */
    public MVEFilter geRawFilter(){
        return mEditStoryboard.getRawFilter();
    }

    /**
     * Public form that forces consuming the filter image and does not mark a file-path update.
     */
    public void setFilter(MVEFilter filter){
        setFilter(filter,true, false);
    }

    /**
     * Ignores an empty path or a missing raw filter. Otherwise it applies a copy of the raw filter
     * with the new path, without forcing image consumption, and flags the call as a path update.
     */
    public void updateFilterFilePath(String newFilePath){
        if(!TextUtils.isEmpty(newFilePath)){
            MVEFilter rawFilter=mEditStoryboard.getRawFilter();
            if(rawFilter!=null){
                setFilter(rawFilter.copyByReplaceFilterPath(newFilePath),false,true);
            }
        }
    }

    public boolean needUpdateFilterFilePath(){
        return mEditStoryboard.needUpdateFilterFilePath();
    }

    public MVETheme getCurTheme(){
        return mEditStoryboard.getCurTheme();
    }

    /**
     * The theme is applied through the current player session, which may be null. Playback
     * restarts only if it was playing and the storyboard now needs a rebuild.
     */
    public void setTheme(MVETheme theme,boolean autoAdjustOutputFrameRatio){
        boolean playing=isPlaying();
        mEditStoryboard.setTheme(theme,getPlayerSession(),autoAdjustOutputFrameRatio);
        if(playing&&mEditStoryboard.isNeedRebuildStoryboard()){
            startPlay();
        }
    }

    /**
     * While playing, the crop-vertex callback picks up the new degree on the next frame. When not
     * playing, the display is refreshed so the change shows at once.
     */
    public void setRotateDegree(int rotateDegree){
        mPlayAdjustParam.setRotateDegree(rotateDegree);
        if(!isPlaying()) {
            refreshDisplay();
        }
    }

    public int getRotateDegree() {
        return mPlayAdjustParam.getRotateDegree();
    }

    public int getTrimStartTimeMS(){
        return mPlayAdjustParam.getTrimStartTimeMS();
    }

    /**
     * Accepted only when strictly before the trim end, and otherwise ignored silently. For
     * example, with an end of 5000, 5000 is rejected and 4999 is stored.
     */
    public void setTrimStartTimeMS(int trimStartTimeMS){
        if(trimStartTimeMS<getTrimEndTimeMS()){
            mPlayAdjustParam.setTrimStartTimeMS(trimStartTimeMS);
        }
    }

    public int getTrimEndTimeMS(){
        return mPlayAdjustParam.getTrimEndTimeMS();
    }

    /**
     * Accepted only when strictly after the trim start, so the trimmed range never becomes empty
     * through these setters.
     */
    public void setTrimEndTimeMS(int trimEndTimeMS){
        if(trimEndTimeMS>getTrimStartTimeMS()){
            mPlayAdjustParam.setTrimEndTimeMS(trimEndTimeMS);
        }
    }

    /**
     * Also serves as the player duration returned by getDurationMS.
     */
    public int getTrimDurationMS(){
        return getTrimEndTimeMS()-getTrimStartTimeMS();
    }

    public EditStoryboard.StoryboardContent getStoryboardContentSnapShot(){
        return mEditStoryboard.getStoryboardContentSnapShot();
    }

    public void setStoryboardContent(EditStoryboard.StoryboardContent storyboardContent){
        mEditStoryboard.setStoryboardContent(storyboardContent);
    }

    /**
     * Derives the output size from the raw source video size and the requested ratio; a null ratio
     * given to the constructor became 0x0 here.
     */
    public synchronized MVESize getRawFrameSize(){
        MVESize rawVideoFrameSize=mEditStoryboard.getRawSrcVideoFrameSize();
        return MVEWorkModelCostar.calcPreferredOutputSize(rawVideoFrameSize.getWidth(),rawVideoFrameSize.getHeight()
                , mOutputFrameRatio.getWidth(), mOutputFrameRatio.getHeight());
    }

    public MVESize getDestFrameSize() {
        MVESize frameSize=getRawFrameSize();
        // Swaps width and height when the rotation is not a multiple of 180. For example, 1280x720
        // at 90 becomes 720x1280, and 180 keeps 1280x720; -90 also swaps, since -90 % 180 is -90.
        return mPlayAdjustParam.getRotateDegree()%180!=0?new MVESize(frameSize.getHeight(),frameSize.getWidth()):frameSize;
    }
    public void setPlayResizeAnimatorContent(PlayResizeAnimator.Content content) {
        mResizeAnimatorContent=content;
    }

    /**
     * Does nothing without a player session.
     */
    public void refreshDisplay() {
        MPlayerSession playerSession= getPlayerSession();
        if(playerSession!=null) {
            playerSession.refreshDisplay();
        }
    }

    public CropDisplayParam getCropDisplayParam() {
        return mCropDisplayParam;
    }

    /**
     * The new parameters are read by the crop-vertex callback; a refresh is forced only when not
     * playing.
     */
    public void setCropDisplayParam(CropDisplayParam cropDisplayParam) {
        mCropDisplayParam = cropDisplayParam;
        if(!isPlaying()){
            refreshDisplay();
        }
    }

    /**
     * Returns null until the SurfaceView has a non-zero width and height.
     */
    public Rect getCropDispRect(){
        Rect rect=null;
        int width=mSurfaceView.getWidth();
        int height=mSurfaceView.getHeight();
        if(width!=0&&height!=0) {
            MVESize frameSize=getRawFrameSize();
            rect=PlayVertexContext.calcCropDispRect(width, height, frameSize.getWidth(), frameSize.getHeight(),
                    mPlayAdjustParam.getRotateDegree() ,mPlayAdjustParam.getFillPaddingTop(),mCropDisplayParam,false);
        }
        return rect;
    }

    /**
     * Always returns null.
     */
    @Override
    public Rect getDisplayRect() {
        return null;
    }

    /**
     * Returns null when there is no session or when SnapShot throws.
     */
    @Override
    public Bitmap getSnapshot(){
        Bitmap bitmap=null;
        MPlayerSession ps=getPlayerSession();
        if(ps!=null){
            try {
                bitmap=ps.SnapShot();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Only stored here; the crop-vertex callback applies it on the next frame drawn.
     */
    @Override
    public void setFillPaddingTop(Integer fillPaddingTop) {
        mPlayAdjustParam.setFillPaddingTop(fillPaddingTop);
    }

    @Override
    public Integer getFillPaddingTop() {
        return mPlayAdjustParam.getFillPaddingTop();
    }

    @Override
    public void preparePlay() {
        preparePlaySession();
    }

    /**
     * Before the surface has produced a PlayContext, the request is deferred through the auto-play
     * flag. Afterwards, the session is rebuilt if needed and playback starts from the current
     * position, unless that position is outside the trim range.
     */
    @Override
    public void startPlay() {
        if(getPlayContext()==null){
            setAutoPlayWhileSurfaceReady(true);
        }else {
            preparePlaySession();
            if(!isPlaying()) {
                startPlay(false);
            }
        }

    }

    /**
     * Only acts while playing; the Paused status arrives later through the engine's status 3
     * callback.
     */
    @Override
    public void pausePlay() {
        boolean isPlaying=isPlaying();
        if(isPlaying){
            try {
                MPlayerSession playerSession = getPlayerSession();
                if (playerSession != null) {
                    playerSession.pause();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopPlay() {
        stopPlay(false);

    }

    /**
     * Without a session, the position is stored for the next rebuild. Otherwise the session is
     * prepared first, the seek is skipped when already there, and progress is reported on the
     * Handler.
     */
    @Override
    public void seekTo(final int timeMS) {
        if(getPlayerSession()==null){
            mLastPlayTimeMS=timeMS;
        }else {
            preparePlaySession();
            if(getCurTimeMS()!=timeMS) {

                try {
                    MPlayerSession playerSession = getPlayerSession();
                    if (playerSession != null) {
                        playerSession.seekTo(timeMS, true);
                        postNotifyPlayProgress(timeMS,getDurationMS());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public PlayStatus getPlayStatus() {
        return mPlayStatus;
    }

    @Override
    public boolean isPlaying() {
        // PreRunning counts as playing, so calls made right after startPlay see it as playing
        // before the engine confirms.
        return mPlayStatus==PlayStatus.PreRunning||mPlayStatus==PlayStatus.Running;
    }

    @Override
    public int getDurationMS() {
        return getTrimDurationMS();
    }

    /**
     * Reads the engine's current time, or 0 when there is no session.
     */
    @Override
    public int getCurTimeMS() {
        int curTimeMS=0;
        MPlayerSession playerSession=getPlayerSession();
        if(playerSession!=null){
            curTimeMS=((MPlayerStatus)playerSession.getStatus()).mCurTime;
        }
        return curTimeMS;
    }

    @Override
    public void setLoopPlay(boolean loopPlay) {
        mLoopPlay=loopPlay;
    }

    @Override
    public boolean isLoopPlay() {
        return mLoopPlay;
    }

    @Override
    public MVEPlayResizeAnimator createResizeAnimator(Rect resizeRect,MVEPlayResizeAnimator.Listener listener) {
        // Returns null while a resize animator content is set or when no rect is given.
        return mResizeAnimatorContent==null&&resizeRect!=null? new PlayResizeAnimator(resizeRect,listener,this):null;
    }

    /**
     * Must run before any preparation can happen, since preparePlaySession requires mResumed.
     */
    @Override
    public void onResume() {
        mResumed=true;
        preparePlay();
    }

    /**
     * The position and playing state are saved only when more than MIN_REACHEND_INTERVAL before
     * the end; with duration 10000 and current time 9950 nothing is saved and earlier values stay.
     * The session is then released and preparation stays blocked until onResume.
     */
    @Override
    public void onPause() {
        int curTime=getCurTimeMS();
        if(getDurationMS()>curTime+ MIN_REACHEND_INTERVAL) {
            mLastPlayTimeMS = curTime;
            mLastSleepPlaying=isPlaying()&&!mRequestStop;
        }
        releasePlayer(false);
        mResumed=false;
    }

    /**
     * With savePlayPosition, the current time becomes the position restored on the next prepare.
     */
    public void releasePlayer(boolean savePlayPosition){
        if(savePlayPosition) {
            mLastPlayTimeMS = getCurTimeMS();
        }
        uninit();
    }

    /**
     * Left empty; setup waits for surfaceChanged, which provides the size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Only the first change after the surface appears acts, because the context stays set
        // until surfaceDestroyed; later size changes are ignored here.
        if(getPlayContext()==null) {
            mPlayContext = new PlayContext();
            // A deferred startPlay takes priority, then resuming playback that was running at
            // onPause, and otherwise the session is only prepared.
            if(isAutoPlayWhileSurfaceReady()){
                startPlay();
                setAutoPlayWhileSurfaceReady(false);
            }else if(mLastSleepPlaying){
                startPlay();
            }else {
                preparePlaySession();
            }
            mLastSleepPlaying=false;

        }
    }

    /**
     * Tears the session down and drops the context, so the next surfaceChanged builds everything
     * again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        uninit();
        mPlayContext = null;
    }

    /**
     * Skips positions at or past the duration. The percentage uses integer division; for example,
     * 2500 of 10000 gives 25.
     */
    private void notifyPlayProgress(int curTime,int durationMS){
        if(mPlayListener!=null&&curTime<durationMS){
            mPlayListener.onPlayProgress(curTime,curTime*100/durationMS);
        }
    }

    /**
     * The durationMS argument is not used; the duration is read again when the Runnable runs.
     */
    private void postNotifyPlayProgress(final int timeMS, final int durationMS) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyPlayProgress(timeMS,getDurationMS());
            }
        });
    }

    /**
     * Complete when the time plus the slack passes either the trim end or the engine duration. For
     * example, with a trim end of 8000, a slack of 100 and a time of 7950, 8050 exceeds 8000.
     */
    private boolean checkPlayComplete(int curTime,int durationMS,int factror){
        return curTime+factror>getPlayEndTime()||curTime+factror>durationMS;
    }

    /**
     * With forceSeekToStart, it seeks to the trim start and marks Running at once; otherwise it
     * marks PreRunning until the engine reports status 2.
     */
    private void startPlay(boolean forceSeekToStart){
        MPlayerSession playerSession=getPlayerSession();
        if(playerSession!=null) {
            try {
                PlayStatus newPlayState;
                if(forceSeekToStart){
                    playerSession.seekTo(getPlayStartTime(), true);
                    newPlayState=PlayStatus.Running;
                }else {
                    newPlayState=PlayStatus.PreRunning;
                }

                int curTimeMS=getCurTimeMS();
                // For example, with a trim range of 1000 to 8000 and a current time of 8000,
                // playback seeks back to 1000 because the end is exclusive.
                if(curTimeMS<getPlayStartTime()||curTimeMS>=getPlayEndTime()) {//不处于播放区间，跳转到开始点
                    playerSession.seekTo(getPlayStartTime(), true);
                }
                playerSession.play();
                checkUpdatePlayStatus(newPlayState);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is notified only when the status actually changes.
     */
    private void checkUpdatePlayStatus(PlayStatus playStatus) {
        if(playStatus!=mPlayStatus){
            mPlayStatus=playStatus;
            if(mPlayListener!=null){
                mPlayListener.onPlayStatusChanged();
            }
        }
    }

    private void setAutoPlayWhileSurfaceReady(boolean autoPlay){
        mAutoPlayWhileSurfaceReady =autoPlay;
    }

    private boolean isAutoPlayWhileSurfaceReady(){
        return mAutoPlayWhileSurfaceReady;
    }

    private PlayContext getPlayContext(){
        return mPlayContext;
    }

    private MStream getPlayStream() {
        PlayContext playContext=getPlayContext();
        return  playContext==null?null:playContext.getPlayStream();
    }

    private MPlayerSession getPlayerSession() {
        PlayContext playContext=getPlayContext();
        return playContext==null?null:playContext.getPlayerSession();
    }

    private int getPlayStartTime(){
        return getTrimStartTimeMS();
    }

    private int getPlayEndTime(){
        return getTrimEndTimeMS();
    }

    /**
     * Reads the playing state before applying the filter, because applying it may flag the
     * storyboard for a rebuild.
     */
    private void setFilter(MVEFilter filter,boolean forceConsumeFilterImage, boolean withUpdateFilePath) {
        boolean playing=isPlaying();
        mEditStoryboard.setFilter(filter,forceConsumeFilterImage,getPlayerSession(),withUpdateFilePath);
        if(playing&&mEditStoryboard.isNeedRebuildStoryboard()){
            //需要重新开始播放
            startPlay();
        }
    }

    /**
     * With sync, it stops even when the status no longer counts as playing, which the completion
     * path uses. mRequestStop is set before stop so the resulting status 4 is read as requested.
     */
    private void stopPlay(boolean sync) {
        if(sync||isPlaying()){
            try {
                MPlayerSession playerSession = getPlayerSession();
                if (playerSession != null) {
                    mRequestStop =true;
                    playerSession.stop();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops, then marks the uninit so stop callbacks are dropped, unbinds and uninits the stream,
     * uninits the session, clears both flags and releases the HWConflictChecker signal.
     */
    private void uninit(){
        stopPlay();
        MPlayerSession playerSession=getPlayerSession();
        if(playerSession!=null){
            try{
                mRequestUninit=true;
                unbindStream();
                playerSession.unInit();
                mRequestUninit=false;
                mRequestStop =false;
                HWConflictChecker.sharedInstance().releaseSignal();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs even if the try block threw; dropping the PlaySession also drops the stream
            // reference held inside it.
            getPlayContext().setPlaySession(null);
        }
    }

    private void createPlaySession(){
        MVESize frameSize= getRawFrameSize();
        // Draws on the current SurfaceView holder with the output frame size.
        initPlaySession(mSurfaceView.getHolder(),frameSize.getWidth(),frameSize.getHeight());
    }

    /**
     * Creates a session only when none exists, a context exists and HWConflictChecker is not
     * signalled; it signals after a successful init, and uninit releases the signal.
     */
    private void initPlaySession(SurfaceHolder surfaceHolder, int frameWidth, int frameHeight){
        MPlayerSession playerSession=getPlayerSession();

        if(playerSession==null){
            PlayContext context=getPlayContext();
            if(context!=null&& !HWConflictChecker.sharedInstance().isSignal()) {
                try {
                    MDisplayContext displayContext = MDisplayContext.newInstance(mContext, frameWidth, frameHeight, surfaceHolder);

                    if (mPlayVertexContext == null) {
                        //只创建一次，构造函数只包含frameWidth,frameHeight参数
                        mPlayVertexContext = new PlayVertexContext(frameWidth, frameHeight);
                    }
                    // Recomputes the vertices on every call from the current view size, padding,
                    // rotation, resize state and crop, so these changes show without rebuilding
                    // the session.
                    displayContext.setGetVertexCallback(new MDisplayContext.IGetCropVertexs() {
                        @Override
                        public float[] getCroppedVertex() {
                            PlayResizeAnimator.Content resizeAnimatorContent = mResizeAnimatorContent;//可能在设置之后改变
                            mPlayVertexContext.adjustPlayVerticesAndTexture(mSurfaceView.getWidth(), mSurfaceView.getHeight(),
                                    mPlayAdjustParam.getFillPaddingTop(), mPlayAdjustParam.getRotateDegree(),
                                    resizeAnimatorContent == null ? null : resizeAnimatorContent.getResizeRect(),
                                    resizeAnimatorContent == null ? 0 : resizeAnimatorContent.getResizeProgress(), mCropDisplayParam);
                            return mPlayVertexContext.getVertices();

                        }
                    });
                    // Returns the texture vertices as last computed by
                    // adjustPlayVerticesAndTexture in the crop-vertex callback.
                    displayContext.seTextureVertexCallback(new MDisplayContext.IGetTextureVertexs() {
                        @Override
                        public float[] getTextureVertex() {
                            return mPlayVertexContext.getTextureVertices();
                        }
                    });

                    playerSession = new MPlayerSession();
                    // The PlaySession is both the status listener and the holder of the session id
                    // used to ignore callbacks from replaced sessions.
                    PlaySession playSession = new PlaySession(playerSession);
                    playerSession.init(mAMVEEnigne.GetVEEngine(), displayContext, playSession);
                    HWConflictChecker.sharedInstance().signal();
                    // The context gets the session only after init succeeds, so a failed init
                    // leaves getPlayerSession returning null.
                    context.setPlaySession(playSession);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Unbinds first, then uninits the stream and removes it from the context; exceptions are
     * printed and swallowed.
     */
    private void unbindStream() {
        try{
            MPlayerSession playerSession=getPlayerSession();
            if(playerSession!=null){
                playerSession.unbindStream();
            }
            MStream playStream=getPlayStream();
            if(playStream!=null){
                playStream.unInit();
                getPlayContext().setPlayStream(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no storyboard session or when stream init throws.
     */
    private MStream createPlayStream(MStoryboardSession storyboardSession) {
        MStream playStream=null;
        if(storyboardSession!=null){
            try{
                MStreamParam playStreamParam = new MStreamParam();
                playStreamParam.mCodecType = 1;
                playStreamParam.mDisableAudio = false;

                playStream = new MStream();
                playStream.init(storyboardSession, playStreamParam);
            }catch (Exception e){
               e.printStackTrace();
                playStream=null;
            }
        }
        return playStream;
    }

    /**
     * Does nothing unless resumed and a context exists. A rebuild happens only when the storyboard
     * is flagged or no stream is bound; otherwise the existing session is kept as is.
     */
    private void preparePlaySession(){
        if(mResumed!=null&&mResumed) {
            MStream playStream = null;
            PlayContext context = getPlayContext();
            if (context != null) {
                playStream=getPlayStream();
                if (mEditStoryboard.isNeedRebuildStoryboard()||playStream==null) {
                    try {
                        // A position left by onPause or seekTo is kept; otherwise the current time
                        // is captured before uninit discards the session.
                        if(mLastPlayTimeMS==0) {
                            mLastPlayTimeMS = getCurTimeMS();
                        }
                        uninit();
                        createPlaySession();

                        MPlayerSession playerSession = getPlayerSession();
                        if (playerSession != null) {
                            playStream = createPlayStream(mEditStoryboard.acquireStoryboardSession(true));

                            if (playStream != null) {
                                playerSession.bindStream(playStream, 0, true);
                                // The stream content is filled after binding, and the stream is
                                // stored in the context only when it was created.
                                mEditStoryboard.createStorySessionBuilder(null).fillStreamContent(playStream);
                                context.setPlayStream(playStream);
                                // Set directly, so the listener is not told of this reset.
                                mPlayStatus=PlayStatus.Stopped;
                            }

                            // Restores the saved position on the new session and clears it so it
                            // is not applied twice.
                            if(playStream!=null&&mLastPlayTimeMS>0){
                                seekTo(mLastPlayTimeMS);
                                mLastPlayTimeMS=0;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Pairs one player session with its bound stream. The id, taken from the creation time in
     * milliseconds, lets posted callbacks check that they still belong to the current session.
     */
    private class PlaySession implements ISessionStatusListener {
        private long mId;
        private MPlayerSession mPlayerSession;
        private MStream mPlayStream;

        public PlaySession(MPlayerSession playerSession) {
            mId=System.currentTimeMillis();
            mPlayerSession = playerSession;
        }

        public long getId() {
            return mId;
        }

        public MPlayerSession getPlayerSession() {
            return mPlayerSession;
        }

        public MStream getPlayStream() {
            return mPlayStream;
        }

        public void setPlayStream(MStream playStream) {
            mPlayStream = playStream;
        }

        @Override
        public void onSessionStatus(final MProcessData pd) {
            // Copied into final locals because they are read later on the Handler thread.
            final int status=pd.mStatus;
            final int curTime=pd.mCurTime;
            final int duration=pd.mDuration;

            // status 4: stopped
            if(status==4&&mRequestUninit){
                // Stops caused by uninit are dropped before posting, so teardown never changes the
                // status or triggers loop or completion handling.
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlayContext playContext=getPlayContext();
                    // Callbacks from a session that was replaced or torn down after posting are
                    // ignored.
                    if(playContext!=null&&playContext.isSamePlaySession(mId)) {
                        PlayStatus playStatus=mPlayStatus;
                        boolean playComplete=false;
                        switch (status){
                            case 1:
                                Log.d(TAG,"onReady,play duration="+duration+",storyboard duration="+getDurationMS());
                                break;
                            // Each status 2 report marks Running and carries progress; with no
                            // slack, reaching the trim or engine end either loops back to the trim
                            // start or marks completion.
                            case 2:
                                playStatus=PlayStatus.Running;
                                //播放完毕
                                if (checkPlayComplete(curTime, duration, 0)) {
                                    if(mLoopPlay) {
                                        seekTo(getPlayStartTime());
                                    }else {
                                        playStatus=PlayStatus.Stopped;
                                        playComplete=true;
                                    }
                                }
                                break;
                            case 3:
                                playStatus= PlayStatus.Paused;
                                break;
                            // A requested stop just becomes Stopped. Otherwise, looping restarts
                            // from the trim start when within MIN_REACHEND_INTERVAL of the end,
                            // while non-looping records completion only in that case.
                            case 4:
                                if(mRequestStop) {
                                    playStatus=PlayStatus.Stopped;
                                    mRequestStop=false;
                                }else {
                                    if(mLoopPlay) {
                                        if( checkPlayComplete(curTime,duration,MIN_REACHEND_INTERVAL)) {
                                            startPlay(true);
                                        }else {
                                            playStatus= PlayStatus.Stopped;
                                        }
                                    }else {
                                        playStatus= PlayStatus.Stopped;
                                        playComplete=checkPlayComplete(curTime,duration,MIN_REACHEND_INTERVAL);
                                    }
                                }
                                break;
                        }

                        // Applied once after the switch, so a single callback notifies the
                        // listener at most once.
                        checkUpdatePlayStatus(playStatus);

                        // Progress is reported only while running, using the engine's duration.
                        if(playStatus==PlayStatus.Running){
                            notifyPlayProgress(curTime,duration);
                        }

                        // On status 2 the engine is still playing, so it is force-stopped with
                        // sync. In both cases the position returns to the trim start; for example,
                        // a trim range of 1000 to 8000 seeks to 1000.
                        if(playComplete){
                            if(status==2) {
                                stopPlay(true);
                            }
                            seekTo(getPlayStartTime());
                        }
                    }
                }
            });
        }
    }

    /**
     * Exists from the first surfaceChanged until surfaceDestroyed and holds the current
     * PlaySession, which may be null between teardown and rebuild.
     */
    private static class PlayContext{
        private PlaySession mPlaySession;

        public PlayContext() {

        }

        public PlaySession getPlaySession() {
            return mPlaySession;
        }

        public void setPlaySession(PlaySession playSession) {
            mPlaySession = playSession;
        }

        public MPlayerSession getPlayerSession(){
            return mPlaySession==null?null:mPlaySession.getPlayerSession();
        }

        public MStream getPlayStream(){
            return mPlaySession==null?null:mPlaySession.getPlayStream();
        }

        /**
         * Does nothing when no session is held, so a stream cannot be stored without a session.
         */
        public void setPlayStream(MStream playStream){
            if(mPlaySession!=null){
                mPlaySession.setPlayStream(playStream);
            }
        }

        /**
         * False when no session is held, so late callbacks after uninit are discarded.
         */
        public boolean isSamePlaySession(long playSessionId){
            return mPlaySession!=null&&playSessionId==mPlaySession.getId();
        }
    }
}
