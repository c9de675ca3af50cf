package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The cut screen's player: in fill mode (fit in) it keeps the video inside the view; in cut mode
 * it takes the cut size given by setData, overflowing one side.
 */
public class CutVideoView extends VideoView {
    private boolean fitin = true;
    private int cutWidth;
    private int cutHeight;

    public CutVideoView(Context context) {
        super(context);
    }

    public CutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFitin(boolean fitin) {
        this.fitin = fitin;
        requestLayout();
    }

    public void setData(float cutWidth, float cutHeight) {
        // Sizes are truncated to whole pixels, so 0.9 becomes 0 and falls back to fill mode.
        this.cutWidth = (int) cutWidth;
        this.cutHeight = (int) cutHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fitin && cutWidth > 0 && cutHeight > 0) {
            // Cut mode ignores the parent's specs, so the view may overflow. Until setData gives
            // both sizes above zero, it measures as in fill mode.
            setMeasuredDimension(cutWidth, cutHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
