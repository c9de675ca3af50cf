/*
 * Connects RecommendVideoFragment's five view fields to their layout views by id and sends
 * reload-button clicks to refresh() through a debouncing listener. Each lookup fails at once if
 * its view is missing. unbind clears the fields and the click listener; calling it a second time
 * throws IllegalStateException.
 */
package com.lorleria.muse.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.RefreshLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class RecommendVideoFragment_ViewBinding implements Unbinder {
    private RecommendVideoFragment target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View reloadView;

    public RecommendVideoFragment_ViewBinding(final RecommendVideoFragment target, View source) {
        this.target = target;

        View view;
        target.mVerViewPager = Utils.findRequiredViewAsType(source, R.id.vp_recommend_video, "field 'mVerViewPager'", VerticalViewPager.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingView'");
        target.mErrorLayout = Utils.findRequiredView(source, R.id.layout_error, "field 'mErrorLayout'");
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mPullDownLayoutGuide = Utils.findRequiredView(source, R.id.layout_guide, "field 'mPullDownLayoutGuide'");
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'refresh'");
        reloadView = view;
        // The debouncing listener drops quick repeat clicks, so one burst of taps starts one
        // reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refresh();
            }
        });
    }

    @Override
    public void unbind() {
        RecommendVideoFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVerViewPager = null;
        target.mLoadingView = null;
        target.mErrorLayout = null;
        target.mRefreshLayout = null;
        target.mPullDownLayoutGuide = null;

        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
