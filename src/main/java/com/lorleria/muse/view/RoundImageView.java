/*
 * Clips the image to a rectangle with 4dp rounded corners, rebuilding the path on every draw so it
 * follows size changes.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners (4dp).
 */
public class RoundImageView extends ImageView {

    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 4dp in pixels: at density 3 the corner radius is 12px.
        float radius = 4 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        // The clip covers only the image drawn in ImageView.onDraw; the background, drawn before
        // onDraw, keeps square corners.
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
