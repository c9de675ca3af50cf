/*
 * Carries the settings for a costar scene: the scene path, the output aspect ratio and the
 * GLSurfaceView whose render thread will run the scene. The static factory copies these values
 * from an MVEWorkModelCostar.
 */
package com.lorleria.mvpowerlibrary.preview;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;

public class CameraCostarParam {
    private String mCostarScenePath;
    /**
     * The 9:16 defaults are overwritten by the only constructor, so they never survive
     * construction.
     */
    private int mOutputRatioX = 9;
    private int mOutputRatioY = 16;

    private GLSurfaceView mGLSurfaceView;

    public CameraCostarParam(String costarScenePath, int outputRatioX, int outputRatioY, GLSurfaceView surfaceView){
        this.mCostarScenePath = costarScenePath;
        this.mOutputRatioX = outputRatioX;
        this.mOutputRatioY = outputRatioY;
        this.mGLSurfaceView = surfaceView;
    }

    public String getCostarScenePath() {
        return mCostarScenePath;
    }

    public int getOutputRatioX() {
        return mOutputRatioX;
    }

    public int getOutputRatioY() {
        return mOutputRatioY;
    }

    public GLSurfaceView getGLSurfaceView(){
        return mGLSurfaceView;
    }

    /**
     * True only when the path is neither null nor empty.
     */
    public boolean isValidCostarScene(){
        return !TextUtils.isEmpty(getCostarScenePath());
    }

    /**
     * Returns null for a null model, so callers must check the result before use.
     */
    public static CameraCostarParam createCostarParamByWorkModel(MVEWorkModelCostar workModelCostar, GLSurfaceView surfaceView){
        if(workModelCostar == null)
            return null;
        return new CameraCostarParam(workModelCostar.getCostarScenePath(),
                workModelCostar.getOutputRatioX(), workModelCostar.getOutputRatioY(), surfaceView);
    }
    
}
