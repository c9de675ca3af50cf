/*
 * Binds ActiveWebActivity's view fields by looking each id up in the given root view and casting
 * it to the field's type. It also wires the close button to closeWebActivity through a debouncing
 * click listener. unbind reverses this: it nulls every bound field and detaches the listener. It
 * may run only once.
 */
package com.lorleria.muse.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ScrollWebView;

public class ActiveWebActivity_ViewBinding implements Unbinder {
  private ActiveWebActivity target;

  /**
   * Kept so unbind can remove the click listener, because the target's own reference is nulled
   * first.
   */
  private View closeView;

  public ActiveWebActivity_ViewBinding(final ActiveWebActivity target, View view) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(view, R.id.wv_activity_activeweb_webview, "field 'mWebView'", ScrollWebView.class);
    target.mWebLoading = Utils.findRequiredView(view, R.id.view_loading_relativelayout, "field 'mWebLoading'");
    target.mTitle = Utils.findRequiredViewAsType(view, R.id.tv_activity_activeweb_title, "field 'mTitle'", TextView.class);
    target.mTitleBar = Utils.findRequiredView(view, R.id.rl_activity_activeweb_titlebar, "field 'mTitleBar'");
    View closeBtn = Utils.findRequiredView(view, R.id.imvtbv_activity_activeweb_colse, "field 'mCloseBtn' and method 'closeWebActivity'");
    target.mCloseBtn = Utils.castView(closeBtn, R.id.imvtbv_activity_activeweb_colse, "field 'mCloseBtn'", ImageButtonView.class);
    closeView = closeBtn;
    closeBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeWebActivity();
      }
    });
  }

  @Override
  public void unbind() {
    ActiveWebActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mWebLoading = null;
    target.mTitle = null;
    target.mTitleBar = null;
    target.mCloseBtn = null;

    // Detaching the listener drops the anonymous listener's hold on the activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
