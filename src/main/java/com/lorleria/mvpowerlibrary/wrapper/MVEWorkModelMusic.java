/*
 * Configures music recording: a music file, a cut start in the source audio, a cut duration stored
 * as the base max record duration, optional rhythm positions and optional lyric info. Lyrics are
 * kept relative to the source audio and shifted by the cut start only on request, and the copy and
 * comparison helpers work on the path and the cut start.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils;

import java.util.Collections;
import java.util.List;

/**
 * ##MVEWorkModelMusic##
 * 配合音乐进行相机录制
 */
public class MVEWorkModelMusic extends MVEWorkModel {
    private String mMusicPath; // 音频文件路径

    private int mCutStartTimeMS; // （相对于源音频）裁剪开始时间点，ms
    private List<Integer> mMusicRhythmPositions; // 卡点时间
    private MVEMusicLyricInfo mMusicLyricInfo; //（相对于源音频）歌词信息

    public MVEWorkModelMusic(String musicPath) {
        // Whole-track form: cut start 0 and cut duration 0, so the max record duration is 0 too,
        // with no rhythm or lyric data.
        this(musicPath, 0, 0, null, null);
    }

    public MVEWorkModelMusic(String musicPath, int cutStartTimeMS, int cutDurationMS, List<Integer> musicRhythmPositions) {
        this(musicPath, cutStartTimeMS, cutDurationMS, musicRhythmPositions, null);
    }

    public MVEWorkModelMusic(String musicPath, int cutStartTimeMS, int cutDurationMS, List<Integer> musicRhythmPositions, MVEMusicLyricInfo musicLyricInfo) {
        super(MODEL_TYPE_MUSIC, cutDurationMS);
        mMusicPath = musicPath;
        mCutStartTimeMS = cutStartTimeMS;
        // The caller's list is stored, not copied, so later changes to it show through
        // getMusicRhythmPositions and through any copies.
        mMusicRhythmPositions = musicRhythmPositions;
        mMusicLyricInfo = musicLyricInfo;
    }

    public String getMusicPath() {
        return mMusicPath;
    }

    public int getCutStartTimeMS() {
        return mCutStartTimeMS;
    }

    public int getCutDurationMS() {
        return getMaxRecordDurationMS();
    }

    public List<Integer> getMusicRhythmPositions() {
        // Read-only view of the stored list; with no list, an empty one.
        return mMusicRhythmPositions != null ? Collections.unmodifiableList(mMusicRhythmPositions) : Collections.<Integer>emptyList();
    }

    public MVEMusicLyricInfo getMusicLyricInfo() {
        return mMusicLyricInfo;
    }

    public MVEMusicLyricInfo getMusicLyricInfoAfterCut() {
        // Passes the cut start to createByOffsetTime on the lyric info; returns null when there is
        // no lyric info.
        return mMusicLyricInfo != null ? mMusicLyricInfo.createByOffsetTime(mCutStartTimeMS) : null;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = super.equals(obj);
        if (isEqual) {
            if ((obj != null) &&
                    (obj instanceof MVEWorkModelMusic)) {
                MVEWorkModelMusic anotherObj = (MVEWorkModelMusic) obj;
                isEqual =
                        StringUtils.isStringEqual(mMusicPath, anotherObj.mMusicPath) &&
                                (mCutStartTimeMS == anotherObj.mCutStartTimeMS) &&
                                ((mMusicRhythmPositions != null) && (anotherObj.mMusicRhythmPositions != null) ? mMusicRhythmPositions.equals(anotherObj.mMusicRhythmPositions) :
                                        mMusicRhythmPositions == anotherObj.mMusicRhythmPositions) &&
                                // 两个都不为空时用equals比较，否则比较引用
                                ((mMusicLyricInfo != null) && (anotherObj.mMusicLyricInfo != null) ? mMusicLyricInfo.equals(anotherObj.mMusicLyricInfo) :
                                        mMusicLyricInfo == anotherObj.mMusicLyricInfo);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public MVEWorkModelMusic copyByReplaceCutStartTime(int newCutStartTimeMS) {
        // The copy keeps the path, the duration and the same rhythm list, but the four-argument
        // constructor leaves its lyric info null.
        return new MVEWorkModelMusic(mMusicPath, newCutStartTimeMS, getCutDurationMS(), mMusicRhythmPositions);
    }

    public MVEWorkModelMusic copyByReplaceCutStartTime(int newCutStartTimeMS, int newCutDurationMS) {
        // Same as above but with a new duration; the lyric info is again not carried over.
        return new MVEWorkModelMusic(mMusicPath, newCutStartTimeMS, newCutDurationMS, mMusicRhythmPositions);
    }

    // 是否同一个音频资源和裁剪开始点（不比较裁剪时长）
    public boolean isSameAudioPlayInfo(MVEWorkModelMusic anotherWorkModelMusic) {
        // Rhythm positions and lyric info are not compared either, so copies made by
        // copyByReplaceCutStartTime with the same start match.
        return (anotherWorkModelMusic != null) && StringUtils.isStringEqual(mMusicPath, anotherWorkModelMusic.getMusicPath()) &&
                (mCutStartTimeMS == anotherWorkModelMusic.mCutStartTimeMS);
    }
}
