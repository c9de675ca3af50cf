/*
 * Connects a VideoListFragment to its inflated layout. The constructor assigns the pager, state
 * and refresh views into the fragment's fields and routes the close button to finishActivity;
 * unbind clears them. The base class binds before its setup hooks and unbinds in onDestroyView, so
 * these fields are set only between those two points.
 */
package com.lorleria.muse.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.RefreshLayout;
import com.lorleria.muse.view.StatefulLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class VideoListFragment_ViewBinding implements Unbinder {

	private VideoListFragment target;
	/**
	 * Held so unbind can remove the listener from the close button after the fields are cleared.
	 */
	private View closeView;

	@UiThread
	public VideoListFragment_ViewBinding(final VideoListFragment target, View source) {
		this.target = target;

		target.mVerViewPager = Utils.findRequiredViewAsType(source, R.id.vvp_activityvideoplayer_vviewpager,
				"field 'mVerViewPager'", VerticalViewPager.class);
		target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.layout_state, "field 'mStatefulLayout'",
				StatefulLayout.class);
		target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mRefreshLayout'",
				RefreshLayout.class);
		View view;
		view = Utils.findRequiredView(source, R.id.imbtn_fragment_videoplayer_close, "method 'finishActivity'");
		closeView = view;
		// The debouncing listener collapses quick repeated taps into one finishActivity call.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.finishActivity();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		VideoListFragment target = this.target;
		// A second unbind throws, because target was already cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After these are nulled, any use of these views following onDestroyView fails immediately
		// instead of touching a detached layout.
		target.mVerViewPager = null;
		target.mStatefulLayout = null;
		target.mRefreshLayout = null;

		closeView.setOnClickListener(null);
		closeView = null;

	}
}
