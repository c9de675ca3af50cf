/*
 * Connects a TopicFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's matching field and wires the found-friend row to
 * goToSearchFriend; unbind reverses all of it. Each required lookup fails at bind time if the
 * layout lacks that id, and the message string names the field or method that needed it.
 */
package com.lorleria.muse.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class TopicFragment_ViewBinding implements Unbinder {

	private TopicFragment target;
	/**
	 * Kept so unbind can detach the click listener from this same view after the fragment fields
	 * are cleared.
	 */
	private View searchFriendView;

	@UiThread
	public TopicFragment_ViewBinding(final TopicFragment target, View source) {
		this.target = target;

		target.mRgTopicTag = Utils.findRequiredViewAsType(source, R.id.rg_list_tag, "field 'mRgTopicTag'",
				RadioGroup.class);
		target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.layout_fragment_container,
				"field 'mFragmentContainer'", LinearLayout.class);
		target.mRecuserRed = Utils.findRequiredView(source, R.id.iv_recuser_redtip, "field 'mRecuserRed'");
		target.mRecBtn = Utils.findRequiredViewAsType(source, R.id.rb_rec, "field 'mRecBtn'", RadioButton.class);
		target.mTopicRb = Utils.findRequiredViewAsType(source, R.id.rb_topic, "field 'mTopicRb'", RadioButton.class);
		target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.view_loading_progressbar,
				"field 'mLoadingBar'", ProgressBar.class);
		View view;
		view = Utils.findRequiredView(source, R.id.ll_found_friend, "method 'goToSearchFriend'");
		searchFriendView = view;
		// The debouncing listener drops taps that arrive in quick succession, so repeated taps
		// lead to a single goToSearchFriend call.
		view.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View v) {
				target.goToSearchFriend();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		TopicFragment target = this.target;
		// Reading and clearing target first makes a second unbind call throw instead of running
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRgTopicTag = null;
		target.mFragmentContainer = null;
		target.mRecuserRed = null;
		target.mRecBtn = null;
		target.mTopicRb = null;
		target.mLoadingBar = null;

		// Removing the listener breaks the view's hold on the fragment through the anonymous
		// listener.
		searchFriendView.setOnClickListener(null);
		searchFriendView = null;

	}
}
