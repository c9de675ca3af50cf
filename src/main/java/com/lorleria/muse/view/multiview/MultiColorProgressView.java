/*
 * Draws a horizontal bar split into coloured segments, one per MultiColorInfo in the list. onDraw
 * walks the list in order and scales each segment's end (start plus length) from the 0..max range
 * onto the mwidth pixel span. It then fills from the previous segment's end to that point, at
 * height mhight. Width and max come from XML attributes in initView or from setWidth and setMax,
 * which do not redraw; setMuCoList and refresh do redraw.
 */
package com.lorleria.muse.view.multiview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorleria.muse.R;

import java.util.ArrayList;
import java.util.List;

public class MultiColorProgressView extends View {
    /**
     * A 4x5 colour-matrix layout that keeps red, green and blue and multiplies alpha by 1.5.
     */
    private final float[] BUTTON_PRESSED = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1.5f, 0};

    private final int DEFAULT_WIDTH = 450;
    private final int DEFAULT_HEIGTH = 40;
    private final int DEFAULT_MAX = 100;
    private final int DEFAULT_PROGRESS = 0;

    private final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#760000");
    private final int DEFAULT_PROGRESS_BACK_COLOR = Color.parseColor("#EFEFEF");

    private int progress = 0;
    private int max = 100;
    private float mwidth = 450;
    private float mhight = 40;

    private float startX;
    private float startY;


    private Context mContext;

    private List<MultiColorInfo> muCoList;

    private Paint paint;

    public MultiColorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public MultiColorProgressView(Context context) {
        this(context, null);
    }

    public MultiColorProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Attributes absent from the XML fall back to the DEFAULT_ constants. getDimension returns
        // pixels, so the 450 and 40 defaults are pixel sizes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColorProgressView, defStyleAttr, 0);
        mwidth = a.getDimension(R.styleable.MultiColorProgressView_mcpv_width, DEFAULT_WIDTH);
        mhight = a.getDimension(R.styleable.MultiColorProgressView_mcpv_height, DEFAULT_HEIGTH);
        max = a.getInteger(R.styleable.MultiColorProgressView_mcpv_max, DEFAULT_MAX);
        progress = a.getInteger(R.styleable.MultiColorProgressView_mcpv_progress, DEFAULT_PROGRESS);

        muCoList = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        startX = 0;
        startY = 0;
        float stopX = 0;
        MultiColorInfo muInfo;

        if (muCoList.size() > 0) {
            for (int i = 0; i < (muCoList.size()); i++) {
                muInfo = muCoList.get(i);
                paint.setColor(muInfo.getDrawcolor());
                // The cast makes the division floating point. For start 20, length 30, max 100 and
                // width 450, the right edge is 50 / 100 * 450 = 225 px.
                stopX = (float) (muInfo.getStart() + muInfo.getLength()) / max * mwidth;
                canvas.drawRect(startX, startY, stopX, mhight, paint);
                // The next rectangle begins where this one ended, so a segment's own start value
                // only moves edges through this sum, and any gap before a segment is filled with
                // that segment's colour.
                startX = (float) (muInfo.getStart() + muInfo.getLength()) / max * mwidth;
            }
        } else {
            // With no segments, a zero-width transparent rectangle is drawn, so the view shows
            // nothing.
            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(startX, startY, (float) 0, mhight, paint);
        }
    }

    /**
     * Takes effect on the next draw only, as there is no invalidate here; setMax behaves the same
     * way.
     */
    public void setWidth(int width) {
        mwidth = width;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMuCoList(List<MultiColorInfo> list) {
        // The list is kept by reference, so later changes by the caller show up on the next draw.
        muCoList = list;
        invalidate();
    }

    public void refresh() {
        // Clears the very list passed to setMuCoList, which empties the caller's list as well.
        muCoList.clear();
        invalidate();
    }
}
