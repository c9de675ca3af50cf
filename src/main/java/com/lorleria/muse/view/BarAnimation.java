/*
 * Slides a view in from, or out to, one edge with a translate animation measured in the view's own
 * width or height. The view is made visible before a slide in and set to GONE after a slide out.
 * show() and hide() record the new state for isShow() at once, before anything moves, and then
 * both call start(), which builds the animation for the stored side and direction. The optional
 * listener hears when each animation ends, with true after a show.
 */
package com.lorleria.muse.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a bar in and out from one side of its own size: 0 top, 1 bottom, 2 right, 3 left.
 * Hidden bars end GONE.
 */
public class BarAnimation {

    public interface OnAnimationListener {
        void onAnimationEnd(boolean isShow);
    }

    private final View view;
    private final int side;
    private boolean show;
    /**
     * Duration in milliseconds, 300 unless setAnimalDuring changes it; start reads it when it
     * builds each animation, so a change affects only later calls.
     */
    private long during = 300;
    private OnAnimationListener listener;

    public BarAnimation(View view, int side, boolean show) {
        this.view = view;
        this.side = side;
        this.show = show;
    }

    public void setAnimalDuring(long during) {
        this.during = during;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }

    public boolean isShow() {
        return show;
    }

    public void show() {
        show = true;
        // Must be visible before the animation starts, or a bar left GONE by an earlier hide would
        // slide in unseen.
        view.setVisibility(View.VISIBLE);
        start(true);
    }

    public void hide() {
        show = false;
        start(false);
    }

    private void start(final boolean in) {
        // Offsets are fractions of the view's own size: side 2 uses x = +1 (one full width to the
        // right), side 3 uses -1, side 0 uses y = -1 (above) and side 1 uses +1; any other side
        // leaves both at 0, so nothing moves. Example: side 0 hiding animates y from 0 to minus
        // one height.
        float x = side == 2 ? 1f : side == 3 ? -1f : 0f;
        float y = side == 0 ? -1f : side == 1 ? 1f : 0f;
        TranslateAnimation animation = in
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, x,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, y);
        animation.setDuration(during);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE only once a hide has finished, so the bar stays drawn while it slides out.
                if (!in) {
                    view.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAnimationEnd(in);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
