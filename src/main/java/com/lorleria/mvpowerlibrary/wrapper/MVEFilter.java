/*
 * Holds one filter effect as a file path plus an opacity, where a null path marks the no-effect
 * filter. There are no setters: the copyByReplace methods and the static factories build new
 * instances, and createAssetFilter first turns an asset name into a path through MiscUtils. The
 * isSame methods let callers compare one property at a time.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.support.annotation.Nullable;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils;

public class MVEFilter implements MVEEffect {

    private String mEffectName = "MVEFilter";
    private String mFilterFilePath;
    private float mOpacity;

    public MVEFilter(@Nullable String filterFilePath, float opacity) {
        mFilterFilePath = filterFilePath;
        mOpacity = opacity;
    }

    @Nullable
    public String getFilterFilePath() {
        return mFilterFilePath;
    }

    public float getOpacity() {
        return mOpacity;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o != null && o instanceof MVEFilter) {
            MVEFilter other = (MVEFilter)o;
            return StringUtils.isStringEqual(mFilterFilePath, other.mFilterFilePath)
                && mOpacity == other.mOpacity;
        }

        return false;
    }

    public MVEFilter copyByReplaceOpacity(float opacity) {
        return new MVEFilter(mFilterFilePath, opacity);
    }

    public MVEFilter copyByReplaceFilterPath(String filterFilePath) {
        return new MVEFilter(filterFilePath, mOpacity);
    }

    /**
     * Only the path decides this, so a filter with a path and an opacity of 0 still counts as
     * having an effect.
     */
    public boolean isNoEffectFilter() {
        return mFilterFilePath == null;
    }

    /**
     * Opacity uses exact float equality, so 0.5f and 0.5000001f count as different; a null
     * argument gives false.
     */
    public boolean isSameFilterOpacity(MVEFilter otherFilter) {
        return otherFilter != null && mOpacity == otherFilter.mOpacity;
    }

    public boolean isSameFilterFile(MVEFilter otherFilter) {
        return otherFilter != null && StringUtils.isStringEqual(mFilterFilePath, otherFilter.getFilterFilePath());
    }

    public static MVEFilter noEffectFilter() {
        return new MVEFilter(null, 0);
    }

    public static MVEFilter createAssetFilter(String assetFileName, float opacity) {
        String assetFilePath = MiscUtils.getAssetFilePath(assetFileName);
        return new MVEFilter(assetFilePath, opacity);
    }

}
