/*
 * Draws a ring: a full circle in white at about 20% alpha, then an arc in the progress colour that
 * starts at the top and runs clockwise in proportion to progress / max. The setters store their
 * value and call postInvalidate, which can be called from any thread.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a faint full circle with an arc from the top for progress / max.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int cricleProgressColor = Color.WHITE;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized void setMax(int max) {
        // A zero or negative max is ignored, so the division in onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
        }
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setCricleProgressColor(int color) {
        this.cricleProgressColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 2 * getResources().getDisplayMetrics().density;
        // The radius is inset by the stroke width so the centred stroke stays inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Alpha 0x33 is 51/255, about 20% opacity.
        paint.setColor(0x33FFFFFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(cricleProgressColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 degrees is the top of the circle; the sweep for progress 25 of 100 is 90 degrees,
        // ending at three o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
