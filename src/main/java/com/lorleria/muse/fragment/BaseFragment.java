/*
 * Gives each subclass one view-creation sequence: inflate the layout it names, bind its annotated
 * views, then run initVariables, initViews and loadData in that order before returning the view.
 * The bindings are released when the view is destroyed. Plain activity starts are routed through
 * startActivityForResult, where one request code adds a slide-in transition.
 */
package com.lorleria.muse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorleria.muse.R;

public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutResId(), container, false);
        // Binding happens before the hooks run, so all three hooks can already use the annotated
        // view fields.
        mUnbinder = ButterKnife.bind(this, contentView);

        initVariables();
        initViews();
        loadData();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Only request code 42 gets the slide transition. startActivity below passes 23, so plain
        // starts keep the default animation.
        if (requestCode == 42) {
            getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        startActivityForResult(intent, 23);
    }

    protected abstract int getLayoutResId();

    protected abstract void initVariables();

    protected abstract void initViews();

    protected abstract void loadData();

}
