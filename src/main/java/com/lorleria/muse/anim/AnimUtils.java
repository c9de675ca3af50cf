package com.lorleria.muse.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class AnimUtils {

    /** A tip that bobs up and down until cancelled; the caller starts it. */
    public static ObjectAnimator createTipAnimator(View view) {
        // 6 dp turned into pixels; at density 3.0 the tip moves 18 px.
        float distance = 6 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -distance, 0);
        animator.setDuration(800);
        // It repeats forever, so it must be cancelled when the view goes away.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
