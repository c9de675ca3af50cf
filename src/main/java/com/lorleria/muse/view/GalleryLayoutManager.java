/*
 * Lays out a linear row or column in which a LinearSnapHelper settles the item nearest the centre
 * and reports it as selected. attach() must be called with the RecyclerView: it installs this
 * manager and the snap helper, adds a scroll listener and scrolls to the starting position. The
 * starting position is reported from onLayoutCompleted once its view exists. Later selections are
 * reported when scrolling goes idle and the snapped position differs from the last one. Every
 * scroll-state change is passed on, and setScrollEnable can stop scrolling.
 */
package com.lorleria.muse.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gallery row: the item nearest the centre snaps into place and is reported as selected; the
 * scroll state is passed on, and scrolling can be switched off.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public interface OnScorllStateListener {
        void onScorllState(int state);
    }

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnItemSelectedListener onItemSelectedListener;
    private OnScorllStateListener onScorllStateListener;
    private boolean scrollEnable = true;
    /**
     * -1 until the first selection is reported.
     */
    private int curSelectedPosition = -1;
    /**
     * Position from attach that is still waiting to be reported; -1 when none is pending.
     */
    private int pendingSelection = -1;
    private RecyclerView recyclerView;

    public GalleryLayoutManager(int orientation) {
        // An orientation of 0 selects horizontal and any other value vertical; item order is not
        // reversed.
        super(null, orientation == 0 ? HORIZONTAL : VERTICAL, false);
    }

    public void attach(final RecyclerView recyclerView, int selectedPosition) {
        recyclerView.setLayoutManager(this);
        // Clears any existing fling listener, because attachToRecyclerView throws
        // IllegalStateException if one is already set.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (onScorllStateListener != null) {
                    onScorllStateListener.onScorllState(newState);
                }
                // Selection is checked only at idle, after the snap has settled, so positions
                // passed during a fling are never reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snap = snapHelper.findSnapView(GalleryLayoutManager.this);
                    if (snap != null) {
                        int position = getPosition(snap);
                        // Only a change is reported; settling back on the same item stays silent.
                        if (position != curSelectedPosition) {
                            curSelectedPosition = position;
                            if (onItemSelectedListener != null) {
                                onItemSelectedListener.onItemSelected(rv, snap, position);
                            }
                        }
                    }
                }
            }
        });
        this.recyclerView = recyclerView;
        // Set before scrolling so the layout pass the scroll triggers can report this position.
        pendingSelection = selectedPosition;
        scrollToPosition(selectedPosition);
    }

    /** The position given to attach is reported as selected once it is laid out. */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs after every layout pass and does nothing once no position is pending. If the
        // pending position has no view yet, it stays pending for a later pass.
        View view = pendingSelection < 0 ? null : findViewByPosition(pendingSelection);
        if (view != null) {
            curSelectedPosition = pendingSelection;
            pendingSelection = -1;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(recyclerView, view, curSelectedPosition);
            }
        }
    }

    public int getCurSelectedPosition() {
        return curSelectedPosition;
    }

    public int findFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    public int findLastVisiblePos() {
        return findLastVisibleItemPosition();
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean canScrollHorizontally() {
        // While scrolling is disabled, the manager reports no scrolling on either axis, so the
        // RecyclerView does not scroll on drags.
        return scrollEnable && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnable && super.canScrollVertically();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setOnScorllStateListener(OnScorllStateListener listener) {
        this.onScorllStateListener = listener;
    }
}
