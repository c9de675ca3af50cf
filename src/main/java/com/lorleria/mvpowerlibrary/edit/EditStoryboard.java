/*
 * Holds the editable state of a storyboard and builds an engine storyboard session from it only
 * when asked. The state is the segment list, work model, theme, filter, pressable effects and time
 * effect, plus per-track volumes. Setters update that content first. A change that can be applied
 * to the running scene, such as a filter or filter-theme opacity or file swap, is pushed to the
 * main scene and the player session directly. Any other change only raises a rebuild flag.
 * acquireStoryboardSession then builds a new session through EditStoryboardSessionBuilder on its
 * next call. clone and snapshots copy the content, but they share the engine handle and the
 * placeholder filter.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.common.UtilFunc;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.wrapper.MVEEffect;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVEMusicLyricInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.scene.MScene;
import powermobia.veenginev4.scene.MSceneData;
import powermobia.veenginev4.session.MPlayerSession;
import powermobia.veenginev4.session.MStoryboardSession;

public class EditStoryboard {

    /**
     * Index of the clip whose main scene receives live filter and theme updates and holds the
     * runtime pressable effects.
     */
    public static final int MAIN_CLIP_INDEX = 0;

    /**
     * Pairs the visual content with the audio volume content. The no-arg constructor creates empty
     * halves, and EditStoryboard's constructor rejects a wrapper where either half is null.
     */
    public static final class ContentWrapper {
        private StoryboardContent mStoryboardContent;
        private StreamContent mStreamContent;

        public ContentWrapper() {
            mStoryboardContent = new StoryboardContent();
            mStreamContent = new StreamContent();
        }

        public ContentWrapper(StoryboardContent storyboardContent, StreamContent streamContent) {
            mStoryboardContent = storyboardContent;
            mStreamContent = streamContent;
        }

        public StoryboardContent getStoryboardContent() {
            return mStoryboardContent;
        }

        public void setStoryboardContent(StoryboardContent storyboardContent) {
            mStoryboardContent = storyboardContent;
        }

        public StreamContent getStreamContent() {
            return mStreamContent;
        }

        /**
         * Each half is cloned with its own rules. StoryboardContent copies only its pressable
         * list, while StreamContent copies its volume map.
         */
        public ContentWrapper deepClone() {
            return new ContentWrapper(mStoryboardContent.clone(), mStreamContent.clone());
        }
    }

    /**
     * Each boolean setter stores the value and returns true only when isEqualObject finds it
     * different from the current one. Callers use that result to decide whether the session must
     * change.
     */
    public static final class StoryboardContent {
        private ArrayList<SBVideoSegmentInfo> mVideoSegmentInfos;
        private MVEWorkModel mWorkModel;
        private MVETheme mTheme;
        private MVEFilter mFilter;
        private ArrayList<PressableEffectEditInfo> mPressableEffectEditInfos;
        /**
         * Never null: this initializer and setTimeEffect both fall back to a normal time effect,
         * and clone passes the current non-null value on.
         */
        private EditTimeEffect mTimeEffect = EditTimeEffect.createNormalTimeEffect();

        /**
         * The segment list stays null until setVideoSegmentInfos is called, so getDurationMS and
         * the first-segment lookups need it set first.
         */
        public StoryboardContent() {
            resetPressableEffectEditInfos();
        }

        private StoryboardContent(ArrayList<SBVideoSegmentInfo> videoSegmentInfos, MVEWorkModel workModel, MVETheme theme, MVEFilter filter, ArrayList<PressableEffectEditInfo> pressableEffectEditInfos, EditTimeEffect timeEffect) {
            mVideoSegmentInfos = videoSegmentInfos;
            mWorkModel = workModel;
            mTheme = theme;
            mFilter = filter;
            // Only this list is copied, so adding or removing pressable effects on a clone leaves
            // the source alone. The segment list and every other object are shared.
            mPressableEffectEditInfos = new ArrayList<PressableEffectEditInfo>(pressableEffectEditInfos);
            mTimeEffect = timeEffect;
        }

        public List<SBVideoSegmentInfo> getVideoSegmentInfos() {
            return mVideoSegmentInfos;
        }

        public boolean setVideoSegmentInfos(ArrayList<SBVideoSegmentInfo> videoSegmentInfos) {
            // Comparison uses equals, so an equal but distinct list is not stored and the old
            // reference stays.
            if (!isEqualObject(mVideoSegmentInfos, videoSegmentInfos)) {
                mVideoSegmentInfos = videoSegmentInfos;
                return true;
            }
            return false;
        }

        public SBVideoSegmentInfo getFirstVideoSegmentInfo() {
            // Returns null for an empty list, which makes getFirstVideoPath and
            // replaceFirstVideoTrimTime do nothing.
            return mVideoSegmentInfos.size() == 0 ? null : mVideoSegmentInfos.get(0);
        }

        public String getFirstVideoPath() {
            SBVideoSegmentInfo info = getFirstVideoSegmentInfo();
            return info == null ? null : info.getSrcVideoInfo().getVideoPath();
        }

        /**
         * Builds a new segment on the same source video and replaces slot 0. Because clone shares
         * this list, snapshots see the change too. If the constructor throws MVEException, the old
         * segment stays.
         */
        public void replaceFirstVideoTrimTime(int trimInMs, int trimOutMs) {
            SBVideoSegmentInfo srcSegmentInfo = getFirstVideoSegmentInfo();
            if (srcSegmentInfo == null) {
                return;
            }
            try {
                SBVideoSegmentInfo videoSegmentInfo = new SBVideoSegmentInfo(srcSegmentInfo.getSrcVideoInfo(),
                        trimInMs, trimOutMs);
                mVideoSegmentInfos.set(0, videoSegmentInfo);
            } catch (MVEException e) {
                e.printStackTrace();
            }
        }

        public MVEWorkModelMusic getMusicWorkModel() {
            // instanceof is already false for null, so this yields null for no work model, a
            // costar model or any other type.
            return mWorkModel == null || !(mWorkModel instanceof MVEWorkModelMusic) ?
                    null : (MVEWorkModelMusic)mWorkModel;
        }

        public boolean setWorkModel(MVEWorkModel workModel) {
            if (!isEqualObject(mWorkModel, workModel)) {
                mWorkModel = workModel;
                return true;
            }
            return false;
        }

        public MVEWorkModelCostar getWorkModelCostar() {
            return mWorkModel == null || !(mWorkModel instanceof MVEWorkModelCostar) ?
                    null : (MVEWorkModelCostar)mWorkModel;
        }

        public MVEMusicLyricInfo getLyricInfo() {
            MVEWorkModelMusic workModel = getMusicWorkModel();
            return workModel == null ? null : workModel.getMusicLyricInfoAfterCut();
        }

        public MVETheme getTheme() {
            return mTheme;
        }

        public boolean setTheme(MVETheme theme) {
            if (!isEqualObject(mTheme, theme)) {
                mTheme = theme;
                return true;
            }
            return false;
        }

        public MVEFilter getFilter() {
            // An active theme hides the filter: with a filter theme T and filter F, getFilter
            // returns null while getRawFilter still returns F.
            return !isApplyTheme() ? mFilter : null;
        }

        public MVEFilter getRawFilter() {
            return mFilter;
        }

        public boolean setFilter(MVEFilter filter) {
            if (!isEqualObject(mFilter, filter)) {
                mFilter = filter;
                return true;
            }
            return false;
        }

        public int getDurationMS() {
            // Sums the trimmed segment lengths, so segments of 3000 ms and 4500 ms give 7500 ms.
            int durationInMs = 0;
            for (SBVideoSegmentInfo segmentInfo : mVideoSegmentInfos) {
                durationInMs += segmentInfo.getDurationMS();
            }
            return durationInMs;
        }

        public List<PressableEffectEditInfo> getPressableEffectEditInfos() {
            return mPressableEffectEditInfos;
        }

        public void addPressableEffectEditInfo(PressableEffectEditInfo info) {
            mPressableEffectEditInfos.add(info);
        }

        /**
         * Scans from the end and removes only the last entry with that runtime id. With ids [5, 7,
         * 5], removing 5 leaves [5, 7].
         */
        public void removePressableEffectEditInfo(int pressableEffectRuntimeId) {
            int count = getPressableEffectEditInfoCount();
            if (count == 0) {
                return;
            }
            for (int i = count-1; i >= 0; i--) {
                if (mPressableEffectEditInfos.get(i).getRuntimeEffectId() == pressableEffectRuntimeId) {
                    mPressableEffectEditInfos.remove(i);
                    break;
                }
            }
        }

        public int getPressableEffectEditInfoCount() {
            List<PressableEffectEditInfo> infoList = getPressableEffectEditInfos();
            return infoList == null ? 0 : infoList.size();
        }

        public PressableEffectEditInfo getPressableEffectEditInfo(int index) {
            // Returns null when the index is at or past the count.
            return index >= getPressableEffectEditInfoCount() ?
                    null : mPressableEffectEditInfos.get(index);
        }

        public PressableEffectEditInfo getLastPressableEffectEditInfo() {
            int count = getPressableEffectEditInfoCount();
            return count > 0 ? mPressableEffectEditInfos.get(count-1) : null;
        }

        public void resetPressableEffectEditInfos() {
            mPressableEffectEditInfos = new ArrayList<PressableEffectEditInfo>();
        }

        public EditTimeEffect getTimeEffect() {
            return mTimeEffect;
        }

        public void setTimeEffect(EditTimeEffect timeEffect) {
            mTimeEffect = timeEffect == null ? EditTimeEffect.createNormalTimeEffect() : timeEffect;
        }

        public boolean isApplyTheme() {
            // A null theme and the no-effect theme both count as no theme, so the filter is then
            // visible through getFilter.
            return mTheme != null && !mTheme.isNoEffectTheme();
        }

        @Override
        public StoryboardContent clone() {
            return new StoryboardContent(mVideoSegmentInfos, mWorkModel, mTheme, mFilter,
                    mPressableEffectEditInfos, mTimeEffect);
        }

        private static boolean isEqualObject(Object objA, Object objB) {
            // Returns true for the same reference or both null. Otherwise it calls equals on
            // whichever side is non-null, so a null and a non-null value give false from
            // equals(null).
            return objA == objB ? true : (objA != null ? objA.equals(objB) : objB.equals(objA));
        }
    }

    public static final class StreamContent {
        /**
         * A track has an entry only once it has been given a non-zero volume; until then getVolume
         * returns null for it.
         */
        HashMap<MVEEditSession.AudioTrackType, Float> mAudioVolumeMap = new HashMap<MVEEditSession.AudioTrackType, Float>();

        public StreamContent() {
        }

        private StreamContent(HashMap<MVEEditSession.AudioTrackType, Float> audioVolumeMap) {
            mAudioVolumeMap = audioVolumeMap;
        }

        public void setVolume(MVEEditSession.AudioTrackType trackType, float volume) {
            // A zero volume on a track with no entry is dropped, so getVolume stays null. Once an
            // entry exists, any value, including 0, overwrites it. For example, set 0.5 and then 0
            // gives 0.
            if (mAudioVolumeMap.get(trackType) != null || volume != 0) {
                mAudioVolumeMap.put(trackType, volume);
            }
        }

        public Float getVolume(MVEEditSession.AudioTrackType trackType) {
            return mAudioVolumeMap.get(trackType);
        }

        @Override
        public StreamContent clone() {
            // HashMap.clone copies the mapping table, so later puts on either map don't affect the
            // other; the Float values are immutable.
            return new StreamContent((HashMap)mAudioVolumeMap.clone());
        }
    }

    /**
     * The content currently being edited; the builder and all getters read it live.
     */
    private ContentWrapper mContentWrapper;
    private MVEFilter mPlaceholderFilter;

    private AMVEEnigne mAMVEEnigne;
    /**
     * Engine session built from the content, created lazily and replaced when the rebuild flag is
     * set.
     */
    private MStoryboardSession mStoryboard;
    /**
     * Set whenever mStoryboard no longer reflects the content and the change could not be applied
     * in place; cleared only after a successful build.
     */
    private boolean mNeedRebuildStoryboard;
    private MVESize mRawSrcVideoFrameSize;


    /**
     * No engine session is built here; the first acquireStoryboardSession call builds it.
     */
    public EditStoryboard(AMVEEnigne amveEnigne, ContentWrapper contentWrapper, MVESize rawSrcVideoFrameSize, MVEFilter placeholderFilter) throws MVEException {
        if (contentWrapper.getStoryboardContent() == null || contentWrapper.getStreamContent() == null) {
            throw new MVEException("invalid storyboard info to create EditStoryboard!");
        }
        mAMVEEnigne = amveEnigne;
        mContentWrapper = contentWrapper;
        mRawSrcVideoFrameSize = rawSrcVideoFrameSize;
        mPlaceholderFilter = placeholderFilter;
    }

    public int getDurationMS() {
        return getStoryboardContent().getDurationMS();
    }

    /**
     * Music shares the single work-model slot, so setting it replaces any costar model. A missing
     * MixMusic volume is defaulted to 1.0. A rebuild is flagged when forced, when music is
     * cleared, or when its audio play info differs from the old music. A different but
     * same-playing music object only updates content.
     */
    public void setBkgrdMusic(MVEWorkModelMusic music, boolean forceRebuild) {
        StoryboardContent content = getStoryboardContent();
        MVEWorkModelMusic oldMusic = content.getMusicWorkModel();
        if (content.setWorkModel(music) || forceRebuild) {
            if (forceRebuild) {
                setNeedRebuildStoryboardFlag();
            }
            StreamContent stream = getStreamContent();
            if(stream.getVolume(MVEEditSession.AudioTrackType.MixMusic) == null) {
                stream.setVolume(MVEEditSession.AudioTrackType.MixMusic, 1.0f);
            }

            try {
                // If the comparison throws, the exception is logged and no rebuild is flagged by
                // this step.
                if (music == null || !music.isSameAudioPlayInfo((oldMusic))) {
                    setNeedRebuildStoryboardFlag();
	            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Normalizes first: a null filter, a no-effect filter, or one using the placeholder's file is
     * stored as null. When the filter or theme changed, or a rebuild is forced, the filter to
     * apply is the content filter, or the placeholder if there is none. A null result or
     * forceRebuild flags a rebuild. Otherwise opacity and filter file are pushed live to the
     * running scene and player.
     */
    public void setFilter(MVEFilter filter, boolean clearTheme, MPlayerSession mediaPlayerSession, boolean forceRebuild) {
        final MVEFilter noEffectFilter = null;
        MVEFilter targetFilter = filter == null || filter.isNoEffectFilter() ?
                noEffectFilter : (mPlaceholderFilter.isSameFilterFile(filter) ? noEffectFilter : filter);

        StoryboardContent content = getStoryboardContent();
        MVEFilter oldRawFilter = getRawFilter();
        boolean filterChanged = content.setFilter(targetFilter);
        // Clearing the theme makes the stored filter visible through getFilter, and getApplyFilter
        // then picks it up.
        boolean themeChanged = clearTheme ? content.setTheme(null) : false;
        if (filterChanged || themeChanged || forceRebuild) {
            MVEFilter targetApplyFilter = getApplyFilter();
            // getApplyFilter yields null only when no placeholder filter is held.
            if (targetApplyFilter == null || forceRebuild) {
                setNeedRebuildStoryboardFlag();
            } else {
                try {
                    MScene mainScene = getMainScene();
                    // With no session built yet there is no main scene; the content still holds
                    // the filter for the next build.
                    if (mainScene != null) {
                        // Both live updates compare against the previous raw filter, so only the
                        // opacity or file that actually differ from it are sent.
                        if (!targetApplyFilter.isSameFilterOpacity(oldRawFilter)) {
                            mainScene.setFilterOpacity(targetApplyFilter.getOpacity());
                        }
                    }
                    if (mediaPlayerSession != null) {
                        if (!targetApplyFilter.isSameFilterFile(oldRawFilter)) {
                            mediaPlayerSession.UpdateScene(targetApplyFilter.getFilterFilePath());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public MVEFilter getRawFilter(){
        return getStoryboardContent().getRawFilter();
    }

    public boolean needUpdateFilterFilePath() {
        MVEFilter filter = getStoryboardContent().getRawFilter();
        if (filter != null && !filter.isNoEffectFilter()) {
            String filePath = filter.getFilterFilePath();
            return !filePath.startsWith("asset://") && !UtilFunc.isFileExist(filePath);
        }
        return false;
    }

    public boolean isApplyTheme() {
        return getStoryboardContent().isApplyTheme();
    }

    public MVETheme getCurTheme() {
        // Never returns null; an unset theme is reported as the no-effect theme.
        MVETheme theme = getStoryboardContent().getTheme();
        if (theme == null) {
            theme = MVETheme.noEffectTheme();
        }
        return theme;
    }

    /**
     * The no-effect theme is stored as null. Any change, or a forced rebuild, clears the pressable
     * effects and resets the time effect. Only a switch between two filter themes without
     * forceRebuild is applied live; any other change flags a rebuild. For example, going from no
     * theme to a filter theme has a null old theme, so it rebuilds.
     */
    public void setTheme(MVETheme theme, MPlayerSession mediaPlayerSession, boolean forceRebuild) {
        if (theme != null && theme.isNoEffectTheme()) {
            theme = null;
        }

        StoryboardContent content = getStoryboardContent();
        MVETheme oldTheme = content.getTheme();
        if (content.setTheme(theme) || forceRebuild) {
            content.resetPressableEffectEditInfos();
            content.setTimeEffect(null);
            if (theme != null && oldTheme != null && theme.isFilterTheme() && oldTheme.isFilterTheme()
                    && !forceRebuild) {
                try {
                    MScene mainScene = getMainScene();
                    if (mainScene != null) {
                        if (!theme.isSameFilterOpacity(oldTheme)) {
                            mainScene.setFilterOpacity(theme.getOpacity());
                        }
                    }
                    if (mediaPlayerSession != null) {
                        if (!theme.isSameThemeFile(oldTheme)) {
                            mediaPlayerSession.UpdateScene(theme.getThemeFilePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                setNeedRebuildStoryboardFlag();
            }
        }
    }

    public boolean isNeedRebuildStoryboard() {
        return mNeedRebuildStoryboard;
    }

    /**
     * Builds only when flagged or when no session exists. The new session is created before the
     * old one is touched, so a failed build keeps the old session and the flag, and the next call
     * retries. The old session is passed to destoryStoryboardSession only when needLock is true.
     */
    public MStoryboardSession acquireStoryboardSession(boolean needLock){
        if (mNeedRebuildStoryboard || mStoryboard == null) {
            try {
                MStoryboardSession oldStoryboard = mStoryboard;
                MStoryboardSession newStoryboard = createStorySessionBuilder(null).createStoryboardSession();

                if (needLock) {
                    destoryStoryboardSession(oldStoryboard);
                }
                mStoryboard = newStoryboard;

                mNeedRebuildStoryboard = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mStoryboard;
    }

    /**
     * The builder receives the live content objects, not snapshots, so later edits change what it
     * reads.
     */
    public EditStoryboardSessionBuilder createStorySessionBuilder(ImportEditInfo importEditInfo) {
        return new EditStoryboardSessionBuilder(mAMVEEnigne, getStoryboardContent(), getStreamContent(),
                mPlaceholderFilter, importEditInfo);
    }

    public void setVolume(MVEEditSession.AudioTrackType audioTrackType, float volume) {
        getStreamContent().setVolume(audioTrackType, volume);
    }

    public Float getVolume(MVEEditSession.AudioTrackType audioTrackType) {
        return getStreamContent().getVolume(audioTrackType);
    }

    /**
     * Reads the effect from the running main scene rather than from stored content. It returns
     * null when no session exists, when the scene has no effect at that index, or when the lookup
     * throws.
     */
    public PressableEffectEditInfo getRuntimePressableEffectEditInfo(int index) {
        MScene mainScene = getMainScene();
        if (mainScene == null) {
            return null;
        }

        MSceneData.MNormalEffectData effectData = null;
        try {
            effectData = mainScene.getCurrentEffect(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effectData == null ? null :  new PressableEffectEditInfo(effectData.mEffectScenePath,
                effectData.mEffectId, effectData.mStartTime, effectData.mDuration);
    }

    public void addPressableEffectEditInfo(PressableEffectEditInfo info) {
        getStoryboardContent().addPressableEffectEditInfo(info);
    }

    public void removePressableEffectEditInfo(int pressableEffectRuntimeId) {
        getStoryboardContent().removePressableEffectEditInfo(pressableEffectRuntimeId);
    }

    public int getPressableEffectEditInfoCount() {
        return getStoryboardContent().getPressableEffectEditInfoCount();
    }

    public PressableEffectEditInfo getPressableEffectEditInfo(int index) {
        return getStoryboardContent().getPressableEffectEditInfo(index);
    }

    public PressableEffectEditInfo getLastPressableEffectEditInfo() {
        return getStoryboardContent().getLastPressableEffectEditInfo();
    }

    public void setCurTimeEffect(EditTimeEffect timeEffect) {
        getStoryboardContent().setTimeEffect(timeEffect);
    }

    public EditTimeEffect getCurTimeEffect() {
        return getStoryboardContent().getTimeEffect();
    }

    /**
     * Synchronized so the probe runs once. If the first video's size can't be read, it falls back
     * to 1×1, so the result is never null and is not re-probed.
     */
    public synchronized MVESize getRawSrcVideoFrameSize() {
        if (mRawSrcVideoFrameSize == null) {
            mRawSrcVideoFrameSize = MVEMediaHelper.getVideoFrameSize(getStoryboardContent().getFirstVideoPath());
            if (mRawSrcVideoFrameSize == null) {
                mRawSrcVideoFrameSize = new MVESize(1,1);
            }
        }
        return mRawSrcVideoFrameSize;
    }

    public void replaceFirstVideoTrimTime(int trimInMs, int trimOutMs) {
        getStoryboardContent().replaceFirstVideoTrimTime(trimInMs, trimOutMs);
    }

    /**
     * The copy starts without an engine session and shares the engine handle and placeholder
     * filter. It returns null only if the constructor throws, which requires a null content half.
     */
    @Override
    public EditStoryboard clone() {
        try {
            return new EditStoryboard(mAMVEEnigne, mContentWrapper.deepClone(), mRawSrcVideoFrameSize, mPlaceholderFilter);
        } catch (MVEException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the pressable list is copied; segments, work model, theme, filter and time effect are
     * shared with the live content.
     */
    public StoryboardContent getStoryboardContentSnapShot() {
        return getStoryboardContent().clone();
    }

    /**
     * Replaces the visual content wholesale and always flags a rebuild, since nothing is compared
     * or applied live.
     */
    public void setStoryboardContent(StoryboardContent storyboardContent) {
        mContentWrapper.setStoryboardContent(storyboardContent);
        setNeedRebuildStoryboardFlag();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        uninit();
    }

    private void setNeedRebuildStoryboardFlag() {
        mNeedRebuildStoryboard = true;
    }

    private MClip getMainClip() {
        // Null until a session has been built.
        return mStoryboard == null ? null : mStoryboard.getClip(MAIN_CLIP_INDEX);
    }

    private MScene getMainScene() {
        MClip clip = getMainClip();
        return clip == null ? null : clip.getMainScene();
    }

    private MVEFilter getApplyFilter() {
        // The content filter, which is null while a theme is active, falling back to the
        // placeholder filter.
        MVEFilter filter = getStoryboardContent().getFilter();
        return filter == null ? mPlaceholderFilter : filter;
    }

    private void uninit() {
        destoryStoryboardSession(mStoryboard);
        mStoryboard = null;
    }

    public StoryboardContent getStoryboardContent() {
        return mContentWrapper.getStoryboardContent();
    }

    private StreamContent getStreamContent() {
        return mContentWrapper.getStreamContent();
    }

    private static void destoryStoryboardSession(MStoryboardSession session) {
        if (session != null) {
            session.unInit();
        }
    }

    private static boolean isFilter(MVEEffect effect) {
        // instanceof alone already gives false for null.
        return effect != null && effect instanceof MVEFilter;
    }
}
