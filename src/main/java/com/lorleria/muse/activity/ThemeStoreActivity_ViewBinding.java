/*
 * Binds ThemeStoreActivity's five view fields by id and wires the back button to finishActivity
 * through a debouncing listener. unbind clears those fields, detaches the listener and rejects a
 * second call.
 */
package com.lorleria.muse.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lhh.apst.library.CustomPagerSlidingTabStrip;
import com.lorleria.muse.R;
import com.lorleria.muse.view.StatefulLayout;

public class ThemeStoreActivity_ViewBinding implements Unbinder {
    private ThemeStoreActivity target;

    public ThemeStoreActivity_ViewBinding(ThemeStoreActivity target, View source) {
        this.target = target;

        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.activity_theme_store_appbarlayout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mCuteLine = Utils.findRequiredView(source, R.id.cuteLine, "field 'mCuteLine'");
        target.mStatefulLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStatefulLayout'", StatefulLayout.class);
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs_themeLabel, "field 'mTabs'", CustomPagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        // The back button has no field in the activity, so the binding holds it itself in order to
        // detach the listener in unbind.
        backButton = Utils.findRequiredView(source, R.id.btn_back, "method 'finishActivity'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finishActivity();
            }
        });
    }

    @Override
    public void unbind() {
        ThemeStoreActivity target = this.target;
        // target is nulled right after this check, so only the first unbind gets past it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAppBarLayout = null;
        target.mCuteLine = null;
        target.mStatefulLayout = null;
        target.mTabs = null;
        target.mViewPager = null;

        backButton.setOnClickListener(null);
        backButton = null;
    }

    /**
     * Set in the constructor and null after unbind.
     */
    private View backButton;
}
