/*
 * Builds an engine storyboard session from the stored storyboard content and optional import
 * settings, and can wrap a new session in a save stream. createStoryboardSession initialises the
 * session and inserts a main clip. That clip's scene holds the video segments, scene effects and
 * lyrics. Background music is then added as an audio frame on the session's data clip.
 * fillStreamContent later copies per-track volumes from the stream content onto a stream. When
 * import settings are present, they supply the crop rectangle, rotation and export scene path, and
 * they stop the chosen filter from being flagged as a filter scene.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.common.StringUtils;
import com.lorleria.mvpowerlibrary.common.UtilFunc;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEMusicLyricInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;

import java.util.List;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.basicstruct.MMediaSourceData;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veenginev4.scene.MScene;
import powermobia.veenginev4.scene.MSceneData;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.stream.MStream;
import powermobia.veutils.MRect;

// Storyboard session和Stream构造器
public class EditStoryboardSessionBuilder {

    private AMVEEnigne mAMVEEnigne;
    /**
     * May be null; then the session gets neither a main clip nor background music.
     */
    private EditStoryboard.StoryboardContent mStoryboardContent;
    /**
     * Read only by fillStreamContent, which needs it to be non-null.
     */
    private EditStoryboard.StreamContent mStreamContent;
    private MVEFilter mPlaceholderFilter;
    private static final int AUDIO_FRAME_GROUP_BKGRDMUSIC = 1; // 音频抽象索引(背景音乐)
    /**
     * Null means no import settings: no crop, no rotation and no export scene path, and a chosen
     * filter is flagged as a filter scene.
     */
    private ImportEditInfo mImportEditInfo;


    public EditStoryboardSessionBuilder(AMVEEnigne amveEngine, EditStoryboard.StoryboardContent storyboardContent,
                                        EditStoryboard.StreamContent streamContent, MVEFilter placeholderFilter,
                                        ImportEditInfo importEditInfo) {
        mAMVEEnigne = amveEngine;
        mStoryboardContent = storyboardContent;
        mStreamContent = streamContent;
        mPlaceholderFilter = placeholderFilter;
        mImportEditInfo = importEditInfo;

    }

    // 构造storyboard session
    public MStoryboardSession createStoryboardSession() throws Exception {
        MStoryboardSession storyboardSession = new MStoryboardSession();
        // The session is initialised before the main clip is inserted and before its data clip is
        // read for music.
        storyboardSession.init(mAMVEEnigne.GetVEEngine(), null);

        // 1,添加视频到主clip中
        MClip mainClip = createMainClip();
        if (mainClip != null) {
            // Inserted at position 0; with no storyboard content the session is returned without
            // any main clip.
            storyboardSession.insertClip(mainClip, 0, false);
        }

        // 2,添加音乐
        if (mStoryboardContent != null) {
            // Music goes onto the session's data clip, not the main clip; a null music model adds
            // nothing.
            addAudioClipToStoryboard(storyboardSession, mStoryboardContent.getMusicWorkModel());
        }

        return storyboardSession;
    }

    // 必须在需要的地方调用释放函数
    public MStream createSaveStream() throws Exception {
        // Audio stays enabled in the stream parameters, so the stream carries both the original
        // and the music tracks.
        MStreamParam streamParam = new MStreamParam();
        streamParam.mCodecType = 1;
        streamParam.mDisableAudio = false;

        // 获取Session
        MStoryboardSession storyboardSession = createStoryboardSession();

        MStream stream = new MStream();
        // Each call builds its own new session, so this stream never shares a session with one
        // built by another call.
        stream.init(storyboardSession, streamParam);

        return stream;
    }

    /**
     * Sets the volume of the original and mixed-music tracks, using each track type's ordinal as
     * the engine track index. A track with no stored volume (null) keeps the stream's current
     * volume. If the stream is not initialised, the exception is logged and the remaining tracks
     * are skipped.
     */
    public void fillStreamContent(MStream stream) {
        try {
            // 设置音量[根据Storyboard内容获取音量]
            MVEEditSession.AudioTrackType[] audioTrackTypes = new MVEEditSession.AudioTrackType[]{
                    MVEEditSession.AudioTrackType.Original,
                    MVEEditSession.AudioTrackType.MixMusic};
            for (int index = 0; index < audioTrackTypes.length; index++) {
                MVEEditSession.AudioTrackType audioTrackType = audioTrackTypes[index];
                Float audioVolume = mStreamContent.getVolume(audioTrackType);
                if (audioVolume != null) {
                    // The ordinal is used as the track index, so reordering the AudioTrackType
                    // values would change which track receives each volume.
                    stream.setVolume(audioTrackType.ordinal(), audioVolume);
                }
            }
        } catch (MNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no storyboard content, and no main clip is then inserted. Videos,
     * effects and lyrics are all loaded into the scene before it is attached to the clip.
     */
    private MClip createMainClip() throws Exception {
        MClip result = null;

        if (mStoryboardContent != null) {
            MScene mainScene = new MScene();
            mainScene.init();

            // 添加视频到主场景中
            addVideosToMainScene(mainScene);

            // 添加特效到主场景中
            addEffectToMainScene(mainScene);

            // 添加歌词到场景中
            MVEMusicLyricInfo lyricInfo = mStoryboardContent.getLyricInfo();
            // A null lyric info still calls SetLyrics, with a count of 0, so the scene is given no
            // lyrics.
            updateLyricInfoToMainScene(mainScene, lyricInfo);

            // 创建主剪辑
            result = new MClip();
            result.init();
            result.setMainScene(mainScene);
        }

        return result;
    }

    /**
     * Creates one media source per video segment, trims it to that segment's start and duration,
     * and sets it on the scene at the segment's list index. Only the first segment can also carry
     * a second source, the costar video. Crop and rotation come from the import settings and are
     * the same for every segment.
     */
    private void addVideosToMainScene(MScene mainScene) throws Exception {
        // Assumes mStoryboardContent is non-null, which createMainClip checks before calling this.
        List<SBVideoSegmentInfo> videoSegmentInfos = mStoryboardContent.getVideoSegmentInfos();

        // 获取裁剪区域
        MRect cropRect = getCropRect();

        for (int index = 0; index < videoSegmentInfos.size(); ++index) {
            SBVideoSegmentInfo videoSegmentInfo = videoSegmentInfos.get(index);

            // 新建媒体源
            final MMediaSourceData mediaSourceData = new MMediaSourceData();
            mediaSourceData.mIsTemSrc = false;
            mediaSourceData.mDataType = 1;

            MVEEditSrcVideoInfo srcVideoInfo = videoSegmentInfo.getSrcVideoInfo();
            mediaSourceData.mSource = srcVideoInfo.getVideoPath();
            MMediaSrc mediaSrc = new MMediaSrc();
            // Each segment gets its own media source, even when several segments share one video
            // path.
            mediaSrc.init(mediaSourceData, null);
            // 设置缩放模式
            mediaSrc.setVideoScaleMode(3);
            // 外部视频为1，本地视频为0
            mediaSrc.setVideoType(srcVideoInfo.isExternalVideo() ? 1 : 0);
            // ROTATE_NONE unless the import settings give 90, 180 or 270 degrees.
            MMediaSrc.MANUAL_ROTATE rotateValue = getMediaSrcRotateValue();
            mediaSrc.setManualRotate(rotateValue);

            // 设置裁剪区域
            if (cropRect != null) {
                mediaSrc.setCropRect(cropRect);
            }

            // 设置起始时间
            final MPositionRange range = new MPositionRange();
            // Example: a segment from 2000 to 5000 ms gives mPos 2000 and mLen 3000.
            range.mPos = videoSegmentInfo.getStartTimeMS();
            range.mLen = videoSegmentInfo.getDurationMS();
            mediaSrc.setRange(range);

            // 合拍
            MVEWorkModelCostar costar = null;
            MMediaSrc secSrc = null;
            // Only slot 0 gets a costar source, so the costar video is paired with the first
            // segment; every later slot passes null.
            if (index == 0) {
                costar = mStoryboardContent.getWorkModelCostar();
                if (costar != null) {
                    secSrc = new MMediaSrc();
                    final MMediaSourceData secSrcData = new MMediaSourceData();
                    secSrcData.mIsTemSrc = false;
                    secSrcData.mDataType = 1;
                    secSrcData.mSource = costar.getCostarSrcVideoPath();
                    secSrc.init(secSrcData);
                    final MPositionRange secRange = new MPositionRange();
                    // The costar source starts at 0 whatever the first segment's start time is.
                    secRange.mPos = 0;
                    secRange.mLen = -1;
                    secSrc.setRange(secRange);
                }
            }

            // 将媒体资源添加到场景中
            mainScene.setSource(index, mediaSrc, null, secSrc, null);
        }
    }

    /**
     * Adds background music as a single audio frame on the session's data clip, cut to the music
     * model's start and duration; a null model adds nothing.
     */
    private void addAudioClipToStoryboard(MStoryboardSession storyboardSession,
                                          MVEWorkModelMusic musicWorkModel) throws Exception {
        if (musicWorkModel != null) {
            MClip dataClip = storyboardSession.getDataClip();

            // 构造音频帧
            MAudioFrame audioFrame = new MAudioFrame();
            audioFrame.init();
            audioFrame.setMixPercent(50);
            MPositionRange positionRange = new MPositionRange();
            // Example: a cut start of 10000 ms and a duration of 15000 ms take 10 to 25 seconds of
            // the music file.
            positionRange.mPos = musicWorkModel.getCutStartTimeMS();
            positionRange.mLen = musicWorkModel.getCutDurationMS();
            audioFrame.setSource(musicWorkModel.getMusicPath());
            audioFrame.setRange(positionRange);
            audioFrame.setRepeatMode(0);

            // 插入音频帧
            dataClip.insertAudioFrame(AUDIO_FRAME_GROUP_BKGRDMUSIC, audioFrame,
                    0, -1);
        }
    }

    //region 场景及特效处理

    private void addEffectToMainScene(MScene mainScene) throws Exception {
        if (mainScene != null) {
            // 先构造sceneData
            MSceneData sceneData = new MSceneData();

            // |= is used instead of || so that all three helpers run even after one returns true.
            // sceneData is loaded only if at least one helper wrote to it. addEffectToSceneData
            // returns true for this non-null sceneData, so the load always happens.
            boolean updateScene = false;
            // 增加使用场景
            updateScene |= addEffectToSceneData(sceneData);

            // 增加动态特效
            updateScene |= addPressableEffectToSceneData(sceneData, mStoryboardContent.getPressableEffectEditInfos());

            // 增加计时器效果
            updateScene |= addTimeEffectToSceneData(sceneData, mStoryboardContent.getTimeEffect());

            if (updateScene) {
                mainScene.loadSceneData(sceneData);
            }

            // 设置场景使用的资源路径
            String exportScenePath = getExportScenePath();
            // Applied after the scene data is loaded; a null or blank path leaves the scene path
            // unchanged.
            if (!StringUtils.isBlankString(exportScenePath)) {
                mainScene.SetScenePath(exportScenePath, true, false);
            }
        }
    }

    // 场景
    private boolean addEffectToSceneData(MSceneData sceneData) throws Exception {
        // Picks one scene file in priority order: the costar scene, else the theme file when a
        // theme is applied, else the chosen filter or the placeholder filter. Returns true
        // whenever sceneData is non-null.
        boolean updateScene = false;
        if (sceneData != null) {
            // 获取当前使用的场景
            String scenePath = null;
            boolean isFilterScene = false;

            // 合拍
            MVEWorkModelCostar workModelCostar = mStoryboardContent.getWorkModelCostar();
            if (workModelCostar != null) {
                // 使用合拍场景
                scenePath = workModelCostar.getCostarScenePath();
                // A costar scene is never a filter scene and sets no filter opacity.
                isFilterScene = false;
            } else {
                // 滤镜
                if (mStoryboardContent.isApplyTheme()) {
                    // 使用主题场景
                    MVETheme theme = mStoryboardContent.getTheme();
                    scenePath = theme.getThemeFilePath();
                    // A theme that is not a filter theme leaves mFilterOpacity at its default and
                    // isFilterScene false.
                    if(theme.isFilterTheme()) {
                        isFilterScene = true;
                        sceneData.mFilterOpacity = theme.getOpacity();
                    }
                } else {
                    MVEFilter filter = mStoryboardContent.getFilter();
                    if (filter == null) {
                        filter = mPlaceholderFilter;
                    }
                    scenePath = filter.getFilterFilePath();

                    // With import settings present the filter is not flagged as a filter scene,
                    // though its opacity is still applied.
                    isFilterScene = !isFromImport();
                    sceneData.mFilterOpacity = filter.getOpacity();
                }
            }

            // 验证配置的场景文件[若没有，则使用占位的滤镜]
            if ((!scenePath.startsWith("asset://")) &&
                    (!UtilFunc.isFileExist(scenePath))) {
                // Example: a filter path pointing to a deleted file falls back to the placeholder
                // filter's path and clears the filter flag, while any opacity set above stays.
                // scenePath must be non-null before the startsWith check.
                scenePath = mPlaceholderFilter.getFilterFilePath();
                isFilterScene = false;
            }

            // 配置场景文件
            sceneData.mScenePath = scenePath;
            sceneData.mIsFilterScene = isFilterScene;

            // 返回
            updateScene = true;
        }

        return updateScene;
    }

    // 动态特效
    private boolean addPressableEffectToSceneData(MSceneData sceneData, List<PressableEffectEditInfo> pressableEffectEditInfos) throws Exception {
        // Copies each pressable effect's runtime id, scene file, start and duration into an array,
        // in list order. A null or empty list leaves sceneData untouched and returns false.
        boolean updateScene = false;
        if (sceneData != null && pressableEffectEditInfos != null) {
            // 配置常规动态场景
            int effectCount = pressableEffectEditInfos.size();
            if (effectCount != 0) {
                MSceneData.MNormalEffectData[] normalEffects = new MSceneData.MNormalEffectData[effectCount];
                for (int i = 0; i < effectCount; i++) {
                    PressableEffectEditInfo pressableEffectEditInfo = pressableEffectEditInfos.get(i);
                    MSceneData.MNormalEffectData normalEffectData = new MSceneData.MNormalEffectData();
                    normalEffectData.mEffectId = pressableEffectEditInfo.getRuntimeEffectId(); // 运行时EffectId
                    normalEffectData.mEffectScenePath = pressableEffectEditInfo.getEffectFilePath();
                    normalEffectData.mStartTime = pressableEffectEditInfo.getStartTimeMS();
                    normalEffectData.mDuration = pressableEffectEditInfo.getDurationMS();
                    normalEffects[i] = normalEffectData;
                }
                sceneData.mNormalEffects = normalEffects;
                // The count is stored alongside the array and always equals its length.
                sceneData.mNormalEffectCount = effectCount;

                updateScene = true;
            }
        }

        return updateScene;
    }

    // 计时器
    private boolean addTimeEffectToSceneData(MSceneData sceneData, EditTimeEffect timeEffect) throws Exception {
        // Returns false and leaves sceneData untouched for a null or normal time effect. Otherwise
        // it marks the scene for a timed effect of the effect's type, starting at the effect's
        // time.
        boolean updateScene = true;

        if (sceneData == null || timeEffect == null || timeEffect.isNormalTimeEffect()) {
            updateScene = false;
        } else {
            // 配置计时器
            sceneData.mIsForTimedEffect = true;
            sceneData.mTimedEffectType = timeEffect.getPlaySessionTimeEffectType();
            sceneData.mTimedEffectStartTime = timeEffect.getTimeMS();
        }

        return updateScene;
    }

    private void updateLyricInfoToMainScene(MScene mainScene, MVEMusicLyricInfo lyricInfo) throws Exception {
        if (mainScene != null) {
            if (lyricInfo == null) {
                mainScene.SetLyrics(0, null, null);
            } else {
                mainScene.SetLyrics(lyricInfo.getCount(), lyricInfo.getStartTimesMS(), lyricInfo.getLyricTexts());
            }
        }
    }

    private String getExportScenePath() {
        String exportScenePath = null;
        if (mImportEditInfo != null) {
            exportScenePath = mImportEditInfo.getScenePath();
        }

        return exportScenePath;
    }

    private MRect getCropRect() {
        MRect cropRect = null;
        if (mImportEditInfo != null) {
            cropRect = mImportEditInfo.getCropRect();
        }

        return cropRect;
    }

    private MMediaSrc.MANUAL_ROTATE getMediaSrcRotateValue() {
        MMediaSrc.MANUAL_ROTATE rotateValue = MMediaSrc.MANUAL_ROTATE.ROTATE_NONE;
        // Without import settings every source is left unrotated.
        if (mImportEditInfo != null) {
            rotateValue = mImportEditInfo.getMediaSrcRotateValue();
        }

        return rotateValue;
    }

    /**
     * Only the presence of import settings decides this; their contents are not checked.
     */
    private boolean isFromImport() {
        boolean isFromImport = false;
        if (mImportEditInfo != null) {
            isFromImport = true;
        }

        return isFromImport;
    }

    //endregion

}
