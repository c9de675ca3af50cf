/*
 * Stores a list of timed lyric lines and can derive a shifted copy for playback that starts
 * part-way into a song. Instances come only from the Builder or from createByOffsetTime, and both
 * return null rather than an empty instance, so every instance holds at least one line.
 * getStartTimesMS and getLyricTexts expose the lines as parallel arrays in list order.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.support.annotation.Nullable;

import com.lorleria.mvpowerlibrary.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MVEMusicLyricInfo {
    private List<LyricInfo> mLyricInfos;

    @Nullable
    public MVEMusicLyricInfo createByOffsetTime(int offsetTimeMS) {
        MVEMusicLyricInfo lyricInfo = null;

        List<LyricInfo> newLyricInfos = new ArrayList<>();
        LyricInfo lastAddLyricInfo = null;
        for (LyricInfo lyric : mLyricInfos) {
            int startTimeMs = lyric.getStartTimeMS();
            int newStartTimeMs = startTimeMs - offsetTimeMS;
            if (newStartTimeMs < 0) { // 跳过小于 offsetTimeMs 的歌词
                lastAddLyricInfo = lyric;
                continue;
            }

            boolean addBlankLyric = false;
            if (newStartTimeMs > 500 && lastAddLyricInfo != null) {
                addBlankLyric = true;
            }
            if (addBlankLyric) {
                LyricInfo blankLyric = lastAddLyricInfo.copyByReplaceStartTime(0);
                newLyricInfos.add(blankLyric);
            }

            LyricInfo newLyric = lyric.copyByReplaceStartTime(newStartTimeMs);
            newLyricInfos.add(newLyric);
            // Cleared after each kept line, so only a line that directly follows dropped ones can
            // bring a dropped line back.
            lastAddLyricInfo = null;
        }

        if (newLyricInfos.size() > 0) {
            lyricInfo = new MVEMusicLyricInfo(newLyricInfos);
        }

        return lyricInfo;
    }

    public int getCount() {
        return mLyricInfos.size();
    }

    @Nullable
    public int[] getStartTimesMS() {
        int count = getCount();
        if (count == 0) {
            return null;
        }

        int[] startTimes = new int[count];
        for (int ix = 0 ; ix < count; ++ix) {
            startTimes[ix] = mLyricInfos.get(ix).getStartTimeMS();
        }
        return startTimes;
    }

    @Nullable
    public String[] getLyricTexts() {
        int count = getCount();
        if (count == 0) {
            return null;
        }

        String[] lyricTexts = new String[count];
        for (int ix = 0 ; ix < count; ++ix) {
            lyricTexts[ix] = mLyricInfos.get(ix).getLyricText();
        }
        return lyricTexts;
    }

    private MVEMusicLyricInfo(List<LyricInfo> lyricInfos) {
        mLyricInfos = lyricInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o != null && o instanceof MVEMusicLyricInfo) {
            MVEMusicLyricInfo other = (MVEMusicLyricInfo)o;
            return mLyricInfos != null && other.mLyricInfos != null
                ? mLyricInfos.equals(other.mLyricInfos)
                : mLyricInfos == other.mLyricInfos;
        }

        return false;
    }

    public static class Builder {
        private List<LyricInfo> mLyricInfos = new ArrayList<>();

        public Builder addLyricInfo(int startTimeMS, String lyricText) {
            LyricInfo lyricInfo = new LyricInfo(startTimeMS, lyricText);
            mLyricInfos.add(lyricInfo);
            return this;
        }

        public MVEMusicLyricInfo build() {
            // The built instance shares this builder's list, so lines added to the builder
            // afterwards also appear in it.
            return mLyricInfos.size() != 0 ? new MVEMusicLyricInfo(mLyricInfos) : null;
        }
    }

    private static class LyricInfo {
        private int mStartTimeMS = 0;
        private String mLyricText;

        public LyricInfo(int startTimeMS, String lyricText) {
            mStartTimeMS = startTimeMS;
            mLyricText = lyricText;
        }

        public int getStartTimeMS() {
            return mStartTimeMS;
        }

        public String getLyricText() {
            return mLyricText;
        }

        public LyricInfo copyByReplaceStartTime(int startTimeMS) {
            return new LyricInfo(startTimeMS, mLyricText);
        }

        @Override
        public boolean equals(Object o) {
            if (super.equals(o) && o != null && o instanceof LyricInfo) {
                LyricInfo other = (LyricInfo)o;
                return mStartTimeMS == other.mStartTimeMS
                    && StringUtils.isStringEqual(mLyricText, other.mLyricText);
            }

            return false;
        }
    }


}
