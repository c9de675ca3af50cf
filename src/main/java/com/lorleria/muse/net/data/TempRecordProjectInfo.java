/*
 * Bundles eight recording-session values, from the project and camera facing to the filter,
 * costume, music, work mode and video info, into one object. Every value is set through the
 * constructor and exposed through getters, with no setters, so changing a choice means building a
 * new instance.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;

public class TempRecordProjectInfo {
    //录制页面需要的信息
    private MusicFileInfo mProjectInfo;
    private boolean mCameraIsFront;//前后置
    private VideoFilterItem mVideoFilterItem;//滤镜
    private int mCostumeGroupId; //封面组
    private String mCostumeId; //封面id
    private MusicListItem mMusicSelectItem;//当前音乐信息
    /**
     * The work mode is an int with no range check here.
     */
    private int mWorkModel;//拍摄模式
    private MVERecordVideoInfo mRecordVideoInfo;//滤镜。封面视频信息
    /**
     * Stores the given references directly, so objects such as the filter or music item stay
     * shared with the caller, and later changes to them show through the getters.
     */
    public TempRecordProjectInfo(MusicFileInfo mProjectInfo, boolean mCameraIsFront, VideoFilterItem mVideoFilterItem,
                                 int mCostumeGroupId, String mCostumeId, MusicListItem mMusicSelectItem, int mWorkModel,MVERecordVideoInfo mRecordVideoInfo) {
        this.mProjectInfo = mProjectInfo;
        this.mCameraIsFront = mCameraIsFront;
        this.mVideoFilterItem = mVideoFilterItem;
        this.mCostumeGroupId = mCostumeGroupId;
        this.mCostumeId = mCostumeId;
        this.mMusicSelectItem = mMusicSelectItem;
        this.mWorkModel = mWorkModel;
        this.mRecordVideoInfo = mRecordVideoInfo;
    }

    public MusicFileInfo getProjectInfo() {
        return mProjectInfo;
    }

    public boolean isCameraIsFront() {
        return mCameraIsFront;
    }

    public MVERecordVideoInfo getRecordVideoInfo() {
        return mRecordVideoInfo;
    }

    public VideoFilterItem getVideoFilterItem() {
        return mVideoFilterItem;
    }

    public int getCostumeGroupId() {
        return mCostumeGroupId;
    }

    public String getCostumeId() {
        return mCostumeId;
    }

    public MusicListItem getMusicSelectItem() {
        return mMusicSelectItem;
    }

    public int getWorkModel() {
        return mWorkModel;
    }
}
