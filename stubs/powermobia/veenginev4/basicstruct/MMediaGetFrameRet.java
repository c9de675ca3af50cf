// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.basicstruct;

import powermobia.veenginev4.mediasrc.MMediaSrc;

import java.nio.ByteBuffer;

public class MMediaGetFrameRet {
    public int mRet;
    public ByteBuffer mFrameData;
    public int mFrameW;
    public int mFrameH;
    public int mFrameCSType;
    public MMediaSrc.MEDIA_ROTATE_MODE mFrameRotateMode;
    public int mFacesCount;
    public int[] mFaceFeatures;
}
