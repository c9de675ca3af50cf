/*
 * Implements a face-beauty engine over a SenseAR material render, taken either from an externally
 * supplied render or from the shared RenderHolder singleton. Beauty parameters and the sticker are
 * stored when set and pushed to the render if one exists. initGLResource pushes them again after
 * the render's GL resources load, so settings made before a render is ready are kept. A small load
 * state stops GL setup from repeating each frame; release calls reset it, and the
 * BeautyBufferRender made by createBufferTextureRender drives it through the RenderProvider
 * methods.
 */
package com.lorleria.scenearwrapperlibrary.beauty;

import android.os.Handler;

import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialRender;
import com.lorleria.mvpowerlibrary.wrapper.MVEBufferTextureRender;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyEngine;
import com.lorleria.mvpowerlibrary.wrapper.MVEFaceBeautyParameters;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.lorleria.mvpowerlibrary.wrapper.MVESticker;

public class BeautyEngine implements MVEFaceBeautyEngine, BeautyBufferRender.RenderProvider {

    /**
     * None means GL resources are not loaded. Request means a load was tried with no render
     * available. Done means a render was present when initGLResource last ran.
     */
    private enum LoadState {
        None,
        Request,
        Done
    }

    private LoadState loadState = LoadState.None;

    private volatile SenseArMaterialRender externalRender;

    private boolean useExternalRender;

    public BeautyEngine(boolean userExternalRender) {
        this.useExternalRender = userExternalRender;
    }

    @Override
    public void setExternalRender(Object render) {
        // Ignored entirely for engines built without external rendering; a non-null object of
        // another type leaves the current render unchanged.
        if (useExternalRender) {
            if (render == null) {
                externalRender = null;
            } else if (render instanceof SenseArMaterialRender) {
                externalRender = (SenseArMaterialRender) render;
            }
        }
    }

    @Override
    public MVEFaceBeautyParameters getCurFaceBeautyParameters() {
        return getFaceBeautyParameters();
    }

    //area : params
    private BeautyParams params;

    @Override
    public void setFaceBeautyParameters(MVEFaceBeautyParameters parameters) {
        // Null and any other implementation are ignored.
        if (!(parameters instanceof BeautyParams)) {
            return;
        }

        boolean shouldUpdate;
        if (params != null) {
            // BeautyParams does not override equals, so this compares references. Resending the
            // same instance is skipped, while a new instance with identical values is applied
            // again.
            shouldUpdate = !params.equals(parameters);
        } else {
            shouldUpdate = params != parameters;
        }

        if (shouldUpdate) {
            BeautyParams p = (BeautyParams) parameters;
            applyBeautyParams(p);
            // Stored even when no render exists and applyBeautyParams returned early, so
            // initGLResource can apply it later.
            params = p;
        }

    }

    public BeautyParams getFaceBeautyParameters() {
        return params;
    }

    private void applyBeautyParams(BeautyParams beautyParams) {
        SenseArMaterialRender render = getRender();
        if (render == null) {
            return;
        }

        // Passing null params reaches these calls and throws, so callers must not pass null
        // params.
        render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_REDDEN_STRENGTH, beautyParams.getReddenStrength());
        render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_SMOOTH_STRENGTH, beautyParams.getSmoothStrength());
        render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_BEAUTIFY_WHITEN_STRENGTH, beautyParams.getWhitenStrength());
        render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_ENLARGE_EYE_RATIO, beautyParams.getEnlargeEyeRatio());
        render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_FACE_RATIO, beautyParams.getShrinkFaceRatio());
        render.setParam(SenseArMaterialRender.SenseArParamType.ST_AR_MORPH_SHRINK_JAW_RATIO, beautyParams.getShrinkJawRatio());
    }
    //endarea

    //area: sticker

    private SenseArSticker sticker;

    @Override
    public boolean isStickerBelongTo(MVESticker sticker) {
        if (sticker == null) {
            return false;
        }
        // Matches on the engine type string only, so any sticker reporting SenseAREngineType is
        // claimed, not just SenseArSticker instances.
        return SenseArSticker.SenseAREngineType.equals(sticker.getSupportEngineType());
    }

    @Override
    public void setSticker(MVESticker sticker, MVEMaterialApplyListener listener) {
        if (sticker != null && sticker instanceof SenseArSticker) {
            this.sticker = (SenseArSticker) sticker;
            applyMaterial(this.sticker.getMaterial(), listener);
        } else {
            this.sticker = null;
            // Any other sticker, or null, clears the material on the render, and no listener is
            // notified.
            applyMaterial(null, null);
        }
    }

    @Override
    public MVESticker getCurSticker() {
        return sticker;
    }

    /**
     * A Handler built without a Looper binds to the constructing thread. The engine must therefore
     * be created on a thread with a Looper, and listener callbacks run on that thread.
     */
    private Handler handler = new Handler();

    private void notifyApplyFailed(MVEMaterialApplyListener listener, SenseArMaterialRender.RenderStatus status) {
        if (listener != null) {
            MVEMaterialApplyListener.FailType failType = null;
            // Statuses not mapped here, including success, produce no listener call.
            if (status == SenseArMaterialRender.RenderStatus.RENDER_UNSUPPORTED_MATERIAL) {
                failType = MVEMaterialApplyListener.FailType.NotSupport;
            } else if (status == SenseArMaterialRender.RenderStatus.RENDER_MATERIAL_NOT_EXIST) {
                failType = MVEMaterialApplyListener.FailType.NotExist;
            } else if (status == SenseArMaterialRender.RenderStatus.RENDER_UNKNOWN) {
                failType = MVEMaterialApplyListener.FailType.Unknown;
            }
            if (failType != null) {
                listener.onMaterialApplyFailed(failType);
            }
        }
    }

    private void applyMaterial(SenseArMaterial material, final MVEMaterialApplyListener listener) {
        SenseArMaterialRender render = getRender();
        // With no render, nothing is applied and the listener is never called.
        if (render != null) {
            render.setMaterial(material, new SenseArMaterialRender.SetMaterialCallback() {
                @Override
                public void callback(final SenseArMaterialRender.RenderStatus renderStatus) {
                    // Posting moves the listener call onto the handler's thread, whichever thread
                    // invokes this callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyApplyFailed(listener, renderStatus);
                        }
                    });
                }
            });
        }
    }
    //endarea

    //area: buffer render
    @Override
    public MVEBufferTextureRender createBufferTextureRender() {
        return new BeautyBufferRender(this);
    }

    @Override
    public SenseArMaterialRender getRender() {
        // May return null: the external render until one is set, or the shared render until
        // RenderHolder finishes loading its model.
        return useExternalRender ? externalRender : RenderHolder.getInstance().getRender();
    }

    @Override
    public void initGLResource() {
        if (loadState != LoadState.Done) {
            SenseArMaterialRender render = getRender();
            if (render != null) {
                // Settings are replayed only when the render reports 0 from its GL init. Either
                // way the state becomes Done, so a failed init is not tried again until a release
                // resets it.
                if (render.initGLResource() == 0) {
                    BeautyParams beautyParams = params;
                    if (beautyParams != null) {
                        applyBeautyParams(beautyParams);
                    }
                    SenseArSticker sticker = this.sticker;
                    if (sticker != null) {
                        // Replayed with no listener, so failures here are not reported.
                        applyMaterial(sticker.getMaterial(), null);
                    }
                }
                loadState = LoadState.Done;
            } else {
                // Request is not Done, so the next call tries again.
                loadState = LoadState.Request;
            }
        }
    }

    @Override
    public void releaseGLResource() {
        SenseArMaterialRender render = getRender();
        if (render != null) {
            render.releaseGLResource();
        }
        loadState = LoadState.None;
    }

    @Override
    public void releaseRender() {
        SenseArMaterialRender render = getRender();
        if (render != null) {
            // Without an external render, this releases the render shared through RenderHolder,
            // not a per-engine copy.
            render.release();
        }
        loadState = LoadState.None;
    }
    //endarea

}
