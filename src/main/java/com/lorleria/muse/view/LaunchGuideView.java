/*
 * A FrameLayout with just the two constructors for code and XML inflation; it adds no behaviour of
 * its own.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the launch screen's first-run guide.
 */
public class LaunchGuideView extends FrameLayout {

    public LaunchGuideView(Context context) {
        super(context);
    }

    public LaunchGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
