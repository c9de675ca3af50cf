/*
 * Looks up the fragment's four views by id in the inflated root and assigns them to its fields.
 * unbind clears those fields and forgets the fragment, so it can run only once.
 */
package com.lorleria.muse.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.ScrollWebView;
import com.lorleria.muse.view.StatefulLayout;

public class ActiveWebFragment_ViewBinding implements Unbinder {
  private ActiveWebFragment target;

  public ActiveWebFragment_ViewBinding(ActiveWebFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequired calls fail with the quoted field name in the message when the id
    // is absent or the view has the wrong type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_activity_activeweb_webview, "field 'mWebView'", ScrollWebView.class);
    target.mTitleBar = Utils.findRequiredView(source, R.id.rl_activity_activeweb_titlebar, "field 'mTitleBar'");
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    target.mWebLoading = Utils.findRequiredView(source, R.id.view_loading_relativelayout, "field 'mWebLoading'");
  }

  @Override
  public void unbind() {
    ActiveWebFragment target = this.target;
    // A second unbind fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleBar = null;
    target.mStatefulLayout = null;
    target.mWebLoading = null;
  }
}
