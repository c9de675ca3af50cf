/*
 * A RecyclerView decoration that adds the same spacing on all four sides of every item.
 * Neighbouring items are therefore separated by twice the value, and items at the list edges by
 * the value once.
 */
package com.lorleria.muse.cache;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The value is used directly as a pixel offset; nothing here converts it from dp.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        outRect.top = spacing;
    }
}
