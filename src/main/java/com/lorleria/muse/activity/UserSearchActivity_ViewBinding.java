/*
 * Looks up the user search screen's views by id into UserSearchActivity's fields and attaches its
 * click handlers. The clear icon calls clearSearch, and both the blank area and the cancel text
 * call cancel. The three clicked views are also kept here so that unbind can detach their
 * listeners after nulling the activity's fields. unbind may run once; a second call finds target
 * null and throws IllegalStateException.
 */
package com.lorleria.muse.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;

public class UserSearchActivity_ViewBinding implements Unbinder {
  private UserSearchActivity target;

  /**
   * Each of these three views holds a click listener, so a reference is kept for unbind to remove
   * it.
   */
  private View clearButton;

  private View blankView;

  private View cancelButton;

  /**
   * Each quoted description names the field or method that needs the view. The lookup uses it in
   * the error it raises when the id is missing from the layout.
   */
  public UserSearchActivity_ViewBinding(final UserSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutSearchEmpty = Utils.findRequiredView(source, R.id.layout_search_user_empty, "field 'mLayoutSearchEmpty'");
    target.mTxtEmptyResult = Utils.findRequiredViewAsType(source, R.id.tv_empty_result, "field 'mTxtEmptyResult'", TextView.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.et_search_user, "field 'mEditSearch'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_search_user, "field 'mListView'", ListView.class);
    // This view is both a field and a click target, so it is looked up once and cast to ImageView
    // for the field.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mBtnClear' and method 'clearSearch'");
    target.mBtnClear = Utils.castView(view, R.id.iv_clear, "field 'mBtnClear'", ImageView.class);
    clearButton = view;
    // The debouncing listener drops rapid repeated clicks, so a burst of taps calls clearSearch
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
    target.mLayoutTopBar = Utils.findRequiredView(source, R.id.layout_search_top_bar, "field 'mLayoutTopBar'");
    // The blank area also stays a plain View in its field; it only needs visibility changes and
    // clicks.
    view = Utils.findRequiredView(source, R.id.blankView, "field 'mBlankView' and method 'cancel'");
    target.mBlankView = view;
    blankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // The cancel text has no field, only a handler, and it shares cancel with the blank area.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    UserSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so any later unbind call fails the check above instead of clearing
    // again.
    this.target = null;

    target.mLayoutSearchEmpty = null;
    target.mTxtEmptyResult = null;
    target.mEditSearch = null;
    target.mListView = null;
    target.mBtnClear = null;
    target.mStatefulLayout = null;
    target.mLayoutTopBar = null;
    target.mBlankView = null;

    // Listeners are removed after the fields are nulled, so the handlers no longer reach the
    // activity.
    clearButton.setOnClickListener(null);
    clearButton = null;
    blankView.setOnClickListener(null);
    blankView = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
