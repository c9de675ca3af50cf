// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.basicstruct;

import android.content.Context;

public class MDisplayContext {
    public interface IGetCropVertexs {
        float[] getCroppedVertex();
    }

    public interface IGetTextureVertexs {
        float[] getTextureVertex();
    }

    private final int mWidth;
    private final int mHeight;
    private Object mDisplay;
    private IGetCropVertexs mCropVertexs;
    private IGetTextureVertexs mTextureVertexs;

    private MDisplayContext(int width, int height, Object display) {
        mWidth = width;
        mHeight = height;
        mDisplay = display;
    }

    /** display: a Surface, a SurfaceHolder or null (off screen) */
    public static MDisplayContext newInstance(Context context, int width, int height, Object display) {
        return new MDisplayContext(width, height, display);
    }

    public void setGetVertexCallback(IGetCropVertexs callback) {
        mCropVertexs = callback;
    }

    public void seTextureVertexCallback(IGetTextureVertexs callback) {
        mTextureVertexs = callback;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setDisplay(Object display) {
        mDisplay = display;
    }
}
