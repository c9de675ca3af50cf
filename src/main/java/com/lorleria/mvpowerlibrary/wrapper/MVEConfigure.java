/*
 * Holds process-wide settings in a single instance. The Builder gathers values and build() creates
 * the instance once. getInstance throws until that happens, and a second build also throws. The
 * constructor requires the beauty engine factory and fills in defaults for the camera setting, the
 * default filter and the two flags. MVECameraPreview reads these values when it is constructed and
 * initialized.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.MVPowerVAutoLoader;
import com.lorleria.mvpowerlibrary.common.MiscUtils;

/**
 * 配置类
 */
public class MVEConfigure {
    /**
     * Set only by Builder.build and never cleared, so each build after a successful one throws.
     */
    private static MVEConfigure INSTANCE;

    static {
        // Runs once at class initialization, which a call to getInstance or build's read of
        // INSTANCE triggers.
        MVPowerVAutoLoader.load();
    }

    /**@exception MVEException 若之前配置未创建, 抛出异常*/
    public static MVEConfigure getInstance() throws MVEException {
        if (INSTANCE == null) {
            throw new MVEException("MVEConfigure has not been created");
        }
        return INSTANCE;
    }

    // Must
    private MVEFaceBeautyEngineFactory mFaceBeautyEngineFactory;

    // Optional
    private MVECameraSetting mCameraSetting;
    private MVEFaceBeautyParameters mFaceBeautyParameters;
    private MVERecordSetting mRecordSetting;
    private MVEFilter mDefaultFilter;
    private boolean mSupportGhostImage;
    private boolean mRecordApplyFilter;

    public MVEFaceBeautyEngineFactory getFaceBeautyEngineFactory() {
        return mFaceBeautyEngineFactory;
    }

    public MVECameraSetting getCameraSetting() {
        return mCameraSetting;
    }

    public MVEFaceBeautyParameters getFaceBeautyParameters() {
        return mFaceBeautyParameters;
    }

    public MVERecordSetting getRecordSetting() {
        return mRecordSetting;
    }

    public MVEFilter getDefaultFilter() {
        return mDefaultFilter;
    }

    public boolean isSupportGhostImage() {
        return mSupportGhostImage;
    }

    public boolean isRecordApplyFilter() {
        return mRecordApplyFilter;
    }

    /**
     * set camera preview size while developing
     * @param cameraPreviewSize if is null, nothing will do
     */
    public void setCameraPreviewSize(MVESize cameraPreviewSize) {
        // Null input or a zero width or height is ignored; the camera id is kept, so id 1 with
        // 720x1280 gives a setting of (1, 720, 1280).
        if (cameraPreviewSize != null && cameraPreviewSize.getWidth() != 0 && cameraPreviewSize.getHeight() != 0) {
            mCameraSetting = new MVECameraSetting(mCameraSetting.getCameraId(), cameraPreviewSize.getWidth(), cameraPreviewSize.getHeight());
        }
    }

    // private constructor
    private MVEConfigure(MVEFaceBeautyEngineFactory faceBeautyEngineFactory, MVECameraSetting cameraSetting
            , MVEFaceBeautyParameters faceBeautyParameters, MVEFilter defaultFilter
            , MVERecordSetting recordSetting
            , Boolean supportGhostImage, Boolean recordApplyFilter) throws MVEException {
        // The only value that must be supplied.
        if (faceBeautyEngineFactory == null) {
            throw new MVEException("faceBeautyEngineFactory can't be null");
        }
        this.mFaceBeautyEngineFactory = faceBeautyEngineFactory;
        // default: front camera (id 1), 540x960
        this.mCameraSetting = cameraSetting != null? cameraSetting : new MVECameraSetting(1, 540, 960);
        this.mFaceBeautyParameters = faceBeautyParameters;
        // A null filter becomes the built-in default filter; a no-effect filter becomes the
        // built-in none filter only when ghost images are enabled; any other filter is kept as
        // given.
        if (defaultFilter == null) {
            defaultFilter = MiscUtils.createBuiltinDefaultFilter();
        } else if (defaultFilter.isNoEffectFilter()) {
            if (supportGhostImage != null && supportGhostImage) {        // support ghost image, default none filter
                defaultFilter = MiscUtils.createBuiltinNoneFilter();
            }
        }
        this.mDefaultFilter = defaultFilter;

        // recordSetting can be null
        this.mRecordSetting = recordSetting;

        // The Builder holds Boolean values so that an unset flag arrives as null, which becomes
        // false here.
        mSupportGhostImage = supportGhostImage != null? supportGhostImage : false;
        mRecordApplyFilter = recordApplyFilter != null? recordApplyFilter : false;
    }

    /**
     * Every setter returns this for chaining; only the engine factory must be supplied, through
     * the constructor.
     */
    public static class Builder {
        // Must
        private MVEFaceBeautyEngineFactory mFaceBeautyEngineFactory;

        // Optional
        private MVECameraSetting mCameraSetting;
        private MVEFaceBeautyParameters mFaceBeautyParameters;
        private MVERecordSetting mRecordSetting;
        private MVEFilter mDefaultFilter;
        private Boolean mSupportGhostImage;
        private Boolean mRecordApplyFilter;

        public Builder(MVEFaceBeautyEngineFactory faceBeautyEngineFactory) {
            mFaceBeautyEngineFactory = faceBeautyEngineFactory;
        }

        public Builder cameraSetting(MVECameraSetting cameraSetting) {
            this.mCameraSetting = cameraSetting;
            return this;
        }

        public Builder faceBeautyParameters(MVEFaceBeautyParameters faceBeautyParameters) {
            this.mFaceBeautyParameters = faceBeautyParameters;
            return this;
        }

        public Builder recordSetting(MVERecordSetting recordSetting) {
            this.mRecordSetting = recordSetting;
            return this;
        }

        public Builder defaultFilter(MVEFilter defaultFilter) {
            this.mDefaultFilter = defaultFilter;
            return this;
        }

        public Builder supportGhostImage(boolean supportGhostImage) {
            this.mSupportGhostImage = supportGhostImage;
            return this;
        }

        public Builder recordApplyFilter(boolean recordApplyFilter) {
            this.mRecordApplyFilter = recordApplyFilter;
            return this;
        }

        /**
         * If the constructor throws, INSTANCE stays null, so build can be tried again.
         */
        public MVEConfigure build() throws MVEException {
            if (INSTANCE != null) {
                throw new MVEException("MVEConfigure already created");
            }
            INSTANCE = new MVEConfigure(mFaceBeautyEngineFactory, mCameraSetting, mFaceBeautyParameters
             , mDefaultFilter, mRecordSetting, mSupportGhostImage, mRecordApplyFilter);
            return INSTANCE;
        }
    }
}
