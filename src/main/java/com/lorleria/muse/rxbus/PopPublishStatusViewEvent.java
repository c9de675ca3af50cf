/*
 * Carries the state of a video being published: its local record, an upload state code, a progress
 * value and a cover bitmap. All are set through setters, and the fields are package-private, so
 * code in the rxbus package can also read them directly.
 */
package com.lorleria.muse.rxbus;

import android.graphics.Bitmap;

import com.lorleria.muse.db.LocalVideoInfo;

public class PopPublishStatusViewEvent {
    LocalVideoInfo videoInfo;  //当前正在发布的视频
    /**
     * Neither the upload state nor the progress is range-checked; any int is stored as given.
     */
    int uploadState;
    int progress;
    /**
     * The bitmap is held by reference, so it stays reachable for as long as the event does.
     */
    Bitmap coverBitmap;

    public LocalVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(LocalVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }
}
