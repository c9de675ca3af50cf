package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Cover to save with a produced video: the time it is taken at, its width and its file.
 */
public class MVEThumbSaveSetting {
    private int mThumbTimeMS;
    private int mOutputThumbWidth;
    private String mDstFilePath;

    /**
     * Values are stored as given. The path is neither checked nor created here.
     */
    public MVEThumbSaveSetting(int thumbTimeMS, int outputThumbWidth, String dstFilePath) {
        mThumbTimeMS = thumbTimeMS;
        mOutputThumbWidth = outputThumbWidth;
        mDstFilePath = dstFilePath;
    }

    public int getThumbTimeMS() {
        return mThumbTimeMS;
    }

    public int getOutputThumbWidth() {
        return mOutputThumbWidth;
    }

    public String getDstFilePath() {
        return mDstFilePath;
    }
}
