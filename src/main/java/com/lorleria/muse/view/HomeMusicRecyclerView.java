/*
 * Adds only RecyclerView's three standard constructors, so it inflates from XML with or without a
 * default style; layout and snapping come from the layout manager set on it.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The camera screen's horizontal music gallery (laid out by GalleryLayoutManager).
 */
public class HomeMusicRecyclerView extends RecyclerView {

    public HomeMusicRecyclerView(Context context) {
        super(context);
    }

    public HomeMusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeMusicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
