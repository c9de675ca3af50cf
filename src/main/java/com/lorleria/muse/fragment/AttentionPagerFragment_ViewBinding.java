/*
 * Connects the fragment's annotated fields and reload click to views found in the inflated layout,
 * then undoes that in unbind. The constructor looks up each required id, casts it where a type is
 * declared and writes it into the fragment's package-visible fields. unbind clears those fields
 * and the click listener, and may run only once.
 */
package com.lorleria.muse.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.RefreshLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class AttentionPagerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private AttentionPagerFragment target;

    /**
     * Kept so unbind can detach the click listener it set.
     */
    private View viewReload;

    /**
     * The description strings name the field or method in the error that findRequiredView raises
     * when an id is absent from source.
     */
    public AttentionPagerFragment_ViewBinding(final AttentionPagerFragment target, View source) {
        this.target = target;

        View view;
        target.mVerViewPager = Utils.findRequiredViewAsType(source, R.id.vp_recommend_video, "field 'mVerViewPager'", VerticalViewPager.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLoadingView'");
        target.mErrorLayout = Utils.findRequiredView(source, R.id.layout_error, "field 'mErrorLayout'");
        target.mRecommendAttention = Utils.findRequiredViewAsType(source, R.id.ll_recommendattention_layout, "field 'mRecommendAttention'", LinearLayout.class);
        target.mAttentionRecyceler = Utils.findRequiredViewAsType(source, R.id.recycler_recommend_attention_list, "field 'mAttentionRecyceler'", RecyclerView.class);
        target.mRefreshList = Utils.findRequiredViewAsType(source, R.id.tv_recommend_attention_list_refresh, "field 'mRefreshList'", TextView.class);
        target.mPullupVideo = Utils.findRequiredViewAsType(source, R.id.tv_pull_up_new_video, "field 'mPullupVideo'", TextView.class);
        target.mAttentionDesc = Utils.findRequiredViewAsType(source, R.id.tv_attention_user_desc, "field 'mAttentionDesc'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mTopLine = Utils.findRequiredView(source, R.id.v_attention_line, "field 'mTopLine'");
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'refresh'");
        viewReload = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refresh();
            }
        });
    }

    @Override
    public void unbind() {
        AttentionPagerFragment target = this.target;
        // A second unbind call fails here instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVerViewPager = null;
        target.mLoadingView = null;
        target.mErrorLayout = null;
        target.mRecommendAttention = null;
        target.mAttentionRecyceler = null;
        target.mRefreshList = null;
        target.mPullupVideo = null;
        target.mAttentionDesc = null;
        target.mRefreshLayout = null;
        target.mTopLine = null;

        // Detaching the listener stops the anonymous class from keeping the fragment reachable
        // through the view.
        viewReload.setOnClickListener(null);
        viewReload = null;
    }
}
