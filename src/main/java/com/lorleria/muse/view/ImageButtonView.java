/*
 * Gives press feedback by lowering the image's alpha instead of using a pressed drawable.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image used as a button: dims while pressed.
 */
public class ImageButtonView extends ImageView {

    public ImageButtonView(Context context) {
        super(context);
    }

    public ImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // 153 of 255 is 60% opacity while pressed, and full 255 comes back on release. Only the
        // image is changed; the background keeps its look.
        setImageAlpha(pressed ? 153 : 255);
    }
}
