/*
 * Describes a theme effect by a file path, a filter flag and an opacity, where a null path means
 * no theme. Fields are not changed after construction; variants such as a filter copy with a new
 * opacity are made as new objects, and the comparison helpers test the path or the opacity
 * separately.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils;

public class MVETheme implements MVEEffect {
    private String mEffectName = "MVETheme";
    private String mThemeFilePath;
    private boolean mFilterTheme;
    private float mOpacity;

    public MVETheme(String themeFilePath, boolean isFilter, float opacity) {
        mThemeFilePath = themeFilePath; // null 表示无主题
        mFilterTheme = isFilter;
        mOpacity = opacity;
    }

    public MVETheme(String themeFilePath) {
        // A plain theme: not a filter, and opacity 0.
        this(themeFilePath, false, 0.0f);
    }

    public String getThemeFilePath() {
        return mThemeFilePath;
    }

    public boolean isFilterTheme() {
        return mFilterTheme;
    }

    public float getOpacity() {
        return mOpacity;
    }

    // 另一个是滤镜主题且opacity相同时返回true
    public boolean isSameFilterOpacity(MVETheme anotherTheme) {
        // Only the other theme's filter flag is checked, not this one's, and the opacities must
        // match exactly as floats, so 0.5 and 0.50001 differ.
        return
                (anotherTheme != null) &&
                        (anotherTheme.isFilterTheme()) &&
                        (mOpacity == anotherTheme.mOpacity);
    }

    // 主题路径相同时返回true
    public boolean isSameThemeFile(MVETheme anotherTheme) {
        return (anotherTheme != null) &&
                (StringUtils.isStringEqual(mThemeFilePath, anotherTheme.mThemeFilePath));
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = super.equals(obj);
        if (isEqual) {
            if ((obj != null) &&
                    (obj instanceof MVETheme)) {
                MVETheme anotherEffect = (MVETheme) obj;
                isEqual = StringUtils.isStringEqual(mThemeFilePath, anotherEffect.mThemeFilePath) &&
                        (mFilterTheme == anotherEffect.mFilterTheme) &&
                        (mOpacity == anotherEffect.mOpacity);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    // 复制为滤镜主题，替换掉opacity
    public MVETheme copyByReplaceOpacity(float opacity) {
        // Keeps the path but always sets the filter flag, whatever this theme's own flag was.
        return new MVETheme(mThemeFilePath, true, opacity);
    }

    public boolean isNoEffectTheme() {
        // Only a null path marks the no-effect theme, as made by noEffectTheme.
        return mThemeFilePath == null;
    }

    public static MVETheme noEffectTheme() {
        return new MVETheme(null);
    }

    public static MVETheme createAssetTheme(String assetThemeFilePath) {
        // The asset-relative name is turned into a path by MiscUtils.getAssetFilePath before the
        // plain constructor runs.
        return new MVETheme(MiscUtils.getAssetFilePath(assetThemeFilePath));
    }
}
