/*
 * Keeps a running total of vertical scroll by adding up each onScrolled delta, and passes the
 * total to an optional listener after every step.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 发现页列表: a RecyclerView that reports how far its content has been scrolled down.
 */
public class FoundRecyclerView extends RecyclerView {

    private int scrollY;
    private IRecyclerHeightListener mIRecyclerHeightListener;

    public FoundRecyclerView(Context context) {
        super(context);
    }

    public FoundRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmIRecyclerHeightListener(IRecyclerHeightListener listener) {
        mIRecyclerHeightListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The total is built from deltas, not read from the layout. It is clamped at 0 so a larger
        // upward delta cannot make it negative: +120 then -200 gives 0.
        scrollY = Math.max(0, scrollY + dy);
        if (mIRecyclerHeightListener != null) {
            mIRecyclerHeightListener.onGetScrollY(scrollY);
        }
    }

    public interface IRecyclerHeightListener {
        void onGetScrollY(int scrollY);
    }
}
