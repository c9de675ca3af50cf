// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.scene;

import android.util.SparseArray;

import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veutils.MRect;

public class MScene {
    private final SparseArray<MMediaSrc> mSources = new SparseArray<>();
    private String mScenePath;
    private String mCoverPath;
    private float mFilterOpacity = 1f;
    private MSceneData mSceneData;

    public void init() {
    }

    public void setSource(int index, MMediaSrc src, MRect cropRect, MMediaSrc secondSrc, Object extra) {
        mSources.put(index, src);
    }

    public void SetScenePath(String path, boolean loop, boolean scale) {
        mScenePath = path;
    }

    public void SetCoverPath(String path) {
        mCoverPath = path;
    }

    public void SetLyrics(int startPos, int[] times, String[] lines) {
    }

    public void setFilterOpacity(float opacity) {
        mFilterOpacity = opacity;
    }

    public void setFaceUModels(String path, FaceUModelParam[] params) {
    }

    public void loadSceneData(MSceneData data) {
        mSceneData = data;
    }

    public MSceneData.MNormalEffectData getCurrentEffect(int index) {
        if (mSceneData == null || mSceneData.mNormalEffects == null || index < 0
                || index >= Math.min(mSceneData.mNormalEffectCount, mSceneData.mNormalEffects.length)) {
            return null;
        }
        return mSceneData.mNormalEffects[index];
    }

    public String getScenePath() {
        return mScenePath;
    }

    /** sum of the source ranges, in ms */
    public int getDuration() {
        int duration = 0;
        for (int i = 0; i < mSources.size(); i++) {
            MPositionRange range = mSources.valueAt(i).getRange();
            if (range != null && range.mLen > 0) {
                duration += range.mLen;
            }
        }
        return duration;
    }

    public MMediaSrc getSource(int index) {
        return mSources.get(index);
    }
}
