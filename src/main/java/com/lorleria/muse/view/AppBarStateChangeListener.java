/*
 * Maps an AppBarLayout's vertical offset to a State and calls onStateChanged only when that state
 * differs from the last one seen, so repeated offsets within one state cause no calls.
 */
package com.lorleria.muse.view;

import android.support.design.widget.AppBarLayout;

/**
 * Reports an AppBarLayout's state only when it changes: fully expanded, fully collapsed, or between.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts at IDLE, so a first offset that falls in between reports nothing, while a first
     * offset of 0 reports EXPANDED.
     */
    private State mCurrentState = State.IDLE;

    /**
     * Declared final so that subclasses react only through onStateChanged and cannot skip the
     * change check.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        State state;
        // With a total scroll range of 300, offset 0 is EXPANDED, -300 or beyond is COLLAPSED, and
        // -120 is IDLE.
        if (i == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
