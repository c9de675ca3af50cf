// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.scene;

import android.content.Context;

import powermobia.veenginev4.mediasrc.MMediaSrc;

public class MCameraScene {
    private String mScenePath;
    private float mFilterOpacity = 1f;
    private boolean mShowGhost;
    private MMediaSrc mSource;

    public void init(Context context, String scenePath) {
        init(context, scenePath, false);
    }

    public void init(Context context, String scenePath, boolean costar) {
        mScenePath = scenePath;
    }

    public void unInit() {
        mScenePath = null;
        mSource = null;
    }

    public void updateScene(String scenePath) {
        mScenePath = scenePath;
    }

    public void setFilterOpacity(float opacity) {
        mFilterOpacity = opacity;
    }

    public void setSource(MMediaSrc source) {
        mSource = source;
    }

    public void showGhost(boolean show) {
        mShowGhost = show;
    }

    public void captureGhost() {
    }

    /** the stand-in applies no scene: the input texture is the output */
    public int processTexture(int textureId, int width, int height, int timeout) {
        return textureId;
    }
}
