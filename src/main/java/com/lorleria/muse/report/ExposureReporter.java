/*
 * Keeps one set of reported items per RecyclerView, and on each call walks the list's currently
 * attached children and traces every SelectedData item the first time at least half of its height
 * is visible. The sets live in a weak map keyed by the RecyclerView, so repeated calls for the
 * same list skip items that were already traced, and a list's set goes away with the view.
 */
package com.lorleria.muse.report;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.data.SelectedData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reports each card of a square list once, when at least half of it is on screen.
 */
public class ExposureReporter {

    /**
     * Weak keys let an entry disappear once its RecyclerView is no longer referenced elsewhere;
     * synchronizedMap wraps only the map, not the sets it holds.
     */
    private static final Map<RecyclerView, Set<Object>> reported =
            Collections.synchronizedMap(new WeakHashMap<RecyclerView, Set<Object>>());

    public static void reportExposure(RecyclerView recyclerView, Context context) {
        // Only BaseQuickAdapter lists are handled, because getData is what maps an adapter
        // position to its item.
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        List<?> data = ((BaseQuickAdapter<?, ?>) recyclerView.getAdapter()).getData();
        // The first call for a list creates its set, and later calls reuse it so that items stay
        // marked as reported.
        Set<Object> seen = reported.get(recyclerView);
        if (seen == null) {
            seen = new HashSet<>();
            reported.put(recyclerView, seen);
        }
        Rect rect = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // getChildAdapterPosition can return -1 for a child that is not bound to a position,
            // and that value fails the bounds check below.
            int position = recyclerView.getChildAdapterPosition(child);
            // getLocalVisibleRect fills rect with the child's visible part. For example, a 300px
            // child with 149px showing gives 298, which is below 300, so it is skipped; with 150px
            // showing it counts.
            if (position < 0 || position >= data.size() || !(data.get(position) instanceof SelectedData)
                    || !child.getLocalVisibleRect(rect) || rect.height() * 2 < child.getHeight()) {
                continue;
            }
            SelectedData item = (SelectedData) data.get(position);
            // Set.add returns false for an item that is already in the set, so each item is traced
            // at most once per list, by the equality SelectedData has.
            if (seen.add(item)) {
                // Sends the position, the new-user flag, the item type and the video id, or "-1"
                // when the item has no video info.
                TrackManager.traceSquarePageShow(context, String.valueOf(position),
                        AppConfig.getNewUserFlag(context), String.valueOf(item.getItemType()),
                        item.getVideoinfo() == null ? "-1" : String.valueOf(item.getVideoinfo().getVideoid()));
            }
        }
    }
}
