/*
 * Keeps a list of rows, the index of the current row and two paints. Each setter stores its value
 * and asks for a redraw. updateTime picks the current row by scanning row times, and onDraw lays
 * the rows out one fixed step apart around the view's vertical center. The rows must be in
 * ascending time order, as DefaultLrcParser returns them, because updateTime stops at the first
 * row that starts later.
 */
package com.lorleria.muse.lrcview.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lyric view: the row playing at the given time is drawn highlighted in the middle, the others
 * above and below it; without rows the loading tip is shown.
 */
public class LrcView extends View {
    private List<LrcRow> mRows = new ArrayList<>();
    /**
     * -1 means no row has started yet; onDraw then centers row 0 but highlights nothing.
     */
    private int mCurRow = -1;
    private float mLineSpace = 30;
    private String mLoadingLrcTip = "";
    private LrcState mLrcState = LrcState.NORMAL;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0x99FFFFFF);
        mCurPaint.setTextAlign(Paint.Align.CENTER);
        mCurPaint.setColor(Color.WHITE);
        setLrcTextSize(40);
    }

    public void setLrc(List<LrcRow> rows) {
        // A null list becomes an empty one, so updateTime and onDraw never see null; the given
        // list is kept as is, not copied.
        mRows = rows != null ? rows : new ArrayList<LrcRow>();
        // Reset so that the next updateTime picks the row afresh for the new lyrics.
        mCurRow = -1;
        invalidate();
    }

    public void setLrcTextSize(float size) {
        mPaint.setTextSize(size);
        mCurPaint.setTextSize(size);
        invalidate();
    }

    public void setTextLineSpace(float space) {
        mLineSpace = space;
        invalidate();
    }

    public void setmLoadingLrcTip(String tip) {
        mLoadingLrcTip = tip;
        invalidate();
    }

    public void setLrcState(LrcState state) {
        mLrcState = state;
        invalidate();
    }

    /** Jumps to the row playing at time (ms). */
    public void seekLrcToTime(long time) {
        updateTime(time);
    }

    /** Follows playback: the last row whose time has come becomes the current row. */
    public void updateTime(long time) {
        int row = -1;
        // Stops at the first row later than time. With row times 0, 5000 and 9000, time 6000 gives
        // row 1, and a negative time leaves -1.
        for (int i = 0; i < mRows.size() && mRows.get(i).time <= time; i++) {
            row = i;
        }
        // Only a change of row triggers a redraw, so calling this on every playback tick costs
        // little.
        if (row != mCurRow) {
            mCurRow = row;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (mRows.isEmpty()) {
            // setmLoadingLrcTip can store null, so the tip is drawn only when one is set.
            if (mLoadingLrcTip != null) {
                canvas.drawText(mLoadingLrcTip, x, centerY, mCurPaint);
            }
            return;
        }
        // The distance between baselines; with the default text size 40 and space 30, rows are 70
        // px apart.
        float step = mPaint.getTextSize() + mLineSpace;
        int cur = Math.max(mCurRow, 0);
        for (int i = 0; i < mRows.size(); i++) {
            // Example: with height 700, cur 3 and step 70, row 5 is drawn at 350 + 2 * 70 = 490.
            float y = centerY + (i - cur) * step;
            // Rows more than one step outside the view are skipped, though the loop still visits
            // every row.
            if (y < -step || y > getHeight() + step) {
                continue;
            }
            canvas.drawText(mRows.get(i).text, x, y, i == mCurRow ? mCurPaint : mPaint);
        }
    }
}
