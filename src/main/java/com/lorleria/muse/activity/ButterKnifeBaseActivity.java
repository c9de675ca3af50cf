/*
 * Fixes the setup order for subclasses, which supply only a layout id and three hooks; views are
 * bound before any hook runs, so every hook can use bound fields.
 */
package com.lorleria.muse.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Runs setContentView, bind, initVariables, initViews, loadData in that order, as BaseFragment.
 */
public abstract class ButterKnifeBaseActivity extends BaseActivity {

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        mUnbinder = ButterKnife.bind(this);
        initVariables();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bindings are released after the superclass's onDestroy; mUnbinder is null only if
        // onCreate stopped before binding.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void initVariables();

    protected abstract void initViews();

    protected abstract void loadData();
}
