/*
 * A VideoView that measures itself to an explicit video size once both dimensions are positive,
 * and to its default size otherwise.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.widget.VideoView;

import com.yixia.util.Logger;

public class FullVideoView extends VideoView {


    public FullVideoView(Context context) {
        super(context);
    }

    private int videoWidth;
    private int videoHeight;

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size under EXACTLY or AT_MOST and the stored size under
        // UNSPECIFIED. A positive pair overrides both, even beyond the parent's limits.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            width = videoWidth;
            height = videoHeight;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Only stores the value; the size applies on the next measure pass.
     */
    public void setVideoHeight(int videoHeight) {
        Logger.d("FullVideoView","setVideoHeight:"+videoHeight);
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        Logger.d("FullVideoView","setVideoWidth:"+videoWidth);
        this.videoWidth = videoWidth;
    }
}
