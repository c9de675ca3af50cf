/*
 * Binds the back button in MyVideoMVActivity's layout to its onBackClick method through a
 * debouncing click listener, and detaches that listener in unbind, which throws if called a second
 * time.
 */
package com.lorleria.muse.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorleria.muse.R;

public class MyVideoMVActivity_ViewBinding implements Unbinder {
    private MyVideoMVActivity target;

    /**
     * Kept only so unbind can clear its click listener.
     */
    private View backView;

    public MyVideoMVActivity_ViewBinding(final MyVideoMVActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
