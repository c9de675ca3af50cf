/*
 * A contract for a scene that is created, run and torn down on the GL render thread, turning an
 * input texture into an output texture of a reported size.
 */
package com.lorleria.mvpowerlibrary.preview;

public interface CameraCostarScene {
    public interface TextureRenderResult {
        public int getOutputWidth();
        public int getOutputHeight();
        public int getOutputTextureId();
    }

    public void createSceneOnRendeThread();
    public void unInitSceneOnRendeThread();
    public TextureRenderResult processTextureOnRendeThread(int textureId, int imageWidth, int imageHeight);
}
