// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

// The renderer runs only with a licensed SDK: authorisation is never granted, so
// instanceWithModelPath gives no renderer. Were one made, it would draw no effects.
public class SenseArMaterialRender {
    public enum RenderStatus {
        RENDER_SUCCESS, RENDER_UNSUPPORTED_MATERIAL, RENDER_MATERIAL_NOT_EXIST, RENDER_UNKNOWN
    }

    public enum SenseArImageFormat {
        ST_PIX_FMT_NV21, ST_PIX_FMT_RGBA8888
    }

    public enum SenseArParamType {
        ST_AR_BEAUTIFY_REDDEN_STRENGTH, ST_AR_BEAUTIFY_SMOOTH_STRENGTH, ST_AR_BEAUTIFY_WHITEN_STRENGTH,
        ST_AR_MORPH_ENLARGE_EYE_RATIO, ST_AR_MORPH_SHRINK_FACE_RATIO, ST_AR_MORPH_SHRINK_JAW_RATIO
    }

    public interface SetMaterialCallback {
        void callback(RenderStatus status);
    }

    public interface CptMaterialRenderListener {
        void onCptAdTimeCompleted(String materialId);

        void onCptADTriggersCompleted(String materialId);

        void onCptReportResult(String materialId, int code, String message);
    }

    public interface NsAdRenderListener {
        void onBeginRender(SenseArNsAdMaterial material);

        void onEndRender(SenseArNsAdMaterial material);
    }

    private final Map<SenseArParamType, Float> mParams = new EnumMap<>(SenseArParamType.class);
    private SenseArMaterial mMaterial;
    private int mWidth;
    private int mHeight;
    private int mDetectTypes;

    private SenseArMaterialRender() {
    }

    /** null: the SDK is not authorised */
    public static SenseArMaterialRender instanceWithModelPath(Context context, int detectConfig, String modelPath) {
        return null;
    }

    /** 0 on success */
    public int initGLResource() {
        return 0;
    }

    public void releaseGLResource() {
    }

    public void release() {
        mMaterial = null;
    }

    public int getDetectTypes() {
        return mDetectTypes;
    }

    /** 0 on success */
    public int forceDetectWithTypes(int detectTypes) {
        mDetectTypes = detectTypes;
        return 0;
    }

    public void setFrameSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Values are only stored in a map; no beautify or morph effect is applied to frames, unlike a
     * licensed renderer.
     */
    public void setParam(SenseArParamType type, float value) {
        mParams.put(type, value);
    }

    /** no material can be drawn; null clears the current one */
    public void setMaterial(SenseArMaterial material, SetMaterialCallback callback) {
        mMaterial = null;
        if (callback != null) {
            callback.callback(material == null ? RenderStatus.RENDER_SUCCESS : RenderStatus.RENDER_UNSUPPORTED_MATERIAL);
        }
    }

    /** no faces are tracked: no render info */
    public byte[] generateBeautyAndRenderInfo(byte[] imageData, SenseArImageFormat format, int rotation,
                                              boolean flipHorizontal, int textureFormat, int textureId,
                                              byte[] outImage, SenseArImageFormat outFormat, SenseArActionInfo actionInfo) {
        return null;
    }

    /**
     * Gives the unsupported status for every input and never writes textureOut or outImage,
     * whereas the SDK's renderer draws the material.
     */
    public RenderStatus renderMaterial(int textureIn, byte[] renderInfo, int textureOut, byte[] outImage,
                                       SenseArImageFormat outFormat) {
        return RenderStatus.RENDER_UNSUPPORTED_MATERIAL;
    }
}
