/*
 * Adapts a SenseAR material render, obtained from a RenderProvider, to the MVEBufferTextureRender
 * interface. GL lifecycle calls are forwarded to the provider, and each frame is beautified from
 * an NV21 byte buffer into a texture. The provider is asked for its render on every frame, so a
 * render that becomes available later is picked up without rebuilding this object.
 */
package com.lorleria.scenearwrapperlibrary.beauty;

import com.sensetime.sensear.SenseArImageHelper;
import com.sensetime.sensear.SenseArMaterialRender;
import com.lorleria.mvpowerlibrary.wrapper.MVEBufferTextureRender;

public class BeautyBufferRender implements MVEBufferTextureRender {

    public interface RenderProvider {
        public void initGLResource();

        public void releaseGLResource();

        public void releaseRender();

        public SenseArMaterialRender getRender();
    }

    private RenderProvider provider;

    public BeautyBufferRender(RenderProvider provider) {
        this.provider = provider;
    }

    @Override
    public void imageRotate(byte[] srcData, byte[] dstData, int width, int height, int rotate) {
        // Passes height before width to the helper, and always treats both buffers as NV21.
        SenseArImageHelper.imageRotate(srcData, dstData, height, width, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21, rotate);
    }

    @Override
    public int doRender(int width, int height, byte[] data, int dataFormat, int rotate, boolean flipHorizontal, int[] dstTextures) {
        // Called on every frame; with BeautyEngine as the provider this returns at once after its
        // load state reaches Done.
        provider.initGLResource();
        SenseArMaterialRender render = provider.getRender();
        if (render == null) {
            return 0;
        }
        render.setFrameSize(width, height);
        byte[] renderData = render.generateBeautyAndRenderInfo(data, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21, rotate, flipHorizontal,
                dataFormat, dstTextures[0], null, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21, null);
        // A missing render above and a null result here both yield 0. Otherwise dstTextures must
        // hold at least two entries: the frame is rendered from index 0 into index 1. Any status
        // other than RENDER_SUCCESS returns the unmodified input texture instead.
        if (renderData != null) {
            int textureIn = dstTextures[0], textureOut = dstTextures[1];
            if (render.renderMaterial(textureIn, renderData, textureOut, null, SenseArMaterialRender.SenseArImageFormat.ST_PIX_FMT_NV21) ==
                    SenseArMaterialRender.RenderStatus.RENDER_SUCCESS) {
                return textureOut;
            }
            return textureIn;
        } else {
            return 0;
        }
    }

    @Override
    public void onResumeGLResource() {
        provider.initGLResource();
    }

    @Override
    public void onPauseGLResource() {
        provider.releaseGLResource();
    }

    @Override
    public void release() {
        provider.releaseRender();
    }
}
