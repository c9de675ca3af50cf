/*
 * Video player screen for recommended content, built on VideoPlayerActivity. It reads launch
 * options from the intent and sets up a two-page pager, with the recommendation list first and the
 * user page second. Starting a drag copies the current video's user info into the user page before
 * that page scrolls into view. A new intent goes to the video fragment now showing. Back returns
 * from the user page to the list, and otherwise leaves closing the screen to the list fragment.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lorleria.muse.adpater.FragmentListPagerAdapter;
import com.lorleria.muse.fragment.RecommendListFragment;
import com.lorleria.muse.fragment.VideoPlayerFragment;
import com.lorleria.muse.personalpage.UserPageFragment;
import com.lorleria.muse.util.ActivityHelper;

import java.util.ArrayList;

/**
 *@Description 推荐页面的视频播放器，
 * 它要接收intent传送过来的数据
 */
public class RecommendPlayerActivity extends VideoPlayerActivity{

    private RecommendListFragment listFragment;

    @Override
    protected void initVariables() {
        ActivityHelper.init(this);
        // Intent extras and their defaults are gettype 2, serverpush false, topicid -1 and
        // targetid 0.
        getType = getIntent().getIntExtra("gettype", 2);
        fromServerPush = getIntent().getBooleanExtra("serverpush", false);
        topicId = getIntent().getIntExtra("topicid", -1);
        targetId = getIntent().getIntExtra("targetid", 0);
        // Types 3 and 5 call setNoScroll(false); every other type, the default 2 included, calls
        // it with true.
        if (getType == 3 || getType == 5) {
            mVideoPager.setNoScroll(false);
        } else {
            mVideoPager.setNoScroll(true);
        }
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        userPageFragment = new UserPageFragment();
        listFragment = new RecommendListFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order fixes the page indices, with the list at 0 and the user page at 1, which
        // onBackPressed relies on.
        fragments.add(listFragment);
        fragments.add(userPageFragment);
        pagerAdapter.setFragments(fragments);
        mVideoPager.setAdapter(pagerAdapter);
        mVideoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The update runs when a drag begins rather than on page selection, so the user
                // page already holds the right user while it slides in.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    userPageFragment.updateUserInfo(listFragment.getCurrentUserInfo());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // If no video fragment is current, the intent is dropped.
        VideoPlayerFragment fragment = listFragment.getCurrentFragment();
        if (fragment != null){
            fragment.forwardIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // On the user page, back returns to the list; on the list, the fragment decides how the
        // activity finishes.
        if (mVideoPager.getCurrentItem() == 1){
            mVideoPager.setCurrentItem(0);
        }else {
            listFragment.finishActivity();
        }
    }
}
