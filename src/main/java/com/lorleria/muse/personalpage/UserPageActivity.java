/*
 * Hosts the user page: it reads the target user id from the launching intent and places a
 * UserPageFragment carrying that id into the layout's fragment container. initVariables has to run
 * before initViews, because initViews reads userId into the fragment arguments; loadData does
 * nothing here.
 */
package com.lorleria.muse.personalpage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lorleria.muse.R;
import com.lorleria.muse.activity.ButterKnifeBaseActivity;
import com.lorleria.muse.view.StatusBarUtils;

public class UserPageActivity extends ButterKnifeBaseActivity {

    private int userId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal_page;
    }

    @Override
    protected void initVariables() {
        // Falls back to 0 when the launching intent has no userid extra.
        userId = getIntent().getIntExtra("userid",0);
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setWindowStatusBar(this);
        UserPageFragment fragment = new UserPageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("userid",userId);
        fragment.setArguments(arguments);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added only when the container does not already hold one restored
        // from a previous instance.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_fragment_container) == null) {
            ft.add(R.id.layout_fragment_container,fragment);
        }
        // The transaction is committed even when nothing was added, which leaves a restored
        // fragment in place.
        ft.commit();
    }

    @Override
    protected void loadData() {

    }

}
