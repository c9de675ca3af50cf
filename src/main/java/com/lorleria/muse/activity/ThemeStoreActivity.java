/*
 * Shows theme groups as tabs, each page a ThemeStoreFragment for one group id loaded through
 * HotPresenter, and returns a chosen VideoThemeItem to the caller on exit. loadData checks the
 * network and switches the StatefulLayout between error, loading and content. On a successful
 * response it builds the pager, its tab strip and a page-change listener that reports the shown
 * group to TrackManager. The retry button of the error view calls loadData again. setSelectedTheme
 * stores the pick that finishWithResult later returns with result code 42.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.lhh.apst.library.CustomPagerSlidingTabStrip;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.TabPagerAdapter;
import com.lorleria.muse.callback.ThemeLabelCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.fragment.ThemeStoreFragment;
import com.lorleria.muse.net.data.ThemeLabelData;
import com.lorleria.muse.net.data.ThemeLabelRes;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.presenter2.HotPresenter;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

public class ThemeStoreActivity extends ButterKnifeBaseActivity {

    @BindView(R.id.activity_theme_store_appbarlayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.cuteLine)
    View mCuteLine;
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.tabs_themeLabel)
    CustomPagerSlidingTabStrip mTabs;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    private HotPresenter themeLabelLoader;
    private TabPagerAdapter pagerAdapter;
    /**
     * Replaced by each successful response; the page listener reads it by position, so the pages
     * and this list must keep the same order and size.
     */
    private List<ThemeLabelData> themeLabels = new ArrayList<>();
    /**
     * Stays null until setSelectedTheme is called, so the result intent may carry a null
     * "themeitem".
     */
    private VideoThemeItem selectedTheme;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_theme_store_layout_sec;
    }

    @Override
    protected void initVariables() {
        themeLabelLoader = new HotPresenter(this);

        // The divider line is shown only when the app bar is fully collapsed; the expanded and
        // in-between states both hide it.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    mCuteLine.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    mCuteLine.setVisibility(View.VISIBLE);
                } else {
                    mCuteLine.setVisibility(View.GONE);
                }
            }
        });

        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {
        // Without a connection the error view is shown and no request is made; its refresh button
        // retries.
        if (!NetworkUtils.isNetworkConnected(this)) {
            mStatefulLayout.showError();
        } else {
            mStatefulLayout.showLoading();

            themeLabelLoader.loadHotDetail(new ThemeLabelCallback() {
                @Override
                public void onThemeLabelReady(ThemeLabelRes labelRes, int code) {
                    // Only code 10002 builds the pages; any other code leaves them as they are,
                    // and onRequestComplete sets the view state.
                    if (code == 10002) {
                        mStatefulLayout.showContent();

                        themeLabels = labelRes.getData();

                        // A null data list shows content with no pages; an empty list builds an
                        // empty pager and skips the first tracking call.
                        if (themeLabels != null) {
                            List<Fragment> fragmentList = new ArrayList<Fragment>();

                            for (int i = 0; i < themeLabels.size(); i++) {
                                // Each fragment gets its own Bundle carrying only its group id;
                                // for labels with group ids 3 and 7, page 0 loads group 3 and page
                                // 1 loads group 7.
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("groupId", themeLabels.get(i).getThemegroupid());
                                fragmentList.add(ThemeStoreFragment.newInstance(mBundle));
                            }

                            pagerAdapter = new TabPagerAdapter(getApplicationContext(), getSupportFragmentManager(), themeLabels, fragmentList);
                            mViewPager.setAdapter(pagerAdapter);
                            mTabs.setViewPager(mViewPager);
                            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    TrackManager.traceEffectTagClick(ThemeStoreActivity.this, String.valueOf(themeLabels.get(position).getThemegroupid()));
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });
                            //数据加载完成后，手动调用首次埋点
                            mViewPager.setCurrentItem(0);
                            // ViewPager does not call onPageSelected for the page it already
                            // shows, so the first page is reported here by hand.
                            if (!themeLabels.isEmpty()) {
                                TrackManager.traceEffectTagClick(ThemeStoreActivity.this, String.valueOf(themeLabels.get(0).getThemegroupid()));
                            }
                        }
                    }
                }

                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestComplete(int code) {
                    // Code 0 shows content and any other code shows the error view, independent of
                    // the label callback above.
                    if (code == 0) {
                        mStatefulLayout.showContent();
                    } else {
                        mStatefulLayout.showError();
                    }
                }
            });
        }
    }

    @OnClick(R.id.btn_back)
    public void finishActivity() {
        finishWithResult();
    }

    public void finishWithResult() {
        Intent data = new Intent();
        // The caller reads result code 42 and the "themeitem" extra; the slide animation follows
        // finish() so it replaces the default exit.
        data.putExtra("themeitem", selectedTheme);
        setResult(42, data);
        ThemeStoreActivity.this.finish();
        //添加Activity切换效果
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }

    @Override//android的返回键按下
    public void onBackPressed() {
        // The result is set before super.onBackPressed runs, so it is already in place when the
        // activity closes.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Only stores the item; it reaches the caller when finishWithResult runs.
     */
    public void setSelectedTheme(VideoThemeItem themeItem) {
        selectedTheme = themeItem;
    }

}
