// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.mediasrc;

import powermobia.veenginev4.basicstruct.MMediaSourceData;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veutils.MRect;

public class MMediaSrc {
    public enum MANUAL_ROTATE {
        ROTATE_NONE, ROTATE_90, ROTATE_180, ROTATE_270
    }

    public enum MEDIA_ROTATE_MODE {
        NoRotation, RotateLeft, Rotate180, RotateRight, RotateRightFlipHorizontal
    }

    private MMediaSourceData mData;
    private IGetMediaFrameCallback mFrameCallback;
    private MPositionRange mRange;
    private MRect mCropRect;
    private int mScaleMode;
    private int mVideoType;
    private MANUAL_ROTATE mManualRotate = MANUAL_ROTATE.ROTATE_NONE;
    private MEDIA_ROTATE_MODE mRotateMode = MEDIA_ROTATE_MODE.NoRotation;

    public void init(MMediaSourceData data) {
        init(data, null);
    }

    public void init(MMediaSourceData data, IGetMediaFrameCallback callback) {
        mData = data;
        mFrameCallback = callback;
    }

    public void setRange(MPositionRange range) {
        mRange = range;
    }

    public void setCropRect(MRect cropRect) {
        mCropRect = cropRect;
    }

    public void setVideoScaleMode(int mode) {
        mScaleMode = mode;
    }

    public void setVideoType(int type) {
        mVideoType = type;
    }

    public void setManualRotate(MANUAL_ROTATE rotate) {
        mManualRotate = rotate;
    }

    public void setRotateMode(MEDIA_ROTATE_MODE mode) {
        mRotateMode = mode;
    }

    public String getSourcePath() {
        return mData == null || mData.mSource == null ? null : mData.mSource.toString();
    }

    public MPositionRange getRange() {
        return mRange;
    }
}
